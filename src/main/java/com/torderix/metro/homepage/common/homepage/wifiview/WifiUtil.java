/*
 * Checks whether the device has passed the Wi-Fi login page and, if it has not, performs a free
 * login, reducing every outcome to one of three result codes. getWifiVerifyState and toWifiVerify
 * both request the check address through getResultForHttpGet. A reply that starts with a script
 * means the request was intercepted. toWifiVerify then takes the query string out of that script
 * and sends it, with the phone number and encoded app data, to the login service, whose JSON
 * resultCode becomes the return value. The single instance also holds the listener and delay set
 * by start and stop, and mSecondResult, a debug trace that each request step overwrites or appends
 * to.
 */
package com.torderix.metro.homepage.common.homepage.wifiview;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 校验Wi-Fi发送返回
 */
public class WifiUtil {

    /* #################### 网络请求 #################### */
    public static final String TYPE_SUCCESS = "0000";// 请求成功 免密登录成功

    /**
     * Also returned for an empty reply, an unparsable reply, any result code other than the two
     * special ones, and any caught exception.
     */
    public static final String TYPE_FAIL = "0001";// 请求失败 未连接Wi-Fi 免密登录失败

    public static final String TYPE_TOKEN_OVER_DUE = "0102";// Token过期

    /**
     * Receives true when getWifiVerifyState reports success and false otherwise, called from the
     * background loop in checkNet.
     */
    public interface WifiListener {
        void callBack(boolean result);
    }

    private WifiUtil() {
    }

    /**
     * The class loader builds sInstance once, on the first getInstance call, so every caller
     * shares the same fields.
     */
    private static class WifiUtilHolder {
        private static final WifiUtil sInstance = new WifiUtil();
    }

    public static WifiUtil getInstance() {
        return WifiUtilHolder.sInstance;
    }

    private String REQUEST_URL = "http://check.wifi.example/check.html";
    private String SERVER_DATA = "http://wifiapi.wifi.example:8060/";

    private WifiListener mWifiListener;

    private boolean isStart = false;
    /**
     * Pause in milliseconds between checks in the checkNet loop; start raises anything under 1000
     * to 1000.
     */
    private int delayTime = 1000;

    /**
     * wifi认证过程中第二次接口请求返回结果，debug使用
     */
    private String mSecondResult = "";

    /**
     * 获取当前网络状态
     */
    public String getWifiVerifyState() {
        // An intercepted request comes back as a script page, and a failed request comes back
        // empty, so both count as not logged in.
        String result = getResultForHttpGet(REQUEST_URL);
        if (TextUtils.isEmpty(result) || result.startsWith("<script>")) {
            return TYPE_FAIL;
        }
        return TYPE_SUCCESS;
    }

    public void start(int delayTime, WifiListener listener) {
        isStart = true;
        // For example, start(300, l) stores 1000, while start(5000, l) stores 5000.
        this.delayTime = delayTime < 1000 ? 1000 : delayTime;
        mWifiListener = listener;
    }

    public void stop() {
        isStart = false;
        // Clearing the listener makes the checkNet loop skip its check, but the loop itself keeps
        // sleeping and waking.
        mWifiListener = null;
    }

