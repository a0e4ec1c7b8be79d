package com.lansalix.metrolib.station;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.httpservice.StationListTask;
import com.lansalix.metrolib.model.Station;
import com.lansalix.metrolib.model.StationLine;
import com.torderix.metro.sharedata.event.CommBizEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * All stations, line by line (loaded by StationListTask); a station opens its detail.
 */
public class StationListActivity extends BaseActivity implements OnTitleBarListener {

    /**
     * Parallel to the adapter's rows: row i is shown.get(i). fill clears and refills both
     * together.
     */
    private final List<Station> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is reused for its titlebar and data_list_view ids.
        setContentView(R.layout.activity_my_smart_card);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        titleBar.setTitle("车站");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = findViewById(R.id.data_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Station station = shown.get(position);
            Intent intent = new Intent(this, StationDetailNewActivity.class);
            intent.putExtra("STIG_Station_Code", station.station_id);
            intent.putExtra("STIG_Station_Name", station.station_name);
            startActivity(intent);
        });
        // Registered before the task starts so its STIG_STATION_LIST event cannot be missed.
        EventBus.getDefault().register(this);
        // A load runs only while MetroLib.stations is empty; otherwise the list already held is
        // shown without a request.
        if (MetroLib.stations.isEmpty()) {
            showLoadingDialog();
            new StationListTask().execute();
        } else {
            fill();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationList(CommBizEvent event) {
        // Other events on the shared bus are ignored.
        if (!"STIG_STATION_LIST".equals(event.key)) {
            return;
        }
        dismissDialog();
        // Null content means the load failed. Otherwise the rows are read back from
        // MetroLib.stations, not from the event.
        if (event.content == null) {
            showError();
        } else {
            fill();
        }
    }

    private void fill() {
        shown.clear();
        adapter.clear();
        for (Station station : MetroLib.stations) {
            String line = station.stationline_id;
            // There is no break, so if two lines share an id the last one's name wins. A station
            // with an unknown line shows the raw line id.
            for (StationLine l : MetroLib.stationLines) {
                if (l.stationline_id.equals(station.stationline_id)) {
                    line = l.stationline_name;
                }
            }
            shown.add(station);
            adapter.add(line + "  " + station.station_name);
        }
        if (shown.isEmpty()) {
            showEmpty();
        } else {
            showComplete();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered here, paired with the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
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
