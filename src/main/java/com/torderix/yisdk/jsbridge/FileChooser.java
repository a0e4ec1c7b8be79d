package com.torderix.yisdk.jsbridge;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Picks the files a page's &lt;input type="file"&gt; asks for (FileChooserHandler).
 */
public interface FileChooser {
    /**
     * The chooser takes over filePathCallback and must answer it once, with null on cancel, so the
     * page can choose files again.
     */
    void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
