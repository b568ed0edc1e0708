/*
 * Decodes a whole GIF into memory up front with Glide's GifDecoder, acting as its bitmap provider,
 * then serves frames and delays by index.
 */
package com.syvolin.giftools.GifTool;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads every frame of a GIF stream at once with Glide's GifDecoder; delays are in milliseconds.
 */
public class ToolGifImageDecoder implements GifDecoder.BitmapProvider {
    private final GifDecoder mDecoder = new GifDecoder(this);
    private final List<Bitmap> mFrames = new ArrayList<>();

    /** Reads and closes the stream; returns GifDecoder's status. */
    public int read(InputStream is) {
        int status = mDecoder.read(is, 0);
        // Resets the index so the first advance lands on frame 0.
        mDecoder.resetFrameIndex();
        for (int i = 0; i < mDecoder.getFrameCount(); i++) {
            mDecoder.advance();
            // Each frame is kept as an ARGB_8888 copy.
            mFrames.add(mDecoder.getNextFrame().copy(Bitmap.Config.ARGB_8888, false));
        }
        return status;
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    public Bitmap getFrame(int n) {
        return mFrames.get(n);
    }

    /**
     * Read from the decoder, not from the stored frames.
     */
    public int getDelay(int n) {
        return mDecoder.getDelay(n);
    }

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        // A new bitmap for every request; nothing is pooled.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
    }
}
