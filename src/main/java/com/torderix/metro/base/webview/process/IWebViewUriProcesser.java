package com.torderix.metro.base.webview.process;

/**
 * Builds the URL a custom web page loads.
 */
public interface IWebViewUriProcesser {
    /**
     * Called when the page loads. The result may be null when the page's url was null.
     */
    String generateUrl();
}
