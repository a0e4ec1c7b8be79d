/*
 * Binds each ModuleInfo into one cell of the hp_item_travel_view_horizontal layout, filling in
 * name, description and icon; TravelPresenter uses it only when exactly three modules are shown.
 */
package com.torderix.metro.homepage.common.homepage.travelmodule;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HorizontalRecyclerViewAdapter extends BaseQuickAdapter<ModuleInfo,BaseViewHolder> {

    public HorizontalRecyclerViewAdapter(List<ModuleInfo> data) {
        super(R.layout.hp_item_travel_view_horizontal, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ModuleInfo moduleInfo) {
        baseViewHolder.setText(R.id.hp_iv_travel_horizontal_style_title,moduleInfo.getModule_name());
        baseViewHolder.setText(R.id.hp_iv_travel_horizontal_style_content,moduleInfo.getModule_description());
        SimpleDraweeView simpleDraweeView = baseViewHolder.getView(R.id.hp_iv_travel_horizontal_style_pic);
        // Unlike RecyclerViewAdapter, this adapter changes no sizes and has no arrow, so the cell
        // keeps the layout's own dimensions; the icon URL gets a fixed query suffix appended
        // as-is.
        simpleDraweeView.setImageURI(moduleInfo.getModule_icon() + "?imageView2/2/w/150/h/150");
    }
}
