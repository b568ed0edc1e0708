/*
 * Stand-in for the maker's UI kit mark view (see YYSDK): a transparent view drawing a selection
 * rectangle; a finger drag draws a new one, kept inside the view.
 */
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyMarkView extends View {
    private final Paint mPaint = new Paint();
    private Rect mRect;
    private float mDownX, mDownY;

    public MyMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRect(Rect rect) {
        mRect = rect;
        invalidate();
    }

    public void getRect(OnRectListener listener) {
        listener.result(mRect == null || mRect.isEmpty() ? null : new Rect(mRect));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        float y = Math.max(0, Math.min(event.getY(), getHeight()));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = x;
            mDownY = y;
        } else {
            setRect(new Rect((int) Math.min(mDownX, x), (int) Math.min(mDownY, y), (int) Math.max(mDownX, x), (int) Math.max(mDownY, y)));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRect != null) {
            // A white line over a dark one shows on any picture.
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(6);
            canvas.drawRect(mRect, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(2);
            canvas.drawRect(mRect, mPaint);
        }
    }

    public interface OnRectListener {
        void result(Rect rect);
    }
}
