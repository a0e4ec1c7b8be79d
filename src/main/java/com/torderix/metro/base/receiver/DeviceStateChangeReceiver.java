/*
 * One receiver handles three system broadcasts. Each settled state becomes a single
 * DeviceStateChangeEvent with a type and ON or OFF, posted on the default EventBus, so listeners
 * do not register for the broadcasts themselves. Intermediate adapter states post nothing.
 */
package com.torderix.metro.base.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;

import com.torderix.metro.sharedata.event.DeviceStateChangeEvent;
import com.torderix.metro.tools.NetUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the system's network, Bluetooth and NFC broadcasts into DeviceStateChangeEvents on the
 * EventBus (network: ON when connected).
 */
public class DeviceStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Network state is read through NetUtil when the broadcast arrives, not from the
            // intent.
            post(DeviceStateChangeEvent.StateType.NETWORK, NetUtil.isConnected(context));
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // ERROR is the fallback when the extra is missing; like the turning-on and turning-off
            // states, it matches neither check and posts nothing.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                post(DeviceStateChangeEvent.StateType.BLUETOOTH, state == BluetoothAdapter.STATE_ON);
            }
        } else if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(action)) {
            // A missing NFC extra falls back to STATE_OFF, so it is reported as OFF.
            int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
            if (state == NfcAdapter.STATE_ON || state == NfcAdapter.STATE_OFF) {
                post(DeviceStateChangeEvent.StateType.NFC, state == NfcAdapter.STATE_ON);
            }
        }
    }

    /**
     * Every event passes through here, so the mapping from boolean to State sits in one place.
     */
    private static void post(DeviceStateChangeEvent.StateType type, boolean on) {
        EventBus.getDefault().post(new DeviceStateChangeEvent(type,
                on ? DeviceStateChangeEvent.State.ON : DeviceStateChangeEvent.State.OFF));
    }
}
