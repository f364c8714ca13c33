/*
 * onDraw both paints the ring and schedules the next frame, so the animation continues only while
 * onDraw keeps running and stops once the view is no longer shown.
 */
package com.tallaria.seven_lockseries.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tallaria.seven_lockseries.R;

/**
 * Spinning loading indicator: a ring of dots whose brightest dot moves one step per frame while
 * the view is shown.
 */
public class ProgressView extends View {
    private static final int DOT_COUNT = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStep;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(context.getColor(R.color.progress_circle_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot radius is a sixth of the smaller half-size, and the ring leaves one dot radius
        // of margin: a 120×120 view gives dot 10 and ring radius 50.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, dot = Math.min(cx, cy) / 6, r = Math.min(cx, cy) - dot;
        for (int i = 0; i < DOT_COUNT; i++) {
            double angle = 2 * Math.PI * i / DOT_COUNT;
            // Alpha runs from 255·1/8 to 255 around the ring. With mStep 0, dot 0 at the top gets
            // 31 and dot 7 gets 255, and the dots go clockwise because sin is positive to the
            // right.
            mPaint.setAlpha(255 * ((i + DOT_COUNT - mStep % DOT_COUNT) % DOT_COUNT + 1) / DOT_COUNT);
            canvas.drawCircle(cx + r * (float) Math.sin(angle), cy - r * (float) Math.cos(angle), dot, mPaint);
        }
        mStep++;
        if (isShown()) postInvalidateDelayed(100);
    }
}
