package com.torderix.metro.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.torderix.metro.qrcode.BwtScanCodeManager;
import com.torderix.metro.qrcode.QrScanClosePageEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The scan page the web pages open (extras scan_show_title, scan_title, scan_use_rule,
 * scan_from_activity_id). A decoded code is answered both ways its callers read it: as the
 * "result" extra of RESULT_OK, and as a CommBizEvent keyed by scan_from_activity_id; unless scan_use_rule is 0
 * (opened by route it is absent), a code a module's rule matches goes to that module instead, which closes the
 * page (QrScanClosePageEvent) once it has opened its own. The camera
 * preview is a device this host does not have, so nothing here decodes frames; leaving the page
 * answers RESULT_CANCELED.
 */
public class QrScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        if (getIntent().getBooleanExtra("scan_show_title", false)) {
            title.setText(getIntent().getStringExtra("scan_title"));
        }
        setContentView(title);
        // Set before anything else, so leaving by back or by QrScanClosePageEvent answers
        // RESULT_CANCELED. Only onScanResult replaces it.
        setResult(RESULT_CANCELED);
        // Registered here and unregistered in onDestroy, so the close event reaches only a page
        // that is still alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onClosePage(QrScanClosePageEvent event) {
        finish();
    }

    /**
     * A code was decoded: hands it to the page that opened the scan and closes.
     */
    public void onScanResult(String content) {
        // An absent scan_use_rule reads as 1, so rule matching runs unless the caller passes 0. On
        // a match the page stays open and sets no result; the module closes it by event.
        if (getIntent().getIntExtra("scan_use_rule", 1) != 0 && BwtScanCodeManager.getInstance().matchCodeRule(content)) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", content));
        String fromId = getIntent().getStringExtra("scan_from_activity_id");
        // With no scan_from_activity_id no event is posted, but the result extra is still
        // returned.
        if (fromId != null) {
            EventBus.getDefault().post(new CommBizEvent(fromId, content));
        }
        finish();
    }
}
