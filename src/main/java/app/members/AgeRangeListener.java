/*
 * Keeps an age filter in step with a range picker. Every progress change rewrites a label and the
 * age bounds in a filter map that the listener shares with whoever built it. Touch start and stop
 * are ignored, so the map holds the last reported range without waiting for the finger to lift.
 */
package app.members;

import android.widget.TextView;

import com.jem.rubberpicker.RubberRangePicker;

import java.util.HashMap;
import java.util.Map;

public final class AgeRangeListener implements RubberRangePicker.OnRubberRangePickerChangeListener {
    public final HashMap filterParams;
    public final TextView filterAgeText;

    @Override
    public void onStartTrackingTouch(RubberRangePicker picker, boolean moving) {
    }

    @Override
    public void onStopTrackingTouch(RubberRangePicker picker, boolean moving) {
    }

    @Override
    public void onProgressChanged(RubberRangePicker picker, int start, int end, boolean moving) {
        TextView textView = this.filterAgeText;
        StringBuilder sb = new StringBuilder();
        sb.append("Age: ");
        sb.append(String.valueOf(start));
        sb.append("-");
        // For example, start 25 and end 40 make the label read "Age: 25-40".
        textView.setText(sb.append(String.valueOf(end)).toString());
        Map params = this.filterParams;
        // Both bounds are stored as strings and overwrite the values from the previous change
        // rather than adding new keys.
        params.put("age_from", String.valueOf(start));
        params.put("age_to", String.valueOf(end));
    }

    public AgeRangeListener(TextView filterAgeText, HashMap filterParams) {
        this.filterAgeText = filterAgeText;
        this.filterParams = filterParams;
    }
}
