package com.torderix.metro.base.mvp;

import android.content.Context;

/**
 * What every page offers its presenter: toasts, loading and alert dialogs, closing itself, the soft
 * keyboard and the status bar colour. BaseActivity and BaseFragment implement it.
 */
public interface BaseView {

    /**
     * A button of an alert dialog was pressed; which is its index in the actions given.
     */
    interface OnAlertDialogCallback {
        void onClick(Context context, int which);
    }

    void setStatusBarColor(int statusColor);

    /**
     * This form leaves the choice of cancelable to the implementation.
     */
    void showLoadingDialog(CharSequence title, CharSequence msg);

    void showLoadingDialog(CharSequence title, CharSequence msg, boolean cancelable);

    void dismissLoadingDialog();

    void toastMessage(String msg);

    /**
     * actions are the button labels, in order; a press reports its label's index as which.
     */
    void showAlertDialog(CharSequence title, CharSequence content, CharSequence[] actions, OnAlertDialogCallback alertDialogCallback);

    void closeCurrPage();

    void hideSoftKeyboard();

    void showSoftKeyboard();
}
