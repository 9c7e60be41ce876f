/*
 * Both setProgress and touch drags go through update, which clamps the values, redraws and tells
 * the listener. xOf and valueOf map values to pixels along a track inset by the thumb radius at
 * each end. onTouchEvent keeps the thumb picked on down until the finger lifts.
 */
package beats.video.music.video.maker.with.effects.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs over a range of values; the left thumb never passes the right one.
 */
public class RangeSeekBar extends View {
    public final SeekBar leftSB = new SeekBar();
    public final SeekBar rightSB = new SeekBar();
    private float minValue = 0;
    private float maxValue = 100;
    private SeekBar touched;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    /** One thumb and its value. */
    public static class SeekBar {
        private float progress;

        public float getProgress() {
            return progress;
        }
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve density-independent pixels, so at density 2 the radius is 24 px and onMeasure
        // asks for 48 px of height plus padding.
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Existing thumb values are clamped again into the new range, and the listener hears that as a
     * change not from the user.
     */
    public void setRange(float min, float max) {
        minValue = min;
        maxValue = max;
        setProgress(leftSB.progress, rightSB.progress);
    }

    /**
     * Returns the range's lower bound, not the left thumb's value; that is leftSB.getProgress().
     */
    public float getMinProgress() {
        return minValue;
    }

    /** Moves both thumbs, kept inside the range and in order; the listener hears isFromUser false. */
    public void setProgress(float left, float right) {
        update(left, right, false);
    }

    /**
     * The right value is clamped first so that it can cap the left one: with range 0..100,
     * update(80, 40) gives right 40 and left 40, keeping left at or below right.
     */
    private void update(float left, float right, boolean fromUser) {
        rightSB.progress = clamp(right, minValue, maxValue);
        leftSB.progress = clamp(left, minValue, rightSB.progress);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSB.progress, rightSB.progress, fromUser);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    /**
     * At least 1 so that valueOf never divides by zero before the view has a width.
     */
    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - trackStart());
    }

    private float xOf(float value) {
        float span = maxValue - minValue;
        return trackStart() + (span <= 0 ? 0 : (value - minValue) / span * trackWidth());
    }

    /**
     * Example: no padding, radius 24 and width 448 give track start 24 and width 400, so x 224
     * maps to 50 in a 0..100 range; x outside the track gives values outside the range, which
     * update clamps.
     */
    private float valueOf(float x) {
        return minValue + (x - trackStart()) / trackWidth() * (maxValue - minValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb takes the touch and a tie goes to the left one, so when both
                // sit together only a leftward drag moves them apart.
                touched = Math.abs(x - xOf(leftSB.progress)) <= Math.abs(x - xOf(rightSB.progress)) ? leftSB : rightSB;
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touched == leftSB);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched == leftSB) {
                    update(valueOf(x), rightSB.progress, true);
                } else if (touched == rightSB) {
                    // Holding the right value at or above left stops update from pulling the left
                    // thumb down with it.
                    update(leftSB.progress, Math.max(valueOf(x), leftSB.progress), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touched != null && listener != null) {
                    listener.onStopTrackingTouch(this, touched == leftSB);
                }
                touched = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.GRAY);
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, paint);
        paint.setColor(Color.parseColor("#FF9800"));
        canvas.drawLine(xOf(leftSB.progress), y, xOf(rightSB.progress), y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(xOf(leftSB.progress), y, thumbRadius, paint);
        canvas.drawCircle(xOf(rightSB.progress), y, thumbRadius, paint);
    }
}
