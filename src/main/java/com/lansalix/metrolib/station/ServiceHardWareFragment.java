/*
 * Shows a list of facility entries in a ScrollListView. setFaclilities stores the list and calls
 * refresh to bind it, and initData runs refresh again once the view exists. A single
 * ServiceHardwareAdapter is created on first use, and later lists are handed to that adapter
 * instead of building a new one.
 */
package com.lansalix.metrolib.station;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseFragment;
import com.lansalix.metrolib.station.model.FacilitiesInfo;
import com.lansalix.metrolib.widget.ScrollListView;

import java.util.ArrayList;

public class ServiceHardWareFragment extends BaseFragment {

	private ServiceHardwareAdapter adapter;
	private ArrayList<FacilitiesInfo> list;
	private ScrollListView listView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_service_hardware;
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
		listView = (ScrollListView) rootView.findViewById(R.id.listview1);
	}

	@Override
	protected void initData() {
		refresh();
	}

	public void setFaclilities(ArrayList<FacilitiesInfo> list){
		this.list = list;
		refresh();
	}

	private void refresh(){
		// Nothing is bound unless the host is a StationDetailNewActivity and the list has at least
		// one entry; a null or empty list keeps whatever is already shown.
		if(getActivity() instanceof StationDetailNewActivity){
			if(list != null && list.size()>0){
				if(adapter == null){
					adapter = new ServiceHardwareAdapter(getContext(),list);
					listView.setAdapter(adapter);
				}else{
					adapter.setDataList(list);
					// Re-attaches the adapter only when the list view holds a different one.
					if(listView.getAdapter() != adapter){
						listView.setAdapter(adapter);
					}
				}
			}
		}
	}

}
