/*
 * Pads a view down by the height of the status bar, as looked up in the system resources.
 */
package com.syvolin.giftools.Util;

import android.app.Activity;
import android.view.View;

public class StateBarUtil {
    /** Adds the status bar's height to the view's top padding. */
    public static void setPadding(Activity activity, View view) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 0, leaving the padding unchanged, when the dimension isn't found.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        // Adds to the top padding, so calling it twice adds the height twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
