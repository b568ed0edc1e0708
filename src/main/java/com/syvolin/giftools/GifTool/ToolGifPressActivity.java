/*
 * Shows the GIF from the "path" extra with its file size, decodes all its frames, and lets a
 * seekbar pick an output width up to the GIF's own. Start hands the same frames and chosen width
 * to BaseActivity.makeGif.
 */
package com.syvolin.giftools.GifTool;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvolin.giftools.Activity.BaseActivity;
import com.syvolin.giftools.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Compresses the GIF at "path": every frame re-encoded at a smaller width, keeping its delay.
 */
public class ToolGifPressActivity extends BaseActivity {
    private List<GifFrameBean> mFrameList;
    private SeekBar mIdWidthSeekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_press);
        initTitleBar();
        String path = getIntent().getStringExtra("path");
        ((TextView) findViewById(R.id.id_size)).setText("大小：" + ToolGifResultActivity.formatFileSize(new File(path).length()));
        try {
            GifDrawable gifDrawable = new GifDrawable(path);
            ((GifImageView) findViewById(R.id.gif_view)).setImageDrawable(gifDrawable);
            // A loop count of 0 plays the preview forever.
            gifDrawable.setLoopCount(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mFrameList = ToolGifUtils.getBitmapArrayByGif(path);
        // The first frame's width is both max and start, so the slider can only shrink: a 480 px
        // GIF gives 0 to 480, starting at 480.
        int gifWidth = mFrameList.get(0).getBitmap().getWidth();
        mIdWidthSeekbar = initWidthSeekBar(gifWidth, gifWidth);
        findViewById(R.id.bt_start).setOnClickListener(v -> makeGif(mFrameList, mIdWidthSeekbar.getProgress(), ToolEnum.PressGif));
    }
}
