package com.torderix.yisdk.sign;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's signing with a third party (a pay channel's contract page or app): the page gives the
 * party's "signUrl", which is opened outside the container; the page hears success once it is
 * handed on, or that no app takes it.
 */
public class ThirdSignHelper {

    /**
     * getString throws JSONException when signUrl is absent; that goes to the caller, not to
     * callback.fail.
     */
    public static void sign(JsContainer container, WebView view, JSONObject param, JsCallback callback) throws JSONException {
        String signUrl = param.getString("signUrl");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(signUrl));
            container.getActivity().startActivity(intent);
            // Success means only that the intent was started, not that the signing finished.
            callback.success();
        } catch (Exception e) {
            // Any failure to start, such as no app for the URL, gets this fixed code.
            callback.fail("BWT_CASHIER_2001", "无法打开签约页面");
        }
    }
}
