/*
 * Runs a card blacklist check on a background thread and broadcasts the outcome on the default
 * EventBus. doInBackground passes the first two string arguments to
 * SmartCardWsManager.cardIsBlacklist, and onPostExecute casts the returned value to
 * CardIsBlacklistResult and wraps it in a CardIsBlacklistEvent.
 */
package com.lansalix.metrolib.smartcard.threadteak;

import android.os.AsyncTask;

import com.lansalix.metrolib.smartcard.event.CardIsBlacklistEvent;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.result.CardIsBlacklistResult;

import org.greenrobot.eventbus.EventBus;

public class CardIsBlacklistTeak extends AsyncTask<String, Void, Object> {
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(String... params) {
        // Callers must pass at least two strings, in the order cardIsBlacklist expects them.
        return SmartCardWsManager.getInstance().cardIsBlacklist(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(Object result) {
        EventBus.getDefault().post(new CardIsBlacklistEvent((CardIsBlacklistResult) result));
        cancel(true);
    }
 
}
