/*
 * Lets the user draw with a finger on a white bitmap held by an inner view, and turn each state of
 * the drawing into a frame. Adding a frame stores a copy of the bitmap for 1000 ms; clearing
 * whitens the bitmap but keeps the frames already added. Start hands the frames and the view's
 * width to BaseActivity.makeGif.
 */
package com.syvolin.giftools.GifTool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvolin.giftools.Activity.BaseActivity;
import com.syvolin.giftools.R;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawings made with a finger, added one frame at a time, become a GIF.
 */
public class ToolDrawToGifActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Frames added so far, in order; each owns its own bitmap copy.
     */
    private final List<GifFrameBean> mFrameList = new ArrayList<>();
    private DrawView mDrawView;
    private TextView mIdNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_draw);
        initTitleBar();
        mIdNum = findViewById(R.id.id_num);
        mDrawView = new DrawView(this);
        ((FrameLayout) findViewById(R.id.id_draw_layout)).addView(mDrawView);
        findViewById(R.id.bt_add_frame).setOnClickListener(this);
        findViewById(R.id.bt_clear).setOnClickListener(this);
        findViewById(R.id.bt_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_frame:
                // A copy is needed because mBitmap keeps being drawn on; without it every frame
                // would show the final drawing.
                mFrameList.add(new GifFrameBean(mDrawView.mBitmap.copy(Bitmap.Config.ARGB_8888, false), 1000));
                mIdNum.setText("已添加" + mFrameList.size() + "帧");
                break;
            case R.id.bt_clear:
                // Only the canvas is cleared; frames already added are kept.
                mDrawView.mBitmap.eraseColor(Color.WHITE);
                mDrawView.invalidate();
                break;
            case R.id.bt_start:
                if (mFrameList.isEmpty()) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少添加一帧");
                    return;
                }
                // The GIF's width is the drawing view's width on screen.
                makeGif(mFrameList, mDrawView.getWidth(), ToolEnum.DrawToGif);
                break;
        }
    }

    /** A white surface that keeps the dark strokes drawn on it. */
    private static class DrawView extends View {
        /**
         * Black, 8 px wide and round at the ends, so short strokes still show as dots.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap mBitmap;
        private Canvas mCanvas;
        /**
         * Point of the previous touch event, where the next line starts.
         */
        private float mLastX, mLastY;

        DrawView(Context context) {
            super(context);
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(8);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // A new white bitmap on every size change, so a resize loses what was drawn.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmap.eraseColor(Color.WHITE);
            mCanvas = new Canvas(mBitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A down event only records where the stroke starts; each later event draws from the
            // last point: down at (10, 10) and move to (50, 10) draw one line from x 10 to x 50.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                mCanvas.drawLine(mLastX, mLastY, event.getX(), event.getY(), mPaint);
                invalidate();
            }
            mLastX = event.getX();
            mLastY = event.getY();
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // mBitmap is null until onSizeChanged has run.
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
}
