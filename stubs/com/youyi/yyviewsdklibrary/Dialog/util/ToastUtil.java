/* Stand-in for the maker's UI kit toasts (see YYSDK). */
package com.youyi.yyviewsdklibrary.Dialog.util;

import com.youyi.yyviewsdklibrary.YYSDK;

public class ToastUtil {
    public static void success(String msg) {
        YYSDK.toast(YYSDK.YToastEnum.success, msg);
    }

    public static void err(String msg) {
        YYSDK.toast(YYSDK.YToastEnum.err, msg);
    }

    public static void warning(String msg) {
        YYSDK.toast(YYSDK.YToastEnum.warn, msg);
    }
}
