/*
 * Stand-in for the maker's media picker (com.youyi.yychosesdk), which no registry serves: a
 * dialog listing the pictures, GIFs or videos found under the device's external storage, with at
 * most max of them ticked.
 */
package com.youyi.yychosesdk.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import com.youyi.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YYChoseSDK {
    private final Context mContext;

    private YYChoseSDK(Context context) {
        mContext = context;
    }

    public static YYChoseSDK getInstance(Context context) {
        return new YYChoseSDK(context);
    }

    public void chosePic(boolean showCamera, int max, OnSelectListener listener) {
        chose(max, listener, ".jpg", ".jpeg", ".png", ".webp", ".bmp");
    }

    public void choseGif(int max, OnSelectListener listener) {
        chose(max, listener, ".gif");
    }

    public void choseVideo(int max, OnSelectListener listener) {
        chose(max, listener, ".mp4", ".3gp", ".mkv", ".webm");
    }

    private void chose(int max, OnSelectListener listener, String... endings) {
        List<File> files = new ArrayList<>();
        find(Environment.getExternalStorageDirectory(), endings, files);
        Collections.sort(files);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        new AlertDialog.Builder(mContext)
                .setTitle("最多选择" + max + "项")
                .setMultiChoiceItems(names, null, (dialog, which, checked) -> {
                    ListView list = ((AlertDialog) dialog).getListView();
                    if (checked && list.getCheckedItemCount() > max) {
                        list.setItemChecked(which, false);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .setPositiveButton("确定", (dialog, which) -> {
                    ListView list = ((AlertDialog) dialog).getListView();
                    ArrayList<Photo> photos = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        if (list.isItemChecked(i)) {
                            photos.add(new Photo(files.get(i).getAbsolutePath()));
                        }
                    }
                    if (photos.isEmpty()) {
                        listener.onCancel();
                    } else {
                        listener.onResult(photos, false);
                    }
                })
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    private static void find(File dir, String[] endings, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                find(child, endings, out);
            } else {
                for (String ending : endings) {
                    if (child.getName().toLowerCase().endsWith(ending)) {
                        out.add(child);
                    }
                }
            }
        }
    }

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }
}
