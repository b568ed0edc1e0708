/*
 * Stand-in for the maker's UI kit (com.youyi.yyviewsdklibrary), which no registry serves:
 * toasts, a confirm dialog, a loading view and a full-screen picture, built on plain Android.
 */
package com.youyi.yyviewsdklibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.youyi.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;

public class YYSDK {
    public enum YToastEnum {success, err, warn}

    private static final YYSDK ourInstance = new YYSDK();
    private static Context sContext;

    public static YYSDK getInstance() {
        return ourInstance;
    }

    /** The application hands itself here once: toasts take no context. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Shows the toast on the main thread, whichever thread calls. */
    public static void toast(YToastEnum type, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show());
    }

    public void showSure(Context context, String title, String content, String cancel, String sure,
                         boolean isCenter, boolean isCancelable, OnConfirmListener onConfirm, OnCancelListener onCancel) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(isCancelable)
                .setNegativeButton(cancel, (d, w) -> onCancel.onCancel())
                .setPositiveButton(sure, (d, w) -> onConfirm.onConfirm())
                .show();
    }

    public BasePopupView showLoading(Context context, String text) {
        return new BasePopupView(context, text);
    }

    public void showBigImg(Context context, ImageView srcView, String path, boolean isCancelable) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView big = new ImageView(context);
        big.setImageBitmap(BitmapFactory.decodeFile(path));
        big.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(big);
        dialog.show();
    }
}
