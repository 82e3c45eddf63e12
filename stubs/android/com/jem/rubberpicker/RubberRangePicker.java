// Stand-in for the RubberPicker library's RubberRangePicker (not served here): a view usable in
// layouts that keeps a start and an end value over 0..100, draws a plain track with a thumb at
// each value, and lets a touch drag the thumb nearer to it. Its OnRubberRangePickerChangeListener
// hears onStartTrackingTouch when a drag starts, onProgressChanged(picker, start, end, fromUser)
// for each new range and onStopTrackingTouch when the drag ends.
package com.jem.rubberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RubberRangePicker extends View {
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 100;
    private int currentStartValue = MIN_VALUE;
    private int currentEndValue = MAX_VALUE;
    private OnRubberRangePickerChangeListener listener;
    private boolean draggingStart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RubberRangePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentStartValue() {
        return this.currentStartValue;
    }

    public int getCurrentEndValue() {
        return this.currentEndValue;
    }

    public void setCurrentStartValue(int value) {
        this.currentStartValue = value;
        invalidate();
        notifyListener(false);
    }

    public void setCurrentEndValue(int value) {
        this.currentEndValue = value;
        invalidate();
        notifyListener(false);
    }

    public void setOnRubberRangePickerChangeListener(OnRubberRangePickerChangeListener listener) {
        this.listener = listener;
    }

    private void notifyListener(boolean fromUser) {
        if (this.listener != null) {
            this.listener.onProgressChanged(this, this.currentStartValue, this.currentEndValue, fromUser);
        }
    }

    /** The thumbs' radius; the track runs between the centres of the two outermost thumbs. */
    private float radius() {
        return getHeight() / 4f;
    }

    private float xOf(int value) {
        return radius() + (getWidth() - 2 * radius()) * (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE);
    }

    private int valueAt(float x) {
        float span = Math.max(1f, getWidth() - 2 * radius());
        int value = Math.round(MIN_VALUE + (x - radius()) / span * (MAX_VALUE - MIN_VALUE));
        return Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float r = radius();
        paint.setColor(Color.GRAY);
        canvas.drawRect(r, y - r / 4, getWidth() - r, y + r / 4, paint);
        paint.setColor(Color.rgb(25, 118, 210));
        canvas.drawCircle(xOf(currentStartValue), y, r, paint);
        paint.setColor(Color.rgb(216, 27, 96));
        canvas.drawCircle(xOf(currentEndValue), y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer the touch is dragged: the start one below the start value, the
                // end one above the end value, between them whichever is closer.
                draggingStart = value - currentStartValue < currentEndValue - value;
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(value);
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(value);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the dragged thumb to value, the start never passing the end, and tells a new range. */
    private void moveTo(int value) {
        int start = draggingStart ? Math.min(value, currentEndValue) : currentStartValue;
        int end = draggingStart ? currentEndValue : Math.max(value, currentStartValue);
        if (start != currentStartValue || end != currentEndValue) {
            currentStartValue = start;
            currentEndValue = end;
            invalidate();
            notifyListener(true);
        }
    }

    public interface OnRubberRangePickerChangeListener {
        void onStartTrackingTouch(RubberRangePicker picker, boolean dragging);

        void onStopTrackingTouch(RubberRangePicker picker, boolean dragging);

        void onProgressChanged(RubberRangePicker picker, int start, int end, boolean fromUser);
    }
}
