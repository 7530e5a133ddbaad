// Stand-in for the app-promotion library's wall: a plain entry per app, its icon and its name.
package com.example.adslibrary;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AppWall {
    public void show(Activity activity, LinearLayout container, String title, List<AppInfo> apps, int color) {
        for (AppInfo app : apps) {
            TextView entry = new TextView(activity);
            entry.setText(app.getAppName());
            entry.setGravity(Gravity.CENTER_VERTICAL);
            entry.setCompoundDrawablesWithIntrinsicBounds(app.getIconResId(), 0, 0, 0);
            entry.setCompoundDrawablePadding(8);
            container.addView(entry);
        }
    }
}
