/*
 * Sends one image file to the upload service as a multipart form, along with the given bucketType,
 * and returns the answer wrapped in BaseResponse. The request runs on the RxJava IO scheduler.
 */
package com.torderix.metro.userinfo.api;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads an image file to the file store (bucketType 01 avatar, 03 feedback).
 */
public class ImageUploadApi extends BaseApi {

    public static Observable<BaseResponse<UploadImageResponse>> uploadimage(File file, String bucketType) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        // Only subscribeOn is set, unlike the sign-in calls, so results arrive on an IO thread. A
        // subscriber that touches views must move to the main thread itself.
        return getService(ImageUploadService.class).uploadimage(part, bucketType).subscribeOn(Schedulers.io());
    }
}
