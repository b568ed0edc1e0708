/*
 * Crops every frame of a GIF to a rectangle the user drags and saves the result as a new GIF.
 * onCreate shows the GIF from the "path" extra, decodes its frames into mBitmapList, scales the
 * first frame to MyApp.mWidth and sizes the mark view to that scaled frame with a default
 * selection. The title bar's menu button reads the selection, scales each frame to the same width,
 * cuts the rectangle and hands the frames to ToolGifUtils.makeGif. On success the file is recorded
 * in GifBeanSqlUtil under ToolEnum.CutGif, the result screen opens and this screen finishes.
 */
package com.syvolin.giftools.GifTool;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvolin.giftools.AD.MyApp;
import com.syvolin.giftools.AD.OnBasicListener;
import com.syvolin.giftools.Activity.BaseActivity;
import com.syvolin.giftools.Bean.GifBean;
import com.syvolin.giftools.Bean.GifBeanSqlUtil;
import com.syvolin.giftools.R;
import com.syvolin.giftools.Util.ImgUtil;
import com.syvolin.giftools.Util.TimeUtils;
import com.youyi.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyMarkView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ToolCutGifActivity extends BaseActivity {

    TitleBarView mIdTitleBar;
    GifImageView mGifView;
    MyMarkView mIdMarkview;
    private String mImgPath;
    private File mFile;
    /**
     * Frames decoded from the source GIF at their own size, with their delays; onCreate fills it
     * and the menu click reads it again for cropping.
     */
    private List<GifFrameBean> mBitmapList;
    /**
     * Width of the first frame after scaling to MyApp.mWidth. The mark view takes this width and
     * every frame is scaled to it before cutting, so the selected Rect is in the same pixel space
     * as the frames.
     */
    private int mBitmapNewWidth;
    private BasePopupView mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_git_cut_gif);
        initView();
        init();

        mImgPath = getIntent().getStringExtra("path");
        try {
            GifDrawable gifFromFile = new GifDrawable(mImgPath);
            mGifView.setImageDrawable(gifFromFile);
            // A loop count of 0 keeps the preview repeating without end.
            gifFromFile.setLoopCount(0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mBitmapList = ToolGifUtils.getBitmapArrayByGif(mImgPath);
        Bitmap bitmap = mBitmapList.get(0).getBitmap();
        Log.d("ToolCutGifActivity", "bitmapgetWidth00():" + (bitmap.getWidth() + ":" + bitmap.getHeight()));
        // Only the first frame sets the mark view's size; zoomImg gets the target width and the
        // height is read from the returned bitmap.
        Bitmap b1 = ToolGifUtils.zoomImg(bitmap, MyApp.mWidth);
        mBitmapNewWidth = b1.getWidth();
        int bitmapNewHeight = b1.getHeight();
        // The mark view is given exactly the scaled frame's size and is centred in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBitmapNewWidth, bitmapNewHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIdMarkview.setLayoutParams(params);
        // The default selection is the middle half in each direction: for a 1080 by 720 scaled
        // frame the Rect is (270, 180, 810, 540).
        mIdMarkview.setRect(new Rect(mBitmapNewWidth / 4, bitmapNewHeight / 4, 3 * mBitmapNewWidth / 4, 3 * bitmapNewHeight / 4));
    }


    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {
                mIdMarkview.getRect(new MyMarkView.OnRectListener() {
                    @Override
                    public void result(Rect rect) {

                        // A null Rect means no selection was made, so nothing is processed and a
                        // warning is shown instead.
                        if (rect != null) {
                            List<GifFrameBean> bitmaps = new ArrayList<>();
                            int width = 0;
                            for (GifFrameBean bean : mBitmapList) {
                                // Each frame is scaled to mBitmapNewWidth first, so the Rect
                                // picked on the mark view cuts the same region from every frame;
                                // delays are copied unchanged.
                                Bitmap b1 = ToolGifUtils.zoomImg(bean.getBitmap(), mBitmapNewWidth);
                                b1 = ImgUtil.cutRect(b1, rect);
                                // After the loop, width holds the last cropped frame's width, and
                                // that is the width passed to makeGif.
                                width = b1.getWidth();
                                bitmaps.add(new GifFrameBean(b1, bean.getDelay()));
                            }

                            // The loading dialog appears only after all frames have been scaled
                            // and cropped on this thread.
                            mLoading = YYSDK.getInstance().showLoading(ToolCutGifActivity.this, "处理中……");
                            mLoading.show();

                            try {
                                // Output goes to the app's private files directory under a name
                                // built from TimeUtils.createID().
                                mFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".gif");
                                if (!mFile.exists()) {
                                    new File(mFile.getParent()).mkdirs();
                                    mFile.createNewFile();
                                }
                                ToolGifUtils.getInstance().makeGif(mFile, width, bitmaps, new OnBasicListener() {
                                    @Override
                                    public void result(boolean isSuccess, String msg) {
                                        if (isSuccess) {
                                            YYSDK.toast(YYSDK.YToastEnum.success, "裁剪成功！");
                                            // Dialog, database and navigation work is posted with
                                            // runOnUiThread, so it runs on the main thread
                                            // whichever thread makeGif reports on.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (mLoading != null) {
                                                        mLoading.dismiss();
                                                        mLoading = null;
                                                    }

                                                    // The database row is added before the result screen
                                                    // opens, with the file's absolute path and the
                                                    // CutGif tool name.
                                                    GifBeanSqlUtil.getInstance().add(new GifBean(null, mFile.getAbsolutePath(), ToolEnum.CutGif.toString(), "", TimeUtils.getCurrentTime()));
                                                    ToolGifResultActivity.jump(ToolCutGifActivity.this, mFile.getAbsolutePath(), true);
                                                    finish();
                                                }
                                            });
                                        } else {
                                            // On failure the loading dialog closes and the
                                            // activity stays open.
                                            YYSDK.toast(YYSDK.YToastEnum.err, msg);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mLoading != null) {
                                                        mLoading.dismiss();
                                                        mLoading = null;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // A failure creating the file or a throw from makeGif lands here:
                                // the dialog closes and a generic failure toast is shown.
                                e.printStackTrace();
                                mLoading.dismiss();
                                mLoading = null;
                                YYSDK.toast(YYSDK.YToastEnum.err, "操作失败");
                            }
                        } else {
                            ToastUtil.warning("请先拖动选择！");
                        }
                    }
                });
            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mGifView = findViewById(R.id.gif_view);
        mIdMarkview = findViewById(R.id.id_markview);
    }
}
