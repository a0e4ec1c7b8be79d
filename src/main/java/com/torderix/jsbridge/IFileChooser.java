/*
 * Contract for opening a file picker for a web page: three showFileChooser overloads differ in
 * callback shape (raw, single Uri, or Uri array with FileChooserParams), and onChooseFileResult
 * takes the picker's activity result.
 */
package com.torderix.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface IFileChooser {
    void showFileChooser(ValueCallback valueCallback, String acceptType);

    void showFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

    void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onChooseFileResult(int requestCode, int resultCode, Intent intent);
}
