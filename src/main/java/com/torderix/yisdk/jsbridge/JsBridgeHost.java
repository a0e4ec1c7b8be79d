/*
 * The contract a host view offers the bridge: it exposes its View, loads URLs, pushes events and
 * results to the page, and updates the header buttons and title. ViewListener carries the attach,
 * change, progress and ready callbacks.
 */
package com.torderix.yisdk.jsbridge;

import android.view.View;

public interface JsBridgeHost {
    View getView();

    void loadUrl(String url);

    void sendEvent(String eventName, String jsonData, boolean isCallback, String callbackId);

    void reportResult(boolean success, int retCode, String retMsg, String resultData);

    /** Shows (or hides) the header's button at position: an icon url, else its title. */
    void setHeaderButton(boolean isShow, int position, String icon, String title);

    void setTitle(String title, String subTitle, boolean canClick, String arrowDirection);

    interface ViewListener {
        void onViewAttached(View view);

        void onViewChanged(View view, int id);

        void onViewProgress(View view, int progress);

        void onReady();
    }
}
