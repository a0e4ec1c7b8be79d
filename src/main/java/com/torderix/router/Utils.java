package com.torderix.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Link whitelist of the route table ("whiteList"): hosts whose links the app opens.
 */
public class Utils {

    public static List<String> getWhiteUrlList(Context context) {
        // Loads the table on first use if Router.init has not run; with a null context the list
        // stays empty.
        if (Router.getContext() == null && context != null) {
            Router.init(context);
        }
        // A copy, so a later init cannot change the list while it is being iterated.
        return new ArrayList<>(Router.getWhiteList());
    }

    /**
     * A listed domain matches itself and its subdomains; a leading dot matches the same.
     */
    public static boolean isInWhiteList(Context context, Uri uri) {
        String host = uri == null ? null : uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        for (String url : getWhiteUrlList(context)) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            String d = url.trim().toLowerCase(Locale.ROOT);
            // ".example.com" and "example.com" both match "example.com" and "m.example.com".
            if (d.startsWith(".")) {
                d = d.substring(1);
            }
            // The dot keeps "badexample.com" from matching "example.com". Only the host is
            // compared, not the scheme or port.
            if (h.equals(d) || h.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }
}
