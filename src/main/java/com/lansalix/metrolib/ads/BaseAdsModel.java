/*
 * Ad record with id, title, description, display position, image URL and target URL. The two URL
 * setters add URL_Prefix, taken from IAppBaseConfig, to any non-empty value that
 * RegexUtils.checkURL rejects. The four-argument constructor goes through those setters, so the
 * target URL is normalized in the same way. Null or empty URLs are stored unchanged.
 */
package com.lansalix.metrolib.ads;

import android.text.TextUtils;

import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.RegexUtils;

public class BaseAdsModel implements IAppBaseConfig {
    /**
     * Values meant for showPosition: the splash screen, the carousel at the top of the home page,
     * and the middle of the home page.
     */
    public static final int ADS_SHOW_SPLASH_SCREEN = 1001;
    public static final int ADS_SHOW_INDEX_TITLE = 1002;
    public static final int ADS_SHOW_INDEX_MIDDLE = 1003;
    private String id;//广告的ID
    private String adsTitle;//标题
    private String adsDesc;//描述

    private int showPosition;//显示位置，区别展示开屏、首页头部轮播、还是中间位置展示
    private String imageUrl;//图片URL
    private String targerUrl;//点击广告后跳转的目标URL

    public BaseAdsModel() {

    }

    public BaseAdsModel(String id, String adsTitle, String adsDesc, String targerUrl) {
        setId(id);
        setAdsTitle(adsTitle);
        setAdsDesc(adsDesc);
        setTargerUrl(targerUrl);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdsTitle() {
        return adsTitle;
    }

    public void setAdsTitle(String adsTitle) {
        this.adsTitle = adsTitle;
    }

    public String getAdsDesc() {
        // Logs the raw value on every read, then returns "" in place of null so callers can use it
        // without a null check.
        LogUtils.e("BaseAdsModel::adsDesc："+adsDesc);
        if (adsDesc == null)
            return "";
        return adsDesc;
    }

    public void setAdsDesc(String adsDesc) {
        this.adsDesc = adsDesc;
    }

    public String getTargerUrl() {
        return targerUrl;
    }

    public void setTargerUrl(String targerUrl) {
        this.targerUrl = targerUrl;
        // For example, if checkURL rejects "ads/page", the stored value becomes URL_Prefix +
        // "ads/page", while a value it accepts is kept as given.
        if (!TextUtils.isEmpty(targerUrl)) {
            if (!RegexUtils.checkURL(targerUrl)) {
                this.targerUrl = URL_Prefix + targerUrl;
            }
        }
    }

    public int getShowPosition() {
        return showPosition;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Same prefixing rule as setTargerUrl, applied to the image address.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!RegexUtils.checkURL(imageUrl)) {
                this.imageUrl = URL_Prefix + imageUrl;
            }
        }
    }
}
