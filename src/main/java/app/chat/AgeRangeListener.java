/*
 * Mirrors the selected range of a RubberRangePicker into a TextView label and into the fragment's
 * filters map, so the chosen bounds are stored as the thumb moves. The touch start and stop
 * callbacks do nothing.
 */
package app.chat;

import android.widget.TextView;

import com.jem.rubberpicker.RubberRangePicker;

import kotlin.jvm.internal.Intrinsics;

public final class AgeRangeListener implements RubberRangePicker.OnRubberRangePickerChangeListener {
    public final AgeFilterFragment filter;
    public final TextView ageText;

    @Override
    public void onProgressChanged(RubberRangePicker rangePicker, int from, int to, boolean changed) {
        TextView ageText = this.ageText;
        Intrinsics.checkExpressionValueIsNotNull(ageText, "filterAgeText");
        ageText.setText("Age: " + String.valueOf(from) + "-" + String.valueOf(to));
        // Both bounds are written on every change: from 25, to 40 gives the label Age: 25-40 and
        // sets age_from 25, age_to 40.
        filter.filters.put("age_from", from);
        filter.filters.put("age_to", to);
    }

    @Override
    public void onStartTrackingTouch(RubberRangePicker rangePicker, boolean dragging) {

    }

    @Override
    public void onStopTrackingTouch(RubberRangePicker rangePicker, boolean dragging) {

    }

    public AgeRangeListener(AgeFilterFragment filter, TextView ageText) {
        this.filter = filter;
        this.ageText = ageText;
    }
}
