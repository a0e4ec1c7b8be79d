/*
 * Shows metro trips read-only in the invoice list layout: out time, entry and exit station, and
 * fare. The adapter holds its own trip list, which count, item lookup and refresh all read. The
 * selection check box in the shared layout is hidden on every bind, so no row offers a selection
 * mark.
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

public class MetroInvoiceFromOrderInfoListAdapter extends BGAAdapterViewAdapter<MetroTrip> {
    public int metroState = 1;
    private List<MetroTrip> data;

    public MetroInvoiceFromOrderInfoListAdapter(Context context) {
        super(context, R.layout.item_invoice_list);
    }

    public MetroInvoiceFromOrderInfoListAdapter(Context context, List<MetroTrip> data) {
        super(context, R.layout.item_invoice_list);
        this.data = data;
    }

    @Override
    public List<MetroTrip> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // Null data means zero rows, so the list stays empty until setData supplies trips.
        return data == null? 0: data.size();
    }

    @Override
    public MetroTrip getItem(int i) {
        // Valid only for positions below getCount; no check is made here.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so it is not tied to a particular trip.
        return i;
    }

    @Override
    public void setData(List<MetroTrip> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int i, final MetroTrip item) {
        // Appending "" converts each value to a String for setText, so a null name would appear as
        // the text "null".
        helper.setText(R.id.out_time_tv, item.getOutTime() + "");
        helper.setText(R.id.in_station_tv, item.getInStationName() + "");
        helper.setText(R.id.out_station_name, item.getOutStationName() + "");
        // A fee of 2 shows as "  ¥2.00"; the pattern keeps exactly two decimals.
        String feeStr = new DecimalFormat("0.00").format(item.getPayFee());
        helper.setText(R.id.real_fee, "  ¥" + feeStr);
        // GONE also frees the check box's space, unlike INVISIBLE.
        helper.setVisibility(R.id.check_box_view, View.GONE);
    }

}
