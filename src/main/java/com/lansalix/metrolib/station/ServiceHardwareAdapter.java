/*
 * Adapts a list of FacilitiesInfo to rows of service_hardware_item for a list view. Count and
 * items come from the adapter's own data field, not from the base class's list, so setDataList
 * swaps that reference and then notifies the view to redraw.
 */
package com.lansalix.metrolib.station;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.bingoogolapple.baseadapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.station.model.FacilitiesInfo;

import java.util.ArrayList;

public class ServiceHardwareAdapter extends BGAAdapterViewAdapter<FacilitiesInfo> {

    private LayoutInflater mInflater = null;
    ArrayList<FacilitiesInfo> data = null;

    public ServiceHardwareAdapter(Context context,ArrayList<FacilitiesInfo> data) {
        super(context, R.layout.service_hardware_item);
        mInflater =  LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }


    @Override
    public  FacilitiesInfo getItem(int position) {
        if (data != null) {
            return data.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, FacilitiesInfo model) {

        viewHolderHelper.setText(R.id.name, model.getFacilitiesname());
        viewHolderHelper.setText(R.id.explain, model.getFacilitiesexplain());
        Glide.with(mContext).load(model.getFacilitiesurl()).into(viewHolderHelper.getImageView(R.id.img));
        viewHolderHelper.setVisibility(R.id.stig_shi_ll,View.VISIBLE);

    }

    public void setDataList(ArrayList<FacilitiesInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
