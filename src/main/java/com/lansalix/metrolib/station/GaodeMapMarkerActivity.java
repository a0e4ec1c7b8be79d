/*
 * Shows one point on an AMap map from strings in the launching Intent. initData reads the titles
 * and lat/lng, initView and initListener wire the title bar, and initMap parses the coordinates
 * into GPS, adds one marker there and centers the camera on it at zoom 15. The activity serves as
 * the info-window adapter, so the marker popup comes from a custom layout that render fills, and
 * its badge starts navigation to GPS. MapView lifecycle calls are forwarded from the activity's
 * own callbacks.
 */
package com.lansalix.metrolib.station;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.torderix.metro.tools.StigNavigationUtil;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseFragmentActivity;

public class GaodeMapMarkerActivity extends BaseFragmentActivity implements OnTitleBarListener,  AMap.InfoWindowAdapter{
	String activityTitle;
	String  mapTitle,mapInfo;
	String  lat,lng;
	private TitleBar titleBar;

	//高德地图 相关声明
	private MapView mapView;
	private AMap aMap;

	
	/**
	 * initView must come before initListener, which uses titleBar. The MapView also gets onCreate
	 * with the saved state before initMap asks it for the map.
	 */
	protected void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gaodemap_marker);
		initData();
		initView();
		initListener();
		mapView.onCreate(savedInstanceState);
		initMap();

	}

	private void initData(){
		activityTitle = getIntent().getStringExtra("activityTitle");
		mapTitle = getIntent().getStringExtra("mapTitle");
		mapInfo = getIntent().getStringExtra("mapInfo");
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
	}
	
	private void initView(){
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(activityTitle);
		mapView = (MapView) findViewById(R.id.gaode_map);
	}

	private void initListener(){
		titleBar.setOnTitleBarListener(this);
	}

	private void initMap(){

		// Overwrites the default GPS value; a null or non-numeric lat or lng makes parseDouble
		// throw, so onCreate does not finish.
		GPS = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

        // The null check makes the adapter, marker and camera setup run once per activity
        // instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setInfoWindowAdapter(this);
			addMarkersToMap();
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(GPS, 15));
		}
    }

	@Override
	public void onTitleClick(View v) {
		
	}

	@Override
	public void onLeftClick(View v) {
		finish();
	}

	@Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

	@Override
	public void onRightClick(View v) {

	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh view is inflated without a parent on every request and then filled by render.
		View view = getLayoutInflater().inflate(R.layout.gaode_custom_info_window, null);
		render(marker, view);
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}


	/**
	 * Default point, replaced in initMap before any marker is added; render's navigation click
	 * also reads this field.
	 */
	LatLng GPS = new LatLng( 43.818014,125.319350);

	private MarkerOptions markerOption;
	private Marker marker;
	private void addMarkersToMap() {

		aMap.addMarker(new MarkerOptions().position(GPS)
				.title(mapTitle)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_openmap_focuse_mark)))
				.draggable(true)).showInfoWindow();
    }

    public void render(Marker marker, View view) {

		ImageView ivNavigation = (ImageView) view.findViewById(R.id.badge);



		ivNavigation.setImageResource(R.mipmap.stig_gps_go);
		// Navigation uses the GPS field and the marker's title, not the marker's own position;
		// with a single marker these match.
		ivNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StigNavigationUtil.showNavigation(GaodeMapMarkerActivity.this,GPS.latitude,GPS.longitude,marker.getTitle());
			}
		});


        String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    titleText.length(), 0);
			titleUi.setTextSize(15);
			titleUi.setText(titleText);
        } else {
        	titleUi.setText("");
        }
        String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        // The marker from addMarkersToMap sets no snippet. When the snippet is null, the view is
        // cleared and hidden, so the popup shows only the title row.
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, snippetText.length(), 0);
			snippetUi.setTextSize(10);
			snippetUi.setText(snippetText);
        } else {
			snippetUi.setText("");
            snippetUi.setVisibility(View.GONE);
        }
    }
	
}
