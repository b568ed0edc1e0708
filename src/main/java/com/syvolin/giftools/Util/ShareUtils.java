/*
 * Shares a file through the system chooser and offers a confirm dialog that leads to it. shareFile
 * turns the path into a URI, picks a MIME type from the ending of the name and starts the chooser
 * from the caller's context. shareFileDialog shows the path with back and share buttons and
 * reports the choice to an OnBasicListener.
 */
package com.syvolin.giftools.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.syvolin.giftools.AD.MyApp;
import com.syvolin.giftools.AD.OnBasicListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;

public class ShareUtils {
    private static final ShareUtils ourInstance = new ShareUtils();

    public static ShareUtils getInstance() {
        return ourInstance;
    }

    private ShareUtils() {
    }

    public void shareFile(Context context, String file) {
        if (TextUtils.isEmpty(file)) {
            YYSDK.toast(YYSDK.YToastEnum.err, "分享失败！");
            return;
        }
        //创建分享的Dialog
        Uri uriForFile = Uri.fromFile(new File(file));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上
            uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(file));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        if (file.endsWith("png") || file.endsWith("jpg")) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("*/*");
        }
        // An application context needs FLAG_ACTIVITY_NEW_TASK to start an activity, while an
        // activity context starts the chooser in its own task.
        boolean isMyApp = context instanceof MyApp;
        if (isMyApp) {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent intent = Intent.createChooser(shareIntent, "分享到");
        if (isMyApp) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void shareFileDialog(Context context, String path, OnBasicListener onBasicListener) {
        YYSDK.getInstance().showSure(context, "操作成功", "文件路径：\n" + path, "返回", "分享文件", false, false, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                shareFile(context, path);
                // The listener is called without a null check on both paths, and always with an
                // empty message.
                onBasicListener.result(true, "");
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
                onBasicListener.result(false, "");
            }
        });
    }

}
