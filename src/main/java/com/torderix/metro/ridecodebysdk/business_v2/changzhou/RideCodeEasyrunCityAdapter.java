/*
 * Fills a list with one row per YXCityInfo, showing the city name, a circular logo loaded by Glide
 * from the city's services, and an arrow only for chosen city codes. Rows are recycled through a
 * ViewHolder kept in each row's tag. The list is held by reference, so changes to it appear once
 * the list view is told to refresh.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.yisdk.yientity.ServiceListInfo;
import com.torderix.yisdk.yientity.YXCityInfo;

import java.util.List;

public class RideCodeEasyrunCityAdapter extends BaseAdapter {
    String TAG = "RideCodeEasyrunCityAdapter";
    private List<YXCityInfo> data = null;
    private LayoutInflater mInflater = null;
    // 构造函数

    public RideCodeEasyrunCityAdapter(Context context, List<YXCityInfo> data) {
        mInflater = LayoutInflater.from(context); // 引入一个Inflater为BaseAdapter实例化布局
        this.data = data;
    }


    /**
     * 这是一个适配器,它其实是起到了一个模具的作用 在我们拉动listView的时候流程是这样的， 首先到这里看看 要加载多少条目 然后再针对每一个Item
     * 看看这里要放多少个View 最后是getView(int position,View convertView,ViewGroup
     * parent) 适配
     */

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the city object, so callers must look up data by
        // position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup p) {
        ViewHolder h = null;
        // Inflates only when the ListView offers no recycled row; the holder avoids repeating
        // findViewById on later calls.
        if (convertView == null) {
            h = new ViewHolder();
            // Inflating with a null parent means the item root's XML layout params are not
            // applied.
            convertView = mInflater.inflate(R.layout.ride_item_scan_code_city, null);
            h.tv_Name = (TextView) convertView.findViewById(R.id.riscc_tv_cardname); // 定义对象h的赋值
            h.iv_ico = (ImageView) convertView.findViewById(R.id.riscc_iv_ico); // 定义图片对象h的赋值
            h.iv_right = (ImageView) convertView.findViewById(R.id.riscc_iv_right); // 定义图片对象h的赋值

            convertView.setTag(h); // 传递对象h
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        /**
         只有城市编码为2201时显示iv_right
         如果其他城市也需要显示 只需要在下面的判断中添加code即可
         */
        if ("2201".equals(data.get(position).getCityCode())) {
            // Both branches set visibility because a recycled row may still carry the previous
            // city's state.
            h.iv_right.setVisibility(View.VISIBLE);
        } else {
            h.iv_right.setVisibility(View.GONE);
        }

        for (int i = 0; i < data.get(position).getServiceList().size(); i++) {
            ServiceListInfo serviceInfo = data.get(position).getServiceList().get(i);
            h.tv_Name.setText(data.get(position).getCityName());
            RequestOptions option = new RequestOptions().circleCrop();
            // Every pass targets the same ImageView, and Glide cancels the earlier request on that
            // view, so the last service's logo is the one shown.
            Glide.with(mInflater.getContext()).load((serviceInfo.getLogoUrl())).apply(option).into(h.iv_ico); // 为ImageView设置网络图片
        }
        return convertView;

    }

    /**
     * Ids equal positions, so they do not stay stable when the data changes.
     */
    public long getItemId(int position) {

        return position;
    }

    static class ViewHolder {
        // 下面都分别表示widget的名称和摆设位置
        public TextView tv_Name;
        public ImageView iv_ico;
        public ImageView iv_right;

    }

}
