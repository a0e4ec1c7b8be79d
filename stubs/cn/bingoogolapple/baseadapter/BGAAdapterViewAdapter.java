// Stand-in for BGABaseAdapter (cn.bingoogolapple.baseadapter): not served by any registry (JCenter only).
// A ListView/GridView adapter over a list of models: each row is inflated from one layout and filled by
// fillData() through a BGAViewHolderHelper.
package cn.bingoogolapple.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BGAAdapterViewAdapter<M> extends BaseAdapter {

    protected Context mContext;
    protected int mItemLayoutId;
    protected List<M> mData = new ArrayList<>();
    private BGAOnItemChildClickListener mOnItemChildClickListener;

    public BGAAdapterViewAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public M getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BGAViewHolderHelper helper;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            helper = new BGAViewHolderHelper(parent, convertView);
            convertView.setTag(helper);
        } else {
            helper = (BGAViewHolderHelper) convertView.getTag();
        }
        helper.setOnItemChildClickListener(mOnItemChildClickListener);
        helper.setPosition(position);
        fillData(helper, position, getItem(position));
        return convertView;
    }

    public List<M> getData() {
        return mData;
    }

    public void setData(List<M> data) {
        mData = data == null ? new ArrayList<M>() : data;
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setOnItemChildClickListener(BGAOnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }
}
