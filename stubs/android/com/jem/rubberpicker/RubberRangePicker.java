// Stand-in for the RubberPicker library's RubberRangePicker (not served here): a view usable in
// layouts that keeps a start and an end value and tells its listener (a_2, as the callers name
// it) of each new range through c(picker, start, end, fromUser). Nothing is drawn.
package com.jem.rubberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RubberRangePicker extends View {
    private int currentStartValue = 0;
    private int currentEndValue = 100;
    private a_2 listener;

    public RubberRangePicker(Context context) {
        super(context);
    }

    public RubberRangePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RubberRangePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCurrentStartValue() {
        return this.currentStartValue;
    }

    public int getCurrentEndValue() {
        return this.currentEndValue;
    }

    public void setCurrentStartValue(int value) {
        this.currentStartValue = value;
        notifyListener();
    }

    public void setCurrentEndValue(int value) {
        this.currentEndValue = value;
        notifyListener();
    }

    public void setOnRubberRangePickerChangeListener(a_2 listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (this.listener != null) {
            this.listener.c(this, this.currentStartValue, this.currentEndValue, false);
        }
    }

    /** The change listener: a/b = a drag starts/stops (never here: nothing is dragged), c = new range. */
    public interface a_2 {
        void a(RubberRangePicker picker, boolean tracking);

        void b(RubberRangePicker picker, boolean tracking);

        void c(RubberRangePicker picker, int start, int end, boolean fromUser);
    }
}
