package com.torderix.metro.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.torderix.metro.sharedata.event.CommBizEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The scan page the web pages open (extras scan_show_title, scan_title, scan_use_rule,
 * scan_from_activity_id). A decoded code is answered both ways its callers read it: as the
 * "result" extra of RESULT_OK, and as a CommBizEvent keyed by scan_from_activity_id. The camera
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
        setResult(RESULT_CANCELED);
    }

    /**
     * A code was decoded: hands it to the page that opened the scan and closes.
     */
    public void onScanResult(String content) {
        setResult(RESULT_OK, new Intent().putExtra("result", content));
        String fromId = getIntent().getStringExtra("scan_from_activity_id");
        if (fromId != null) {
            EventBus.getDefault().post(new CommBizEvent(fromId, content));
        }
        finish();
    }
}
