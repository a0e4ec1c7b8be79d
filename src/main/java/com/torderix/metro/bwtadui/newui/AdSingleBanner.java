/*
 * Single-image ad view built on the single-view widget, with the same data and logging flow as the
 * carousel banner. setAdData copies the ad records and passes the parent one entry per record,
 * with image path and background colour, in matching order. That ordering lets the index reported
 * to onScrollChange and onItemClick look up the right record, whose ids are logged through the ad
 * manager before the parent's handler runs.
 */
package com.torderix.metro.bwtadui.newui;

import android.content.Context;
import android.util.AttributeSet;

import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.msx.uiwidget.components.single.BwtSingleView;
import com.torderix.msx.uiwidget.entity.BannerEntity;

import java.util.ArrayList;
import java.util.List;

public class AdSingleBanner extends BwtSingleView {

    /**
     * Records from the last setAdData call; position i here matches entry i given to the parent.
     */
    private final List<AdvertInfo> advertInfos = new ArrayList<>();

    public AdSingleBanner(Context context) {
        this(context, null);
    }

    public AdSingleBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdSingleBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdData(List<AdvertInfo> advertInfos) {
        // Cleared up front so that empty or null input leaves no stale records behind.
        this.advertInfos.clear();
        if (advertInfos == null || advertInfos.size() < 1) {
            // No records means the parent gets null rather than an empty list.
            setData(null);
        } else {
            this.advertInfos.addAll(advertInfos);
            List<BannerEntity> tmp = new ArrayList<>();
            for (AdvertInfo info : this.advertInfos) {
                BannerEntity bannerEntity = new BannerEntity();
                bannerEntity.setImageUrl(info.getResourceUploadPatch());
                bannerEntity.setColor(info.getBgColor());
                tmp.add(bannerEntity);
            }
            setData(tmp);
        }
    }


    @Override
    public void onScrollChange(int preIndex, int currentIndex) {
        // Logs code 1 for the record now current, then lets the parent update its state.
        AdvertInfo advertInfo = advertInfos.get(currentIndex);
        TorderixAdManager.getInstance().addLogs(1, advertInfo.getAdvertisementId(), advertInfo.getAdspaceCode(), advertInfo.getAdMaterielId());
        super.onScrollChange(preIndex, currentIndex);
    }

    @Override
    public void onItemClick(int currentIndex) {
        AdvertInfo advertInfo = advertInfos.get(currentIndex);
        // Logs code 2 for the clicked record before the parent handles the click.
        TorderixAdManager.getInstance().addLogs(2, advertInfo.getAdvertisementId(), advertInfo.getAdspaceCode(), advertInfo.getAdMaterielId());
        super.onItemClick(currentIndex);
    }
}
