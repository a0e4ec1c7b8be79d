/*
 * Handles WebView file-chooser requests. It stores the page's result callback, reads the first
 * accepted MIME type and the capture flag from the request, and passes both to startChooser, which
 * puts the host container into its loading state.
 */
package com.torderix.yisdk.jsbridge.core;

import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.FileChooser;
import com.torderix.yisdk.jsbridge.JsContainer;

public class FileChooserHandler implements FileChooser {
    private JsContainer host;
    /**
     * Holds the callback through which the page receives the chosen file URIs. Each new request
     * replaces it.
     */
    private ValueCallback<Uri[]> uploadMessage;

    public FileChooserHandler(JsContainer host) {
        this.host = host;
    }

    public void setUploadMessage(ValueCallback<Uri[]> filePathCallback) {
        this.uploadMessage = filePathCallback;
    }

    @Override
    public void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        setUploadMessage(filePathCallback);
        String mimeType = "";
        boolean isCapture = false;
        // FileChooserParams is only available from API 21, so older devices keep the empty MIME
        // type and capture off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null && acceptTypes.length > 0) {
                mimeType = acceptTypes[0];
            }
            isCapture = fileChooserParams.isCaptureEnabled();
        }
        startChooser(mimeType, isCapture);
    }

    public void startChooser(String mimeType, boolean isCapture) {
        host.setLoading(true);
    }
}
