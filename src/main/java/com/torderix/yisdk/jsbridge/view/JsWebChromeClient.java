package com.torderix.yisdk.jsbridge.view;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torderix.yisdk.H5UrlConfig;
import com.torderix.yisdk.jsbridge.PageListener;
import com.torderix.yisdk.jsbridge.dispatch.JsBridgeDispatcher;

/**
 * Hands the YX page's progress and file choosing to its PageListener, and runs the page's
 * prompt("BWTJSBridge://...") calls through JsBridgeDispatcher: the prompt returns "" when the
 * call was dispatched, else the failure text.
 */
public class JsWebChromeClient extends WebChromeClient {
    private final PageListener listener;

    public JsWebChromeClient(PageListener listener) {
        this.listener = listener;
    }

    /** The SDK's own pages (the shipped H5 asset, the H5 platform's domain) may call every module. */
    static boolean isTrusted(WebView view) {
        // The page's current url, not the url argument of the prompt.
        String url = view.getUrl();
        if (url == null) {
            return false;
        }
        String domain = H5UrlConfig.getInstance().getDomain();
        // The next character after the domain must end the url or be "/", "?" or "#", unless the
        // domain ends in "/". With domain "abc", "abc/x" and "abc?x" pass; "abcd" does not.
        return url.startsWith("file:///android_asset/") || (domain != null && !domain.isEmpty() && url.startsWith(domain)
                && (domain.endsWith("/") || url.length() == domain.length() || "/?#".indexOf(url.charAt(domain.length())) >= 0));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message != null && message.startsWith("BWTJSBridge://")) {
            String failed = JsBridgeDispatcher.dispatchUrl(listener.getBridge(), message, isTrusted(view));
            // The prompt is always answered; left unanswered, the page's prompt call would not
            // return.
            result.confirm(failed == null ? "" : failed);
            return true;
        }
        // Any other prompt keeps the default behaviour.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        listener.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        listener.getChooser().showFileChooser(webView, filePathCallback, fileChooserParams);
        // Returning true means the chooser now owns filePathCallback.
        return true;
    }
}
