/*
 * Samples frames from the video at the "path" extra with MediaMetadataRetriever, each scaled to
 * the width from the seekbar, and hands them to BaseActivity.makeGif. An empty frame list is
 * reported as a read failure instead of being encoded.
 */
package com.syvolin.giftools.GifTool;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.SeekBar;

import com.syvolin.giftools.Activity.BaseActivity;
import com.syvolin.giftools.R;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the video at "path" into a GIF: one frame every STEP_MS of its duration, each shown for
 * STEP_MS.
 */
public class ToolVideoToGifActivity extends BaseActivity {
    /**
     * Both the sampling step and each frame's delay, so playback keeps the video's pace.
     */
    private static final int STEP_MS = 200;
    private String mVideoPath;
    private SeekBar mIdWidthSeekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_video);
        initTitleBar();
        mVideoPath = getIntent().getStringExtra("path");
        // Max 1080 px, starting at the screen width.
        mIdWidthSeekbar = initWidthSeekBar(1080, getResources().getDisplayMetrics().widthPixels);
        findViewById(R.id.bt_start).setOnClickListener(v -> {
            int width = mIdWidthSeekbar.getProgress();
            List<GifFrameBean> frames = getFrames(width);
            if (frames.isEmpty()) {
                YYSDK.toast(YYSDK.YToastEnum.err, "视频读取失败");
                return;
            }
            makeGif(frames, width, ToolEnum.VideoToGif);
        });
    }

    /** The video's frames, each scaled to the output width as soon as it is read. */
    private List<GifFrameBean> getFrames(int width) {
        List<GifFrameBean> frames = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mVideoPath);
            // Throws when the duration is missing; the catch then returns the frames gathered so
            // far.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // A 1000 ms video is sampled at 0, 200, 400, 600 and 800 ms: five frames of 200 ms
            // each.
            for (long time = 0; time < duration; time += STEP_MS) {
                // Times are given to the retriever in microseconds, hence times 1000.
                Bitmap bitmap = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                // A failed frame is skipped, so the GIF gets shorter, not gapped.
                if (bitmap != null) {
                    // Scaled as soon as it is read, so only small bitmaps stay in the list.
                    frames.add(new GifFrameBean(ToolGifUtils.zoomImg(bitmap, width), STEP_MS));
                }
            }
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frames;
    }
}
