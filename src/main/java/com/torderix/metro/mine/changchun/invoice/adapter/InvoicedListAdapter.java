/*
 * Binds invoice order records to invoice list rows, keeping its own list so that getCount, getItem
 * and setData bypass the base adapter's storage. The row layout depends on the constructor: the
 * one-argument form inflates item_invoice_list and the two-argument form
 * item_invoice_list_complete. Either layout must therefore hold every view id that fillData sets.
 * Rows show time, order id, status and a two-decimal amount, but no title.
 */
package com.torderix.metro.mine.changchun.invoice.adapter;

import android.content.Context;
import android.view.View;

import cn.bingoogolapple.baseadapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.torderix.metro.R;
import com.lansalix.metrolib.model.InvoiceOrderModel;

import java.text.DecimalFormat;
import java.util.List;

public class InvoicedListAdapter extends BGAAdapterViewAdapter<InvoiceOrderModel> {
    private List<InvoiceOrderModel> data;

    public InvoicedListAdapter(Context context) {
        super(context, R.layout.item_invoice_list);
    }

    public InvoicedListAdapter(Context context, List<InvoiceOrderModel> data) {
        super(context, R.layout.item_invoice_list_complete);
        this.data = data;
    }

    @Override
    public List<InvoiceOrderModel> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than a NullPointerException.
        return data == null? 0: data.size();
    }

    @Override
    public InvoiceOrderModel getItem(int i) {
        // Relies on callers staying below getCount; there is no bounds check.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position is the id, so ids change meaning when setData swaps the list.
        return i;
    }

    @Override
    public void setData(List<InvoiceOrderModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int i, final InvoiceOrderModel item) {
        helper.setText(R.id.out_time_tv, "  " + item.getInvoiceTimeShow());
        // Visibility is set on every bind, so a recycled row always shows the status view.
        helper.setVisibility(R.id.trip_type_tv, View.VISIBLE);
        helper.setText(R.id.trip_id_tv, "  " + item.getOrderId());
        helper.setText(R.id.trip_type_tv, "  " + item.getOrderStatusShow());
        // Formats with two fixed decimals, e.g. 8 gives "¥8.00" after the two-space prefix.
        String feeStr = new DecimalFormat("0.00").format(item.getOrderAmount());
        helper.setText(R.id.real_fee, "  ¥" + feeStr);
    }

}
