/*
 * Draws a circular progress ring whose arc grows clockwise from the top in a five-colour sweep
 * gradient over a light background circle, and can let the user set progress by touching and
 * dragging on the ring. onLayout derives the radius, stroke width, arc rectangle and gradient from
 * the view width, and onDraw uses them together with mMax and mProgress. calculateDegrees turns
 * touch input into an angle and passes the result to setProgress, which notifies the Callback and
 * redraws.
 */
package com.velrenia.etsds.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CountdownView extends View {

    /**
     * Progress is scaled against mMax; neither setter clamps the value.
     */
    private int mMax;
    private int mProgress;
    private boolean mCanTouch;
    private int mWidth;
    private int mHeight;
    private int mRadius;
    private float mStrokeWidth;

    private final Paint mPaint = new Paint();
    private final RectF mRect = new RectF();

    private SweepGradient mGradient;

    private Callback mCallback;

    private final int mBgColor = Color.parseColor("#FFD5E6DF");

    private final int[] mGradientColors = {
            Color.parseColor("#FF42A761"),
            Color.parseColor("#FFA3DB34"),
            Color.parseColor("#FFEEEA0F"),
            Color.parseColor("#FFED810C"),
            Color.parseColor("#FFEC3D0B")
    };

    /**
     * Stops for mGradientColors, spread evenly around the full circle.
     */
    private final float[] mGradientColorPositions = {
            0.0f,
            0.25f,
            0.5f,
            0.75f,
            1f,
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        this.mMax = max;
        invalidate();
    }

    /**
     * Every call, including those from touch, reports progress and mMax to the callback before
     * scheduling a redraw.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        if (mCallback != null) {
            mCallback.onProgressChanged(progress, mMax);
        }
        invalidate();
    }

    /**
     * Off by default, so the view ignores touches until this is enabled.
     */
    public void setCanTouch(boolean canTouch) {
        this.mCanTouch = canTouch;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mWidth = getWidth();
        mHeight = getHeight();
        mRadius = mWidth / 2;
        mStrokeWidth = mWidth * 0.0865f;
        float offset = mStrokeWidth / 2;
        mRect.set(0 + offset, 0 + offset, mWidth - offset, mHeight - offset);
        mGradient = new SweepGradient(mRadius, mRadius, mGradientColors, mGradientColorPositions);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mBgColor);
        mPaint.setShader(null);
        // Rotating by -90 degrees moves angle 0, and the gradient's start, from the right-hand
        // side to the top.
        canvas.rotate(-90, mRadius, mRadius);
        // The full background ring is drawn first, in mBgColor and with no shader.
        canvas.drawCircle(mRadius, mRadius, mRadius - mStrokeWidth / 2, mPaint);
        mPaint.setShader(mGradient);
        // With an mMax of 0 the arc is drawn at its full length, which also avoids dividing by
        // zero.
        if (mMax == 0) {
            canvas.drawArc(mRect, 5.5f, 349f, false, mPaint);
            return;
        }
        // The arc starts 5.5 degrees past the top, and its sweep is 5.5 plus 343.5 scaled by
        // progress: 50 of 100 gives 177.25 degrees, and full progress gives 349, the same as the
        // mMax-of-0 case, leaving an 11-degree gap at the top.
        canvas.drawArc(mRect, 5.5f, 343.5f * mProgress / mMax + 5.5f, false, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanTouch) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                float disX = Math.abs(mRadius - x);
                float disY = Math.abs(mRadius - y);
                double dis = Math.sqrt(disX * disX + disY * disY);
                // A touch-down starts a drag only inside the ring band, between mRadius -
                // mStrokeWidth and mRadius from the centre; returning true then claims the rest of
                // the gesture for this view.
                if (dis < mRadius && dis > mRadius - mStrokeWidth) {
                    calculateDegrees(x, y, disX, disY, false);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                float disX = Math.abs(mRadius - x);
                float disY = Math.abs(mRadius - y);
                // Moves are not checked against the band, and the jump guard in calculateDegrees
                // applies only to these calls.
                calculateDegrees(x, y, disX, disY, true);
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void calculateDegrees(float x, float y, float disX, float disY, boolean isMove) {
        // This is the angle between the finger's absolute offset and the vertical axis: acos(disY
        // / distance), which stays within 0 to 90 degrees.
        double fi = Math.acos((disX * (1.0) * 0 + disY * mRadius) / (Math.sqrt(disX * disX + disY * disY) * Math.sqrt(0 * 0 + mRadius * mRadius)));
        double degrees;
        if (fi * 180 / Math.PI < 180.0) {
            degrees = fi * 180 / Math.PI;
        } else {
            degrees = 360 - fi * 180 / Math.PI;
        }
        // Maps the 0 to 90 degree offset to a clockwise angle from the top by quadrant: right and
        // above keeps it, right and below gives 180 minus it, left and below 180 plus it, left and
        // above 360 minus it. A point straight right of centre gives 90, and one down-left at 45
        // degrees gives 225.
        if (x > mRadius) {
            if (y > mRadius) {
                degrees = 180 - degrees;
            }
        } else {
            if (y > mRadius) {
                degrees = degrees + 180;

            } else {
                degrees = 90 - degrees + 270;
            }
        }
        // Converts the angle to progress, so 90 degrees with an mMax of 60 gives 15.
        double newProgress = mMax * degrees / 360;
        double prePercent = mProgress * 1f / mMax;
        double tarPercent = newProgress / mMax;
        //需要处理两种情况
        //1. 手指向右移动时，从1->0
        //2. 手指向左移动时，从0->1
        //若滑动时前后进度分别位于起点两侧，则视为跨越起点，忽略本次移动
        if (isMove
                && ((prePercent > 0.9f && tarPercent < 0.75) || (prePercent < 0.1f && tarPercent > 0.25))) {
            return;
        }
        // The int cast drops the fractional part of the new progress.
        setProgress((int) newProgress);
    }

    /**
     * Receives every progress change from setProgress, together with the current maximum.
     */
    public interface Callback {
        void onProgressChanged(int progress, int max);
    }
}
