/*
 * A draggable floating button that shows the Wi-Fi icon and starts free login when tapped. Each
 * constructor creates its own WifiViewPresenter and attaches to it, and the presenter then drives
 * the icon and the failure dialog through the View callbacks. mOnDetached stops the dialog from
 * appearing once the button has left the window.
 */
package com.torderix.metro.homepage.common.homepage.wifiview;

import android.content.Context;
import android.util.AttributeSet;

import com.torderix.metro.R;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.homepage.common.widget.DragFloatActionButton;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

public class WifiView extends DragFloatActionButton implements WifiViewContract.View {
    private WifiViewContract.Presenter mPresenter;
    private Context mContext;
    /**
     * Set in onDetachedFromWindow and never reset in this class.
     */
    private boolean mOnDetached = false;

    public WifiView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public WifiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mOnDetached = true;
    }

    private void init() {
        // mContext is assigned before init in each constructor because the presenter keeps this
        // context.
        mPresenter = new WifiViewPresenter(mContext);
        mPresenter.attachView(this);
        setOnClickListener(v -> {
            // Records a "wifi" tracking event before each login attempt.
            TraceManager.getInstance().onEvent("wifi");
            connectWifi();
        });
    }

    @Override
    public void showWifiImgSrc(int resId) {
        this.setImageResource(resId);
    }

    @Override
    public void showWifiFail() {
        // The login result arrives asynchronously, possibly after the button has left the screen,
        // so no dialog is built then.
        if (mOnDetached) {
            return;
        }
        BwtAlertDialog dialog = new BwtAlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.hp_dialog_title))
                .setMessage(mContext.getResources().getString(R.string.hp_wifi_verify_fail))
                .setButtons(mContext.getResources().getStringArray(R.array.hp_wifi_dialog_button), (dialog1, which) -> {
                    // Button 0 only closes the dialog. Button 1 retries with the same empty
                    // password and type 0 that a tap uses.
                    if (which == 0) {
                    } else if (1 == which) {
                        mPresenter.connectFreeWifi("", 0);
                    }
                })
                .create();
        dialog.show();
    }

    public void connectWifi() {
        mPresenter.connectFreeWifi("", 0);
    }

    /**
     * Only acts after a login has succeeded, because the presenter checks its connect flag.
     */
    public void getWifiStatus() {
        mPresenter.getWifiStatus();
    }

    /**
     * Posts a disconnect notification and resets the icon only if a login had succeeded.
     */
    public void stopWifiConnect() {
        mPresenter.wifiStopConnect();
    }

}
