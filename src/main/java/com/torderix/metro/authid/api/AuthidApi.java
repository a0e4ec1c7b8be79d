/*
 * Builds the RxJava requests for the account, real-name and bank-card endpoints of AuthidService.
 * Each method collects request fields in a map and encrypts sensitive values with a freshly
 * generated AES key. It serialises the map to a JSON string and hands that string to getHeaderMap,
 * with the key or null when nothing is encrypted, then posts body and headers through the service.
 * Methods that start from buildCommParams assemble everything at subscription time and add user,
 * device and location fields; the others build the body when called. Every returned Observable
 * subscribes on Schedulers.io and delivers results on the Android main thread.
 */
package com.torderix.metro.authid.api;

import com.torderix.metro.authid.entity.ALiVerifyResult;
import com.torderix.metro.authid.entity.BankCardTypeResult;
import com.torderix.metro.authid.entity.BindCardResult;
import com.torderix.metro.authid.entity.CertInfoResponse;
import com.torderix.metro.authid.entity.ChannelListResult;
import com.torderix.metro.authid.entity.SafeAttrEntity;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.utils.HttpReqParamUtil;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.StringUtil;
import com.hjy.encryption.Aes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AuthidApi extends BaseApi {
    /**
     * Looked up through BaseApi's getService each time a request is built.
     */
    private static AuthidService getService() {
        return getService(AuthidService.class);
    }

    /**
     * Emits exactly one map of common fields, then completes, so the flatMap in callers runs once
     * per subscription. The map is created inside subscribe, so the NetUtil.getNetIp lookup
     * happens when subscribed and, through subscribeOn(Schedulers.io()), off the main thread. Each
     * subscription gets its own mutable map for callers to add to.
     */
    private static Observable<Map<String, Object>> buildCommParams(final String userId, final String deviceToken) {
        return Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", userId);
                //上传IP地址
                map.put("source_ip", NetUtil.getNetIp());
                map.put("system_info", "Android");
                map.put("device_type", "1");
                map.put("device_num", deviceToken);
                emitter.onNext(map);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * safeAttr must not be null, since each getter is called on it directly. These six keys do not
     * overlap the common or card fields, so putAll adds them without overwriting anything.
     */
    private static Map<String, String> getSafeAttr(SafeAttrEntity safeAttr) {
        Map<String, String> safeAttr_map = new HashMap<>();
        safeAttr_map.put("longitude", safeAttr.getLongitude());
        safeAttr_map.put("latitude", safeAttr.getLatitude());
        safeAttr_map.put("full_device_number", safeAttr.getFull_device_number());//设备ID
        // String concatenation turns the SIM value into text whatever its type; a null becomes the
        // text "null".
        safeAttr_map.put("device_sim_number", "" + safeAttr.getDevice_sim_number());
        safeAttr_map.put("device_name", safeAttr.getDevice_name());
        safeAttr_map.put("capture_method", "manual");
        return safeAttr_map;
    }

    /**
     * Four-element bind request carrying the card number and phone. The key is generated inside
     * flatMap, so every subscription encrypts with a new key, and getHeaderMap receives that same
     * key with the exact JSON that is sent.
     */
    public static Observable<BaseResponse<BindCardResult>> getBindCardPage(String bankCard, String MobilePhone, final String userId, final String deviceToken, final SafeAttrEntity safeAttr) {
        final String bankCardStr;
        // Spaces are removed before encryption, so "6222 0000 1111" is encrypted as
        // "622200001111", and trim then strips other leading or trailing whitespace. A null or
        // empty number passes through unchanged.
        if (!StringUtil.isEmpty(bankCard)) {
            bankCardStr = bankCard.replaceAll(" ", "").trim();
        } else {
            bankCardStr = bankCard;
        }
        final String mobilePhone = MobilePhone;
        // observeOn moves results to the main thread, while the subscribeOn calls keep the
        // common-field source, and with it the request, on io threads.
        return buildCommParams(userId, deviceToken)
                .flatMap(new Function<Map<String, Object>, ObservableSource<BaseResponse<BindCardResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<BindCardResult>> apply(Map<String, Object> stringObjectMap) throws Exception {
                        String aesKey = HttpReqParamUtil.genAesKey();
                        stringObjectMap.put("bank_card_no", Aes.encryptByECBPKCS5(bankCardStr, aesKey));
                        stringObjectMap.put("mobile_phone", Aes.encryptByECBPKCS5(mobilePhone, aesKey));
                        // Names the two fields encrypted just above.
                        stringObjectMap.put("enctyptFiled", "bank_card_no,mobile_phone");
                        stringObjectMap.putAll(getSafeAttr(safeAttr));
                        // Every field has to be in the map before this point. The JSON string is
                        // both the request body and the input to getHeaderMap, so later additions
                        // would be neither sent nor passed to it.
                        String strMap = mapToJson(stringObjectMap);
                        Map<String, String> headMap = getHeaderMap(strMap, aesKey);
                        return getService().getBindCardPage(headMap, strMap);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same flow and endpoint as the four-argument overload. It also sends the holder name as given
     * and the ID number encrypted with the same key.
     */
    public static Observable<BaseResponse<BindCardResult>> getBindCardPage(String IDnum, String Name, String bankCard, String MobilePhone, final String userId, final String deviceToken, final SafeAttrEntity safeAttr) {
        final String bankCardStr;
        if (!StringUtil.isEmpty(bankCard)) {
            bankCardStr = bankCard.replaceAll(" ", "").trim();
        } else {
            bankCardStr = bankCard;
        }
        final String mobilePhone = MobilePhone;
        final String idNum = IDnum;
        final String name = Name;
        return buildCommParams(userId, deviceToken)
                .flatMap(new Function<Map<String, Object>, ObservableSource<BaseResponse<BindCardResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<BindCardResult>> apply(Map<String, Object> stringObjectMap) throws Exception {
                        String aesKey = HttpReqParamUtil.genAesKey();
                        stringObjectMap.put("bank_card_no", Aes.encryptByECBPKCS5(bankCardStr, aesKey));
                        stringObjectMap.put("mobile_phone", Aes.encryptByECBPKCS5(mobilePhone, aesKey));
                        stringObjectMap.put("user_name", name);
                        stringObjectMap.put("id_no", Aes.encryptByECBPKCS5(idNum, aesKey));
                        stringObjectMap.put("enctyptFiled", "user_name, id_no, bank_card_no,mobile_phone");
                        stringObjectMap.putAll(getSafeAttr(safeAttr));
                        String strMap = mapToJson(stringObjectMap);
                        Map<String, String> headMap = getHeaderMap(strMap, aesKey);
                        return getService().getBindCardPage(headMap, strMap);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends real-name details to setRealName. Unlike the bind overloads, it puts the card under
     * "bank_card" and adds no field naming the encrypted values.
     */
    public static Observable<BaseResponse> setRealName(String IDnum, String Name, String bankCard, final String userId, final String deviceToken, final SafeAttrEntity safeAttr) {
        final String bankCardStr;
        if (!StringUtil.isEmpty(bankCard)) {
            bankCardStr = bankCard.replaceAll(" ", "").trim();
        } else {
            bankCardStr = bankCard;
        }
        final String idNum = IDnum;
        final String name = Name;
        return buildCommParams(userId, deviceToken)
                .flatMap(new Function<Map<String, Object>, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(Map<String, Object> stringObjectMap) throws Exception {
                        String aesKey = HttpReqParamUtil.genAesKey();
                        stringObjectMap.put("bank_card", Aes.encryptByECBPKCS5(bankCardStr, aesKey));
                        stringObjectMap.put("user_name", name);
                        stringObjectMap.put("id_no", Aes.encryptByECBPKCS5(idNum, aesKey));
                        stringObjectMap.putAll(getSafeAttr(safeAttr));
                        String strMap = mapToJson(stringObjectMap);
                        Map<String, String> headMap = getHeaderMap(strMap, aesKey);
                        return getService().setRealName(headMap, strMap);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 开电子钱包账户
     */
    public static Observable<BaseResponse> accountOpen(String pay_pwd) {
        // Built when the method is called, not when subscribed, so resubscribing the returned
        // Observable resends the same body and headers.
        Map<String, String> map = new HashMap<>();
        map.put("pay_pwd", pay_pwd);

        final String strMap = strMapToJson(map);

        // No field here is encrypted, so no key is generated and getHeaderMap receives null.
        Map<String, String> headMap = getHeaderMap(strMap, null);

        return getService()
                .accountOpen(headMap, strMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //渠道列表接口
    public static Observable<BaseResponse<ChannelListResult>> getChannelList() {
        // The body is the JSON of an empty map; this request and getSupportCertInfoList send no
        // fields of their own.
        Map<String, String> map = new HashMap<>();
        final String strMap = strMapToJson(map);

        Map<String, String> headMap = getHeaderMap(strMap, null);

        return getService()
                .getChannelList(headMap, strMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //查询支持证件列表
    public static Observable<BaseResponse<CertInfoResponse>> getSupportCertInfoList() {
        Map<String, String> map = new HashMap<>();
        final String strMap = strMapToJson(map);

        Map<String, String> headMap = getHeaderMap(strMap, null);

        return getService()
                .getSupportCertInfoList(headMap, strMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取采用阿里实名认证的url
    public static Observable<BaseResponse<ALiVerifyResult>> getALiVerifyUrl(String userName, String idNo) {
        // The key is generated at call time. Only the ID number is encrypted; the name goes in
        // plain text and app_schema is a fixed value.
        String aesKey = HttpReqParamUtil.genAesKey();
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userName);
        map.put("id_no", Aes.encryptByECBPKCS5(idNo, aesKey));
        map.put("app_schema", "msxauthcncomthitwxmetro:");
        final String strMap = strMapToJson(map);

        Map<String, String> headMap = getHeaderMap(strMap, aesKey);

        return getService()
                .getALiVerifyUrl(headMap, strMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //查询采用阿里实名认证结果
    public static Observable<BaseResponse> queryAliVerifyResult(String bizNo) {
        Map<String, String> map = new HashMap<>();
        // Only biz_no is sent, unencrypted, with a null header key.
        map.put("biz_no", bizNo);
        final String strMap = strMapToJson(map);

        Map<String, String> headMap = getHeaderMap(strMap, null);

        return getService()
                .queryAliVerifyResult(headMap, strMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 验证银行卡
     *
     * @param userName
     * @param idNo
     * @param bankCardNo
     * @param mobilePhone
     * @param smsCode
     */
    public static Observable<BaseResponse> toBankVerify(String userName, String idNo, String bankCardNo, String mobilePhone, String smsCode) {
        //银行卡先去空格再加密
        final String bankCardStr;
        if (!StringUtil.isEmpty(bankCardNo)) {
            bankCardStr = bankCardNo.replaceAll(" ", "").trim();
        } else {
            bankCardStr = bankCardNo;
        }

        // One key encrypts the ID, the space-stripped card number and the phone, and goes to
        // getHeaderMap with the JSON. The name and SMS code travel in plain text.
        String aesKey = HttpReqParamUtil.genAesKey();
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userName);
        map.put("id_no", Aes.encryptByECBPKCS5(idNo, aesKey));
        map.put("bank_card_no", Aes.encryptByECBPKCS5(bankCardStr, aesKey));
        map.put("mobile_phone", Aes.encryptByECBPKCS5(mobilePhone, aesKey));
        map.put("sms_code", smsCode);

        final String strMap = strMapToJson(map);

        Map<String, String> headMap = getHeaderMap(strMap, aesKey);

        return getService()
                .toBankVerify(headMap, strMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 检查银行卡类型
     *
     * @param bankCardNo
     */
    public static Observable<BaseResponse<BankCardTypeResult>> checkBankCardType(String bankCardNo) {
        Map<String, String> map = new HashMap<>();
        String aesKey = HttpReqParamUtil.genAesKey();
        // The card number is encrypted as given, without the space stripping applied by
        // getBindCardPage and toBankVerify.
        map.put("bank_card_no", Aes.encryptByECBPKCS5(bankCardNo, aesKey));

        final String strMap = strMapToJson(map);

        Map<String, String> headMap = getHeaderMap(strMap, aesKey);

        return getService()
                .checkBankCardType(headMap, strMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑卡
     *
     * @param userName
     * @param mobilePhone
     * @param bankCardNo
     * @param year
     * @param month
     * @param cvn2
     * @param smsCode
     * @param idNo
     * @param idType
     */
    public static Observable<BaseResponse> toBindCard(String userName, String mobilePhone, String bankCardNo,
                                                      String year, String month, String cvn2, String smsCode,
                                                      String idNo, String idType) {
        // userName must be non-null, because replaceAll is called on it directly; every space is
        // removed, so "a b c" is sent as "abc".
        Map<String, String> map = new HashMap<>();
        String aesKey = HttpReqParamUtil.genAesKey();
        //去除空格
        map.put("user_name", userName.replaceAll(" ", ""));
        map.put("mobile_phone", Aes.encryptByECBPKCS5(mobilePhone, aesKey));
        // Card number and phone are encrypted as given, with no space stripping.
        map.put("bank_card_no", Aes.encryptByECBPKCS5(bankCardNo, aesKey));
        if (!StringUtil.isEmpty(year)) {
            // %2s left-pads to width two and the padding spaces become zeros, so "5" gives "05",
            // while "2025" stays "2025" because the width is only a minimum. Year, month and ID
            // type are sent only when non-empty.
            map.put("year", String.format("%2s", year).replaceAll(" ", "0"));
        }
        if (!StringUtil.isEmpty(month)) {
            map.put("month", String.format("%2s", month).replaceAll(" ", "0"));
        }
        if (!StringUtil.isEmpty(cvn2)) {
            map.put("cvn2", cvn2);
        }

        if (!StringUtil.isEmpty(idNo)) {
            map.put("id_no", Aes.encryptByECBPKCS5(idNo, aesKey));
        }
        // open_type is always "1", and sms_code is always put, even when null, since HashMap
        // accepts null values.
        map.put("open_type", "1");

        map.put("sms_code", smsCode);

        if (!StringUtil.isEmpty(idType)) {
            map.put("id_type", String.format("%2s", idType).replaceAll(" ", "0"));
        }

        final String strMap = strMapToJson(map);

        Map<String, String> headMap = getHeaderMap(strMap, aesKey);

        return getService()
                .toBindCard(headMap, strMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
