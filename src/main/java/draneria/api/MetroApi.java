/*
 * Declares the remote calls the SDK makes to its metro back end as a Retrofit service: ride QR
 * code business state, opening the business and fetching codes, checking validation, pay-way
 * signing, ordering and listing, trips and their details, repayment, and an invoice page address.
 * RetrofitClient turns this interface into a working object. The JSON converter serializes each
 * body map, the RxJava 2 adapter runs each call when its Observable is subscribed, and each
 * relative path resolves against the base URL chosen by release mode. Every response passes
 * SignatureInterceptor, which checks the body against its signature header before the Observable
 * sees it.
 */
package draneria.api;

import com.torderix.draneria.entity.BaseResponseEntity;
import com.torderix.draneria.entity.PayChannelEntity;
import com.torderix.draneria.entity.QRCodeDataEntity;
import com.torderix.draneria.entity.QrCodeBusinessStateEntity;
import com.torderix.draneria.entity.SignPayChannelEntity;
import com.torderix.draneria.entity.TripDetailEntity;
import com.torderix.draneria.entity.TripEntity;
import com.torderix.draneria.entity.TripValidateResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Every method takes the same two arguments: a header map sent as individual HTTP headers, and a
 * body map sent as the JSON request body. SdkUtils.buildHeaders builds a header map of the
 * expected shape, and its signature covers the JSON form of the data map it was given, so one
 * header map belongs with one body. Methods typed with a bare BaseResponseEntity carry no typed
 * payload; the others name the entity the converter fills. Only getInvoiceUrl sits outside the
 * forward path prefix.
 */
public interface MetroApi {

    // 获取用户乘车二维码状态
    @POST("tj-metro-sdk-app/api/forward/qrCode/queryQrCodeBusinessState")
    Observable<BaseResponseEntity<QrCodeBusinessStateEntity>> queryQrCodeState(@HeaderMap Map<String, String> header,
                                                                                @Body Map<String, Object> body);

    // 开通乘车码业务
    @POST("tj-metro-sdk-app/api/forward/qrCode/openQrCodeBusiness")
    Observable<BaseResponseEntity> openQrCodeBusiness(@HeaderMap Map<String, String> header,
                                                      @Body Map<String, Object> body);

    // 签约
    @POST("tj-metro-sdk-app/api/forward/payWay/signAgreement")
    Observable<BaseResponseEntity<SignPayChannelEntity>> signAgreement(@HeaderMap Map<String, String> header,
                                                                       @Body Map<String, Object> body);

    // 获取动态二维码
    @POST("tj-metro-sdk-app/api/forward/qrCode/getQrCode")
    Observable<BaseResponseEntity<QRCodeDataEntity>> getQrCode(@HeaderMap Map<String, String> header,
                                                               @Body Map<String, Object> body);

    // 获取二维码验证状态
    @POST("tj-metro-sdk-app/api/forward/qrCode/checkValid")
    Observable<BaseResponseEntity<TripValidateResult>> checkTripValid(@HeaderMap Map<String, String> header,
                                                                      @Body Map<String, Object> body);


    // 更换自动代扣渠道顺序
    @POST("tj-metro-sdk-app/api/forward/payWay/changePayWayOrder")
    Observable<BaseResponseEntity> changePayWayOrder(@HeaderMap Map<String, String> header,
                                                     @Body Map<String, Object> body);

    // 获取发票H5地址
    @POST("tj-metro-sdk-app/api/h5Url/getInvoiceUrl")
    Observable<BaseResponseEntity<String>> getInvoiceUrl(@HeaderMap Map<String, String> header,
                                                                      @Body Map<String, Object> body);
 
    // 获取渠道列表
    @POST("tj-metro-sdk-app/api/forward/payWay/listPayWay")
    Observable<BaseResponseEntity<List<PayChannelEntity>>> listPayWay(@HeaderMap Map<String, String> header,
                                                                      @Body Map<String, Object> body);

    // 解约自动扣款渠道
    @POST("tj-metro-sdk-app/api/forward/payWay/unsignAgreement")
    Observable<BaseResponseEntity> unsignAgreement(@HeaderMap Map<String, String> header,
                                                   @Body Map<String, Object> body);

    // 获取行程
    @POST("tj-metro-sdk-app/api/forward/travel/listTravel")
    Observable<BaseResponseEntity<List<TripEntity>>> listTravel(@HeaderMap Map<String, String> header,
                                                                @Body Map<String, Object> body);


    // 再次扣款
    @POST("tj-metro-sdk-app/api/forward/travel/anewPay")
    Observable<BaseResponseEntity> anewPay(@HeaderMap Map<String, String> header,
                                           @Body Map<String, Object> body);


    // 获取已开通签约渠道列表
    @POST("tj-metro-sdk-app/api/forward/payWay/listUsableSignPayWay")
    Observable<BaseResponseEntity<List<PayChannelEntity>>> listUsableSignPayWay(@HeaderMap Map<String, String> header,
                                                                                @Body Map<String, Object> body);


    // 获取明细
    @POST("tj-metro-sdk-app/api/forward/travel/getTravel")
    Observable<BaseResponseEntity<TripDetailEntity>> getTripDetail(@HeaderMap Map<String, String> header,
                                                                   @Body Map<String, Object> body);
   
}
