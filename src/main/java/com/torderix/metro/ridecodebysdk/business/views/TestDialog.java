package com.torderix.metro.ridecodebysdk.business.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torderix.metro.ridecodebysdk.RideCodeManager;

/**
 * The ride-code test back door (ten quick taps on the title): shows the ride SDK settings the app
 * runs with; its one button reports which == 0.
 */
public class TestDialog {
    private final Context mContext;
    private DialogInterface.OnClickListener mListener;

    public TestDialog(Context context) {
        mContext = context;
    }

    public TestDialog setOnClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setTitle("Ride SDK")
                .setMessage("appId: " + RideCodeManager.getAppId() + "\ncardId: " + RideCodeManager.getCardId()
                        + "\nserviceId: " + RideCodeManager.getServiceId())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The listener is optional. It always gets which as 0, not Android's
                    // BUTTON_POSITIVE (-1), so callers check for 0.
                    if (mListener != null) {
                        mListener.onClick(dialog, 0);
                    }
                })
                .show();
    }
}
