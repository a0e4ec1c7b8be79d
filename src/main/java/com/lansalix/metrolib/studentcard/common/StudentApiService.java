/*
 * Declares the student-card HTTP endpoints for Retrofit. Each method POSTs form-encoded fields
 * from a map, such as the one ApiFormBuilder.build returns, to a path relative to the client's
 * base URL, and returns an Observable of the parsed body. Most responses are wrapped in
 * ApiV1Response. fetchStudentMenu instead uses ApiResponse around a list and also sends a header
 * map. Endpoints typed Object leave the body payload untyped.
 */
package com.lansalix.metrolib.studentcard.common;

import com.torderix.metro.sharedata.model.ApiResponse;
import com.torderix.metro.sharedata.model.ApiV1Response;
import com.lansalix.metrolib.studentcard.model.RandomResponse;
import com.lansalix.metrolib.studentcard.model.StudentCardDetailResponse;
import com.lansalix.metrolib.studentcard.model.StudentCardListBody;
import com.lansalix.metrolib.studentcard.model.StudentMenuGroup;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface StudentApiService {
    @FormUrlEncoded
    @POST("stud/api/v1/tied/card/list")
    Observable<ApiV1Response<StudentCardListBody>> fetchCardList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("stud/api/v1/tied/card/message")
    Observable<ApiV1Response<StudentCardDetailResponse>> fetchCardDetail(@FieldMap Map<String, String> params);

    /**
     * The card-exception endpoints share the "exception" path: search queries the state, tackle
     * returns a RandomResponse, and confirm or card/exception report how the operation ended.
     */
    @FormUrlEncoded
    @POST("stud/api/v1/exception/card/unlock/search")
    Observable<ApiV1Response<StudentCardDetailResponse>> queryCardState(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("stud/api/v1/exception/tackle")
    Observable<ApiV1Response<RandomResponse>> releaseCardState(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("stud/api/v1/exception/confirm")
    Observable<ApiV1Response<Object>> unlockSuccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("stud/api/v1/exception/card/exception")
    Observable<ApiV1Response<Object>> unlockFail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("stud/api/v1/search/client/services")
    Observable<ApiV1Response<Object>> verify(@FieldMap Map<String, String> params);

    /**
     * The only endpoint that takes extra headers and returns a list wrapped in ApiResponse rather
     * than ApiV1Response.
     */
    @FormUrlEncoded
    @POST("stud/api/v1/card/query/list")
    Observable<ApiResponse<List<StudentMenuGroup>>> fetchStudentMenu(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("stud/api/v1/loss/report")
    Observable<ApiV1Response<Object>> loss(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("stud/api/v1/release/loss/card/exception")
    Observable<ApiV1Response<Object>> uploadWriteCardException(@FieldMap Map<String, String> params);

    /**
     * The release-loss and violation-unlock flows each pair an execute call, which returns a
     * RandomResponse, with a separate confirm call.
     */
    @FormUrlEncoded
    @POST("stud/api/v1/release/loss/execute")
    Observable<ApiV1Response<RandomResponse>> fetchLossMac(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("stud/api/v1/release/loss/confirm")
    Observable<ApiV1Response<Object>> confirmLossUnlock(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("stud/api/v1/violation/unlock/execute")
    Observable<ApiV1Response<RandomResponse>> fetchUnlockMac(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("stud/api/v1/violation/unlock/confirm")
    Observable<ApiV1Response<Object>> confirmUnlock(@FieldMap Map<String, String> params);

    /**
     * Posts to the "untied" path; the response body is left as Object.
     */
    @FormUrlEncoded
    @POST("stud/api/v1/tied/card/untied")
    Observable<ApiV1Response<Object>> unbind(@FieldMap Map<String, String> params);
}
