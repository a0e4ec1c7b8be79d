/*
 * Shows a guide dialog with an image and two buttons whose content depends on the user's login and
 * real-name status. Each time it is shown, setStatus refreshes that content. Either button is
 * reported to the optional listener as positive or negative, and then the dialog dismisses itself.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.uikit.dialog.BaseDialog;

public class GuideDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnShowListener {

    private TextView mTvButton;
    private TextView mTvCancel;
    private ImageView mIvGuide;

    /**
     * May be null; clicks then still dismiss the dialog without reporting anything.
     */
    private DialogInterface.OnClickListener mClickListener;

    public GuideDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);
        this.mClickListener = listener;
        setContentView(R.layout.ride_guide_dialog_layout);
        initView();
    }

    private void initView() {
        mIvGuide = (ImageView) findViewById(R.id.ridecode_iv_guide);
        mTvButton = (TextView) findViewById(R.id.ridecode_tv_button);
        mTvCancel = (TextView) findViewById(R.id.ridecode_tv_cancel);

        mTvButton.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        setOnShowListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mClickListener != null) {
            int result;
            if (id == R.id.ridecode_tv_button) {
                result = DialogInterface.BUTTON_POSITIVE;
            } else {
                result = DialogInterface.BUTTON_NEGATIVE;
            }
            mClickListener.onClick(this, result);
        }
        // Runs whether or not a listener is set, so every click closes the dialog.
        dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        setStatus();
    }

    /**
     * Reads the login state at call time. A logged-out user gets the login image and text, a
     * logged-in user without real-name auth gets the real-name ones, and a fully verified user
     * keeps the layout's defaults.
     */
    public void setStatus() {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            mIvGuide.setImageResource(R.mipmap.ride_dialog_guide_unlogin);
            mTvButton.setText(R.string.ride_dialog_login);
        } else if (!UserManager.getInstance(getContext()).getUserInfo().isRealNameAuth()) {
            mIvGuide.setImageResource(R.mipmap.ride_dialog_guide_login);
            mTvButton.setText(R.string.ride_dialog_realname);
        }
    }

    @Override
    protected int getMargin() {
        return 0;
    }
}
