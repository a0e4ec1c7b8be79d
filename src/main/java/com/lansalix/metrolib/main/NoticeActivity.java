/*
 * Fetches the notice list and shows the notice names; tapping one opens its page in X5WebActivity.
 * Request and answer are decoupled: onCreate registers on the EventBus, shows the loading dialog
 * and starts NoticeListTask with the key "NoticeList". The answer arrives as a CommBizEvent on the
 * main thread, where the JSON data array is parsed into mNotices and the adapter in the same
 * order. The empty page or the complete state follows, and onDestroy unregisters.
 */
package com.lansalix.metrolib.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.httpservice.NoticeListTask;
import com.lansalix.metrolib.model.JsonNoticeModel;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.torderix.metro.sharedata.event.CommBizEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice list (NoticeListTask "NoticeList"); a notice opens its page. Extra: STIG_screenTitle.
 */
public class NoticeActivity extends BaseActivity implements OnTitleBarListener {
    /**
     * Kept parallel to the adapter rows, so a click position indexes this list.
     */
    private final List<JsonNoticeModel> mNotices = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        titleBar.setTitle(getIntent().getStringExtra("STIG_screenTitle"));
        ListView list = findViewById(R.id.news_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, X5WebActivity.class);
            intent.putExtra("STIG_targetURL", mNotices.get(position).url);
            intent.putExtra("STIG_screenTitle", mNotices.get(position).name);
            startActivity(intent);
        });
        // Registered before the task starts, so the answer cannot arrive before this screen is
        // subscribed.
        EventBus.getDefault().register(this);
        showLoadingDialog();
        new NoticeListTask("NoticeList").execute();
    }

    /**
     * Delivered on the main thread, so the adapter may be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommBizEvent event) {
        // The bus is shared; events carrying any other key are ignored.
        if (!"NoticeList".equals(event.key)) {
            return;
        }
        // Both lists are cleared together, so a repeated answer replaces the rows rather than
        // adding to them.
        mNotices.clear();
        mAdapter.clear();
        try {
            if (!TextUtils.isEmpty(event.content)) {
                // Expects {"data": [{name, url, ...}]}; malformed text, or a missing or non-array
                // data field, throws and is caught below.
                JsonObject json = new Gson().fromJson(event.content, JsonObject.class);
                for (JsonNoticeModel n : new Gson().fromJson(json.get("data"), JsonNoticeModel[].class)) {
                    mNotices.add(n);
                    mAdapter.add(n.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers empty content, a parse failure and an empty array alike; both calls also dismiss
        // the loading dialog.
        if (mNotices.isEmpty()) {
            showEmpty();
        } else {
            showComplete();
        }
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

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate, so the bus does not keep a finished screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
