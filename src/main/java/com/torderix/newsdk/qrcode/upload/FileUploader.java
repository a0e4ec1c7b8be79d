/*
 * Uploads one file as a multipart POST to the configured upload endpoint. It checks the network
 * and the file first, and each problem is reported to the error listener. It then builds signed
 * headers from the file's MD5 digest, a nonce and random digits, and reads the whole file into
 * memory. Finally it queues the request on the shared RequestQueue, whose listeners receive the
 * parsed BaseResponse or the error.
 */
package com.torderix.newsdk.qrcode.upload;

import android.content.Context;

import com.torderix.newsdk.qrcode.RideSdkCore;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.Md5Utils;
import com.torderix.newsdk.qrcode.entity.BaseResponse;
import com.android.volley.Response;
import com.android.volley.NoConnectionError;
import com.torderix.newsdk.qrcode.request2.ApiErrorResponse;
import com.torderix.newsdk.qrcode.request2.MultipartRequest;
import com.torderix.newsdk.qrcode.request2.RequestQueue;
import com.torderix.newsdk.qrcode.request.RequestFacade;
import com.torderix.newsdk.qrcode.request.util.NetworkChecker;
import com.torderix.newsdk.qrcode.request.util.NonceGenerator;
import com.torderix.newsdk.qrcode.request.util.SignUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传用于上传功能
 */
public class FileUploader extends RequestFacade {

    /**
     * The context comes from the RideSdkCore singleton, so that core must be set up before any
     * upload.
     */
    private static Context getAppContext() {
        return RideSdkCore.getInstance().getContext();
    }

    /**
     * 上传主方法
     *
     * @param file                要上传的文件(必填项)
     * @param successListener     成功回调
     * @param errorListener       失败回调
     */
    public static void uploadFile(File file,
                                  Response.Listener<BaseResponse> successListener,
                                  Response.ErrorListener errorListener) {
        // The network check runs first, so an offline call reports a bare NoConnectionError even when
        // the file is also missing.
        if (!NetworkChecker.isNetworkAvailable(getAppContext())) {
            //网络不存在
            if (errorListener != null) {
                errorListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }

        // exists() is also true for a directory, so a directory passes this check.
        if (CheckUtils.isNull(file) || !file.exists()) {
            //文件地址错误
            if (errorListener != null) {
                errorListener.onErrorResponse(
                        new ApiErrorResponse(ErrorCode.PARAMETER_ERROR.getCode(), "文件为空"));
            }
            return;
        }

        // 配置请求相关信息
        Map<String, String> headers = null;
        // The URL is read from the static UploadConfig field on each call.
        String uploadUrl = UploadConfig.uploadUrl;
        String filename = file.getName();

        // The digest, nonce and random digits are passed together into the inherited
        // buildUploadHeaders helper.
        String digest = Md5Utils.fileMd5(file);
        String nonce = NonceGenerator.generateNonce();
        String randomDigits = SignUtils.generateRandomDigits();
        headers = buildUploadHeaders(nonce, randomDigits, digest);

        Map<String, String> params = new HashMap<>();
        params.put("filename", filename);

        Map<String, MultipartRequest.FilePart> files = new HashMap<>();
        // The part name is always "file" and the content type is always "application/zip",
        // whatever the file's real type. The whole file is held in memory as a byte array.
        files.put("file", new MultipartRequest.FilePart(file.getName(), readFileBytes(file), "application/zip"));

        MultipartRequest<BaseResponse> request = new MultipartRequest<>(uploadUrl,
                BaseResponse.class,
                headers,
                params,
                files,
                successListener,
                errorListener);

        // The queue is initialized with the application context before the request is added. The
        // result arrives only through the two listeners.
        RequestQueue.getInstance().init(getAppContext().getApplicationContext()).add(request);
    }

    /**
     * 读取文件内容
     *
     * @param file 目标文件
     * @return 文件byte数组, 读取失败时为null
     */
    public static byte[] readFileBytes(File file) {
        // The try-with-resources block closes both streams on every path, including the failure
        // paths.
        try (FileInputStream fis = new FileInputStream(file);
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int len;
            // The file is read in 1024-byte chunks until read returns -1 at end of file. For
            // example, a 2500-byte file is read as 1024, 1024 and 452 bytes.
            while ((len = fis.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        // This is reached only after one of the two exceptions. Each one is printed and then
        // turned into the documented null.
        return null;
    }
}
