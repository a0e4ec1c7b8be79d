/*
 * Runs a caller-supplied JavaScript snippet inside a single hidden WebView and turns the page's
 * reply into success or failure callbacks. perform saves the user, card and certificate, installs
 * callbacks on the shared JsBridge, wraps the script in a minimal HTML page and loads it. When the
 * page finishes loading, PageClient calls the script's createCode function with the saved values,
 * and the script answers through the bridge's onResult or onFail. Only one request is tracked at a
 * time. pendingFailure lets a newer perform fail the older caller, and invokeSuccess and
 * invokeFailure clear it along with the bridge callbacks before reporting.
 */
package com.torderix.offline.qrcode.bridge;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.torderix.qrcode.callback.Functions.BiConsumer;
import com.torderix.qrcode.callback.Functions.Consumer2;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.QrcodeData;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

public class WebPageLoader {

    /**
     * One bridge is shared by every request; its callbacks are swapped on each perform.
     */
    private JsBridge bridge = new JsBridge();

    private WebView webView = new WebView(AppContextHolder.getContext());

    private String userId;
    private String cardId;
    private AuthConfig certificate;
    private String tag;

    /**
     * Failure callback of the request still waiting for a reply, or null once that request has
     * been reported. It is accessed under this object's lock.
     */
    private BiConsumer<String, String> pendingFailure;

    private static final String TAG = JsBridge.class.getSimpleName() + ": ";

    private static void log(String info) {
        SdkUtils.logDebug(TAG + info);
    }

    /**
     * Holder idiom: class initialization builds the instance, and with it the WebView, once, on
     * the first getInstance call.
     */
    private static class InstanceHolder {
        private static WebPageLoader instance = new WebPageLoader();
    }

    private WebPageLoader() {
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                log("onJsBeforeUnload");
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                log("onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                log("onJsPrompt");

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                log("onProgressChanged:  " + newProgress);
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for both the inline script and the javascript: call in
        // onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);

        /*
        注册 JS 接口对象，页面中以 BWT 访问。
         */
        webView.addJavascriptInterface(bridge, "BWT");
    }

    public static final WebPageLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 加载 HTML 内容
     *
     * @param page 页面
     * @param htmlData  加载内容
     */
    private static void loadHtml(WebView page, String htmlData) {
        log(ObjectUtils.concat("method:", "webViewLoadData called"));
        log(ObjectUtils.concat("method:data  ", htmlData));

        // The HTML is passed as a string with a null base URL, so no network fetch is needed to
        // obtain the page.
        page.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    /**
     * Clears pendingFailure under the lock before clearing the bridge and reporting, so a later
     * perform will not fail a request that was already answered.
     */
    private void invokeSuccess(Consumer2<QrcodeData> success, QrcodeData data) {
        synchronized (this) {
            pendingFailure = null;
        }
        bridge.clear();
        success.accept(data);
    }

    private void invokeFailure(BiConsumer<String, String> failure, String tag, String msg) {
        synchronized (this) {
            pendingFailure = null;
        }
        bridge.clear();
        failure.accept(tag, msg);
    }

    private void saveParams(@NonNull String userId,
                            @NonNull String cardId,
                            @NonNull AuthConfig certificate,
                            @NonNull String tag) {
        this.userId = userId;
        this.cardId = cardId;
        this.certificate = certificate;
        this.tag = tag;
    }

    /**
     * Places the script inline in the head, so its functions, including createCode, are defined by
     * the time onPageFinished runs.
     */
    private static String wrapHtml(String html) {
        return new StringBuffer("<html><head><script type='text/javascript'>")
                .append(html)
                .append("</script></head></html>").toString();
    }

    private void reset() {
        userId = null;
        cardId = null;
        certificate = null;
        tag = null;
    }

    // 转义反斜杠、单引号和换行，避免参数破坏 js 字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. For example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Requests are serialized by the lock only until the load begins. The result arrives later, so
     * a second call before then replaces the saved params and callbacks, and the first request
     * is reported as failed.
     */
    public synchronized void perform(String script,
                                     String userId,
                                     String cardId,
                                     AuthConfig certificate,
                                     Consumer2<QrcodeData> success,
                                     BiConsumer<String, String> failure) {
        log(ObjectUtils.concat("method:", "perform called"));

        // A null certificate fails at once, before any pending request or saved state is touched.
        if (ObjectUtils.isNull(certificate)) {
            failure.accept("tag", "cert is null");
            return;
        }
        // An earlier unanswered request is failed with the replacement message before its state is
        // overwritten.
        if (pendingFailure != null) {
            BiConsumer<String, String> previous = pendingFailure;
            pendingFailure = null;
            previous.accept("tag", "replaced by a newer request");
        }
        reset();

        // The tag field is always set to the literal "tag".
        saveParams(userId, cardId, certificate, "tag");


        WebPageLoader loader = this;
        bridge.setCallbacks(new Consumer2<QrcodeData>() {
            @Override
            public void accept(QrcodeData qrCodeData) {
                loader.invokeSuccess(success, qrCodeData);
            }
        }, new BiConsumer<String, String>() {
            @Override
            public void accept(String tag, String msg) {
                loader.invokeFailure(failure, tag, msg);
            }
        });
        // Set only after the bridge holds the new callbacks. The next perform reads it under the
        // same lock.
        pendingFailure = failure;
        String html = wrapHtml(script);
        loadHtml(webView, html);
    }


    private class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            log(ObjectUtils.concat("method:", "onPageFinished called"));

            String vectorCDN = "'ddfd'";

            // userId and cardId become quoted, escaped JS strings. The certificate JSON and
            // vectorCDN are inserted unquoted as JS literals, so the page receives an object and a
            // string.
            String callString = String.format("javascript:createCode('%s','%s',%s,%s);",
                    escapeJs(userId), escapeJs(cardId), JsonUtils.toJson(certificate), vectorCDN);

            log("callString: " + callString);
            webView.loadUrl(callString);

            super.onPageFinished(view, url);
        }
    }
}
