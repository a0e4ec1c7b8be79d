/*
 * FrameLayout that hosts a BwtCommBanner 60dp below its top and paints its own background from the
 * banner entries' colors. setData copies the entries and hides the view when there are none. It
 * also hands the inner banner a BannerViewBinder whose clicks come back through onItemClick. While
 * the inner banner scrolls, onScrolled blends the background between the current page's color and
 * its neighbor's, then forwards the event. Scroll and click events reach the outer listeners only
 * when those listeners are set.
 */
package com.torderix.msx.uiwidget.components.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torderix.metro.tools.DensityUtil;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;
import com.torderix.msx.uiwidget.entity.BannerEntity;
import com.torderix.metro.homepage.common.util.DrawableTintHelper;
import com.torderix.metro.homepage.common.util.HomePageUtil;

import java.util.ArrayList;
import java.util.List;

public class BwtBanner extends FrameLayout implements BwtCommBanner.OnBannerScrollListener, OnListItemClickListener {

    private static final String TAG = "BwtBanner";
    /**
     * Own copy of the last list given to setData; onScrolled reads page colors from it.
     */
    private final List<BannerEntity> images = new ArrayList<>();
    private OnListItemClickListener mItemClickListener;
    private BwtCommBanner.OnBannerScrollListener mScrollListener;
    private BwtCommBanner mBwtCommBanner;

    public BwtBanner(@NonNull Context context) {
        this(context, null);
    }


    public BwtBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BwtBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setItemClickListener(OnListItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }


    public void setBannerScrollListener(BwtCommBanner.OnBannerScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }


    public void setData(List<BannerEntity> list) {
        // Cleared before the empty check, so after setData(null) the guard in onScrolled drops any
        // later scroll events.
        images.clear();
        if (list == null || list.size() < 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        images.addAll(list);
        // Starts from the first entry's color, which onScrolled then blends as the pages move.
        setBackgroundColor(parseColor(images.get(0).getColor()));
        if (mBwtCommBanner != null) {
            mBwtCommBanner.setData(images, new BannerViewBinder(R.layout.uibiz_banner_item, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.tag_position);
                    onItemClick(position);
                }
            }));
        }
    }


    private void init(Context context, AttributeSet attrs) {
        mBwtCommBanner = new BwtCommBanner(context, attrs);
        mBwtCommBanner.setBannerScrollListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 60dp strip above the banner where only this view's background shows.
        params.topMargin = DensityUtil.dp2px(context, 60);
        addView(mBwtCommBanner, params);
    }

    @Override
    public void onScrollChange(int state, int position) {
        if (mScrollListener != null) {
            mScrollListener.onScrollChange(state, position);
        }
    }

    @Override
    public void onScrolled(int scrollState, float positionOffset, int position) {
        // Returns when position is past the current list, for example after setData has cleared
        // it.
        if (images.size() <= position) {
            //数据已被清空
            return;
        }
        //更新背景色
        int fromPosition = position;
        // The target page is position plus scrollState, wrapped at both ends. With 3 entries,
        // position 2 and scrollState 1 give 3, which becomes 0; position 0 and scrollState -1 give
        // -1, which the next check turns into 2.
        int toPosition = (fromPosition + scrollState == images.size()) ? 0 : fromPosition + scrollState;
        if (toPosition == -1) {
            toPosition = images.size() - 1;
        }
        // positionOffset is the blend progress passed to HomePageUtil.caculateColor.
        changeTopBackgroundColor(parseColor(images.get(fromPosition).getColor()), parseColor(images.get(toPosition).getColor()), positionOffset);

        if (mScrollListener != null) {
            mScrollListener.onScrolled(scrollState, positionOffset, position);
        }

    }

    @Override
    public void onItemClick(int position) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(position);
        }
    }

    private void changeTopBackgroundColor(int fromColor, int targetColor, float progress) {
        int color = HomePageUtil.caculateColor(fromColor, targetColor, progress);
        setBackgroundColor(color);
    }

    private int parseColor(String color) {
        // A missing '#' is added, so "FF8800" is parsed as "#FF8800"; empty input, or a string
        // that Color.parseColor rejects, gives transparent.
        if (!TextUtils.isEmpty(color)) {
            if (!color.startsWith("#")) {
                color = "#" + color;
            }
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Color.TRANSPARENT;
    }

}
