/*
 * Fetches ad data for the space ids registered with the ad manager and stores it, then records a
 * cache time for the current city. execute always cancels first, so repeated calls keep at most
 * one pending subscription in mDisposable, which cancel disposes.
 */
package com.torderix.metro.bwtadui.global;

import android.content.Context;

import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.BannerApi;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.sharedata.CityManager;

import io.reactivex.disposables.Disposable;

public class RefreshBannerTask implements AsyncTask {

    private static final String TAG = "RefreshBannerTask";
    /**
     * Subscription of the request in flight; null when none is pending.
     */
    private Disposable mDisposable = null;
    private Context mContext = null;

    public RefreshBannerTask(Context context) {
        mContext = context;
    }

    @Override
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        mDisposable = null;
    }

    @Override
    public void execute() {
        // Disposing the previous request first stops an older response from being saved after a
        // newer fetch has started.
        cancel();
        String[] spaceIds = TorderixAdManager.getInstance().getRefreshSpaceIds();
        // A current city id of zero or less skips the fetch entirely.
        if (CityManager.getCurrCityId() <= 0) {
            return;
        }
        if (spaceIds != null && spaceIds.length != 0 && mContext != null) {
            mDisposable = BannerApi.getAdvertInfo(spaceIds).subscribe(result -> {
                BwtAdvertDataHelper.saveAdverts(mContext, result.getResult());
                // The cache time is keyed by the city id as a decimal string, e.g. 12 becomes
                // "12".
                BwtAdvertSpUtil.saveCacheAllBannerTime(mContext, CityManager.getCurrCityId() + "");
            }, Throwable::printStackTrace);
        }
    }
}
