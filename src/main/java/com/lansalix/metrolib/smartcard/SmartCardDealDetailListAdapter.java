/*
 * List adapter that draws one row per card transaction from its own data list. setCardList swaps
 * in a new list, turning null into an empty one, and refreshes the view. fillData picks each row's
 * amount sign, background and label from the trade type and from the card type given to the
 * constructor.
 */
package com.lansalix.metrolib.smartcard;

import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.bingoogolapple.baseadapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.smartcard.result.TradingRecordResult;

import java.util.ArrayList;
import java.util.List;

public class SmartCardDealDetailListAdapter extends BGAAdapterViewAdapter<TradingRecordResult.DataBean> {
	private Context context;
	private byte ctype;
	private List<TradingRecordResult.DataBean> data = null;
	
	/**
	 * This constructor leaves data null and ctype 0, so getCount returns 0 until setCardList is
	 * called.
	 */
	public SmartCardDealDetailListAdapter(Context context) {
		super(context, R.layout.item_smart_card_deal_detail);
		this.context = context;
	}
	
	public SmartCardDealDetailListAdapter(Context context, List<TradingRecordResult.DataBean> cardList, byte ctype) {
		super(context, R.layout.item_smart_card_deal_detail);
		this.context = context;
		this.data = cardList;
		this.ctype = ctype;
		// The given list is stored as the same object, not copied, so the caller's later changes
		// show after the next notify.
		if (null == this.data) this.data = new ArrayList<TradingRecordResult.DataBean>();
	}
	
	@Override
	public int getCount() {
		if (null == data) return 0;
		else return data.size();
	}

	@Override
	public TradingRecordResult.DataBean getItem(int position) {
		if (null == data) return null;
		else return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// A row's position doubles as its id.
		return position;
	}

	@Override
	protected void fillData(BGAViewHolderHelper helper, int position, TradingRecordResult.DataBean item) {
		try {
			helper.setText(R.id.trip_time_tv, item.getTradeDatetime());
			String fee = "" + item.getTradeMoney();
			helper.setText(R.id.tv_name, item.getCurrStopId());
			// Only trade type "充资" counts as a recharge, and its amount text is shown as is. Any
			// other type gets a minus sign in front of the same text and the other background.
			if("充资".equals(item.getTradeType())) {
				// 充值
				helper.setText(R.id.fee, fee);
				helper.getView(R.id.tv_type).setBackground(ContextCompat.getDrawable(context, R.drawable.station_detail_lin_code_1));
				helper.setText(R.id.tv_type, "充值");
			} else {
				helper.setText(R.id.fee, "-" + fee);
				helper.getView(R.id.tv_type).setBackground(ContextCompat.getDrawable(context, R.drawable.station_detail_lin_code_8));
				// For non-recharge rows, a ctype equal to (byte) 0x87 shows 刷卡, and any other
				// value shows 消费.
				if(ctype == (byte) 0x87) {
					helper.setText(R.id.tv_type, "刷卡");
				} else {
					helper.setText(R.id.tv_type, "消费");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<TradingRecordResult.DataBean> getCardList() {
		return data;
	}

	/**
	 * Replaces the list by reference and redraws; null becomes an empty list, so getCount and
	 * getItem never see null after this call.
	 */
	public void setCardList(List<TradingRecordResult.DataBean> cardList) {
		this.data = cardList;
		if (null == this.data) {
			this.data = new ArrayList<TradingRecordResult.DataBean>();
		}
		this.notifyDataSetChanged();
	}

}
