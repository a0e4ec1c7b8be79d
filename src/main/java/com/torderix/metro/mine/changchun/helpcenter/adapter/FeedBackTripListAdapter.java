/*
 * Shows the trips a user can choose from when giving feedback, one row per FeedBackTripModel with
 * exit time, station pair and fare. The adapter keeps its own dataList and overrides getData,
 * setData, getCount and getItem so the base class builds its rows from that list. fillData formats
 * the fare to two decimal places.
 */
package com.torderix.metro.mine.changchun.helpcenter.adapter;

import android.content.Context;

import cn.bingoogolapple.baseadapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.torderix.metro.R;
import com.torderix.metro.mine.changchun.helpcenter.model.FeedBackTripModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 注释：反馈里面的乘车列表记录adapter
 */

public class FeedBackTripListAdapter extends BGAAdapterViewAdapter<FeedBackTripModel> {
    private Context context;

    /**
     * Held as passed in; null means no rows.
     */
    private List<FeedBackTripModel> dataList = null;


    public FeedBackTripListAdapter(Context context, List<FeedBackTripModel> dataList) {
        super(context, R.layout.stig_item_feedbacktrip_list);
        this.dataList = dataList;
    }

    /**
     * Overridden so callers of the base getData see this adapter's list and not the base class's
     * own data.
     */
    @Override
    public List<FeedBackTripModel> getData() {
        return dataList;
    }


    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    @Override
    public FeedBackTripModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list by reference and redraws the rows.
     */
    @Override
    public void setData(List<FeedBackTripModel> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, FeedBackTripModel model) {
        helper.setText(R.id.out_time_tv,"  "+ model.getOutTimeShow());
        // Joins the entry and exit station names with a hyphen, for example "A-B".
        helper.setText(R.id.instation_outstation_name,"  "+model.getInStationName() + "-" + model.getOutStationName());

        // The "0.00" pattern always prints two decimals: 3.5 becomes "3.50" and 0.456 becomes
        // "0.46". The separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String costMoney = decimalFormat.format(model.getPayCost());

        // The two leading spaces match the other fields in the row.
        helper.setText(R.id.real_fee,"  ¥"+ costMoney);
    }
}
