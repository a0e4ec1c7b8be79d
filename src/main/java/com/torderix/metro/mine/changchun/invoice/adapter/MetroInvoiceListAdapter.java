/*
 * Binds metro trips to selectable invoice list rows. It keeps its own trip list, which getCount,
 * getItem and setData use in place of the base adapter's storage, and setData triggers a redraw.
 * Each row shows out time, entry and exit stations and a two-decimal fare. It also shows a check
 * box whose icon follows the trip's isSelItem flag, so a redraw after toggling that flag updates
 * the marks.
 */
package com.torderix.metro.mine.changchun.invoice.adapter;

import android.content.Context;
import android.view.View;

import cn.bingoogolapple.baseadapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.torderix.metro.R;
import com.lansalix.metrolib.model.MetroTrip;

import java.text.DecimalFormat;
import java.util.List;

public class MetroInvoiceListAdapter extends BGAAdapterViewAdapter<MetroTrip> {
    private List<MetroTrip> data;

    public MetroInvoiceListAdapter(Context context) {
        super(context, R.layout.item_invoice_list);
    }

    public MetroInvoiceListAdapter(Context context, List<MetroTrip> data) {
        super(context, R.layout.item_invoice_list);
        this.data = data;
    }

    @Override
    public List<MetroTrip> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // Zero rows while the list is null, so an adapter made with only a context is empty until
        // setData.
        return data == null? 0: data.size();
    }

    @Override
    public MetroTrip getItem(int i) {
        // Callers must pass a position below getCount; out-of-range or null data throws.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position-based id, so it does not survive reordering or replacement of the list.
        return i;
    }

    @Override
    public void setData(List<MetroTrip> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int i, final MetroTrip item) {
        helper.setText(R.id.out_time_tv, item.getOutTime() + "");
        helper.setText(R.id.in_station_tv, item.getInStationName() + "");
        helper.setText(R.id.out_station_name, item.getOutStationName() + "");
        // Two fixed decimals: 3.5 becomes "3.50", shown as "  ¥3.50".
        String feeStr = new DecimalFormat("0.00").format(item.getPayFee());
        helper.setText(R.id.real_fee, "  ¥" + feeStr);
        // Both branches set an icon, so a recycled row never keeps another trip's selection mark.
        helper.setImageResource(R.id.check_box_view, item.isSelItem() ? R.mipmap.stig_sel_sel: R.mipmap.stig_sel_nor);
        // Made visible on every bind, so this layout's check box shows even where another adapter
        // hides it.
        helper.setVisibility(R.id.check_box_view, View.VISIBLE);
    }
}
