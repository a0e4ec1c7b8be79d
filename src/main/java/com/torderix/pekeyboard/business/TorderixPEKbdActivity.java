/*
 * Shows the six-digit pay-password keyboard as a translucent overlay and returns the encrypted
 * password to the caller as an activity result. onCreate builds the keyboard attributes, puts them
 * into the intent, runs the parent's onCreate, and only then adds its own header and password
 * field to the parent's root layout. Key presses arrive as broadcasts, which PekBdReceiver turns
 * into PEKbdEvent posts, and onEventPayPassword masks the field and returns the result once six
 * digits are in. The EventBus registration and the receiver started in onCreate are released in
 * onDestroy.
 */
package com.torderix.pekeyboard.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.pekeyboard.R;
import com.torderix.pekeyboard.event.PEKbdEvent;
import com.torderix.pekeyboard.receiver.PekBdReceiver;
import com.torderix.metro.uikit.verifydialog.PayPsdInputView;
import com.torderix.router.Router;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEEditTextAttrSet;
import com.melvitix.powerenter.PEJNILib;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TorderixPEKbdActivity extends BasePEDbdActivity implements View.OnClickListener {

    /**
     * The result extra key under which the encrypted password is returned.
     */
    public static final String PE_KEYBOARD_RESULT = "bwtonresult";

    public PEJNILib peKbd;
    ImageView ivBack;
    TextView tvTitle;

    private RelativeLayout rlPay;
    private TextView tvForgetPw;
    private PayPsdInputView ppiView;
    private PekBdReceiver receiver;
    private String receiveAction = "com.melvitix.powerenter.action.Send_msg";
    private PEEditText peEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        peEditText = new PEEditText(this);
        PEEditTextAttrSet inputEAttr = new PEEditTextAttrSet();
        inputEAttr.name = "pay_password";
        peKbd = new PEJNILib(inputEAttr.name);
        // peKbd takes the attribute set's values as they are here, before the assignments below
        // change them.
        peKbd.setEncryptType(inputEAttr.encryptType);
        peKbd.setSoftKbdType(inputEAttr.softkbdType);
        peKbd.setKbdRandom(inputEAttr.kbdRandom);
        peKbd.setMaxLength(inputEAttr.maxLength);
        peKbd.setMinLength(inputEAttr.minLength);
        peKbd.setSoftKbdMode(inputEAttr.softkbdMode);
        peKbd.setAcceptType(inputEAttr.accept);
        inputEAttr.clearWhenOpenKbd = true;
        inputEAttr.softkbdType = 1;
        inputEAttr.softkbdMode = 1;
        inputEAttr.kbdRandom = true;
        inputEAttr.kbdVibrator = true;
        inputEAttr.whenMaxCloseKbd = false;
        inputEAttr.minLength = 6;
        inputEAttr.maxLength = 6;
        inputEAttr.encryptType = 0;
        inputEAttr.immersiveStyle = true;
        peEditText.initialize(inputEAttr);
        peEditText.clear();
        // The attribute bundle is added to the launching intent before super.onCreate, so it is
        // already in the intent when the parent's onCreate runs.
        Bundle kbdAttributes = peEditText.createKbdAttrSet();
        getIntent().putExtras(kbdAttributes);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        receiver = new PekBdReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(receiveAction);
        // From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, intentFilter);
        }
        try {
            // mRootField is set by the base class's onCreate, which is why this runs after
            // super.onCreate.
            RelativeLayout PEKboardRoot = (RelativeLayout) mRootField.get(this);
            RelativeLayout.LayoutParams kbParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // ALIGN_PARENT_BOTTOM places the header and password field at the bottom of the
            // parent's root layout.
            kbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            View customView = getLayoutInflater().inflate(R.layout.pekboard_dialog_keyboard_password, null);
            ivBack = customView.findViewById(R.id.ivBack);
            tvTitle = customView.findViewById(R.id.tvTitle);
            ivBack.setOnClickListener(this);
            tvTitle.setText(getString(R.string.pekboard_title));
            PEKboardRoot.addView(customView, kbParams);
            rlPay = customView.findViewById(R.id.rlPay);
            rlPay.setOnClickListener(this);
            tvForgetPw = customView.findViewById(R.id.tvForgetPw);
            ppiView = customView.findViewById(R.id.ppiView);
            // With no key listener, the field ignores typed keys, and its text changes only from
            // onEventPayPassword.
            ppiView.setKeyListener(null);
            tvForgetPw.setOnClickListener(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        peEditText.onDestroy();
        peKbd.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPayPassword(PEKbdEvent event) {
        // The field shows one asterisk per plaintext character, so after the third digit it reads
        // "***".
        if (event.getPEKbdInfo().equals("kbdchanged")) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < peKbd.getPlaintextLenght(); i++) {
                sb.append("*");
            }
            ppiView.setText(sb.toString());
        }
        // This check runs on every event, and once the field holds six characters, the encrypted
        // value is returned as RESULT_OK and the screen closes.
        if (ppiView.getText().length() >= 6) {
            Intent intent = new Intent();
            intent.putExtra(PE_KEYBOARD_RESULT, getPEPasword(peEditText));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void setTheme(int resid) {
        // The resid passed in is ignored, and a translucent theme without a title bar is used.
        super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the pay area are consumed, so nothing else handles them.
        if (v.getId() == R.id.rlPay) {
            // 点击支付区域不做处理
        } else if (v.getId() == R.id.ivBack) {
            setResult(Activity.RESULT_CANCELED);
            finishActivity();
        } else if (v.getId() == R.id.tvForgetPw) {
            // Hijack detection is cleared first so that opening the reset screen does not set it
            // off.
            setIntentWithoutCheck();
            // /payqrcode/restpwd 支付密码重置
            Router.getInstance().buildWithUrl("msx://m.torderix.com/payqrcode/restpwd").navigation(this);
        }
    }

    //支付密码加密
    public static String getPEPasword(PEEditText peKbd) {

        String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh1n77S/6n5jZYXvr951ViSN7tthQbWRAk6gv0KWlqyW" +
                "CuqmABHdgNzvEGli7Vi6hL+HzePyTyy7gl+zHnrwX49kEnkqFT+Q4cjiZw879P7APzKhprrw9CmArF0k5xOTH62x7hDUfi6I3XnRUMU" +
                "yyLERDns+XFjXq1Erd+wr5yPupXqWzUu+Jovqr0ozFT7b69f3rP4mEIZrqzHGkiXdsBECEFYquQgYQajPJmm+ICg4x/Ol/WmsN4G2zJ" +
                "6RK/sk4Ofi931gQ9SooHVt/zxemWlTPtun1KX5JTeBzlLuEJ06dyf7Mqmm0pqb5FnzQrLbZrClgNd8edEkP627Lvn+PXQIDAQAB";

        // The nonce is the current time in milliseconds, so each call produces a new one.
        String nonce = Long.toString(new Date().getTime());

        // The public key must be set on the edit text before getValue, because getValue encrypts
        // with that key and the nonce.
        peKbd.setPublicKey(publicKey);

        return peKbd.getValue(nonce);
    }

}
