package com.lansalix.metrolib.ads;

/**
 * Ad shown in the middle of the home page, and it has no fields of its own.
 */
public class MiddleAdsModel extends BaseAdsModel {

    public MiddleAdsModel() {
    }

    public MiddleAdsModel(String id, String adsTitle, String adsDesc, String targerUrl) {
        super(id, adsTitle, adsDesc, targerUrl);
    }
}
