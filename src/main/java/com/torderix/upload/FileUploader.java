/*
 * Uploads a single file as a multipart request to UploadConfig.uploadUrl on the shared Volley
 * queue, with the result delivered to the supplied listeners. Connectivity and file presence are
 * checked first, and a failure there reaches errorListener synchronously, before any request
 * exists. The file is then read twice: as text, which goes with a random nonce and a sequence
 * value into getUploadHeaders inherited from HeaderUtils, and as bytes for the file part. The
 * context comes from AuthSdk, so AuthSdk.init or setAppContext must have run before upload is
 * called.
 */
package com.torderix.upload;

import com.torderix.sdk.support.SdkUtils;
import android.content.Context;

import com.torderix.sdk.error.ErrorCode;
import com.torderix.sdk.header.HeaderUtils;
import com.torderix.app.util.NetworkUtils;
import com.torderix.a.a.c.sign.SignHelper;
import com.torderix.a.a.c.sign.TimeNonce;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.torderix.qrcode.AuthSdk;
import com.torderix.request.MultipartRequest;
import com.torderix.request.RequestError;
import com.torderix.request.RequestManager;
import com.torderix.a.a.response.BaseResponse2;

import com.torderix.sdk.support.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileUploader extends HeaderUtils {

    private static Context getContext() {
        return AuthSdk.getAppContext();
    }

    public static void upload(File file, Response.Listener<BaseResponse2>
            successListener, Response.ErrorListener errorListener ) {
        // With no connection, a NoConnectionError is reported; a null errorListener turns every
        // early exit into a silent return.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            if(errorListener != null) {
                errorListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }
        // A null or nonexistent file is reported as a RequestError carrying the PARAMETER_ERROR
        // code.
        if (ObjectUtils.isEmpty(file) ||  !file.exists()) {
            if(errorListener != null) {
                errorListener.onErrorResponse(new RequestError(ErrorCode.PARAMETER_ERROR.getCode(), "文件为空"));
            }
            return;
        }
        String url = UploadConfig.uploadUrl;
        String result = SdkUtils.readFileAsString(file.getPath());
        String nonceStr = SignHelper.generateRandomDigits();
        String timeStamp = TimeNonce.generateSequence();
        Map<String, String> headers = getUploadHeaders(nonceStr,
                timeStamp, result);
        Map<String, String> params = new HashMap<>();
        params.put("filename", file.getName());

        Map<String, MultipartRequest.FilePart> fileMap = new HashMap<>();
        // The part is sent under the field name "file" with the content type fixed as
        // application/zip, whatever the file holds.
        MultipartRequest.FilePart fileParts = new MultipartRequest.FilePart(file.getName(), readFileBytes(file), "application/zip");
        fileMap.put("file", fileParts);

        MultipartRequest request = new MultipartRequest<BaseResponse2>(url, BaseResponse2.class, headers, params, fileMap,successListener,errorListener);
        // The application context is passed so that the queue is not tied to a shorter-lived
        // context.
        RequestManager.getInstance().getRequestQueue(getContext().getApplicationContext()).add(request);

    }


    /**
     * Copies the file in 1024-byte chunks into memory; returns null if the file cannot be opened
     * or read.
     */
    public static byte[] readFileBytes(File file) {

        try (FileInputStream in = new FileInputStream(file); ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {

            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = in.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            return outputStream.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
