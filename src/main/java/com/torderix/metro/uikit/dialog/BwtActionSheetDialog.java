/*
 * Builds a full-width option list anchored to the bottom. Builder collects a title, labels and a
 * listener, and create() inflates one row per label into the dialog's option container. Tapping a
 * row dismisses the sheet and then reports the row's index to the listener. The cancel row calls
 * cancel() and reports nothing to that listener. The gravity, animation and margin overrides are
 * read by BaseDialog's constructor, which sizes the window before this class's constructor body
 * runs.
 */
package com.torderix.metro.uikit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.R;

/**
 * Bottom sheet of options with a cancel row; the listener gets the option's index and the sheet
 * closes on any choice.
 */
public class BwtActionSheetDialog extends BaseDialog {
    private TextView mTvTitle;
    private LinearLayout mLlOptions;

    public BwtActionSheetDialog(Context context) {
        super(context);
        setContentView(R.layout.bwt_dialog_action_sheet);
        mTvTitle = findViewById(R.id.bwt_tv_sheet_title);
        mLlOptions = findViewById(R.id.bwt_ll_sheet_options);
        findViewById(R.id.bwt_tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel() rather than dismiss(), so any OnCancelListener on the dialog
                // fires; the options listener is not called.
                cancel();
            }
        });
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getAnimationId() {
        return R.style.BwtBottomMenuAnimation;
    }

    @Override
    protected int getMargin() {
        // Zero makes BaseDialog set the window to the full screen width, with no side margin.
        return 0;
    }

    public static class Builder {
        private Context mContext;
        private CharSequence mTitle;
        private CharSequence[] mOptions;
        private DialogInterface.OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setOptions(CharSequence[] options, DialogInterface.OnClickListener listener) {
            mOptions = options;
            mListener = listener;
            return this;
        }

        public BwtActionSheetDialog create() {
            final BwtActionSheetDialog dialog = new BwtActionSheetDialog(mContext);
            // The title view is made visible only for a non-empty title; for null or empty text it
            // keeps the visibility set in the layout.
            if (!TextUtils.isEmpty(mTitle)) {
                dialog.mTvTitle.setText(mTitle);
                dialog.mTvTitle.setVisibility(View.VISIBLE);
            }
            // A null options array yields a sheet with only the title and the cancel row.
            if (mOptions != null) {
                for (int i = 0; i < mOptions.length; i++) {
                    // The index is copied to a final local so that each click listener captures
                    // its own index; for example, the third label reports which = 2.
                    final int which = i;
                    TextView option = (TextView) dialog.getLayoutInflater()
                            .inflate(R.layout.bwt_dialog_action_sheet_item, dialog.mLlOptions, false);
                    option.setText(mOptions[i]);
                    option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sheet is dismissed before the callback runs, so the listener can
                            // open another dialog while this one is closing.
                            dialog.dismiss();
                            if (mListener != null) {
                                mListener.onClick(dialog, which);
                            }
                        }
                    });
                    dialog.mLlOptions.addView(option);
                }
            }
            return dialog;
        }
    }
}
