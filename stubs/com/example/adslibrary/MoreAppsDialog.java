// Stand-in for the app-promotion library's more-apps dialog: it fetches nothing, and shows its
// title with a button that finishes the activity.
package com.example.adslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class MoreAppsDialog {
    private String title;
    private int titleColor;
    private int buttonColor;

    public void load(Activity activity, String url, String title, int titleColor, int buttonColor, int flags) {
        this.title = title;
        this.titleColor = titleColor;
        this.buttonColor = buttonColor;
    }

    public void show(final Activity activity) {
        SpannableString coloredTitle = new SpannableString(title);
        coloredTitle.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(), 0);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(coloredTitle)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);
    }
}
