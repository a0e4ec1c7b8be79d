/*
 * Binds smart-card recharge records to list rows. Each row shows time, card number, a state label
 * and the amount. The state label's color and the visibility of trip_type_tv are chosen from the
 * record's status code. Rows are read from the adapter's own list, which setData replaces.
 */
package com.lansalix.metrolib.smartcard;

import android.content.Context;
import android.view.View;

import cn.bingoogolapple.baseadapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.model.SmartCardInvoiceModel;

import java.util.List;

public class SmartCardPayListAdapter extends BGAAdapterViewAdapter<SmartCardInvoiceModel>{
    private List<SmartCardInvoiceModel> data;
    public int metroState = 1;

    public SmartCardPayListAdapter(Context context) {
        super(context, R.layout.item_smart_card_pay_list);
    }

    public SmartCardPayListAdapter(Context context, List<SmartCardInvoiceModel> data) {
        super(context, R.layout.item_smart_card_pay_list);
        this.data = data;
    }

    public List<SmartCardInvoiceModel> getData(){
        return data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position in that case.
        return data == null ? 0 : data.size();
    }

    @Override
    public SmartCardInvoiceModel getItem(int position) {
        // Unlike getCount there is no null check, so callers must stay below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setData(List<SmartCardInvoiceModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, SmartCardInvoiceModel smartCardInvoiceModel) {

        bgaViewHolderHelper.setText(R.id.item_1, " 时间： " + smartCardInvoiceModel.getRechargeTime());
        bgaViewHolderHelper.setText(R.id.item_3, " 卡号： " + smartCardInvoiceModel.getCardNo());

        //显示车票的状态
        bgaViewHolderHelper.setText(R.id.item_4, " 状态： " + smartCardInvoiceModel.getCardState());
        // Status codes are compared as strings, so a null status falls to the last branch. For
        // example, "4" gives a red label with trip_type_tv shown, "3" gives a gray label with it
        // hidden, and "1" gives a red label with it hidden.
        if("2".equals(smartCardInvoiceModel.getStatus())
                || "5".equals(smartCardInvoiceModel.getStatus())
                || "4".equals(smartCardInvoiceModel.getStatus())){
            bgaViewHolderHelper.setTextColor(R.id.item_4, mContext.getResources().getColor(R.color.base_red_translucent));
            bgaViewHolderHelper.setVisibility(R.id.trip_type_tv, View.VISIBLE);
        } else if("3".equals(smartCardInvoiceModel.getStatus())){
            bgaViewHolderHelper.setVisibility(R.id.trip_type_tv, View.GONE);
            bgaViewHolderHelper.setTextColor(R.id.item_4, mContext.getResources().getColor(R.color.gray));
        } else {
            bgaViewHolderHelper.setVisibility(R.id.trip_type_tv, View.GONE);
            bgaViewHolderHelper.setTextColor(R.id.item_4, mContext.getResources().getColor(R.color.base_red_translucent));
        }

        //显示金额
        bgaViewHolderHelper.setText(R.id.real_fee, "  ¥"+smartCardInvoiceModel.getRechargePrice());

        // Taps on the whole row layout reach the host through the item-child click listener.
        bgaViewHolderHelper.setItemChildClickListener(R.id.item_layout);

    }



}
