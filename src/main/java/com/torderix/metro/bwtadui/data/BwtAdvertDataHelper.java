/*
 * Loads, caches and serves adverts per ad space for the current city, sitting between the network
 * API and the per-city store in BwtAdvertSpUtil. Fetches convert each response with convert and
 * write it through saveAdverts, stamped with the fetch time. Readers such as getSplashAdvert and
 * getLocalAdvertBySpaceId only read that store. getPopupAdvert also starts a fetch when the cache
 * is missing or stale, and may answer later through an EventBus event. Each static disposable
 * holds the latest fetch of its kind, and starting a new fetch of that kind disposes the previous
 * one.
 */
package com.torderix.metro.bwtadui.data;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.bwtadui.api.BannerApi;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResponse;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResult;
import com.torderix.metro.bwtadui.api.entity.UpdateAdvertInfo;
import com.torderix.metro.bwtadui.data.db.DataHelper;
import com.torderix.metro.bwtadui.event.RecePopUpAdvertEvent;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BwtAdvertDataHelper {
    private static final String TAG = "BwtAdvertDataHelper";

    /**
     * Splash/general fetch in flight; getAdvertsFromServer disposes it before starting another.
     */
    private static Disposable mServerDisposable;
    /**
     * Popup fetch in flight, handled the same way by getPopupAdvertsFromServer through cancelPop.
     */
    private static Disposable mPopServerDisposable;


    /**
     * Reads one space's cache on the io scheduler and delivers to callback on the Android main
     * thread. action 1 gives banner adverts filtered to effective and unexpired ones, 2 gives the
     * single effective splash, 3 gives the single unshown popup, and any other value gives an
     * empty result. The caller owns the returned Disposable.
     */
    public static Disposable getLocalAdvertBySpaceId(int action, final Context context, final String adSpceId, final int cityId, final BwtAdDataCallback<AdvertInfoResult> callback) {
        return Observable.create(new ObservableOnSubscribe<AdvertInfoResult>() {
            @Override
            public void subscribe(ObservableEmitter<AdvertInfoResult> emitter) throws Exception {
                AdvertInfoResult result = new AdvertInfoResult();
                switch (action) {
                    case 1:
                        result = BwtAdvertSpUtil.getEffectBannerAdvertInfo(context, cityId, adSpceId);
                        break;
                    case 2:
                        result = BwtAdvertSpUtil.getSplash(context, cityId, adSpceId);
                        break;
                    case 3:
                        result = BwtAdvertSpUtil.getPopUpAdvert(context, cityId, adSpceId);
                        break;
                    default:
                        break;
                }
                // The readers return null when nothing is cached; an empty result is sent instead
                // because RxJava 2 does not accept null items.
                if (result != null) {
                    emitter.onNext(result);
                } else {
                    emitter.onNext(new AdvertInfoResult());
                }
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdvertInfoResult>() {
                               @Override
                               public void accept(AdvertInfoResult bannerEntities) throws Exception {
                                   if (callback != null) {
                                       callback.onSucc(bannerEntities);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   if (callback != null) {
                                       callback.onError(throwable);
                                   }
                               }
                           }
                );
    }


    /**
     * Flattens one space response into AdvertInfo items, copying the space-level settings onto
     * every advert. A null response gives an empty list. A response without adverts gives at most
     * one entry, which carries only the default image.
     */
    public static List<AdvertInfo> convert(AdvertInfoResponse advertInfoResponse) {
        List<AdvertInfo> advertInfos = new ArrayList<>();
        if (advertInfoResponse == null) {
            return advertInfos;
        }
        if (advertInfoResponse.getAdvertisements() != null && (!advertInfoResponse.getAdvertisements().isEmpty())) {
            int adspaceHigh = advertInfoResponse.getAdspaceHigh();
            int adspaceWide = advertInfoResponse.getAdspaceWide();
            String adspaceType = advertInfoResponse.getAdspaceType();
            String autoUserCloseType = advertInfoResponse.getAutoUserCloseType();
            int carouselNumber = advertInfoResponse.getCarouselNumber();
            int carouselInterval = advertInfoResponse.getCarouselInterval();
            int autoCloseSecond = advertInfoResponse.getAutoCloseSecond();
            String adspaceCode = advertInfoResponse.getAdspaceCode();
            String adspaceId = advertInfoResponse.getAdspaceId();
            String cityId = advertInfoResponse.getCityId();
            int carouselLimit = advertInfoResponse.getCarouselNumber();
            int updateInterval = advertInfoResponse.getUpdateInterval();

            List<AdvertInfoResponse.AdvertInfoItem> advertInfoItems = advertInfoResponse.getAdvertisements();
            int index = 0;
            for (AdvertInfoResponse.AdvertInfoItem item : advertInfoItems) {
                AdvertInfo advertInfo = new AdvertInfo();
                advertInfo.setAdspaceId(adspaceId);
                advertInfo.setAdspaceCode(adspaceCode);
                advertInfo.setCityId(cityId);
                advertInfo.setAdspaceType(adspaceType);
                advertInfo.setCarouselNumber(carouselNumber);
                advertInfo.setCarouselInterval(carouselInterval);
                advertInfo.setAdspaceWide(adspaceWide);
                advertInfo.setAdspaceHigh(adspaceHigh);
                advertInfo.setAutoUserCloseType(autoUserCloseType);
                advertInfo.setAutoCloseSecond(autoCloseSecond);
                advertInfo.setUpdateInterval(updateInterval);
                advertInfo.setAdvertisementId(item.getAdvertisementId());
                advertInfo.setEffectiveTime(item.getEffectiveTime());
                advertInfo.setExpiryTime(item.getExpiryTime());
                advertInfo.setUpdateTime(item.getUpdateTime());
                advertInfo.setAdMaterielId(item.getAdMaterielId());
                advertInfo.setMaterielType(item.getMaterielType());
                advertInfo.setResourceUploadPatch(item.getResourceUploadPatch());
                advertInfo.setJumpLink(item.getJumpLink());
                advertInfo.setSortNo(item.getSortNo());
                advertInfo.setContainerType(item.getContainerType());
                advertInfo.setDisplayType(item.getDisplayType());
                advertInfo.setBgColor(item.getBgColor());
                advertInfos.add(advertInfo);

                // The cap is checked after adding, so one advert is kept even when carouselNumber
                // is 0 or below. With a cap of 3 and 5 adverts, the first 3 in response order
                // survive.
                index++;
                if (index >= carouselLimit) {
                    break;
                }
            }
            // Sorting runs after truncation, so an advert cut by the cap is lost whatever its
            // sortNo. Higher sortNo comes first: 1, 3, 2 ends as 3, 2, 1.
            Collections.sort(advertInfos, new Comparator<AdvertInfo>() {
                @Override
                public int compare(AdvertInfo o1, AdvertInfo o2) {
                    return (o2.getSortNo() - o1.getSortNo());

                }
            });
            return advertInfos;
        } else {
            //默认图
            String advertsUrl = advertInfoResponse.getAdspaceDefaultResourcePath();
            // Only a path starting with "http" becomes a fallback entry; otherwise the list stays
            // empty.
            if (!TextUtils.isEmpty(advertsUrl) && advertsUrl.startsWith("http")) {
                AdvertInfo advertInfo = new AdvertInfo();
                advertInfo.setResourceUploadPatch(advertsUrl);
                advertInfos.add(advertInfo);
            }
            return advertInfos;
        }
    }


    /**
     * Maps adspaceCode to its adverts for a batch. A null or empty batch returns null, not an
     * empty map. When two responses share a code, the first one wins.
     */
    public static Map<String, List<AdvertInfo>> convertForMap(List<AdvertInfoResponse> advertInfoResponseS) {
        if (advertInfoResponseS != null && (!advertInfoResponseS.isEmpty())) {
            Map<String, List<AdvertInfo>> map = new HashMap<>();
            for (AdvertInfoResponse advertInfoResponse : advertInfoResponseS) {
                // Unlike in convert, a response with null or no adverts is skipped rather than
                // turned into a default-image entry.
                if (advertInfoResponse == null || advertInfoResponse.getAdvertisements() == null || advertInfoResponse.getAdvertisements().isEmpty()) {
                    continue;
                }
                List<AdvertInfo> advertInfos = convert(advertInfoResponse);
                String adspaceCode = advertInfoResponse.getAdspaceCode();
                if (!map.containsKey(adspaceCode)) {
                    map.put(adspaceCode, advertInfos);
                }
            }
            return map;
        }
        return null;
    }

    //启动引导页----
    public static AdvertInfo getSplashAdvert(Context context, String adSpaceCode) {
        int cityId = CityManager.getCurrCityId();
        AdvertInfoResult advertInfoResult = BwtAdvertSpUtil.getSplash(context, cityId, adSpaceCode);
        if (advertInfoResult != null && advertInfoResult.getAdvertInfos() != null && (!advertInfoResult.getAdvertInfos().isEmpty())) {

            // getSplash has already reduced the list to the first effective, unexpired advert, so
            // index 0 is that advert; nothing is fetched here.
            return advertInfoResult.getAdvertInfos().get(0);
        }

        return null;
    }


    //同步启动引导页
    public static void refreshSplash(Context context, String adSpaceCode) {
        getSplashFromServer(context, adSpaceCode);
    }

    /**
     * Only starts a fetch; the result reaches later getSplashAdvert calls through the cache.
     */
    public static void getSplashFromServer(Context context, String adSpaceCode) {
        getAdvertsFromServer(context, new String[]{adSpaceCode});
    }

    /**
     * The previous fetch is cancelled first, even when this call then returns without a request
     * because no city is selected (id 0 or less) or the array is empty. Errors are only printed.
     */
    private static void getAdvertsFromServer(Context context, String[] codes) {
        cancelSplash();
        //判断城市
        int cityId = CityManager.getCurrCityId();
        if (cityId <= 0) {
            return;
        }
        if (codes != null && codes.length == 0) {
            return;
        }
        mServerDisposable = BannerApi.getAdvertInfo(codes)
                .subscribe(result -> saveAdverts(context, result.getResult()), Throwable::printStackTrace);
    }

    /**
     * Stores each fetched space under the current city: its adverts with the time they came, and its default image.
     */
    public static void saveAdverts(Context context, List<AdvertInfoResponse> responses) {
        if (responses == null) {
            return;
        }
        // The city is read at save time, so a city change while the request was in flight stores
        // the adverts under the new city.
        String cityId = String.valueOf(CityManager.getCurrCityId());
        for (AdvertInfoResponse response : responses) {
            AdvertInfoResult result = new AdvertInfoResult();
            // cacheTime starts the staleness clock that getPopupAdvert compares with
            // updateInterval, which the server gives in seconds.
            result.setCacheTime(System.currentTimeMillis());
            result.setUpdateInterval(response.getUpdateInterval());
            result.setAdvertInfos(convert(response));
            BwtAdvertSpUtil.saveAdvertByCityAndSpaceId(context, cityId, response.getAdspaceCode(), result);
            // An empty default path is not written, so the earlier default for that space stays.
            BwtAdvertSpUtil.saveAdvertDefaultByCityAndSpaceId(context, cityId, response.getAdspaceCode(), response.getAdspaceDefaultResourcePath());
        }
    }

    //弹屏广告
    public static AdvertInfo getPopupAdvert(Context context, String adSpaceCode, String className, boolean checkRecord) {
        // Returns the popup to show now for this page, or null, and refreshes the cache as a side
        // effect. An advert found by a fetch started here arrives later as a RecePopUpAdvertEvent.
        int cityId = CityManager.getCurrCityId();
        AdvertInfoResult advertInfoResult = BwtAdvertSpUtil.getPopUpAdvert(context, cityId, adSpaceCode);
        //当前页面
        boolean isTodayShow = BwtAdvertSpUtil.isTodayShowPopup(context, String.valueOf(cityId), className);

        // No cache for this space: fetch with itemMode false, so a fetched popup is posted as an
        // event.
        if (advertInfoResult == null) {
            getPopupAdvertsFromServer(context, new String[]{adSpaceCode}, false, className, checkRecord);
            return null;
        }

        // The interval arrives in seconds and 0 means one hour. For example, 300 becomes 300000
        // ms, so a cache saved six minutes ago is stale.
        long updateInterval = advertInfoResult.getUpdateInterval() == 0 ? 60 * 60 * 1000 : advertInfoResult.getUpdateInterval() * 1000L;
        // getPopUpAdvert always returns a list with one slot, which is null when no advert
        // qualifies; only the null test on that slot decides here.
        if (advertInfoResult.getAdvertInfos() != null && (!advertInfoResult.getAdvertInfos().isEmpty()) && advertInfoResult.getAdvertInfos().get(0) != null) {
            //多久更新一次
            long duration = Math.abs(advertInfoResult.getCacheTime() - System.currentTimeMillis());
            if (duration > updateInterval) {
                // itemMode true: the cached advert is returned now, so the refresh only updates
                // the cache and posts nothing.
                getPopupAdvertsFromServer(context, new String[]{adSpaceCode}, true, className, checkRecord);
            }
            // A page without a popup today gets the advert. A page that already had one today gets
            // it only when displayType is true.
            if (!isTodayShow) {
                return advertInfoResult.getAdvertInfos().get(0);
            } else {
                //当天显示
                AdvertInfo advertInfo = advertInfoResult.getAdvertInfos().get(0);
                if (advertInfo.getDisplayType()) {
                    return advertInfoResult.getAdvertInfos().get(0);
                } else {
                    return null;
                }
            }
        }

        // No eligible popup is cached: refresh only if stale, with itemMode false so a newly
        // fetched advert is posted.
        long cachetime = advertInfoResult.getCacheTime();
        long duration = Math.abs(cachetime - System.currentTimeMillis());
        if (duration > updateInterval) {
            getPopupAdvertsFromServer(context, new String[]{adSpaceCode}, false, className, checkRecord);
        }
        return null;
    }


    /**
     * Fetches popup spaces for the current city, saves them, then re-runs getPopupAdvert for
     * codes[0] unless itemMode is set. It cancels and returns early under the same rules as
     * getAdvertsFromServer.
     */
    private static void getPopupAdvertsFromServer(Context context, String[] codes, boolean itemMode, String className, boolean checkRecord) {
        cancelPop();
        //判断城市
        int cityId = CityManager.getCurrCityId();
        if (cityId <= 0) {
            return;
        }
        if (codes != null && codes.length == 0) {
            return;
        }
        mPopServerDisposable = BannerApi.getAdvertInfo(codes).subscribe(result -> {
            // An empty or missing result leaves the cache untouched and posts nothing.
            if (result.getResult() == null || result.getResult().isEmpty()) {
                return;
            }
            // Saving first gives a returned space a fresh cacheTime, so the nested getPopupAdvert
            // finds it current and starts no further fetch for it.
            saveAdverts(context, result.getResult());
            // itemMode: the cached popup was already handed out; otherwise the one just fetched is shown
            AdvertInfo info = itemMode ? null : getPopupAdvert(context, codes[0], className, checkRecord);
            if (info != null) {
                EventBus.getDefault().post(new RecePopUpAdvertEvent(info, className, checkRecord));
            }
        }, Throwable::printStackTrace);
    }

    //上报日志
    public static void updateLogs(List<UpdateAdvertInfo> logs, final DataHelper.UploadCallBack callBack) {
        // Reports through callBack, which may be null: done(true, "success") after the base
        // consumer has handled the response, or done(false, message) on error.
        BannerApi.updateLogs(logs)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                               @Override
                               protected void handleResult(BaseResponse result) throws Exception {
                                   super.handleResult(result);
                                   if (callBack != null) {
                                       callBack.done(true, "success");
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   if (callBack != null) {
                                       callBack.done(false, throwable.getMessage());
                                   }
                               }
                           }
                );
    }


    /**
     * Disposes a running fetch. The field is cleared in every case, so a finished subscription is
     * not kept.
     */
    private static void cancelSplash() {
        if (mServerDisposable != null && (!mServerDisposable.isDisposed())) {
            mServerDisposable.dispose();
            mServerDisposable = null;
        }
        mServerDisposable = null;

    }

    private static void cancelPop() {
        if (mPopServerDisposable != null && (!mPopServerDisposable.isDisposed())) {
            mPopServerDisposable.dispose();
            mPopServerDisposable = null;
        }
        mPopServerDisposable = null;
    }
}
