/*
 * Retrofit interface that posts one multipart file part to the upload endpoint with bucketType as
 * a query parameter, and emits the wrapped UploadImageResponse as an RxJava Observable.
 */
package com.torderix.metro.userinfo.api;

import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ImageUploadService {
    @Multipart
    @POST("/micro/other/api/minio/upload")
    Observable<BaseResponse<UploadImageResponse>> uploadimage(@Part MultipartBody.Part file,@Query("bucketType") String bucketType);

}
