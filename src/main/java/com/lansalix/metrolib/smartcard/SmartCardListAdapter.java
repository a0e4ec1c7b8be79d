/*
 * Binds smart-card entries to list rows from its own list reference rather than the base adapter's
 * storage. Each row shows a nickname, falling back to a fixed label when it is empty, and the card
 * number, and forwards taps on its unbind and make-bill buttons.
 */
package com.lansalix.metrolib.smartcard;

import android.content.Context;
import android.text.TextUtils;

import cn.bingoogolapple.baseadapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.smartcard.model.SmartCardModel;

import java.util.List;

public class SmartCardListAdapter extends BGAAdapterViewAdapter<SmartCardModel>{
    private Context context;

    private List<SmartCardModel> data = null;

    public SmartCardListAdapter(Context context) {
        super(context, R.layout.item_smart_card_list);
        this.context = context;
    }

    public SmartCardListAdapter(Context context, List<SmartCardModel> data) {
        super(context, R.layout.item_smart_card_list);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Counting comes from the field set by the constructor or setCardList, so a null list
        // shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public SmartCardModel getItem(int i) {
        return data != null ? data.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, SmartCardModel cardModel) {

        // An empty or null nickname falls back to the fixed default title.
        if (!TextUtils.isEmpty(cardModel.getNickName())) {
            bgaViewHolderHelper.setText(R.id.nickname_tv, cardModel.getNickName());
        } else {
            bgaViewHolderHelper.setText(R.id.nickname_tv, "轨道交通一卡通");
        }

        bgaViewHolderHelper.setText(R.id.card_number_tv, cardModel.getCardNoToShow());
        // These two child views forward their clicks to the item-child click listener the host
        // sets on this adapter.
        bgaViewHolderHelper.setItemChildClickListener(R.id.unbind);
        bgaViewHolderHelper.setItemChildClickListener(R.id.go_to_make_bill);
    }

    public List<SmartCardModel> getCardList() {
        return data;
    }

    /**
     * Swaps the reference rather than copying it, then redraws, so later changes to cardList show
     * up on the next refresh.
     */
    public void setCardList(List<SmartCardModel> cardList) {
        this.data = cardList;
        notifyDataSetChanged();
    }

}
