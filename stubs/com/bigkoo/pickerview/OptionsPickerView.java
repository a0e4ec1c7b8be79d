// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): not served by any registry (JCenter only).
// One wheel of options (their toString()); confirm reports the chosen index.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;
        private boolean mCyclic;
        private String mTitle = "";
        private boolean mOutSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            mCyclic = cyclic1;
            return this;
        }

        public Builder setTitleText(String title) {
            mTitle = title;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            mOutSideCancelable = cancelable;
            return this;
        }
    }

    private final OnOptionsSelectListener mListener;
    private final NumberPicker mPicker;
    private final boolean mCyclic;

    public OptionsPickerView(Builder builder) {
        super(builder.mContext, builder.mOutSideCancelable, builder.mTitle);
        mListener = builder.mListener;
        mCyclic = builder.mCyclic;
        mPicker = new NumberPicker(builder.mContext);
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mWheels.addView(mPicker);
    }

    public void setPicker(List<T> options) {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(Math.max(0, labels.length - 1));
        mPicker.setDisplayedValues(labels.length > 0 ? labels : null);
        mPicker.setWrapSelectorWheel(mCyclic);
    }

    public void setSelectOptions(int option1) {
        mPicker.setValue(option1);
    }

    @Override
    protected void onConfirm(View confirmButton) {
        if (mListener != null) {
            // options2 and options3 are always 0 because this stub has one wheel and keeps only
            // cyclic1 from setCyclic. Android-PickerView reports up to three wheels and sets each
            // one's wrapping separately.
            mListener.onOptionsSelect(mPicker.getValue(), 0, 0, confirmButton);
        }
    }
}
