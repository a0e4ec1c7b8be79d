package com.lansalix.metrolib.smartcard.threadteak;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends again the top-up reports (load confirmations) that could not reach the server when they
 * were made; the ones the server takes are dropped from the cache.
 */
public class HttpsSendDataTeak extends AsyncTask<Void, Void, Integer> {

    private static final String PREFS = "stig_https_cache";
    private static final String KEY = "pending";

    /**
     * The cache is read afresh on every call from the application's private preferences.
     */
    private static SharedPreferences prefs() {
        return MetroLib.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps one unsent request (url and JSON body) for a later try. */
    public static synchronized void keep(String url, String body) {
        try {
            // The read, append and write all run under the class lock, as does doInBackground. A
            // keep and a resend therefore never overwrite each other's list.
            JSONArray pending = new JSONArray(prefs().getString(KEY, "[]"));
            pending.put(new JSONObject().put("url", url).put("body", body));
            prefs().edit().putString(KEY, pending.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sends every kept request; returns how many are still kept. */
    @Override
    protected Integer doInBackground(Void... params) {
        synchronized (HttpsSendDataTeak.class) {
            try {
                JSONArray pending = new JSONArray(prefs().getString(KEY, "[]"));
                JSONArray left = new JSONArray();
                SmartCardWsManager ws = SmartCardWsManager.getInstance();
                for (int i = 0; i < pending.length(); i++) {
                    JSONObject item = pending.getJSONObject(i);
                    // Bodies are stored bare; the request parameters are built only now, at send
                    // time.
                    String answer = WebServiceUtils.postNomarlJson(item.getString("url"),
                            ws.getHttpsRequestParams(item.getString("body"), ""));
                    // Any answer handleResult does not accept keeps the item for the next run.
                    if (!ws.handleResult(answer)) {
                        left.put(item);
                    }
                }
                // Written even when left is empty, which clears the cache.
                prefs().edit().putString(KEY, left.toString()).apply();
                return left.length();
            } catch (Exception e) {
                e.printStackTrace();
                // The stored list is left unchanged here, so every kept request, even one already
                // sent in this run, is tried again next time.
                return -1;
            }
        }
    }
}
