/*
 * Splash-ad helpers built on the image loader. loadAndSave asks the pipeline to fetch every usable
 * ad image in a batch and ignores the results. loadCacheSplash decodes the image of one ad and
 * tells the caller whether the splash can show it, passing the image path and jump link on
 * success.
 */
package com.torderix.metro.bwtadui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;

import java.util.ArrayList;
import java.util.List;

public class BwtAdSplashUtil {

    public static void loadAndSave(Context context, List<AdvertInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        // Only non-null records with a non-empty image path are kept; others are skipped without
        // stopping the batch.
        List<String> datas = new ArrayList<>();
        for (AdvertInfo info : infos) {
            if (info != null && !TextUtils.isEmpty(info.getResourceUploadPatch())) {
                datas.add(info.getResourceUploadPatch());
            }
        }

        if (datas.isEmpty()) {
            return;
        }

        // Each image is requested separately, so one failed download does not affect the others.
        for (String imgUrl : datas) {
            BwtAdFrescoUtil.loadBitmap(Uri.parse(imgUrl), new BwtAdFrescoUtil.OnBitmapLoadListener() {
                @Override
                public void success(Bitmap bitmap) {

                }
            });
        }
    }

    public static void loadCacheSplash(Context context, AdvertInfo advertInfo, final OnSplashListener listener) {
        // Returns without calling the listener when there is no record or image path, so callers
        // cannot count on a callback arriving.
        if (advertInfo == null || TextUtils.isEmpty(advertInfo.getResourceUploadPatch())) {
            return;
        }
        final String img = advertInfo.getResourceUploadPatch();
        // Both values are captured before the asynchronous load so the callback reports the same
        // ad that was requested.
        final String target = advertInfo.getJumpLink();
        BwtAdFrescoUtil.loadBitmap(Uri.parse(img), new BwtAdFrescoUtil.OnBitmapLoadListener() {
            @Override
            public void success(Bitmap bitmap) {
                // Success gives true with the image path and jump link; any failed decode gives
                // false with two nulls.
                if (bitmap != null) {
                    listener.load(true, img, target);
                } else {
                    listener.load(false, null, null);
                }
            }
        });
    }

    public interface OnSplashListener {
        void load(boolean isAd, String imgUrl, String targetLink);
    }
}
