/*
 * Builds an AlertDialog around a single EditText. The Builder collects title, hint, initial text,
 * line count, length limit and button labels; create applies them to a new dialog, maps up to
 * three labels to the dialog's button slots and routes every click to one listener with the
 * label's position. Listeners read the typed text through getEditTextContent on the dialog they
 * receive.
 */
package com.torderix.jsbridge.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * A dialog with one text field and the page's buttons; the button listener gets this dialog, so
 * it can read the text with getEditTextContent.
 */
public class PromptDialog extends AlertDialog {
    /**
     * Created in the constructor and set as the dialog's view, so it exists before create
     * configures it.
     */
    private final EditText mEditText;

    protected PromptDialog(Context context) {
        super(context);
        mEditText = new EditText(context);
        setView(mEditText);
    }

    public String getEditTextContent() {
        return mEditText.getText().toString();
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mHint;
        private String mText;
        private int mLines = 1;
        /**
         * No practical limit unless the page sets one.
         */
        private int mMaxLength = Integer.MAX_VALUE;
        private String[] mButtons;
        private DialogInterface.OnClickListener mListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Sets the hint shown while the field is empty.
         */
        public Builder setHit(String hint) {
            mHint = hint;
            return this;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        public Builder setLines(int lines) {
            mLines = lines;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            mMaxLength = maxLength;
            return this;
        }

        public Builder setButtons(String[] buttons, DialogInterface.OnClickListener listener) {
            mButtons = buttons;
            mListener = listener;
            return this;
        }

        public PromptDialog create() {
            final PromptDialog dialog = new PromptDialog(mContext);
            dialog.setTitle(mTitle);
            dialog.mEditText.setHint(mHint);
            dialog.mEditText.setText(mText);
            dialog.mEditText.setLines(mLines);
            // Replaces the field's input filters with a single length limit of mMaxLength
            // characters.
            dialog.mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
            // No labels gives one OK button in the device language; an empty array gives no
            // buttons.
            String[] buttons = mButtons == null ? new String[]{mContext.getString(android.R.string.ok)} : mButtons;
            // AlertDialog holds three buttons: the first label is positive, the second negative, the third neutral.
            int[] whichButtons = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
            // Labels past the third are dropped.
            for (int i = 0; i < buttons.length && i < whichButtons.length; i++) {
                final int index = i;
                dialog.setButton(whichButtons[i], buttons[i], new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (mListener != null) {
                            // The listener gets this dialog and the label's position, not the
                            // platform button constant: for ["Cancel","OK"], Cancel sits in the
                            // positive slot and reports 0, OK in the negative slot and reports 1.
                            mListener.onClick(dialog, index);
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
