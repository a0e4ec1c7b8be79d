/*
 * Builds a POST with a multipart/form-data body and parses the JSON reply into responseClass.
 * getBody writes each entry from getParams as a text part, then each FilePart from getFileParts as
 * a file part, and ends with a closing boundary. getBodyContentType names the same per-instance
 * boundary, and getHeaders copies it into Content-Type, so header and body agree. Parse failures
 * come back as Response.error with a RequestError of code "9999" instead of being thrown.
 */
package com.torderix.request;

import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.google.gson.JsonSyntaxException;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest<T> extends JsonRequest<T> {
    private static final int MAX_BUFFER_SIZE = 1024 * 1024;
    private final String boundaryPrefix = "--";
    private final String lineEnd = "\r\n";
    /**
     * Set once per instance from the clock. With "apiclient-1000", each part opens with
     * "--apiclient-1000\r\n" and getBody ends with "--apiclient-1000--\r\n".
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<T> listener;
    private final Map<String, FilePart> fileParts;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Class<T> responseClass;

    public MultipartRequest(String url, Class<T> responseClass,Map<String, String> params, Map<String, String> headers,  Map<String, FilePart> fileParts,Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // 1 = POST
        super(1, url, null,listener, errorListener);
        this.listener = listener;
        this.fileParts = fileParts;
        this.params = params;
        this.headers = headers;
        this.responseClass = responseClass;
    }

    private void writeFilePart(DataOutputStream dos, FilePart uploadFile, String imgKey) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(boundaryPrefix).append(boundary).append(lineEnd);
        sb.append("Content-Disposition: form-data; name=\"").append(imgKey).append("\"; filename=\"")
                .append(uploadFile.getFileName()).append("\"").append(lineEnd);
        // The Content-Type line is left out when the type is null or blank, so the part then
        // carries no type of its own.
        if (uploadFile.getContentType() != null && !uploadFile.getContentType().trim().isEmpty()) {
            sb.append("Content-Type: ").append(uploadFile.getContentType()).append(lineEnd);
        }
        sb.append(lineEnd);
        // writeBytes sends only the low eight bits of each char, so this header text goes out as
        // one byte per character.
        dos.writeBytes(sb.toString());
        // Copy the content in chunks of at most MAX_BUFFER_SIZE bytes
        ByteArrayInputStream baos = new ByteArrayInputStream(uploadFile.getContent());
        // The buffer is sized once and never grows, because later values of buf are never larger
        // than the first. For 2,500,000 bytes the writes are 1,048,576, then 1,048,576, then
        // 402,848 bytes.
        int buf = Math.min(baos.available(), MAX_BUFFER_SIZE);
        byte[] buffer = new byte[buf];
        // When available() reaches 0, buf is 0 and read returns 0 or -1, which ends the loop.
        // Empty content therefore writes nothing between the blank line and the trailing CRLF.
        while (baos.read(buffer, 0, buf) > 0) {
            dos.write(buffer, 0, buf);
            buf = Math.min(baos.available(), MAX_BUFFER_SIZE);
        }

        dos.writeBytes(lineEnd);
    }

    private void writeTextPart(DataOutputStream dos, String key, String value) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(boundaryPrefix).append(boundary).append(lineEnd);
        sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"")
                .append(lineEnd);
        sb.append(lineEnd);
        dos.writeBytes(sb.toString());
        // The value is written as bytes in the params encoding, so non-Latin-1 text is kept.
        dos.write((value + lineEnd).getBytes(getParamsEncoding()));
    }

    private void writeFileParts(DataOutputStream dos, Map<String, FilePart> uploadFiles) throws IOException {
        for (Map.Entry<String, FilePart> uploadFile : uploadFiles.entrySet()) {
            FilePart value = uploadFile.getValue();
            writeFilePart(dos, value, uploadFile.getKey());
        }
    }

    /**
     * paramsEncoding appears only in the error message, because writeTextPart looks up
     * getParamsEncoding itself. An unsupported encoding is rethrown unchecked rather than as an
     * IOException.
     */
    private void writeParams(DataOutputStream dos, Map<String, String> params, String paramsEncoding) throws IOException {
        try {
            String key;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                key = entry.getKey();
                writeTextPart(dos, key, entry.getValue());
            }
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Decodes the body with the charset named in the response headers, or PROTOCOL_CHARSET if none
     * is named, then maps it into responseClass. An unknown charset or malformed JSON yields a
     * RequestError whose description names the exception type.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        RequestError requestError = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(JsonUtils.fromJson(jsonString, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            SdkUtils.logDebug("parseNetworkResponse2: " + e.getMessage());
            requestError = new RequestError("9999", "本地数据解析失败", "LUnsupportedEncodingException");
        } catch (JsonSyntaxException e) {
            SdkUtils.logDebug("parseNetworkResponse3: " + e.getMessage());
            requestError = new RequestError("9999", "本地数据解析失败", "JsonSyntaxException");
        }
        return Response.error(requestError);
    }

    /**
     * If the listener is null, the parsed response is dropped.
     */
    @Override
    protected void deliverResponse(T response) {
        if (ObjectUtils.isNotNull(listener)) {
            listener.onResponse(response);
        }
    }

    /**
     * If the stored map is null, a HashMap copy of Volley's default headers is used instead. In
     * both cases Content-Type is overwritten with the multipart type and this instance's boundary.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = this.params;
        if (headers == null) {
            headers = new HashMap<>(super.getHeaders());
        }
        headers.put("Content-Type", getBodyContentType());
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    /**
     * The whole body is built in memory. Each group is written only when its map is non-null and
     * non-empty, while the closing boundary is always written. An IOException is printed and null
     * is returned.
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            Map<String, String> params = getParams();
            if (params != null && params.size() > 0) {
                writeParams(dos, params, getParamsEncoding());
            }
            Map<String, FilePart> fileParts = getFileParts();
            if (fileParts != null && fileParts.size() > 0) {
                writeFileParts(dos, fileParts);
            }
            dos.writeBytes(boundaryPrefix + boundary + "--" + lineEnd);
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getBody reads file parts only through this method, so an override here changes what is
     * uploaded.
     */
    protected Map<String, FilePart> getFileParts() {
        return fileParts;
    }

    /**
     * Holds one upload: the name sent as filename, the bytes written verbatim, and an optional
     * MIME type. The array passed in is stored as given.
     */
    public static class FilePart {
        private String fileName;
        private byte[] content;
        private String contentType;

        public FilePart() {

        }

        public FilePart(String fileName, byte[] fileContent, String contentType) {
            this.fileName = fileName;
            this.content = fileContent;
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
