/*
 * Converts dp to whole pixels, rounded: 10 dp at density 2.75 gives 28 px.
 */
package com.syvolin.giftools.Util;

import android.content.Context;

public class DpUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
