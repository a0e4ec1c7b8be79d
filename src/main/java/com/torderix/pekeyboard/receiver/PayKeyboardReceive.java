package com.torderix.pekeyboard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torderix.pekeyboard.event.TorderixPEKbdEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Forwards every keyboard broadcast to EventBus without filtering by keyboard name.
 */
public class PayKeyboardReceive extends BroadcastReceiver {

    /**
     * This key text is the same as the one in TorderixPEKbdActivity.getPEPasword. Both copies must
     * change together.
     */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh1n77S/6n5jZYXvr951ViSN7tthQbWRAk6gv0KWlqyW" +
            "CuqmABHdgNzvEGli7Vi6hL+HzePyTyy7gl+zHnrwX49kEnkqFT+Q4cjiZw879P7APzKhprrw9CmArF0k5xOTH62x7hDUfi6I3XnRUMU" +
            "yyLERDns+XFjXq1Erd+wr5yPupXqWzUu+Jovqr0ozFT7b69f3rP4mEIZrqzHGkiXdsBECEFYquQgYQajPJmm+ICg4x/Ol/WmsN4G2zJ" +
            "6RK/sk4Ofi931gQ9SooHVt/zxemWlTPtun1KX5JTeBzlLuEJ06dyf7Mqmm0pqb5FnzQrLbZrClgNd8edEkP627Lvn+PXQIDAQAB";
    /**
     * It must equal the name set in TorderixPEKbdActivity's inputEAttr.name, or PekBdReceiver drops
     * the broadcasts.
     */
    public static final String KEY_BOARD_NAME = "pay_password";//支付密码键盘名称

    //获取键盘名称及键值
    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without extras makes getExtras() return null and throw here.
        String PEKbdName = intent.getExtras().getString("PEKbdName");
        String PEKbdInfo = intent.getExtras().getString("PEKbdInfo");
        TorderixPEKbdEvent event = new TorderixPEKbdEvent(PEKbdName, PEKbdInfo);
        EventBus.getDefault().post(event);
    }

}
