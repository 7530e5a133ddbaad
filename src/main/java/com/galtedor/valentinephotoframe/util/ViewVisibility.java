package com.galtedor.valentinephotoframe.util;

import android.content.Context;
import android.view.View;

/**
 * Shows or hides an editor panel. Hidden panels are INVISIBLE, as the editors start them.
 */
public class ViewVisibility {
    public static void setVisible(Context context, View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
