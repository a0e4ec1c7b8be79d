/*
 * Binds a paged module view and the divider line below it. The constructor fills a per-city table
 * of divider sizes. setModuleDatas passes the data on, then sets the divider's visibility and, for
 * some cities, the pager's margins, and finally sets the divider's height from the table. blowUp
 * and setModuleViewRedDotStatus forward straight to the paged view when it exists.
 */
package com.torderix.metro.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.homepage.viewpagemodule.ViewPageModuleView;
import com.torderix.metro.homepage.common.widget.MarginValue;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPageModuleViewHolder extends RecyclerView.ViewHolder {
    private ViewPageModuleView viewPageModuleView;
    private Context mContext;
    private View viewLine;
    /**
     * Divider width and height keyed by city id, with 0 as the default for cities not listed.
     */
    private Map<Integer, MarginValue> marginValueMap = new HashMap<>();

    public ViewPageModuleViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        viewPageModuleView = (ViewPageModuleView) itemView.findViewById(R.id.hp_vpmv);
        viewLine = itemView.findViewById(R.id.hp_viewpage_line);
        initPreValue();
    }

    private void initPreValue() {
        if (marginValueMap.size() == 0) {
            marginValueMap.put(0, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5)));
            marginValueMap.put(3202, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5)));
            marginValueMap.put(3501, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 3)));
            marginValueMap.put(5301, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5)));
        }
    }

    public void blowUp() {

        if (viewPageModuleView != null) {
            viewPageModuleView.blowUp();
        }
    }


    /**
     * entities must not be null, because its size decides the divider's visibility right after the
     * list is passed on.
     */
    public void setModuleDatas(boolean isMultipleModule, List<ModuleInfo> entities, int homeHeight) {
        if (viewPageModuleView == null) {
            return;
        }

        viewPageModuleView.showViewPageModule(isMultipleModule, entities, homeHeight);

        viewLine.setVisibility(entities.size() > 0 ? View.VISIBLE : View.GONE);
        // These city checks override the size-based visibility set just above; for city 3601 the
        // divider is always hidden.
        if (3601 == CityManager.getCurrCityId()) {
            viewLine.setVisibility(View.GONE);
        } else if (3201 == CityManager.getCurrCityId()) {
            // For city 3201 the pager gets 10 dp side margins, and both the divider below it and
            // any module_divider inside the pager are hidden.
            LinearLayout.LayoutParams boxParam =
                    new LinearLayout.LayoutParams(-1, -2);
            boxParam.leftMargin = DensityUtil.dp2px(viewPageModuleView.getContext(), 10);
            boxParam.rightMargin = DensityUtil.dp2px(viewPageModuleView.getContext(), 10);
            viewPageModuleView.setLayoutParams(boxParam);

            viewLine.setVisibility(View.GONE);

            View divider = viewPageModuleView.findViewById(R.id.module_divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }
        // The height is applied after the visibility rules and does not change them. For example,
        // city 3501 gets a 3 dp line, and a city not in the table, such as 3601, gets the 5 dp
        // default.
        MarginValue marginValue = marginValueMap.get(CityManager.getCurrCityId());
        if (marginValue == null) {
            marginValue = marginValueMap.get(0);
        }
        if (marginValue != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(marginValue.paramWidth, marginValue.paramHeigh);
            viewLine.setLayoutParams(lp);
        }
    }

    /**
     * Does nothing when the paged view was not found in the layout.
     */
    public void setModuleViewRedDotStatus(String moduleCode, boolean isShowRedDot) {
        if (viewPageModuleView == null) {
            return;
        }
        viewPageModuleView.setModuleShowRedDot(moduleCode, isShowRedDot);
    }

}
