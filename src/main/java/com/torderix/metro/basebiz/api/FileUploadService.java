/*
 * Retrofit multipart endpoints for log archives; each one takes a list of prebuilt parts and
 * returns a Call that runs only when executed or enqueued.
 */
package com.torderix.metro.basebiz.api;

import com.torderix.metro.sharedata.model.BaseResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadService {

    @Multipart
    @POST("web/log/upload")
    Call<BaseResponse> postLogUpload(@Part List<MultipartBody.Part> parts);
     @Multipart
    @POST("web/log/uploadlog")
    Call<BaseResponse> postLogUploadPro(@Part List<MultipartBody.Part> parts);
}
