// Stand-in for the Beijing ride-code SDK (com.ruubypay.subwaycode.sdk): a private SDK no registry serves.
// The ride-code service: there is no Beijing ride-code backend here, so every request answers
// onFailure with NOT_AVAILABLE; the settings calls only keep what they are given.
package com.ruubypay.subwaycode.sdk.common;

import android.content.Context;

import com.ruubypay.subwaycode.sdk.session.qrcode.callback.CancelPayChannelAgreementCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.ChangePayChannelCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.GenerateTransportCodeImageCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.GetAllPayChannelListCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.GetInvoiceURLCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.OpenBusinessCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryAbnormalTripRecordsListCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryMatchedRecordsListCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryMatchingRecordsListCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryQrCodeBusinessStatusCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryTripRecordDetailsCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.QueryVerificationTripRecordDetailsCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.SignPayChannelCallBack;
import com.ruubypay.subwaycode.sdk.session.qrcode.callback.UnionPayCloudQuickPassRepaymentCallBack;

public class RPService {

    public static final int NOT_AVAILABLE = -1;
    private static final String MESSAGE = "Beijing ride-code service not available";

    private String mUserId;
    private String mOpenId;

    public void initWithAppId(String baseUrl, String appId, String payType, String stationName, String environment) {
    }

    public void cleanUserInfo() {
        mUserId = null;
        mOpenId = null;
    }

    public void setUserOpenId(String userId, String openId) {
        mUserId = userId;
        mOpenId = openId;
    }

    public void weChatPaySignSuccess() {
    }

    public void openQrCodeBusiness(String params, OpenBusinessCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void queryQrCodeBusinessStatus(QueryQrCodeBusinessStatusCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void getAllPayChannelList(GetAllPayChannelListCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void signPayChannel(Context context, String userId, SignPayChannelCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void cancelPayChannelAgreement(String payChannelId, CancelPayChannelAgreementCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void changePayChannel(String payChannelId, ChangePayChannelCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void generateTransportCodeImage(GenerateTransportCodeImageCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE, null);
    }

    public void queryAbnormalTripRecordsList(QueryAbnormalTripRecordsListCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void queryMatchedRecordsList(String userId, QueryMatchedRecordsListCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void queryMatchingRecordsList(QueryMatchingRecordsListCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void queryTripRecordDetails(String riderStatementSN, QueryTripRecordDetailsCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void queryVerificationTripRecordDetails(String riderStatementSN, QueryVerificationTripRecordDetailsCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void unionPayCloudQuickPassRepayment(String riderStatementSN, UnionPayCloudQuickPassRepaymentCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }

    public void getInvoiceURL(String riderStatementSN, GetInvoiceURLCallBack callBack) {
        callBack.onFailure(NOT_AVAILABLE, MESSAGE);
    }
}
