/*
 * Shows smart-card trips, each stored as a JSON string and parsed only when its row is bound. The
 * list field is kept non-null by the two-argument constructor and by setCardList, and it replaces
 * the base adapter's storage for counting and lookup. The sign and color of the fee come from the
 * payType value in each entry.
 */
package com.lansalix.metrolib.smartcard;

import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.bingoogolapple.baseadapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.lansalix.metrolib.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartCardTripListAdapter extends BGAAdapterViewAdapter<String>{
    private Context context;

    private List<String> data = null;

    public SmartCardTripListAdapter(Context context) {
        super(context, R.layout.item_smart_card_trip_list);
        this.context = context;
    }

    public SmartCardTripListAdapter(Context context, List<String> data) {
        super(context, R.layout.item_smart_card_trip_list);
        this.context = context;
        this.data = data;

        // A null list is replaced with an empty one, so getCount and getItem can rely on a list
        // after this constructor.
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public String getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, String tripJson) {

        try {
            // The entry must hold time, fee, payType and type. Bad JSON or a missing key throws
            // JSONException, which is logged, and the views after the failing key are not set for
            // that row.
            JSONObject jsonObject = new JSONObject(tripJson);
            bgaViewHolderHelper.setText(R.id.trip_time_tv, jsonObject.getString("time"));

            String fee = jsonObject.getString("fee");
            // Positive payType shows the fee as given in red, and zero or negative shows it with a
            // minus in black. For example, fee "2.00" with payType 1 shows "2.00", and with
            // payType 0 shows "-2.00".
            if (jsonObject.getInt("payType") > 0) {
                bgaViewHolderHelper.setTextColor(R.id.type_tv, ContextCompat.getColor(context, R.color.base_red_translucent));
                bgaViewHolderHelper.setText(R.id.fee, "" + fee);
            } else {
                fee = "-" + fee;
                bgaViewHolderHelper.setTextColor(R.id.type_tv, ContextCompat.getColor(context, R.color.black));
                bgaViewHolderHelper.setText(R.id.fee, "" + fee);
            }

            bgaViewHolderHelper.setText(R.id.type_tv, jsonObject.getString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<String> getCardList() {
        return data;
    }

    public void setCardList(List<String> cardList) {
        this.data = cardList;

        // Same null-to-empty rule as the constructor, so callers may pass null to empty the list.
        if (this.data == null) {
            this.data = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

}
