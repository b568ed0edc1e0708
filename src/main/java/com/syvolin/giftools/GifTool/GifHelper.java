package com.syvolin.giftools.GifTool;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

/**
 * Glide's GIF encoder, taking frames of any size: the GIF has the first frame's size, and a frame
 * of another size is drawn at the top left of a blank bitmap of that size.
 */
public class GifHelper extends AnimatedGifEncoder {
    private int width;
    private int height;

    @Override
    public boolean addFrame(Bitmap im) {
        // A width of 0 means no frame has been added yet, so the first frame fixes the GIF's size.
        if (width == 0) {
            width = im.getWidth();
            height = im.getHeight();
        } else if (im.getWidth() != width || im.getHeight() != height) {
            // A larger frame is cropped at the right and bottom; a smaller one leaves the rest of
            // the frame transparent.
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(frame).drawBitmap(im, 0, 0, null);
            im = frame;
        }
        return super.addFrame(im);
    }
}
