/*
 * Handles the return link from a payment-channel signing flow: it reads the result code from the
 * VIEW intent's URI, reports success to the callback held by QrCodeManager, and then closes
 * without showing anything.
 */
package com.torderix.draneria.business.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torderix.draneria.bwtinterface.OnSignPayChannelResultCallBack;

import draneria.api.SdkUtils;
import draneria.pay.QrCodeManager;

public class DRANERIAAliSignResultActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        String action = getIntent().getAction();
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri = intent.getData();
            if(uri!=null){
                String code = uri.getQueryParameter("code");
                // Only the exact string "10000" continues; a missing or different code, or no
                // stored callback, ends with no callback made at all.
                if("10000".equals(code)){
                    OnSignPayChannelResultCallBack callBack = QrCodeManager.getInstance().signPayCallback;
                    if(callBack!=null){
                        SdkUtils.clearRideCode();
                        callBack.success();
                    }
                }
            }
        }
        finish();
    }
}
