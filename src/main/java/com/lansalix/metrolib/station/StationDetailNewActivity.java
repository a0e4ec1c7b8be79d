package com.lansalix.metrolib.station;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.station.model.RoundInfo;
import com.lansalix.metrolib.station.model.StationBaseInfo;
import com.lansalix.metrolib.station.model.StationDetails;
import com.lansalix.metrolib.station.model.StationInfo;
import com.lansalix.metrolib.station.model.StationPisInfo;
import com.lansalix.metrolib.webservice.StationDetailWsManager;

/**
 * A station: its first/last and next trains, and four tabs (station map, buses nearby, exits
 * and what is around them, facilities). Extras: STIG_Station_Code, or STIG_Station_Poi_Id (the
 * map's id of the station); STIG_Station_Name as the title until the station is loaded.
 */
public class StationDetailNewActivity extends BaseActivity implements OnTitleBarListener {

    private final StationMapFragment mapFragment = new StationMapFragment();
    private final StationBusInfoFragment busFragment = new StationBusInfoFragment();
    private final InOutInfoFragment inOutFragment = new InOutInfoFragment();
    private final ServiceHardWareFragment facilitiesFragment = new ServiceHardWareFragment();
    private TitleBar titleBar;
    private TextView timesTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_detail_new);
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        String name = getIntent().getStringExtra("STIG_Station_Name");
        if (!TextUtils.isEmpty(name)) {
            titleBar.setTitle(name);
        }
        timesTv = findViewById(R.id.station_times_tv);
        findViewById(R.id.tab_map).setOnClickListener(v -> show(mapFragment));
        findViewById(R.id.tab_bus).setOnClickListener(v -> show(busFragment));
        findViewById(R.id.tab_in_out).setOnClickListener(v -> show(inOutFragment));
        findViewById(R.id.tab_facilities).setOnClickListener(v -> show(facilitiesFragment));
        load(getIntent().getStringExtra("STIG_Station_Code"), getIntent().getStringExtra("STIG_Station_Poi_Id"));
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
    }

    private void load(final String stationCode, final String poiId) {
        showLoadingDialog();
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                return StationDetailWsManager.getInstance().reqStationDetail(stationCode, poiId);
            }

            @Override
            protected void onPostExecute(Object result) {
                dismissDialog();
                if (isFinishing()) {
                    return;
                }
                if (!(result instanceof StationInfo)) {
                    showError();
                    return;
                }
                showComplete();
                bind((StationInfo) result);
            }
        }.execute();
    }

    private void bind(StationInfo station) {
        titleBar.setTitle(station.getStationName());
        StringBuilder times = new StringBuilder();
        if (station.getBaseInfos() != null) {
            for (StationBaseInfo base : station.getBaseInfos()) {
                if (base.getUpStationName() != null) {
                    times.append("往").append(base.getUpStationName()).append(" 首 ").append(base.getUpFirstTimeShow())
                            .append(" 末 ").append(base.getUpEndTimeShow()).append('\n');
                }
                if (base.getDownStationName() != null) {
                    times.append("往").append(base.getDownStationName()).append(" 首 ").append(base.getDownFirstTimeShow())
                            .append(" 末 ").append(base.getDownEndTimeShow()).append('\n');
                }
            }
        }
        for (StationPisInfo pis : station.getPisInfos()) {
            times.append("下一班 ").append(pis.getUpArriveTimeShow()).append(" / ").append(pis.getDownArriveTimeShow()).append('\n');
        }
        timesTv.setText(times.toString().trim());
        mapFragment.setImg(station.getStationMapUrl());
        busFragment.setText(station.getBusInfos());
        StringBuilder exits = new StringBuilder();
        for (RoundInfo exit : station.getRoundInfos()) {
            exits.append(exit.getName()).append("<br/>");
            if (exit.infoList != null) {
                for (StationDetails place : exit.infoList) {
                    exits.append("&nbsp;&nbsp;").append(place.getName()).append("<br/>");
                }
            }
        }
        inOutFragment.setText(exits.toString());
        facilitiesFragment.setFaclilities(station.getFacilitiesInfos());
        show(mapFragment);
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
