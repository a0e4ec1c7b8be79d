// Stand-in for the Getui push SDK (com.igexin.sdk): not served by any registry (vendor SDK).
// There is no push service here: the SDK starts, never registers, so it has no client id and sends
// no receipts.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private IUserLoggerInterface mLogger;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
    }

    public void initialize(Context context) {
        log("initialize: no push service, client id stays unset");
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        mLogger = logger;
    }

    public String getClientid(Context context) {
        return null;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        log("feedback " + taskId + "/" + messageId + "/" + actionId + " not sent: no push service");
        return false;
    }

    private void log(String content) {
        if (mLogger != null) {
            mLogger.log(content);
        }
    }
}
