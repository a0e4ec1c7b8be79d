/*
 * Blocking HTTP helpers built on OkHttp that return a response body as a string. Each public
 * method builds a request, either a GET with query parameters or a POST with a form, JSON or
 * multipart body, and hands it to execute. execute first rewrites the target through
 * toInterceptorDomain and then runs the call on a client chosen by the URL scheme. Most methods
 * catch IOException and return null in that case. The calls block the calling thread, so on
 * Android they must run off the main thread.
 */
package com.lansalix.metrolib.utils.webrequest;

import android.text.TextUtils;

import com.torderix.metro.network.HttpReqManager;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.metro.network.interceptor.HttpLoggingInterceptor;
import com.torderix.metro.network.interceptor.StigRequestInterceptor;
import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceUtils implements IAppBaseConfig {
    private static final WebServiceUtils ourInstance = new WebServiceUtils();
    /**
     * Content type for the raw JSON bodies sent by postNomarlJson and postNomarlStringJson.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient client;
    private static OkHttpClient clientHttps;

    public static WebServiceUtils getInstance() {
        return ourInstance;
    }


    /**
     * 获取基础的client
     */
    private static OkHttpClient getClientHttp(){
        // Client for plain http with 30 s connect and read timeouts, a 60 s write timeout, the
        // request interceptor built from the network manager's config, and body logging only when
        // debug is allowed. When debug is allowed, a null proxy lets OkHttp use the system proxy
        // selector; otherwise NO_PROXY makes connections go direct.
        return new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS) //设置连接超时时间
                .addInterceptor(new StigRequestInterceptor(HttpReqManager.getInstance().getConfig()))
                .addInterceptor(new HttpLoggingInterceptor().setLevel(MetroLib.isAllowDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .proxy(MetroLib.isAllowDebug() ? null : Proxy.NO_PROXY)
                .build();
    }

    /**
     * Same settings as the plain client, but the connection specs allow modern and compatible TLS
     * as well as cleartext, and failed connections are retried.
     */
    private static OkHttpClient getClientHttps(){
        return new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS) //设置连接超时时间
                .connectionSpecs(Util.immutableList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS,ConnectionSpec.CLEARTEXT))
                .addInterceptor(new StigRequestInterceptor(HttpReqManager.getInstance().getConfig()))
                .addInterceptor(new HttpLoggingInterceptor().setLevel(MetroLib.isAllowDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .retryOnConnectionFailure(true)
                .proxy(MetroLib.isAllowDebug() ? null : Proxy.NO_PROXY)
                .build();

    }

    static {
        client = getClientHttp();
        clientHttps = getClientHttps();
    }

    /**
     * The domain is rewritten first so that the client is chosen by the final scheme. A request
     * rewritten from https to http therefore runs on the plain client. The call is synchronous.
     */
    protected static Response execute(Request request) throws IOException {
        request = toInterceptorDomain(request);
        String scheme = request.url().uri().getScheme();
        Response response = null;
        if ("http".equals(scheme)){
            response = getClientHttp().newCall(request).execute();
        }else if ("https".equals(scheme)){
            response = getClientHttps().newCall(request).execute();
        }
        return response;
    }

    /**
     * With the domain interceptor on (bwtconfig.json names an apiDomain other than the production
     * one), the request goes to that domain instead of the one in its URL.
     */
    private static Request toInterceptorDomain(Request request) {
        BwtAutoModuleRegister register = BwtAutoModuleRegister.getInstance();
        // A domain string that does not parse gives null here, and the request is left unchanged.
        HttpUrl domain = register.isOpenInterceptor() ? HttpUrl.parse(register.getInterceptorDomain()) : null;
        if (domain == null) {
            return request;
        }
        // Only scheme, host and port are replaced; path, query, headers and body stay. For
        // example, an https request to host A on port 443 for /x?y=1, with an interceptor domain
        // of http on host B port 8080, becomes an http request to B:8080 for the same /x?y=1.
        HttpUrl url = request.url().newBuilder().scheme(domain.scheme()).host(domain.host()).port(domain.port()).build();
        return request.newBuilder().url(url).build();
    }

    /**
     * get键值
     *
     * @param url    路径Url
     * @param params NameValuePair集合
     */
    public static String getKeyValue(String url, List<? extends NameValuePair> params) {
        String res;
        try {
            Request.Builder requestBuilder = new Request.Builder();
            // A malformed url makes HttpUrl.parse return null. The resulting exception falls into
            // the catch below, which takes any Exception, so the method returns null rather than
            // throwing.
            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
            for (NameValuePair nameValuePair : params) {
                // Each pair becomes one encoded query parameter; repeated names are appended, not
                // replaced.
                builder.addQueryParameter(nameValuePair.getName(), nameValuePair.getValue());
            }
            requestBuilder.url(builder.build());
            res = execute(requestBuilder.get().build()).body().string();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("IOException：" + e.getMessage());
            res = null;
        }
        return res;
    }

    /**
     * get
     */
    public static String get(String url) {
        String res = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            res = execute(request).body().string();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("IOException：" + e.toString());
        }

        return res;
    }


    /**
     * post
     */
    public static String post(String url) {
        String res = null;
        try {
            // OkHttp requires a body for POST, so an empty form body is sent with no fields.
            FormBody formBody = new FormBody.Builder().build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            res = execute(request).body().string();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("IOException：" + e.toString());
        }

        return res;
    }

    /**
     * post请求
     */
    public static String postKeyValue(String url, List<? extends NameValuePair> params) {
        String result = null;
        // An empty url or null params returns null without any request being made.
        if (!TextUtils.isEmpty(url) && params != null) {
            try {
                FormBody.Builder formDataBuilder = new FormBody.Builder();
                for (NameValuePair nameValuePair : params) {
                    // Fields keep list order, and repeated names are all sent.
                    formDataBuilder.add(nameValuePair.getName(), nameValuePair.getValue());
                }

                RequestBody formBody = formDataBuilder.build();

                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                result = execute(request).body().string();
            } catch (IOException e) {
                LogUtils.e("IOException：" + e.toString());

            }
        }
        return result;
    }

    /**
     * post json
     */
    public static String postJson(String url, List<? extends NameValuePair> params) {
        String res = null;
        String strJson = generateReqString(params);
        LogUtils.i("JSON：" + strJson);
        try {
            // The pairs travel as one form field named json holding a JSON object; for example,
            // pairs (a,1) and (b,2) post json={"a":"1","b":"2"} form-encoded.
            FormBody formBody = new FormBody.Builder().add("json", strJson).build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            res = execute(request).body().string();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("IOException：" + e.toString());

        }
        return res;
    }

    /**
     * post nomarl json
     */
    public static String postNomarlJson(String url, List<? extends NameValuePair> params) {
        String res = null;
        String strJson = generateReqString(params);
        LogUtils.i("JSON：" + strJson);
        try {
            // Unlike postJson, the JSON object itself is the request body, sent as
            // application/json.
            RequestBody body = RequestBody.create(JSON, strJson);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            res = execute(request).body().string();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("IOException：" + e.toString());
        }
        return res;
    }

    /**
     * post nomarl json
     */
    public static String postNomarlStringJson(String url, String strJson) {
        String res = null;
        LogUtils.i("JSON：" + strJson);
        try {
            // The caller's string is sent unchanged as the JSON body; it is not parsed or checked
            // here.
            RequestBody body = RequestBody.create(JSON, strJson);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            res = execute(request).body().string();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("IOException：" + e.toString());
        }
        return res;

    }


    /**
     * post json
     */
    public static String post(String url, List<NameValuePair> params, String name, JSONArray arrayTmp) {
        String res = null;
        // Same json form field as postJson, with arrayTmp added under name when both are given.
        String strJson = generateReqString(params, name, arrayTmp);
        LogUtils.i("JSON：" + strJson);
        try {
            FormBody formBody = new FormBody.Builder().add("json", strJson).build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            res = execute(request).body().string();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("IOException：" + e.toString());

        }
        return res;

    }

    /**
     * 上传文件
     *
     * @param url 路径
     */
    public static String upload(String url, File file) {
        String res = null;
        // Multipart form with the file under attach, a constant key field, and the current time in
        // milliseconds as timestamp.
        RequestBody fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("attach", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .addFormDataPart("key", "YOUR_UPLOAD_KEY")
                .addFormDataPart("timestamp", System.currentTimeMillis() + "")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(fileBody)
                .build();
        try {
            res = execute(request).body().string();
            LogUtils.e("文件上传：" + res);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("IOException：" + e.getMessage());
        }

        return res;
    }

    /**
     * 上传文件
     *
     * @param url 路径
     */
    public static String upload(String url, File file, List<NameValuePair> list) {
        MultipartBody.Builder  builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Here the file part is named file and is followed by one text part per pair, in list
        // order.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        for (NameValuePair pair : list) {
            builder.addFormDataPart(pair.getName(), pair.getValue());
        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        String res = null;
        try {
            res = execute(request).body().string();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("IOException：" + e.getMessage());
        }
        return res;
    }


    /**
     * 生成请求数据
     */
    private static String generateReqString(List<? extends NameValuePair> params) {
        String strJson = null;
        try {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < params.size(); i++) {
                // Builds one JSON object from the pairs. With a repeated name, the later value
                // replaces the earlier one, and a null value removes the name. If org.json rejects
                // a pair, such as one with a null name, the exception is printed and null is
                // returned.
                jsonObject.put(params.get(i).getName(), params.get(i).getValue());
            }
            strJson = jsonObject.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return strJson;
    }


    /**
     * 生成请求数据
     */
    private static String generateReqString(List<NameValuePair> params, String name, JSONArray arrayTmp) {
        String strJson = null;
        try {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < params.size(); i++) {
                jsonObject.put(params.get(i).getName(), params.get(i).getValue());
            }
            // The array is put last, so it replaces any pair with the same name. An empty name or
            // a null array skips it.
            if (!TextUtils.isEmpty(name) && arrayTmp != null) {
                jsonObject.put("" + name, arrayTmp);
            }
            strJson = jsonObject.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return strJson;
    }


    /**
     * Null entries are skipped and a null list yields [], so [a, null, b] gives ["a","b"]. The
     * result is logged at error level before it is returned.
     */
    public static String StringListToJsonArray(List<String> sList) {
        JSONArray Jarray = new JSONArray();
        if (sList != null) {
            for (String s : sList) {
                if (s != null) {
                    Jarray.put(s);
                }
            }
        }
        String tmp = Jarray.toString();
        LogUtils.e("StringListToJsonArray：" + tmp);
        return tmp;
    }


}
