package com.lansalix.metrolib.smartcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;

/**
 * The end of a top-up (STIG_Card_hint_type): 0 loaded; 2 suspicious and 4 pending (report it);
 * 3 and 5 refunded. Shows the message and the order (STIG_Card_hint_order_info, JSON).
 */
public class CardHintActivity extends BaseActivity implements OnTitleBarListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_hint);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        int type = getIntent().getIntExtra("STIG_Card_hint_type", 0);
        String info = getIntent().getStringExtra("STIG_Card_hint_info");
        final TopupCardModel order = new Gson().fromJson(getIntent().getStringExtra("STIG_Card_hint_order_info"), TopupCardModel.class);
        ImageView icon = findViewById(R.id.icon_status);
        TextView status = findViewById(R.id.text_status);
        TextView message = findViewById(R.id.hint_info);
        TextView orderTv = findViewById(R.id.order_no_tv);
        TextView report = findViewById(R.id.report);
        icon.setImageResource(type == 0 ? R.drawable.icon_result_success : R.drawable.icon_result_fail);
        status.setText(type == 0 ? "充值成功" : (type == 2 || type == 4) ? "充值结果未确认" : "充值未完成");
        message.setText(info);
        if (order != null) {
            orderTv.setText(order.orderno);
        }
        report.setVisibility((type == 2 || type == 4) && order != null ? View.VISIBLE : View.GONE);
        report.setOnClickListener(v -> {
            Intent intent = new Intent(this, ReportSmartCardDetailActivity.class);
            intent.putExtra("orderNo", order.orderno);
            intent.putExtra("cardNo", order.CID);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }
}
