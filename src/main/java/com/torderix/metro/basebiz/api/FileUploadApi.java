/*
 * Builds multipart log uploads: form fields carrying device and app details, plus the log archive
 * sent as an application/zip file part. Both methods return an unexecuted Retrofit Call from the
 * service obtained through getNoneSignService, so the caller decides whether to run it with
 * execute or enqueue. Fields are collected in a HashMap first, so their order in the request is
 * not fixed.
 */
package com.torderix.metro.basebiz.api;

import android.os.Build;
import android.text.TextUtils;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.sharedata.model.BaseResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class FileUploadApi extends BaseApi {
    /**
     * user_id is added only when it is non-empty, while device_id, bundle_id and source_type are
     * always put in the map. The archive goes in a part named "log_name" whose filename is
     * logName.
     */
    public  static Call<BaseResponse> uploadLog(String userId,String deviceId,String bundelId,String sourceType,String logName,File file){
        Map<String ,String> map = new HashMap<>();
        if(!TextUtils.isEmpty(userId)){
            map.put("user_id",userId);
        }
        map.put("device_id",deviceId);
        map.put("bundle_id",bundelId);
        map.put("source_type",sourceType);

        List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();
        for (Map.Entry<String,String> entry:map.entrySet()){
            multipartBodyParts.add(MultipartBody.Part.createFormData(entry.getKey(),entry.getValue()));
        }

        multipartBodyParts.add(MultipartBody.Part.createFormData("log_name", logName, RequestBody.create(MediaType.parse("application/zip"), file)));

       return getNoneSignService(FileUploadService.class).postLogUpload(multipartBodyParts);
    }

    public  static Call<BaseResponse> uploadLogPro(String userId,String telePhone,String cityId,String appName
            ,String appVersionName,String appVersionCode,String terminalNo,String bundleId,String netType
            ,String udid,String szImsi,String mac,String intMem,String remainMem,String lng
            ,String lat,boolean isRooted,String resolution
            ,String logName,File file){
        // userId and phone are always present, as empty strings when the arguments are null or
        // empty.
        Map<String ,String> map = new HashMap<>();
        if(!TextUtils.isEmpty(userId)){
            map.put("userId",""+userId);
        }else{
            map.put("userId","");
        }
        if(!TextUtils.isEmpty(telePhone)){
            map.put("phone",""+telePhone);
        }else{
            map.put("phone","");
        }
        map.put("deviceType","Android");
        // systemVersion is the numeric API level and mobileBrand is the build brand; both come
        // from Build rather than from the parameters.
        map.put("systemVersion",""+Build.VERSION.SDK_INT);
        map.put("mobileBrand", Build.BRAND);
        map.put("deviceId",terminalNo);
        map.put("IMEI",udid);
        map.put("IMSI",szImsi);
        map.put("macAddress",mac);
        map.put("totalDisk",intMem);
        map.put("usedDisk",remainMem);
        map.put("networkType",netType);
        map.put("longitude",lng);
        map.put("latitude",lat);
        map.put("cityId",cityId);
        map.put("appName",appName);
        map.put("bundleId",bundleId);
        map.put("appVersion",appVersionName);
        map.put("appVersionCode",appVersionCode);
        // isRooted is sent as "1" or "0" under the jailbreaking key.
        map.put("jailbreaking",isRooted?"1":"0");
        map.put("resolution",resolution);
        map.put("fileName",logName);

        List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();
        for (Map.Entry<String,String> entry:map.entrySet()){
            // Entries whose value is null are left out, so any device field passed as null does
            // not appear in the form at all.
            if(entry!=null&&entry.getKey()!=null&&entry.getValue()!=null){
                multipartBodyParts.add(MultipartBody.Part.createFormData(entry.getKey(),entry.getValue()));
            }
        }

        // The archive goes in a part named "file" with logName as its filename, and logName is
        // also sent separately as the fileName field.
        multipartBodyParts.add(MultipartBody.Part.createFormData("file", logName, RequestBody.create(MediaType.parse("application/zip"), file)));

        return getNoneSignService(FileUploadService.class).postLogUploadPro(multipartBodyParts);
    }
}
