package com.syvolin.giftools.GifTool;

import android.graphics.Bitmap;

/**
 * One GIF frame and how long it shows, in milliseconds.
 */
public class GifFrameBean {
    private Bitmap bitmap;
    /**
     * Milliseconds: photos and drawings use 1000 here, and video frames use STEP_MS.
     */
    private int delay;

    public GifFrameBean(Bitmap bitmap, int delay) {
        this.bitmap = bitmap;
        this.delay = delay;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getDelay() {
        return delay;
    }
}
