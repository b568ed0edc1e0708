/* Stand-in for the maker's UI kit popup (see YYSDK): a dialog with a spinner and a text. */
package com.youyi.yyviewsdklibrary.Dialog.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BasePopupView {
    private final Dialog mDialog;

    public BasePopupView(Context context, String text) {
        mDialog = new Dialog(context);
        mDialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText(text);
        layout.addView(tv);
        mDialog.setContentView(layout);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
