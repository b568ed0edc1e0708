/*
 * Collects photos from the system camera, which writes each one into app storage through the
 * FileProvider, and keeps the path of each capture that returns RESULT_OK. On start, every photo
 * becomes one frame of 1000 ms, and BaseActivity.makeGif encodes them at the screen width. At
 * least one photo is needed before start does anything.
 */
package com.syvolin.giftools.GifTool;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvolin.giftools.Activity.BaseActivity;
import com.syvolin.giftools.R;
import com.syvolin.giftools.Util.TimeUtils;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos taken with the system camera, one frame each, become a GIF.
 */
public class ToolCameraToGifActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult to tell the camera's result from any other.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Paths of confirmed photos, in the order taken.
     */
    private final List<String> mPhotoList = new ArrayList<>();
    /**
     * File of the latest capture; onActivityResult reads it, so it must be set before the camera
     * starts.
     */
    private File mPhotoFile;
    private ImageView mIdImg;
    private TextView mIdNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_camera);
        initTitleBar();
        mIdImg = findViewById(R.id.id_img);
        mIdNum = findViewById(R.id.id_num);
        findViewById(R.id.bt_take).setOnClickListener(this);
        findViewById(R.id.bt_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_take:
                // The camera writes the photo straight into app storage through the FileProvider.
                mPhotoFile = new File(getFilesDir(), TimeUtils.createID() + ".jpg");
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPhotoFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Lets the camera app write to the content URI it is given.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
                break;
            case R.id.bt_start:
                if (mPhotoList.isEmpty()) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少拍摄一张照片");
                    return;
                }
                List<GifFrameBean> frames = new ArrayList<>();
                for (String path : mPhotoList) {
                    // Each photo is decoded at full size before encoding, and shown for 1000 ms.
                    frames.add(new GifFrameBean(BitmapFactory.decodeFile(path), 1000));
                }
                makeGif(frames, getResources().getDisplayMetrics().widthPixels, ToolEnum.CameraToGif);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // Only a confirmed capture is added; a cancelled one leaves its path out of the list.
            mPhotoList.add(mPhotoFile.getAbsolutePath());
            Glide.with(this).load(mPhotoFile).into(mIdImg);
            // The count label shows how many photos have been taken so far.
            mIdNum.setText("已拍摄" + mPhotoList.size() + "张");
        }
    }
}
