/*
 * Fires when a session authorization gets no result within the manager's 10-second window. It
 * clears the in-progress flag and fails the collected callbacks with SESSIONAUTH_FAIL through the
 * singleton.
 */
package com.torderix.newsdk.qrcode.auth;

import com.torderix.newsdk.qrcode.cache.ErrorCode;

import java.util.TimerTask;

/**
 * 回话授权的超时计时器任务
 */
class SessionAuthTimeoutTask extends TimerTask {

    final SessionAuthManager manager;

    SessionAuthTimeoutTask(SessionAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        SessionAuthManager.logSessionAuth("sessionAuth sign timeout!");
        SessionAuthManager.logSessionAuth("会话授权签名超时了!");
        SessionAuthManager.getInstance().setSessionAuthInProgress(false);
        SessionAuthManager.getInstance().onSessionAuthFailure(ErrorCode.SESSIONAUTH_FAIL.getCode(),"会话授权签名超时了!");
    }
}
