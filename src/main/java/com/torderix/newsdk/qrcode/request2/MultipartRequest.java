package com.torderix.newsdk.qrcode.request2;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.google.gson.JsonSyntaxException;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.torderix.newsdk.qrcode.volley.toolbox.BytesRequest;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Request with a multipart/form-data body made of text fields and file parts; the JSON response is
 * parsed into clazz.
 */
public class MultipartRequest<T> extends BytesRequest<T> {

    private final Response.Listener<T> mListener;
    private final Map<String, FilePart> fileParams;
    private final Map<String, String> textParams;
    private final Map<String, String> headers;

    private final Class<T> clazz;

    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * The boundary comes from the creation time in milliseconds, so it stays fixed for the request
     * and is shared by the body and the Content-Type header.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    public MultipartRequest(String url, Class<T> clazz,
                            Map<String, String> textParams,
                            Map<String, String> headers,
                            Map<String, FilePart> fileParams,
                            Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {

        // The body string is null because getBody builds the multipart body itself.
        super(Request.Method.POST, url, null, listener, errorListener);

        this.mListener = listener;
        this.fileParams = fileParams;
        this.textParams = textParams;
        this.headers = headers;
        this.clazz = clazz;
    }

    /**
     * 请求头
     *
     * @return 请求头
     */
    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // textParams is returned as the header map and has Content-Type put into it, so the
        // caller's map is changed; with null textParams a copy of the base map takes the put.
        Map<String, String> result = textParams == null ?
                new HashMap<>(super.getHeaders()) : textParams;
        result.put("Content-Type", getBodyContentType());
        return result;
    }

    @Override
    public String getBodyContentType() {
        // Must match the boundary written between parts in getBody.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {

        // Parts are written in order: text fields, then files, then the closing delimiter, which
        // ends with "--" after the boundary.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // populate text payload
            Map<String, String> params = getParams();
            if (params != null && params.size() > 0) {
                writeTextParams(dos, params, getParamsEncoding());
            }

            // populate file payload
            Map<String, FilePart> fileParams = getFileParams();
            if (fileParams != null && fileParams.size() > 0) {
                writeFileParams(dos, fileParams);
            }

            // close multipart form data after text and file data
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Custom method handle data payload.
     *
     * @return Map data part label with data value.
     */
    protected Map<String, FilePart> getFileParams() {
        return fileParams;
    }

    /**
     * Custom method handle data payload.
     *
     * @return Map data part label with data value.
     */
    @Override
    protected Map<String, String> getParams() {
        // The text fields written into the body come from the headers map.
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        Response<T> result;

        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            T bean = JsonUtils.fromJson(json, clazz);
            result = Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            QrCodeUtils.logDebug("parseNetworkResponse2: " + e.getMessage());
            result = Response.error(new ApiErrorResponse(
                    "9999", "本地数据解析失败",
                    "LUnsupportedEncodingException"));

        } catch (JsonSyntaxException e) {
            QrCodeUtils.logDebug("parseNetworkResponse3: " + e.getMessage());
            result = Response.error(new ApiErrorResponse(
                    "9999", "本地数据解析失败",
                    "JsonSyntaxException"));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        // Delivery uses mListener, set from the same listener given to the base class; a null
        // listener drops the response.
        if (CheckUtils.isNotNull(mListener)) {
            mListener.onResponse(response);
        }
    }

    private void writeTextParams(DataOutputStream dos,
                                 Map<String, String> params, String contentType)
            throws IOException {

        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                writeTextPart(dos, e.getKey(), e.getValue());
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is rethrown unchecked and names contentType, which here is the
            // params encoding.
            throw new RuntimeException("Encoding not supported: " + contentType, e);
        }
    }

    private void writeFileParams(DataOutputStream dos,
                                 Map<String, FilePart> params)
            throws IOException {
        for (Map.Entry<String, FilePart> entry : params.entrySet()) {
            FilePart fileData = entry.getValue();
            writeFilePart(dos, fileData, entry.getKey());
        }
    }

    /**
     * write single data part into data stream writer
     */
    private void writeTextPart(DataOutputStream dos, String paramName,
                               String paramValue) throws IOException {
        // Each text part is a delimiter line, a disposition line, a blank line and the value,
        // which is written in the params encoding so non-Latin-1 text is kept.
        dos.writeBytes(twoHyphens + boundary + lineEnd);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + paramName
                + "\"" + lineEnd);
        dos.writeBytes(lineEnd);
        dos.write((paramValue + lineEnd).getBytes(getParamsEncoding()));
    }

    /**
     * write single file part into data stream writer, in chunks of at most 1 MiB
     */
    private void writeFilePart(DataOutputStream dos, FilePart fileData,
                               String paramName) throws IOException {
        dos.writeBytes(twoHyphens + boundary + lineEnd);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + paramName
                + "\"; filename=\"" + fileData.getFileName() + "\"" + lineEnd);
        // The Content-Type line is left out when it is null or blank.
        if (fileData.getContentType() != null && !fileData.getContentType().trim().isEmpty()) {
            dos.writeBytes("Content-Type: " + fileData.getContentType() + "\r\n");
        }
        dos.writeBytes(lineEnd);

        ByteArrayInputStream fileInput = new ByteArrayInputStream(fileData.getContent());
        // Content is copied in chunks of at most 1048576 bytes (1 MiB). Example: 2.5 MiB goes out
        // as 1 MiB, 1 MiB, 0.5 MiB. Empty content writes nothing, and null content throws.
        int bufferSize = Math.min(fileInput.available(), 1048576);
        byte[] buffer = new byte[bufferSize];

        int count = fileInput.read(buffer, 0, bufferSize);
        while (count > 0) {
            // Reading from a byte array fills the whole chunk, so count equals bufferSize here.
            dos.write(buffer, 0, bufferSize);
            bufferSize = Math.min(fileInput.available(), 1048576);
            count = fileInput.read(buffer, 0, bufferSize);
        }

        // This line break ends the file data before the next delimiter.
        dos.writeBytes(lineEnd);
    }

    /**
     * Data part entity
     */
    public static class FilePart {

        private byte[] content;
        private String fileName;
        private String contentType;

        public FilePart() {
        }

        public FilePart(String fileName, byte[] content, String contentType) {
            this.fileName = fileName;
            this.content = content;
            this.contentType = contentType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getContentType() {
            return contentType;
        }

    }

}
