/*
 * Reads a city's cached announcement list on the io scheduler and hands it to a callback on the
 * Android main thread.
 */
package com.torderix.metro.homepage.common.api.data;

import android.content.Context;

import com.torderix.metro.homepage.common.api.BwtHomePageDataCallback;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomePageDataHelper {

    /**
     * Returns the subscription's Disposable, and disposing it before delivery means the callback
     * is not called. The int city ID is turned into a string to match the per-city key that
     * BwtHomePageSpUtil reads.
     */
    public static Disposable getLocalNoticeList(final Context context, final int cityId, final BwtHomePageDataCallback<List<AnnouncementInfo>> callback) {
        return Observable.create(new ObservableOnSubscribe<List<AnnouncementInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AnnouncementInfo>> e) throws Exception {
                List<AnnouncementInfo> list = BwtHomePageSpUtil.getNoticeByCity(context, String.valueOf(cityId));
                // A null or empty result is replaced with a new empty list, so onSucc always
                // receives a non-null list.
                if (list != null && list.size() > 0) {
                    e.onNext(list);
                } else {
                    e.onNext(new ArrayList<AnnouncementInfo>());
                }
                // Completes after the single emission. An exception thrown while reading or
                // parsing the cache goes to the error consumer instead.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AnnouncementInfo>>() {
                    @Override
                    public void accept(List<AnnouncementInfo> list) throws Exception {
                        // A null callback is allowed, and the result is then dropped.
                        if (callback != null) {
                            callback.onSucc(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onError(throwable);
                        }
                    }
                });
    }
}
