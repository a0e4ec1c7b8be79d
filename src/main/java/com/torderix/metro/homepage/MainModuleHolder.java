/*
 * Builds the home page's top module grid and styles it for the current city. The constructor finds
 * the views, fills per-city lookup tables and reads CityManager to choose a style flag, the
 * padding and the container size. Because this happens only at construction, a later city change
 * shows up only in newly created holders. Cities missing from a table use its entry under key 0.
 * setModuleDatas shows or hides the grid on each bind, and setModuleViewRedDotStatus forwards
 * badge changes to it.
 */
package com.torderix.metro.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.homepage.topmodule.TopModuleView;
import com.torderix.metro.homepage.common.widget.MarginValue;
import com.torderix.metro.homepage.common.widget.PaddingValue;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainModuleHolder extends RecyclerView.ViewHolder {
    private TopModuleView topModuleView;
    private Context mContext;
    private LinearLayout topModuleLinearLayout;
    private View topLine;
    /**
     * Keyed by city id, with 0 as the fallback entry; initPreValue fills these maps separately for
     * each holder instance.
     */
    private Map<Integer, PaddingValue> paddingValueMap = new HashMap<>();
    private Map<Integer, MarginValue> marginValueMap = new HashMap<>();

    public MainModuleHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        topModuleView = (TopModuleView) itemView.findViewById(R.id.hp_top_view);
        topModuleLinearLayout = itemView.findViewById(R.id.hp_top_ll);
        topLine = itemView.findViewById(R.id.hp_top_line);
        // Must run before the lookups below, which would otherwise find empty maps and skip the
        // padding and sizing.
        initPreValue();
        if (CityManager.getCurrCityId() == 3601) {
            topModuleView.setNanChangStyle(true);
        } else if (CityManager.getCurrCityId() == 3201) {
            topModuleView.setNanJingStyle(true);
        } else if (CityManager.getCurrCityId() == 1301) {
            topModuleView.setNanJingStyle(true);
        }
        // For example, city 3501 uses its own table entry, while an id not in the table, such as
        // 1301, uses the key-0 padding.
        PaddingValue paddingValue = paddingValueMap.get(CityManager.getCurrCityId());
        if (paddingValue == null) {
            paddingValue = paddingValueMap.get(0);
        }
        if (paddingValue != null) {
            topModuleView.setModuleViewPadding(paddingValue);
        }
        MarginValue marginValue = marginValueMap.get(CityManager.getCurrCityId());
        if (marginValue == null) {
            marginValue = marginValueMap.get(0);
        }
        if (marginValue != null) {
            // paramWidth and paramHeigh become the container's width and height. For example, city
            // 3501 gets full width and 80 dp converted to pixels, while 3601 and 3201 wrap their
            // content height.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(marginValue.paramWidth, marginValue.paramHeigh);
            topModuleLinearLayout.setLayoutParams(lp);
        }
        topModuleView.dismissDefaultBg();
    }

    private void initPreValue() {
        // Each map is filled only while it is still empty, so repeated calls do not overwrite
        // entries.
        if (paddingValueMap.size() == 0) {
            paddingValueMap.put(0, new PaddingValue(0, 12, 0, 12));
            paddingValueMap.put(3601, new PaddingValue(0, 12, 0, 12));
            paddingValueMap.put(3202, new PaddingValue(0, 12, 0, 12));
            paddingValueMap.put(3501, new PaddingValue(0, 8, 0, 12));
            paddingValueMap.put(3201, new PaddingValue(0, 12, 0, 12));
        }
        if (marginValueMap.size() == 0) {
            marginValueMap.put(0, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 92)));
            marginValueMap.put(3601, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            marginValueMap.put(3202, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 92)));
            marginValueMap.put(3501, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 80)));
            marginValueMap.put(3201, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    public void setModuleDatas(List<ModuleInfo> entities) {
        if (topModuleView == null) {
            return;
        }

        if (entities == null || entities.size() == 0) {
            topModuleView.setVisibility(View.GONE);
            // The top divider line is toggled only for city 3201; in other cities it keeps the
            // visibility it already had.
            if (3201 == CityManager.getCurrCityId()) {
                topLine.setVisibility(View.GONE);
            }
        } else {
            topModuleView.setVisibility(View.VISIBLE);
            topModuleView.setModuleInfos(entities);
            if (3201 == CityManager.getCurrCityId()) {
                topLine.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setModuleViewRedDotStatus(String moduleCode, boolean isShowRedDot) {
        if (topModuleView == null) {
            return;
        }
        topModuleView.setModuleShowRedDot(moduleCode, isShowRedDot);
    }
}
