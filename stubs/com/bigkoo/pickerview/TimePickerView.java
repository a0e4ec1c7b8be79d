// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): not served by any registry (JCenter only).
// Wheels for the fields setType turns on (year, month, day, hour, minute, second), years within
// setRange; confirm reports the chosen date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private int mStartYear = 1900;
        private int mEndYear = 2100;
        private Calendar mDate = Calendar.getInstance();
        private boolean[] mType = {true, true, true, true, true, true};
        private boolean mOutSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setRange(int startYear, int endYear) {
            mStartYear = startYear;
            mEndYear = endYear;
            return this;
        }

        public Builder setDate(Calendar date) {
            mDate = (Calendar) date.clone();
            return this;
        }

        public Builder setType(boolean[] type) {
            mType = type;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            mOutSideCancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener mListener;
    private final Calendar mCalendar;
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        super(builder.mContext, builder.mOutSideCancelable, "");
        mListener = builder.mListener;
        mCalendar = builder.mDate;
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= builder.mType.length || !builder.mType[i]) {
                continue;
            }
            final int field = FIELDS[i];
            // Each wheel is a plain android.widget.NumberPicker, unlike the library, which draws
            // its own WheelView.
            NumberPicker picker = new NumberPicker(builder.mContext);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            int min = field == Calendar.YEAR ? builder.mStartYear : mCalendar.getActualMinimum(field);
            int max = field == Calendar.YEAR ? builder.mEndYear : mCalendar.getMaximum(field);
            int offset = field == Calendar.MONTH ? 1 : 0;
            picker.setMinValue(min + offset);
            picker.setMaxValue(max + offset);
            picker.setValue(Math.max(min, Math.min(max, mCalendar.get(field))) + offset);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    set(field, newVal - offset);
                }
            });
            mPickers[i] = picker;
            mWheels.addView(picker);
        }
        set(Calendar.YEAR, mCalendar.get(Calendar.YEAR));
    }

    /** Sets one field, keeping the day within the chosen month. */
    private void set(int field, int value) {
        if (field == Calendar.DAY_OF_MONTH) {
            mCalendar.set(field, value);
        } else {
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            mCalendar.set(field, value);
            mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        NumberPicker dayPicker = mPickers[2];
        if (dayPicker != null) {
            dayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void onConfirm(View confirmButton) {
        if (mListener != null) {
            mListener.onTimeSelect(mCalendar.getTime(), confirmButton);
        }
    }
}
