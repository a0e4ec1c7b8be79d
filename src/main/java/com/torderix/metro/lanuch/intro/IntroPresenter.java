/*
 * Runs the intro screen's exit, and as a location callback keeps the last nonempty city name it
 * receives. It holds the Context given at construction, which toNextPage casts to Activity to
 * finish that screen.
 */
package com.torderix.metro.lanuch.intro;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.metro.R;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.lanuch.Util.SpUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

public class IntroPresenter extends IntroContract.Presenter implements LocationCallBack {
    private static final String TAG = "CityListPresenter";


    private  boolean mLocating = false;
    private  boolean mLocateSucc = false;
    private  String mCurrCity;
    private Disposable mLocationDisposable;
    private Disposable mCityReqDisposable;

    private Context mContext;

    public IntroPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Clears the locating flag and the location subscription on every callback, whether or not a
     * city came back.
     */
    @Override
    public void onReceiveLocation(TorderixLatLng torderixLatLng) {
        Logger.d("City", torderixLatLng.toString());
        mLocating = false;

        String locationCity = torderixLatLng.city;
        removeDisposable(mLocationDisposable);
        // An empty or null city leaves mLocateSucc and mCurrCity unchanged; only a nonempty name
        // is stored and passed to CityManager.
        if (!TextUtils.isEmpty(locationCity)) {
            mLocateSucc = true;
            mCurrCity = torderixLatLng.city;
            if (!TextUtils.isEmpty(mCurrCity)) {
                CityManager.setLocationCityName(mCurrCity);
            }
        }
    }

    @Override
    public void toNextPage() {
        // Logs a trace event, opens the main tab route, marks the intro as seen for the current
        // version so that hasGoToIntro returns true next time, clears the first-install flag, then
        // finishes the host; mContext must be an Activity for the final cast.
        TraceManager.getInstance().onEvent( mContext.getResources().getString(R.string.startup_trace_manager));
        // 跳转
        Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab").navigation(mContext);
        SpUtil.saveHasGoToIntro(mContext, CommonUtil.getBwtVersion(mContext));
        SharePreference.getInstance().setFirstInstallStatus(false);
        ((Activity) mContext).finish();
    }
}
