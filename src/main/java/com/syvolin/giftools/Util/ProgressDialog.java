/*
 * Keeps one progress dialog at a time behind a singleton. showProDialog builds it through
 * LayoutDialogUtil.createDailog and caches its percentage text and progress bar. updateProgress
 * writes a clamped value into those views, and hide dismisses the dialog and drops all three
 * references. Calls to updateProgress before showProDialog or after hide change nothing, because
 * the cached views are null.
 */
package com.syvolin.giftools.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvolin.giftools.R;

public class ProgressDialog {
    private static final ProgressDialog ourInstance = new ProgressDialog();

    public static ProgressDialog getInstance() {
        return ourInstance;
    }

    private ProgressDialog() {
    }

    private Dialog mDialog;
    private TextView mTvProgress;
    private ProgressBar mProgressBar;

    public void showProDialog(Context context, boolean isCancle, boolean isNormal, String title, OnCancelListener onCancelListener) {
        // Any previous dialog is dismissed and cleared first, so a second call replaces the dialog
        // instead of stacking a new one.
        if (mDialog != null) {
            if (mDialog.isShowing())
                mDialog.dismiss();
            mDialog = null;
            mTvProgress = null;
            mProgressBar = null;
        }
        if (isNormal)
            mDialog = LayoutDialogUtil.createDailog(context, R.layout.viewdg_progress_normal);
        else
            mDialog = LayoutDialogUtil.createDailog(context, R.layout.viewdg_progress_normal_circle);

        mDialog.setCancelable(isCancle);
        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        mTvProgress = mDialog.findViewById(R.id.id_tv);
        if (isNormal)
            mTvProgress.setVisibility(View.VISIBLE);
        else
            mTvProgress.setVisibility(View.GONE);

        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        mProgressBar = mDialog.findViewById(R.id.id_progress);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() runs before the callback, so the listener sees the dialog already gone
                // and may start a new one.
                hide();
                if (onCancelListener != null)
                    onCancelListener.result(true);
            }
        });
    }

    public void updateProgress(int pro) {
        // Out-of-range values are clamped: -5 shows 0% and 130 shows 100%.
        if (pro <= 0)
            pro = 0;
        if (pro >= 100)
            pro = 100;
        if (mTvProgress != null)
            mTvProgress.setText(pro + "%");
        if (mProgressBar != null) {
            mProgressBar.setProgress(pro);
        }
    }

    public interface OnCancelListener {
        void result(boolean cancle);
    }

    public void hide() {
        if (mDialog != null) {
            if (mDialog.isShowing())
                mDialog.dismiss();
            mDialog = null;
            mTvProgress = null;
            mProgressBar = null;
        }
    }
}
