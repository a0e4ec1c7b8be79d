/*
 * Builds and shows a one-off system AlertDialog from values given through chained setters; show
 * reads them only when it is called, so set the title and listener first.
 */
package com.torderix.metro.ridecodebysdk.business.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torderix.metro.ridecodebysdk.R;

/**
 * Asks a user without balance how to top up: option 0 is the money wallet, option 1 the ride-count
 * card; the listener gets the option's index.
 */
public class RechargeDialog {
    private final Context mContext;
    private String mTitle;
    private DialogInterface.OnClickListener mListener;

    public RechargeDialog(Context context) {
        mContext = context;
    }

    public RechargeDialog setRechargeTitle(String title) {
        mTitle = title;
        return this;
    }

    public RechargeDialog setOnClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        // The second entry of each array labels a list item and the first entry of the money array
        // labels the cancel button, so both arrays need at least two entries; the cancel button's
        // null listener only dismisses.
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setItems(new CharSequence[]{
                        mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney)[1],
                        mContext.getResources().getStringArray(R.array.ride_dialog_chargecard)[1]}, mListener)
                .setNegativeButton(mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney)[0], null)
                .show();
    }
}
