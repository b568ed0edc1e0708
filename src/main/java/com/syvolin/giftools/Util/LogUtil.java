/*
 * Writes debug messages to Logcat only when DebugUtli.isDebugVersion returns true for the
 * application context.
 */
package com.syvolin.giftools.Util;

import android.util.Log;

import com.syvolin.giftools.AD.MyApp;

public final class LogUtil {
    public static void d(String tag, String msg) {
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            Log.d(tag, msg);
        }
    }
}
