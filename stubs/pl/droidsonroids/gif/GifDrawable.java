/*
 * Stand-in for pl.droidsonroids.gif (android-gif-drawable). The served library decodes through a
 * native library built for Android devices, which can't load on the JVM; this one decodes the
 * whole file with Glide's GifDecoder and plays the frames by their delays.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable {
    private final List<Bitmap> mFrames = new ArrayList<>();
    private final List<Integer> mDelays = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mIndex;
    private int mLoopCount;
    private int mLoops;
    private final Runnable mNextFrame = () -> {
        mIndex = (mIndex + 1) % mFrames.size();
        if (mIndex == 0) {
            mLoops++;
        }
        invalidateSelf();
    };

    public GifDrawable(String path) throws IOException {
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        if (decoder.read(Files.readAllBytes(Paths.get(path))) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            // Bad input gives a plain IOException here, where the library throws its own
            // GifIOException subclass.
            throw new IOException("not a readable GIF: " + path);
        }
        decoder.resetFrameIndex();
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            // Keeps every frame decoded in memory at once, where the library decodes one frame at
            // a time into a single buffer through its native code.
            mFrames.add(decoder.getNextFrame().copy(Bitmap.Config.ARGB_8888, false));
            mDelays.add(decoder.getDelay(i));
        }
    }

    public int getNumberOfFrames() {
        return mFrames.size();
    }

    public Bitmap seekToFrameAndGet(int index) {
        mIndex = index;
        invalidateSelf();
        return mFrames.get(index).copy(Bitmap.Config.ARGB_8888, false);
    }

    public int getFrameDuration(int index) {
        return mDelays.get(index);
    }

    /** Frees the decoded frames. */
    public void recycle() {
        for (Bitmap frame : mFrames) {
            frame.recycle();
        }
    }

    /** 0 plays forever. */
    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mFrames.get(mIndex), null, getBounds(), mPaint);
        unscheduleSelf(mNextFrame);
        if (mFrames.size() > 1 && (mLoopCount == 0 || mLoops < mLoopCount)) {
            scheduleSelf(mNextFrame, SystemClock.uptimeMillis() + mDelays.get(mIndex));
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrames.get(0).getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrames.get(0).getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
