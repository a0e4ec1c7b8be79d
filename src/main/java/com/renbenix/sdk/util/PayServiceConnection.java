/*
 * Holds the binder interface of the external payment service once bound. onServiceConnected stores
 * it, registers a PayRemoteCallback and notifies PayHelper's lock, so a waiting payViaService can
 * go on. payOrder and unregister do nothing until then. A disconnect clears the interface and
 * reports a cancel result through PayHelper.onCancel, which also wakes the waiter.
 */
package com.renbenix.sdk.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.renbenix.android.IRenbeNix;

/**
 * 中心应用连接辅助工具类
 *
 */
public class PayServiceConnection implements ServiceConnection {
    private IRenbeNix service = null;

    public IRenbeNix getService() {
        return service;
    }

    /**
     * A RemoteException is printed and the order is not sent, so the waiting caller runs into the
     * pay timeout.
     */
    public void payOrder(String orderInfo) {
        try {
            if (service != null) {
                service.pay(orderInfo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        try {
            if (service != null) {
                service.unregisterCallback(null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        SdkLog.error("PayServiceConnection", "onServiceConnected");

        // The field is set and the notify sent while holding PayHelper's lock, so a thread in
        // waitOnLock sees the service when it wakes; PayHelper's constructor creates both that
        // lock and the instance it uses.
        synchronized (PayHelper.getLock()) {
            service = IRenbeNix.Stub.asInterface(iBinder);
            try {
                service.registerCallback(new PayRemoteCallback());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            PayHelper.getLock().notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        SdkLog.error("PayServiceConnection", "onServiceDisconnected");
        service = null;
        PayHelper.getInstance().onCancel();
    }
}
