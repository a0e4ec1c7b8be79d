/*
 * Binds the travel section: a TravelView with a divider line below it and a top line above it.
 * setModuleDatas hides all three for a null or empty list, and otherwise shows the view and the
 * divider with the new data. setTvTitleText forwards a title to the view.
 */
package com.torderix.metro.homepage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.homepage.travelmodule.TravelView;
import com.torderix.metro.sharedata.CityManager;

import java.util.List;

public class TravelModuleHolder extends RecyclerView.ViewHolder {
    private TravelView travelView;
    private View topLine;
    private View viewLine;

    public TravelModuleHolder(View itemView) {
        super(itemView);
        topLine = itemView.findViewById(R.id.hp_travel_top_line);
        travelView = itemView.findViewById(R.id.hp_travel_view);
        viewLine = itemView.findViewById(R.id.hp_travel_line);
    }

    public void setModuleDatas(List<ModuleInfo> entities) {
        if (travelView == null) {
            return;
        }

        // Empty data hides the top line in every city, but only city 3201 shows it again, so in
        // other cities it stays hidden once data arrives.
        if (entities == null || entities.size() == 0) {
            travelView.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
        } else {
            travelView.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            travelView.setModuleInfos(entities);
            if (3201 == CityManager.getCurrCityId()) {
                topLine.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setTvTitleText(String text) {
        if (travelView != null) {
            travelView.setTvTitleText(text);
        }
    }
}
