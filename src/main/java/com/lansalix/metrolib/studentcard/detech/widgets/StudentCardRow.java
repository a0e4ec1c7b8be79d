package com.lansalix.metrolib.studentcard.detech.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One "label: value" line of the card result form.
 */
public class StudentCardRow extends LinearLayout {

    public StudentCardRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Shows label and value and adds this row to parent. */
    public void addTo(String label, String value, ViewGroup parent) {
        // Call once per row. A second call adds two more views and adds this row to a parent
        // again, which throws once it already has one.
        TextView labelView = new TextView(getContext());
        // A full-width colon is appended, so pass the label without one.
        labelView.setText(label + "：");
        TextView valueView = new TextView(getContext());
        valueView.setText(value);
        addView(labelView);
        addView(valueView);
        parent.addView(this);
    }
}