    /**
     * wifi免密登录
     *
     * @param mobile 手机号
     * @param appData 参数 key=value 形式
     */
    public String toWifiVerify(String mobile, String appData) {
        String result = getResultForHttpGet(REQUEST_URL);
        // Appends the raw first reply to the debug trace; the later steps replace the whole trace.
        mSecondResult += " firstRequest:【【【" + result + "】】】";
        // getResultForHttpGet returns an empty string on a non-2xx, non-302 status or on an
        // exception.
        if (result.equals("")) {
            mSecondResult = "firstRequest null";
            return WifiUtil.TYPE_FAIL;
        }

        // A non-empty reply that is not a script means nothing intercepted the request, so control
        // falls through to the final success return.
        if (result.startsWith("<script>")) {
            String resultStr = "";
            try {
                // Takes the text from just after the first '?' to two characters before the last
                // "</script". For <script>x='p?a=1&b=2'</script> this yields a=1&b=2, dropping the
                // quote. With no "</script" the end index is -2, substring throws, and the catch
                // returns TYPE_FAIL.
                String secondParams = result.substring(result.indexOf("?") + 1, result.lastIndexOf("</script") - 1);
                // appData is itself a key=value string, so it is encoded to keep its own & and =
                // from splitting the outer query.
                String appDataEncode = urlEncode(appData);

                resultStr = getResultForHttpGet(SERVER_DATA + "wxWifiAuth/wifiAuthLogin?" + (secondParams + "&phone=" + mobile + "&appData=" + appDataEncode));
            } catch (Exception e) {
                e.printStackTrace();
                mSecondResult = "secondParams Exception";
                return WifiUtil.TYPE_FAIL;
            }

            try {
                // The login reply replaces the debug trace, so getSecondResult shows it after this
                // step.
                mSecondResult = resultStr;
                if ("".equals(resultStr)) {
                    mSecondResult = "secondResult为空";
                }
                // Gson returns null for an empty string, so getResultCode then throws, and the
                // catch below turns that into TYPE_FAIL.
                MCPwifiupBean mcPwifiupBean = new Gson().fromJson(resultStr, MCPwifiupBean.class);
                if (WifiUtil.TYPE_SUCCESS.equals(mcPwifiupBean.getResultCode())) {
                    return WifiUtil.TYPE_SUCCESS;
                } else if (TYPE_TOKEN_OVER_DUE.equals(mcPwifiupBean.getResultCode())) {
                    return TYPE_TOKEN_OVER_DUE;
                } else {
                    return WifiUtil.TYPE_FAIL;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return WifiUtil.TYPE_FAIL;
            }
        }

        return WifiUtil.TYPE_SUCCESS;
    }

    public String getSecondResult() {
        return mSecondResult;
    }

    /**
     * Starts a thread that loops forever. While started and a listener is set, it reports the
     * login state and then sleeps delayTime milliseconds; otherwise it only sleeps.
     */
    private void checkNet() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                while (true) {

                    if (isStart && mWifiListener != null) {
                        if (TYPE_SUCCESS.equals(getWifiVerifyState())) {
                            mWifiListener.callBack(true);
                        } else {
                            mWifiListener.callBack(false);
                        }
                    }
                    try {
                        // Sleeps whether or not a check ran, so a stopped loop still wakes once
                        // per delayTime.
                        Thread.sleep(delayTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 用HttpUrlConnection请求一个地址返回结果字符串
     */
    private String getResultForHttpGet(String url) {
        String result = "";
        try {
            URL requestUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
            httpURLConnection.setRequestMethod("GET");
            // The connect and read timeouts are each 30 seconds, so one call can block for about a
            // minute and must not run on the main thread.
            httpURLConnection.setConnectTimeout(30 * 1000);
            httpURLConnection.setReadTimeout(30 * 1000);
            int statusCode = httpURLConnection.getResponseCode();

            // 请求成功
            if (statusCode > 199 && statusCode < 300) {
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(httpURLConnection.getInputStream()));

                StringBuilder stringBuilder = new StringBuilder();
                String tempStr;
                // readLine drops the line breaks, so the script test and the substring in
                // toWifiVerify work on one joined line.
                while ((tempStr = bufferedReader.readLine()) != null) {
                    stringBuilder.append(tempStr);
                }
                result = stringBuilder.toString().trim();
                bufferedReader.close();
                httpURLConnection.disconnect();
            } else if (statusCode == 302) {
                mSecondResult = "Exception:302";
                // A non-empty Location value is not a script, so both callers treat it as success.
                result = httpURLConnection.getHeaderField("Location");
            } else {
                // Leaves result empty, which both callers read as failure.
                mSecondResult = "Exception:返回过来不是200";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O error yields an empty result and records the exception text in the debug
            // trace.
            mSecondResult = "Exception:" + e.toString();
        }

        return result;
    }

    /**
     * UrlEncode编码 utf-8 返回编码或原数据
     *
     * @param param 参数
     * @return UrlEncode编码
     */
    private String urlEncode(String param) {
        try {
            // Percent-encodes as UTF-8 and turns spaces into '+'. If encoding fails, the input is
            // returned unchanged.
            return URLEncoder.encode(param, "UTF-8");
        } catch (Exception ignore) {
            return param;
        }
    }

    /**
     * Gson maps the login service's JSON reply onto this class; only resultCode is read.
     */
    private class MCPwifiupBean {

        /**
         * resultCode : 0000
         * resultDesc :
         * resultData : null
         */

        private String resultCode;

        private String resultDesc;

        private Object resultData;

        public String getResultCode() {
            return resultCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultDesc() {
            return resultDesc;
        }

        public void setResultDesc(String resultDesc) {
            this.resultDesc = resultDesc;
        }

        public Object getResultData() {
            return resultData;
        }

        public void setResultData(Object resultData) {
            this.resultData = resultData;
        }
    }
}
