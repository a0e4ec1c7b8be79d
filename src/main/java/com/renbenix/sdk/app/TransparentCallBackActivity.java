/*
 * Callback activity. On creation it stores itself as both the current and the top activity in
 * AppState, then wakes whatever is waiting in PayHelper. Intents delivered later are only logged
 * and otherwise ignored.
 */
package com.renbenix.sdk.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renbenix.sdk.session.AppState;
import com.renbenix.sdk.util.PayHelper;
import com.renbenix.sdk.util.SdkLog;

public class TransparentCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.getInstance().setActivity(this);
        AppState.getInstance().topActivity = this;
        PayHelper.getInstance().wakeWaiter();
        SdkLog.error("TransparentCallBackActivity", "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SdkLog.error("TransparentCallBackActivity", "onNewIntent");
    }
}
