/*
 * Binds each ModuleInfo into a row of hp_item_travel_view with name, description and icon. It
 * picks the row's sizing from the total number of items, not from the item's position. With
 * exactly one item the row is larger and shows the right arrow; with any other count the arrow
 * stays hidden and sizes are smaller. TravelPresenter creates it for every non-null module list.
 */
package com.torderix.metro.homepage.common.homepage.travelmodule;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.tools.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RecyclerViewAdapter extends BaseQuickAdapter<ModuleInfo,BaseViewHolder> {
    public RecyclerViewAdapter(List<ModuleInfo> data) {
        super(R.layout.hp_item_travel_view, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ModuleInfo moduleInfo) {
        baseViewHolder.setText(R.id.hp_tv_travel_title,moduleInfo.getModule_name());
        baseViewHolder.setText(R.id.hp_tv_travel_content,moduleInfo.getModule_description());
        SimpleDraweeView simpleDraweeView = baseViewHolder.getView(R.id.hp_iv_travel_pic);
        simpleDraweeView.setImageURI(moduleInfo.getModule_icon() + "?imageView2/2/w/150/h/150");
        // The arrow is hidden first and turned back on only in the single-item branch, so every
        // row in a longer list ends up without it.
        baseViewHolder.getView(R.id.hp_iv_right).setVisibility(View.GONE);
        // A single item is shown as a larger row with the arrow visible
        if(getData().size() == 1) {
            ((TextView) baseViewHolder.getView(R.id.hp_tv_travel_title)).setTextSize(18);
            ((TextView) baseViewHolder.getView(R.id.hp_tv_travel_content)).setTextSize(12);
            // Single item: a 60dp square picture with 12dp left and 18dp right margins, a title at
            // 18 and content at 12 (setTextSize takes sp).
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(mContext, 60), DensityUtil.dp2px(mContext, 60));
            layoutParams.setMargins(DensityUtil.dp2px(mContext, 12), DensityUtil.dp2px(mContext, 0),DensityUtil.dp2px(mContext, 18), DensityUtil.dp2px(mContext, 0));
            baseViewHolder.getView(R.id.hp_iv_travel_pic).setLayoutParams(layoutParams);
            baseViewHolder.getView(R.id.hp_iv_right).setVisibility(View.VISIBLE);
        } else {
            ((TextView) baseViewHolder.getView(R.id.hp_tv_travel_title)).setTextSize(14);
            ((TextView) baseViewHolder.getView(R.id.hp_tv_travel_content)).setTextSize(12);
            // Several items: a 48dp picture with 12dp margins on both sides and a title at 14.
            // Both branches set every size and margin, so a reused holder never keeps values from
            // the other branch.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DensityUtil.dp2px(mContext, 48), DensityUtil.dp2px(mContext, 48));
            layoutParams1.setMargins(DensityUtil.dp2px(mContext, 12), DensityUtil.dp2px(mContext, 0), DensityUtil.dp2px(mContext, 12), DensityUtil.dp2px(mContext, 0));
            baseViewHolder.getView(R.id.hp_iv_travel_pic).setLayoutParams(layoutParams1);
        }
    }
}
