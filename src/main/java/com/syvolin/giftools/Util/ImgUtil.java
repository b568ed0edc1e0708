package com.syvolin.giftools.Util;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ImgUtil {
    /** The pixels of the bitmap inside the rectangle. */
    public static Bitmap cutRect(Bitmap bitmap, Rect rect) {
        // The rectangle must lie inside the bitmap; Bitmap.createBitmap throws otherwise.
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }
}
