/*
 * Carousel widget that shows a list of ad records and logs impressions and clicks for them.
 * setAdData keeps its own copy of the records and gives the parent banner one entry per record,
 * holding that record's image path and background colour, in the same order. Because the order
 * matches, the position the parent reports to onScrollChange and onItemClick indexes straight back
 * into that copy. Each callback sends a log to the ad manager before handing control to the
 * parent.
 */
package com.torderix.metro.bwtadui.newui;

import android.content.Context;
import android.util.AttributeSet;

import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.msx.uiwidget.components.banner.BwtBanner;
import com.torderix.msx.uiwidget.entity.BannerEntity;

import java.util.ArrayList;
import java.util.List;

public class AdBanner extends BwtBanner {

    /**
     * Records from the last setAdData call, index-aligned with the entries handed to the parent.
     */
    private final List<AdvertInfo> advertInfos = new ArrayList<>();

    public AdBanner(Context context) {
        this(context, null);
    }

    public AdBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdData(List<AdvertInfo> advertInfos) {
        // Clearing first means a null or empty call also drops the old records, keeping this list
        // in step with the parent.
        this.advertInfos.clear();
        if (advertInfos == null || advertInfos.size() < 1) {
            // Null or empty input clears the banner by passing null to the parent.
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
        // Code 1 is logged each time a page becomes current, with the ad id, space code and
        // material id of that page.
        AdvertInfo advertInfo = advertInfos.get(currentIndex);
        TorderixAdManager.getInstance().addLogs(1, advertInfo.getAdvertisementId(), advertInfo.getAdspaceCode(), advertInfo.getAdMaterielId());
        super.onScrollChange(preIndex, currentIndex);
    }

    @Override
    public void onItemClick(int currentIndex) {
        AdvertInfo advertInfo = advertInfos.get(currentIndex);
        // Code 2 is logged for a click on the current page, with the same three ids as the scroll
        // log.
        TorderixAdManager.getInstance().addLogs(2, advertInfo.getAdvertisementId(), advertInfo.getAdspaceCode(), advertInfo.getAdMaterielId());
        super.onItemClick(currentIndex);
    }
}
