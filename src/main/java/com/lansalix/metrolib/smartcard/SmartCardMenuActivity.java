/*
 * Smart-card menu screen that routes each of ten menu rows to a destination. The layout and its
 * ten row views are looked up once in onCreate, and this activity is registered as their click
 * handler. onClick then chooses by view id. Most rows start a card activity, three open
 * X5WebActivity with a constant URL and a title, and one calls JavaScriptInterfaceUtils instead of
 * starting a screen. The title bar's left button closes the screen.
 */
package com.lansalix.metrolib.smartcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.torderix.metro.uikit.dialog.StigCheckBoxAlertDialog;
import com.torderix.router.IRequestCode;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.webbrowser.JavaScriptInterface.JavaScriptInterfaceUtils;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

public class SmartCardMenuActivity extends BaseActivity implements OnTitleBarListener,
        View.OnClickListener, IRequestCode {
    private TitleBar titleBar;

    /**
     * menu_10 has no field, so the ten rows are menu_1 to menu_9 and menu_11.
     */
    protected RelativeLayout tvMenu1, tvMenu2, tvMenu3, tvMenu4,
            tvMenu5, tvMenu6, tvMenu7, tvMenu8, tvMenu9, tvMenu11;

    public StigCheckBoxAlertDialog stig_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_card_menu);

        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);

        // Each id must exist in activity_smart_card_menu; if one is missing, findViewById returns
        // null and the setOnClickListener call below throws.
        tvMenu1 = (RelativeLayout) findViewById(R.id.menu_1);
        tvMenu2 = (RelativeLayout) findViewById(R.id.menu_2);
        tvMenu3 = (RelativeLayout) findViewById(R.id.menu_3);
        tvMenu4 = (RelativeLayout) findViewById(R.id.menu_4);
        tvMenu5 = (RelativeLayout) findViewById(R.id.menu_5);
        tvMenu6 = (RelativeLayout) findViewById(R.id.menu_6);
        tvMenu7 = (RelativeLayout) findViewById(R.id.menu_7);
        tvMenu8 = (RelativeLayout) findViewById(R.id.menu_8);
        tvMenu9 = (RelativeLayout) findViewById(R.id.menu_9);
        tvMenu11 = (RelativeLayout) findViewById(R.id.menu_11);

        tvMenu1.setOnClickListener(this);
        tvMenu2.setOnClickListener(this);
        tvMenu3.setOnClickListener(this);
        tvMenu4.setOnClickListener(this);
        tvMenu5.setOnClickListener(this);
        tvMenu6.setOnClickListener(this);
        tvMenu7.setOnClickListener(this);
        tvMenu8.setOnClickListener(this);
        tvMenu9.setOnClickListener(this);
        tvMenu11.setOnClickListener(this);
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onLeftClick(View v) {
        // The left title-bar button closes this screen; the title and right-button callbacks do
        // nothing.
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches, and only the chosen branch sets its target. A
        // click from any view other than the ten registered rows matches no branch, so nothing
        // starts.
        Intent intent = new Intent();
        if (v.getId() == R.id.menu_1){//卡列表
            intent.setClass(SmartCardMenuActivity.this, MySmartCardActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.menu_2){
            // menu_2, menu_5 and menu_6 open the card detail, invoice and report-detail screens
            // with no extras.
            intent.setClass(SmartCardMenuActivity.this, SmartCardDetailActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.menu_3){//卡充值
            intent.setClass(SmartCardMenuActivity.this, CardRechargeActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.menu_4){//充值记录
            intent.setClass(SmartCardMenuActivity.this, RechargeRecordActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.menu_5){
            intent.setClass(SmartCardMenuActivity.this, SmartCardInvoiceActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.menu_6){
            intent.setClass(SmartCardMenuActivity.this, ReportSmartCardDetailActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.menu_7){//使用指南
            intent.setClass(SmartCardMenuActivity.this, X5WebActivity.class);
            // X5WebActivity reads the page from STIG_targetURL and the title bar text from
            // STIG_screenTitle. The same keys are used for menu_8 and menu_11 below.
            intent.putExtra("STIG_targetURL", HTML_CARD_GUIDE_ISSUE_URL);
            intent.putExtra("STIG_screenTitle", "使用指南");
            startActivity(intent);
        }else if (v.getId() == R.id.menu_8){//服务准则
            intent.setClass(SmartCardMenuActivity.this, X5WebActivity.class);
            intent.putExtra("STIG_targetURL", HTML_CARD_GUIDE_SERVICE_STANDARDS_URL);
            intent.putExtra("STIG_screenTitle", "服务准则");
            startActivity(intent);
        }else if (v.getId() == R.id.menu_9) {//微信公众号
            // This row starts no activity. It passes this activity, an empty string and a fixed
            // identifier string to callWXPaySign.
            JavaScriptInterfaceUtils.callWXPaySign(SmartCardMenuActivity.this, "", "YOUR_WECHAT_GH_ID");
        }else if (v.getId() == R.id.menu_11){//用户须知
            intent.setClass(SmartCardMenuActivity.this, X5WebActivity.class);
            intent.putExtra("STIG_targetURL", HTML_NOTICE_NFIC_RECHARGE_URL);
            intent.putExtra("STIG_screenTitle", "用户须知");
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only delegates to the base activity; no request code is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
