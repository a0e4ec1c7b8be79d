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
import com.torderix.maplocation.LocationModule;

/**
 * A station: its first/last and next trains, and four tabs (station map, buses nearby, exits
 * and what is around them, facilities). Extras: STIG_Station_Code, or STIG_Station_Poi_Id (the
 * map's id of the station); STIG_Station_Name as the title until the station is loaded.
 */
public class StationDetailNewActivity extends BaseActivity implements OnTitleBarListener {

    /**
     * Each tab fragment is made once and reused. A tab click replaces the container with the same
     * instance.
     */
    private final StationMapFragment mapFragment = new StationMapFragment();
    private final StationBusInfoFragment busFragment = new StationBusInfoFragment();
    private final InOutInfoFragment inOutFragment = new InOutInfoFragment();
    private final ServiceHardWareFragment facilitiesFragment = new ServiceHardWareFragment();
    private TitleBar titleBar;
    private TextView timesTv;
    private StationInfo station;
    /**
     * HTML of the exits, built in bind. Empty until a station has loaded.
     */
    private String exits = "";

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
        // the bus and exit tabs draw what they are handed while shown
        findViewById(R.id.tab_bus).setOnClickListener(v -> {
            show(busFragment);
            // The bus tab is handed null if clicked before the station loads.
            busFragment.setText(station == null ? null : station.getBusInfos());
        });
        findViewById(R.id.tab_in_out).setOnClickListener(v -> {
            show(inOutFragment);
            inOutFragment.setText(exits);
        });
        findViewById(R.id.tab_facilities).setOnClickListener(v -> show(facilitiesFragment));
        String code = getIntent().getStringExtra("STIG_Station_Code");
        String poiId = getIntent().getStringExtra("STIG_Station_Poi_Id");
        // The location is used only when neither extra is given. An explicit code or poi id always
        // wins.
        if (TextUtils.isEmpty(code) && TextUtils.isEmpty(poiId) && LocationModule.metroLoaction != null) {
            poiId = LocationModule.metroLoaction.getPoiId(); // opened with location on: the station the location module found nearby
        }
        // With no extras and no location, both ids are null here.
        load(code, poiId);
    }

    private void show(Fragment fragment) {
        // Committed at once so the fragment is attached before the tab handlers call setText.
        // State loss is accepted instead of an exception after onSaveInstanceState.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitNowAllowingStateLoss();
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
                // Dismissed before the finishing check so the dialog never stays up after the
                // request ends.
                dismissDialog();
                // The task can outlive the activity; a finishing screen is not bound.
                if (isFinishing()) {
                    return;
                }
                // Anything but a StationInfo, null included, shows the error state.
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
        this.station = station;
        // The right title appears only once a station exists for onRightClick to open.
        titleBar.setRightTitle("位置");
        titleBar.setTitle(station.getStationName());
        StringBuilder times = new StringBuilder();
        // Only baseInfos is null-checked. pisInfos and roundInfos are iterated directly, so they
        // must not be null.
        if (station.getBaseInfos() != null) {
            for (StationBaseInfo base : station.getBaseInfos()) {
                if (base.getUpStationName() != null) {
                    // One line per direction that has a name, giving terminus, first and last
                    // train.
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
            // A missing time shows "----". For example, an up time of "5分" with no down time gives
            // "下一班 5分 / ----".
            times.append("下一班 ").append(shown(pis.getUpShowTime())).append(" / ").append(shown(pis.getDownShowTime())).append('\n');
        }
        // Trim drops the final '\n'.
        timesTv.setText(times.toString().trim());
        mapFragment.setImg(station.getStationMapUrl());
        busFragment.setText(station.getBusInfos());
        StringBuilder exits = new StringBuilder();
        for (RoundInfo exit : station.getRoundInfos()) {
            // Markup, not plain text: "<br/>" ends each line and two &nbsp; indent the places
            // under their exit.
            exits.append(exit.getName()).append("<br/>");
            if (exit.infoList != null) {
                for (StationDetails place : exit.infoList) {
                    exits.append("&nbsp;&nbsp;").append(place.getName()).append("<br/>");
                }
            }
        }
        // Stored, because inOutFragment is handed the text only when its tab is clicked.
        this.exits = exits.toString();
        facilitiesFragment.setFaclilities(station.getFacilitiesInfos());
        // Every bind opens on the map tab.
        show(mapFragment);
    }

    private static String shown(String time) {
        return TextUtils.isEmpty(time) ? "----" : time;
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {
    }

    /** The station's place on the map (GaodeMapMarkerActivity). */
    @Override
    public void onRightClick(View v) {
        // Does nothing before a station has loaded.
        if (station != null) {
            startActivity(new android.content.Intent(this, GaodeMapMarkerActivity.class).putExtra("activityTitle", station.getStationName())
                    .putExtra("mapTitle", station.getStationName()).putExtra("lat", station.getLat()).putExtra("lng", station.getLng()));
        }
    }
}
