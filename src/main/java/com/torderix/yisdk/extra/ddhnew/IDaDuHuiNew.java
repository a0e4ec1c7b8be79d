/*
 * Merges the library's Bluetooth, device-check, outside-QR and QR listener interfaces with pause
 * and resume lifecycle calls, and defines the pay-type constants 1 to 3.
 */
package com.torderix.yisdk.extra.ddhnew;

import androidx.annotation.IntDef;

import com.torderix.yisdk.extra.ddh.DDHQrCodeConfig;
import com.shmetro.library.listener.OnBlueToothListener;
import com.shmetro.library.listener.OnCheckDeviceListener;
import com.shmetro.library.listener.OnOutSideGetQrCodeListener;
import com.shmetro.library.listener.OnQrCodeListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IDaDuHuiNew extends OnBlueToothListener,
        OnCheckDeviceListener,
        OnOutSideGetQrCodeListener,
        OnQrCodeListener
{


    void onPause();

    void onResume(DDHQrCodeConfig config);

    /**
     * 阿里支付
     */
    public static final int ALI_METRO_PAY = 1;
    /**
     * 微信支付
     */
    public static final int WECHAT_METROPAY_PAY = 2;
    /**
     * 银联支付
     */
    public static final int UNIO_METRO_PAY = 3;

    /**
     * Source retention means the annotation only guides lint checks and leaves no trace at run
     * time.
     */
    @IntDef({
            ALI_METRO_PAY, WECHAT_METROPAY_PAY, UNIO_METRO_PAY
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface PayType {
    }

}
