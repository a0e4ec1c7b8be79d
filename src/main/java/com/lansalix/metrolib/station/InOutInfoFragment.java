package com.lansalix.metrolib.station;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseFragment;

/**
 * Shows station entrance and exit details given as HTML text.
 */
public class InOutInfoFragment extends BaseFragment {

	private TextView infoTv;
	// the last text handed to setText, shown again each time the view is made
	private Spanned info;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_in_out;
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
		infoTv = (TextView) rootView.findViewById(R.id.in_out_detail);
	}
	
	@Override
	protected void initData() {
		if(info != null){
			infoTv.setText(info);
		}
	}

	@SuppressLint("NewApi")
	public void setText(String data) {
		final Spanned spanned;
		// Version 24 (Android N) added the flags overload; older versions use the single-argument
		// form.
		if (Build.VERSION.SDK_INT >= 24) {
		    spanned = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
		} else {
		    spanned = Html.fromHtml(data);
		}
		
		// Empty HTML leaves the previous text unchanged; a text given before initView has run is
		// kept and shown by initData.
		if(!TextUtils.isEmpty(spanned)){
			info = spanned;
			if(infoTv != null){
				infoTv.setText(spanned);
			}
		}
	}

}
