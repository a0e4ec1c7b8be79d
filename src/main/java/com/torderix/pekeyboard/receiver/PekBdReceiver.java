/*
 * Turns secure-keyboard broadcasts into PEKbdEvent posts on EventBus, and only does so for the
 * pay-password keyboard.
 */
package com.torderix.pekeyboard.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torderix.pekeyboard.event.PEKbdEvent;

import org.greenrobot.eventbus.EventBus;

public class PekBdReceiver extends BroadcastReceiver {

    //获取键盘名称及键值
    @SuppressLint("Recycle")
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String PEKbdName = bundle.getString("PEKbdName");
        // Broadcasts from keyboards with any other name are dropped, so only the pay-password
        // keyboard reaches onEventPayPassword.
        if (PEKbdName.equals(PayKeyboardReceive.KEY_BOARD_NAME)) {
            String PEKbdInfo = bundle.getString("PEKbdInfo");
            PEKbdEvent event = new PEKbdEvent(PEKbdName, PEKbdInfo);
            EventBus.getDefault().post(event);
        }
    }

}
