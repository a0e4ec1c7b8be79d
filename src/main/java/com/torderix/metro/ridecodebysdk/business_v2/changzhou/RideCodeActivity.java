/*
 * Hosts RideCodeEasyrunFragment in fl_content for the ride-code screen and turns on its back
 * button. It also keeps a DeviceStateChangeReceiver registered for connectivity broadcasts from
 * onCreate until onDestroy.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.receiver.DeviceStateChangeReceiver;
import com.torderix.metro.ridecodebysdk.R;

public class RideCodeActivity extends BaseActivity {
    private RideCodeEasyrunFragment mFragment;
    private DeviceStateChangeReceiver mStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
        mStateReceiver = new DeviceStateChangeReceiver();
        registerReceiver(mStateReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing the registration made in onCreate.
        unregisterReceiver(mStateReceiver);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ride_activity_scan_code_changzhou;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.ride_code_title);
    }

    private void initFragment() {
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // instead of adding a second copy over it.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        mFragment = restored instanceof RideCodeEasyrunFragment
                ? (RideCodeEasyrunFragment) restored : new RideCodeEasyrunFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (restored != mFragment) {
            transaction.add(R.id.fl_content, mFragment);
        }
        transaction.show(mFragment).commit();
        //设置此项目才有返回按钮
        mFragment.setBackShow(true);
        // The framework calls onHiddenChanged only when a fragment's hidden state changes, which
        // show() on a freshly added fragment does not do, so it is called by hand after 500 ms
        // once the asynchronous commit has been applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFragment.onHiddenChanged(false);
            }
        }, 500);
    }
}
