/*
 * Adapts a list of feedback records into list rows, taking the row layout from the base adapter
 * and the item data from its own dataList field. The base class creates each row and fills it
 * through fillData, while getCount and getItem here make the rows follow dataList. The
 * intentAction given at construction decides whether each row shows its title. Call setDataList to
 * replace the records and redraw.
 */
package com.torderix.metro.mine.changchun.helpcenter.adapter;

import android.content.Context;
import android.view.View;

import cn.bingoogolapple.baseadapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.constant.IIntentConstant;
import com.lansalix.metrolib.model.CommItemContentModel;

import java.util.ArrayList;

/**
 * 注释：反馈记录的adapter
 */

public class FeedBackRecordListAdapter extends BGAAdapterViewAdapter<CommItemContentModel> implements IIntentConstant {

    /**
     * Kept as the caller's list, not a copy; null stands for no records, so getCount gives 0 and
     * getItem gives null.
     */
    private ArrayList<CommItemContentModel> dataList = null;
    /**
     * Read only in fillData to choose title visibility; -1 falls to the default branch, which
     * hides the title.
     */
    private int intentAction = -1;

    private Context context;

    /**
     * Leaves dataList null, so the list shows no rows until setDataList is called.
     */
    public FeedBackRecordListAdapter(Context context, int intentAction) {
        super(context, R.layout.item_feed_back_record);

        this.context = context;
        this.intentAction = intentAction;
    }


    public FeedBackRecordListAdapter(Context context, int intentAction, ArrayList<CommItemContentModel> dataList) {
        super(context, R.layout.item_feed_back_record);
        this.dataList = dataList;
        this.context = context;
        this.intentAction = intentAction;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CommItemContentModel model) {
        // 只有 2001 时显示标题
        switch (intentAction) {
            // Text is set even when hidden, so a reused row never keeps an older record's title.
            case 2002:
                helper.setText(R.id.title_bug_type, ""+model.getContentTitle());
                helper.setVisibility(R.id.title_bug_type, View.GONE);
                break;
            // For example, an adapter built with 2001 shows each record's title, while 2002 or any
            // other value hides it.
            case 2001:
                helper.setText(R.id.title_bug_type, ""+model.getContentTitle());
                helper.setVisibility(R.id.title_bug_type, View.VISIBLE);
                break;
            default:
                helper.setText(R.id.title_bug_type, ""+model.getContentTitle());
                helper.setVisibility(R.id.title_bug_type, View.GONE);
                break;
        }

        // String concatenation turns each value into text, whatever its type.
        helper.setText(R.id.user_content, ""+model.getContentDesc());
        helper.setText(R.id.feedback_time, ""+model.getContentTimeShow());
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    @Override
    public CommItemContentModel getItem(int position) {
        if (dataList != null) {
            return dataList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Ids are positions, so an id names a different record once the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<CommItemContentModel> getDataList() {
        return dataList;
    }

    /**
     * Refreshing here redraws the list at once with the new records.
     */
    public void setDataList(ArrayList<CommItemContentModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();

    }
}
