/*
 * Binds invoiced order models to list rows from the adapter's own list reference. Each row shows
 * invoice time, order id, an order status label and the amount, formatted to two decimals.
 */
package com.lansalix.metrolib.smartcard;

import android.content.Context;
import android.view.View;

import cn.bingoogolapple.baseadapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.model.InvoiceOrderModel;

import java.text.DecimalFormat;
import java.util.List;

public class SmartInvoicedListAdapter extends BGAAdapterViewAdapter<InvoiceOrderModel> {
    private List<InvoiceOrderModel> data;

    public SmartInvoicedListAdapter(Context context) {
        super(context, R.layout.item_smart_invoice_list_complete);
    }

    public SmartInvoicedListAdapter(Context context, List<InvoiceOrderModel> data) {
        super(context, R.layout.item_smart_invoice_list_complete);
        this.data = data;
    }

    public List<InvoiceOrderModel> getData(){
        return data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public InvoiceOrderModel getItem(int i) {
        // No null check, unlike getCount, so callers must stay below getCount.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void setData(List<InvoiceOrderModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, InvoiceOrderModel orderModel) {
        bgaViewHolderHelper.setText(R.id.out_time_tv, "  " + orderModel.getInvoiceTimeShow());
        // trip_type_tv is set visible on every bind, so a recycled row never keeps a hidden status
        // label.
        bgaViewHolderHelper.setVisibility(R.id.trip_type_tv, View.VISIBLE);
        bgaViewHolderHelper.setText(R.id.trip_id_tv, "  "+orderModel.getOrderId());
        bgaViewHolderHelper.setText(R.id.trip_type_tv, "  " + orderModel.getOrderStatusShow());
        // The "0.00" pattern always gives two decimals, so an amount of 5 shows as ¥5.00 and 0.5
        // as ¥0.50.
        DecimalFormat df = new DecimalFormat("0.00");
        String orderAmountShow = df.format(orderModel.getOrderAmount());

        bgaViewHolderHelper.setText(R.id.real_fee, "  ¥"+orderAmountShow);

    }



}
