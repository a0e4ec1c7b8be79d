/*
 * Binds invoice order records to rows of the invoiced-history layout for an AdapterView. The
 * adapter keeps its own list reference instead of the base class's storage, so count, item lookup
 * and refresh all go through that field. Each row shows the invoice time, order id, status, title
 * and amount, every text prefixed with two spaces.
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

public class InvoicedHistoryListAdapter extends BGAAdapterViewAdapter<InvoiceOrderModel> {
    /**
     * Stays null after the one-argument constructor until setData is called.
     */
    private List<InvoiceOrderModel> data;

    public InvoicedHistoryListAdapter(Context context) {
        super(context, R.layout.stig_item_invoiced_history);
    }

    public InvoicedHistoryListAdapter(Context context, List<InvoiceOrderModel> data) {
        super(context, R.layout.stig_item_invoiced_history);
        this.data = data;
    }

    @Override
    public List<InvoiceOrderModel> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so an adapter built without data shows an empty list
        // instead of failing.
        return data == null? 0: data.size();
    }

    @Override
    public InvoiceOrderModel getItem(int i) {
        // No null or range check; valid only for positions below getCount.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return i;
    }

    @Override
    public void setData(List<InvoiceOrderModel> data) {
        this.data = data;
        // Without this call an attached view keeps drawing the old rows.
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int i, final InvoiceOrderModel item) {
        helper.setText(R.id.out_time_tv, "  " + item.getInvoiceTimeShow());
        helper.setVisibility(R.id.trip_type_tv, View.VISIBLE);
        helper.setText(R.id.trip_id_tv, "  " + item.getOrderId());
        helper.setText(R.id.trip_type_tv, "  " + item.getOrderStatusShow());
        helper.setText(R.id.title_tv, "  " + item.getTitle());
        // The pattern "0.00" always gives two decimals and at least one integer digit: 12.5
        // becomes "12.50", 3 becomes "3.00", 0.125 rounds half-even to "0.12".
        String feeStr = new DecimalFormat("0.00").format(item.getOrderAmount());
        helper.setText(R.id.real_fee, "  ¥" + feeStr);
    }
}
