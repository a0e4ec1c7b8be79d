/*
 * A LinearLayout that inflates hp_travel_view, holds the travel grid and its title, and acts as
 * the view side of TravelPresenter, which it creates and attaches to itself. Callers pass modules
 * in through setModuleInfos, and the presenter then calls back to set the adapter, layout manager
 * and title visibility. Before inflating, it fills a per-city padding table, and during init it
 * pads the title bar from that table using the current city id. A two-column grid is the starting
 * layout until data arrives.
 */
package com.torderix.metro.homepage.common.homepage.travelmodule;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.widget.PaddingValue;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelView extends LinearLayout implements TravelContract.View {
    private Context mContext;
    private RecyclerView mRvTravel;
    private RelativeLayout mRlTitle;
    private TextView mTvTitle;
    private TextView mTvIntroduce;
    private TextView mTvMore;
    private TextView mTvCenter;

    private TravelPresenter mPresenter;
    private Map<Integer, PaddingValue> paddingValueMap = new HashMap<>();

    public TravelView(Context context) {
        this(context, null);
    }

    public TravelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TravelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The padding table must be filled before init(), which reads it to pad the title bar.
        initPreValue();
        init();
    }

    // Title paddings per city id; key 0 is the default
    private void initPreValue() {
        // The map is a freshly created field at this point, so the check only guards against a
        // second call; city 3202 uses the same values as the default key 0.
        if (paddingValueMap.size() == 0) {
            paddingValueMap.put(0, new PaddingValue(8, 8, 8, 18));
            paddingValueMap.put(3202, new PaddingValue(8, 8, 8, 18));
            paddingValueMap.put(3501, new PaddingValue(12, 6, 8, 0));
            paddingValueMap.put(5301, new PaddingValue(12, 8, 0, 0));
        }
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.hp_travel_view, this);
        mPresenter = new TravelPresenter(mContext);
        mPresenter.attachView(this);
        mRvTravel = (RecyclerView) findViewById(R.id.hp_rv_travel);
        mRvTravel.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRlTitle = (RelativeLayout) findViewById(R.id.hp_rl_travel_title);
        mTvTitle = (TextView) findViewById(R.id.hp_tv_travel_title);
        mTvIntroduce = (TextView) findViewById(R.id.hp_tv_travel_introduce);
        mTvMore = (TextView) findViewById(R.id.hp_tv_travel_more);
        mTvCenter = (TextView) findViewById(R.id.hp_tv_travel_title_center);

        // The centered title is parsed from HTML so that the second word is drawn in the color
        // given by the font tag.
        mTvCenter.setText(Html.fromHtml("-  休闲<font color='#D83727'>娱乐</font>  -"));
        // For example, city 5301 gets PaddingValue(12, 8, 0, 0), while an unlisted city gets the
        // key-0 values; each field goes through dp2px.
        PaddingValue paddingValue = paddingValueMap.get(CityManager.getCurrCityId());
        if (paddingValue == null)
            paddingValue = paddingValueMap.get(0);
        if (paddingValue != null)
            mRlTitle.setPadding(DensityUtil.dp2px(mContext, paddingValue.left), DensityUtil.dp2px(mContext, paddingValue.top), DensityUtil.dp2px(mContext, paddingValue.right), DensityUtil.dp2px(mContext, paddingValue.bottom));

        // Only city 3201 also gets 20dp of bottom padding under the grid.
        if (3201 == CityManager.getCurrCityId())
            mRvTravel.setPadding(0, 0, 0, DensityUtil.dp2px(mContext, 20));
    }

    public void setTvTitleText(String text) {
        if (mTvTitle != null)
            mTvTitle.setText(text);
    }

    public void setModuleInfos(List<ModuleInfo> moduleInfos) {
        mPresenter.setTravelDatas(moduleInfos);
    }


    @Override
    public void setTravelListAdapter(RecyclerViewAdapter adapter) {
        mRvTravel.setAdapter(adapter);
    }

    @Override
    public void setTravelListHorizontalAdapter(HorizontalRecyclerViewAdapter adapter) {
        mRvTravel.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(GridLayoutManager manager) {
        mRvTravel.setLayoutManager(manager);
    }

    @Override
    public void displayTravelTitle(boolean flag) {
        // true shows the centered title and, for city 3601, swaps in a string and color from
        // resources; false shows the title bar; neither branch hides the other element.
        if (flag) {
            mTvCenter.setVisibility(View.VISIBLE);
            if(CityManager.getCurrCityId() == 3601){
                mTvCenter.setText(getResources().getString(R.string.hp_travel_module_title));
                mTvCenter.setTextColor(getResources().getColor(R.color.hp_travel_module_title));
            }
        } else {
            mRlTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissTravelTitle() {
        mRlTitle.setVisibility(View.GONE);
        mTvCenter.setVisibility(View.GONE);
    }
}
