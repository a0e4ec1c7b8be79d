/*
 * Builds in code a card for each nearby bus stop passed to setText: a header with the stop name
 * and distance, a divider, and rows of clickable bus-line buttons taken from the stop's address
 * string. setText copies the incoming list into buses and rebuilds right away when attached to an
 * activity, and initData rebuilds from buses once the view is made. Tapping a header opens
 * navigation to that stop, and tapping a line button opens a web page for that line; onClick tells
 * the two apart by the view's tag.
 */
package com.lansalix.metrolib.station;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.tools.StigNavigationUtil;
import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseFragment;
import com.lansalix.metrolib.station.model.StationDetails;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class StationBusInfoFragment extends BaseFragment implements View.OnClickListener{

	private LinearLayout llayout;
	
	/**
	 * Holds a copy of the last non-empty list given to setText; the indices written into header
	 * tags point into this list and are read back in onClick.
	 */
	List<StationDetails> buses = new ArrayList<StationDetails>();

		
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_station_in_out_info;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initView(View rootView) {
		llayout = (LinearLayout) rootView.findViewById(R.id.ll_in_out_info);

	}
	
	@Override
	protected void initData() {
		// An empty list builds nothing here, so the placeholder text appears only when setText
		// triggers a rebuild.
		if(buses.size() >0){
			addBusLineViews();
		}
	}
	
	private  void addBusLineViews(){
		// Clearing first lets the method run many times, from initData and from each setText,
		// without duplicating cards.
		llayout.removeAllViews();
		
		// Every view of a given kind, across all cards, shares one of these LayoutParams objects.
		// Margins and rules set inside the loop therefore land on the same instances, and a change
		// to one affects all.
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams paramsTV = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams paramsIv = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,4);
		LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
		LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
		LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1);

		if(buses != null && buses.size() >0){
			for(int i=0;i<buses.size();i++){
				
				final StationDetails busline =buses.get(i);
				
				LinearLayout llayout4 = new LinearLayout(getActivity());
				
				params0.setMargins(20, 20, 20, 20);
				llayout4.setLayoutParams(params0);
				llayout4.setPadding(0, 0, 0, 20);
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				llayout4.setBackground(getResources().getDrawable(R.drawable.shape_station_busline));
				else
				llayout4.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_station_busline));
				llayout4.setOrientation(LinearLayout.VERTICAL);
				
				RelativeLayout llayout1 = new RelativeLayout(getActivity());
	            llayout1.setLayoutParams(paramsTV);
				
				
				TextView tv = new TextView(getActivity());
				tv.setId(R.id.station_textview_id_map);
				// The distance is shown as a plain number followed by the metre unit; for example
				// 350 gives "350米".
				tv.setText(busline.getDistance()+"米");
				tv.setGravity(Gravity.RIGHT);
				tv.setTextSize(12);
				tv.setSingleLine(true);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				
				params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params2.addRule(RelativeLayout.CENTER_VERTICAL);
				
				tv.setLayoutParams(params2);
				
				
				llayout1.addView(tv);
				
				TextView tv2 = new TextView(getActivity());
				tv2.setText(busline.getName());
				tv2.setSingleLine(true);
				tv2.setTextSize(16);
                tv2.setTextColor(Color.BLACK);
				tv2.getPaint().setFakeBoldText(true);
				tv2.setEllipsize(TextUtils.TruncateAt.END);
				
				// The name sits left of the distance view by that view's id. Every card reuses the
				// same id, which RelativeLayout resolves among its own children.
				paramsTV.addRule(RelativeLayout.LEFT_OF, R.id.station_textview_id_map);
				
				paramsTV.addRule(RelativeLayout.CENTER_VERTICAL);
				
				
				tv2.setLayoutParams(paramsTV);
				
				llayout1.addView(tv2);	

				llayout1.setPadding(35, 20, 35, 20);
				// The tag carries the card's index into buses. For example, card 2 named "X" gets
				// "map_2_X", and onClick reads the 2 back.
				llayout1.setTag("map_"+i+"_"+busline.getName());
				llayout1.setOnClickListener(this);
				llayout4.addView(llayout1);
				
				View iv = new View(getActivity());
				
				paramsIv.setMargins(15, 0, 15, 10);
				iv.setLayoutParams(paramsIv);
				iv.setBackgroundColor(getResources().getColor(R.color.common_item_sel_pressed));
				
				llayout4.addView(iv);
				
				// bus lines are shown three per row
				String[] adds = busline.getAddress().split(";");
				// k moves by three per row: the loop's k++ plus the two inside. With four
				// addresses, row one holds k=0,1,2 and row two holds k=3 with its second and third
				// buttons invisible. Invisible views still take space, so the lone button keeps
				// the width it has in full rows.
				for(int k = 0;k<adds.length;k++){
					
					final LinearLayout llayout3 = new LinearLayout(getActivity());
					
					llayout3.setLayoutParams(params1);
					llayout3.setTag("llayout3_"+k);
					llayout3.setOrientation(LinearLayout.HORIZONTAL);
					llayout3.setPadding(35, 20, 35, 10);
					TextView bt1 = new TextView(getActivity());
					params10.setMargins(5, 0, 20, 0);
					bt1.setLayoutParams(params10);
					bt1.setText(adds[k]);
					bt1.setTag("TV1_"+i+"_" + adds[k]);
					bt1.setSingleLine(true);
					bt1.setEllipsize(TextUtils.TruncateAt.END);
					bt1.setTextColor(Color.BLACK);
					bt1.setBackground(getResources().getDrawable(R.drawable.bg_busline_btn));
					bt1.setPadding(10, 20, 10, 20);
					bt1.setOnClickListener(this);
					bt1.setGravity(Gravity.CENTER);
					llayout3.addView(bt1);
					
					k++;
					TextView bt2 = new TextView(getActivity());
					params8.setMargins(0, 0, 20, 0);
					bt2.setLayoutParams(params8);
					bt2.setPadding(10, 20, 10, 20);
					bt2.setGravity(Gravity.CENTER);
					bt2.setTextColor(Color.BLACK);
					bt2.setSingleLine(true);
					bt2.setEllipsize(TextUtils.TruncateAt.END);
					if(k<adds.length){
						bt2.setText(adds[k]);
						bt2.setTag("TV2_"+i+"_" +adds[k]);
						bt2.setOnClickListener(this);
						bt2.setBackground(getResources().getDrawable(R.drawable.bg_busline_btn));
					}else{
						bt2.setVisibility(View.INVISIBLE);
					}
					llayout3.addView(bt2);
				
					
					k++;
					TextView bt3 = new TextView(getActivity());
					params9.setMargins(0, 0, 5, 0);
					bt3.setLayoutParams(params9);
					bt3.setPadding(10, 20, 10, 20);
					bt3.setGravity(Gravity.CENTER);
					bt3.setTextColor(Color.BLACK);
					bt3.setSingleLine(true);
					bt3.setEllipsize(TextUtils.TruncateAt.END);
					if(k<adds.length){
						bt3.setText(adds[k]);
						bt3.setTag("TV3_"+i+"_" +adds[k]);
						bt3.setOnClickListener(this);
						bt3.setBackground(getResources().getDrawable(R.drawable.bg_busline_btn));
					}else{
						bt3.setVisibility(View.INVISIBLE);
					}
					llayout3.addView(bt3);

					llayout4.addView(llayout3);
				}
				llayout.addView(llayout4);
			}
		}else{

			// Shown when buses is empty, which happens only if no non-empty list has reached
			// setText.
			TextView tv_noRes = new TextView(getActivity());
			tv_noRes.setLayoutParams(params1);
			tv_noRes.setText("暂无附近公交信息");
			tv_noRes.setPadding(35, 20,20, 20);
			tv_noRes.setTextColor(Color.BLACK);
			tv_noRes.getPaint().setFakeBoldText(true);
			llayout.addView(tv_noRes);
		}
	}

	@SuppressLint("WrongViewCast")
	public void setText(ArrayList<StationDetails> busline){
		
		// A null or empty argument leaves buses as it was, but the rebuild below still runs, so
		// the previous cards are redrawn or the placeholder appears.
		if(busline != null && busline.size() >0){
			buses.clear();
			for(int i=0;i<busline.size();i++){
				buses.add(busline.get(i));
			}
		}
			// The rebuild runs only while attached to an activity, since every view is created
			// from getActivity(). Any exception is logged and printed rather than passed to the
			// caller.
			try {
				if(getActivity() !=null) {
					addBusLineViews();
				}
			} catch (Exception e) {
				LogUtils.e("stig------->stationBusInfoFragment");
				e.printStackTrace();
			}
		
	}


	@Override
	public void onClick(View v) {
		// tags look like "map_<index>_<name>" or "TV<n>_<index>_<line>"
		String srrArrs[] = v.getTag().toString().split("_");
		// Only header tags begin with "map". The index is the second part even if the name holds
		// underscores; for example "map_1_A_B" gives 1. The stop's latitude and longitude strings
		// must parse as numbers.
		if (srrArrs[0].equals("map")) {
			StationDetails busline = buses.get(Integer.parseInt(srrArrs[1]));
			StigNavigationUtil.showNavigation(getActivity(),Double.parseDouble(busline.getLatitude()),Double.parseDouble(busline.getLongitude()),busline.getName());
		} else {
			// Line buttons are the only other views using this listener. The URL is built from the
			// button's text, UTF-8 percent-encoded and appended to HTML_BUS_LINE_URL, and the same
			// text becomes the page title.
			TextView text = (TextView)v;
			try {
				String url = IAppBaseConfig.HTML_BUS_LINE_URL+ URLEncoder.encode(text.getText().toString(), "UTF-8");
					Intent intent = new Intent(getActivity(), X5WebActivity.class);
					intent.putExtra("STIG_targetURL", url);
					intent.putExtra("STIG_screenTitle", text.getText().toString());
					startActivity(intent);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
