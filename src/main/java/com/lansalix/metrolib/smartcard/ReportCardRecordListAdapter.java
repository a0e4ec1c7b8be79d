/*
 * Binds report records to list rows built from item_record_report_list: the card number in groups
 * of four, the creation time, the description, the handling suggestion (or 未回复 when there is none)
 * and an order row only when the record carries an order number. The adapter keeps its own list,
 * which getCount and getItem read; setDataList swaps that list and refreshes the rows.
 */
package com.lansalix.metrolib.smartcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.baseadapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.constant.IIntentConstant;
import com.lansalix.metrolib.smartcard.model.ReportCardListModel;
import com.lansalix.metrolib.smartcard.model.ReportCardListModel.DataBean.RecordList;

import java.util.List;

public class ReportCardRecordListAdapter extends BGAAdapterViewAdapter<RecordList> implements IIntentConstant {
    private List<ReportCardListModel.DataBean.RecordList> dataList = null;
    private int intentAction = -1;
    private Context context;

    public ReportCardRecordListAdapter(Context context, List<ReportCardListModel.DataBean.RecordList> dataList) {
        super(context, R.layout.item_record_report_list);
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, RecordList recordList) {
        bgaViewHolderHelper.setText(R.id.title_card_no, cardNoToShow(recordList.getCardNo()) + "");

        bgaViewHolderHelper.setText(R.id.date_report, recordList.getCreateTime() + "");
        bgaViewHolderHelper.setText(R.id.report_content_item, recordList.getDescribes() + "");
        // An empty or null suggestion shows the 未回复 placeholder instead of a blank row.
        if (TextUtils.isEmpty(recordList.getHandlingSuggestion())) {
            bgaViewHolderHelper.setText(R.id.report_suggess_item, "未回复");
        } else {
            bgaViewHolderHelper.setText(R.id.report_suggess_item, recordList.getHandlingSuggestion() + "");
        }
        // Both branches set the visibility, so a row view reused from a record that had an order
        // number does not keep showing the order row.
        if (TextUtils.isEmpty(recordList.getOrderNo())) {
            bgaViewHolderHelper.setVisibility(R.id.title_order_layout, View.GONE);
        } else {
            bgaViewHolderHelper.setText(R.id.title_order_no, recordList.getOrderNo() + "");
            bgaViewHolderHelper.setVisibility(R.id.title_order_layout, View.VISIBLE);

        }

    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows before setDataList is
        // called.
        if (dataList == null)
            return 0;
        else
            return dataList.size();
    }

    @Override
    public RecordList getItem(int position) {
        // A null list gives null; an out-of-range position on a non-null list throws from
        // List.get.
        if (dataList != null)
            return dataList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public List<ReportCardListModel.DataBean.RecordList> getDataList() {
        return dataList;
    }

    public void setDataList(List<ReportCardListModel.DataBean.RecordList> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    /**
     * Removes spaces, then inserts a space every four characters, working from the end so that
     * earlier insert positions stay valid. For example, 16 digits give split 4, lowered to 3, so
     * spaces go in at 12, 8 and 4 ("1234 5678 9012 3456"); 10 digits give spaces at 8 and 4 ("1234
     * 5678 90").
     */
    public String cardNoToShow(String cdno) {
        if (TextUtils.isEmpty(cdno))
            return cdno;
        try {
            cdno = cdno.replace(" ", "");
            StringBuilder stringBuilder = new StringBuilder(cdno);
            int split = stringBuilder.length() / 4;
            if (stringBuilder.length() % 4 == 0)
                split--;
            while (split > 0) {
                stringBuilder.insert(split * 4, " ");
                split--;
            }
            cdno = stringBuilder.toString();
        } catch (Exception e) {
            return cdno;
        }
        return cdno;
    }
}
