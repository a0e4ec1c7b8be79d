/*
 * Decides whether a login route should be redirected, based on whether fingerprint login is
 * available. For the code-login route, it logs the user out and sends them to the
 * fingerprint-login route only when the device supports fingerprints and fingerprint login is
 * enabled for the stored mobile number. For the fingerprint route, it leaves the route alone when
 * fingerprints are available; otherwise it logs out and sends the user to the code-login route.
 * Every other input, including an empty one, gets the empty string.
 */
package com.torderix.metro.lanuch;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.BwtFingerPrintManager;
import com.torderix.metro.tools.FingerPrintSpHelper;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.router.RouteConsts;
import com.torderix.router.RouteUrlInterceptor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class UrlInterceptor implements RouteUrlInterceptor {
    private final Context context;

    public UrlInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public String onIntercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A match is either a prefix match on the code-login path, so URLs with query strings also
        // count, or an exact match with RouteConsts.URL_LOGIN.
        if (url.startsWith("msx://m.torderix.com/login/code")
                || TextUtils.equals(RouteConsts.URL_LOGIN, url)) {
            // The mobile number is read before onUserAttemptLogin runs its logout steps, and the
            // fingerprint preference is then checked against that number.
            String currMobile = SPUtil.getString(getApplicationContext(), LoginConstants.LOGIN_SP_FILE_NAME,
                    LoginConstants.LOGIN_SP_CURR_MOBILE_KEY, "");
            // The logout runs on every code-login match, whether or not a redirect follows.
            onUserAttemptLogin();
            // Both conditions are needed: the device must support fingerprints, and this number
            // must have fingerprint login enabled; otherwise the empty string is returned.
            if (BwtFingerPrintManager.getInstence(getApplicationContext()).isFingerPrintAvailable() && FingerPrintSpHelper
                    .isFingerPrintEnable(getApplicationContext(), currMobile)) {
                return "msx://m.torderix.com/login/logintouchid";
            } else {
                return "";
            }

        } else if (url.startsWith("msx://m.torderix.com/login/logintouchid") || TextUtils
                .equals(RouteConsts.URL_LOGIN_BY_FINGERPRINT, url)) {
            // In this branch, logging out happens only when the fingerprint-login route is swapped
            // for the code-login route.
            if (BwtFingerPrintManager.getInstence(getApplicationContext()).isFingerPrintAvailable()) {
                return "";
            } else {
                onUserAttemptLogin();
                return "msx://m.torderix.com/login/code";
            }

        } else {
            return "";
        }
    }

    /**
     * Records a trace event, starts a logout request, clears the stored user and the HTTP token
     * and user id, then posts a LogoutEvent.
     */
    private void onUserAttemptLogin() {
        TraceManager.getInstance().onEvent("setting_logout");
        // The request is not waited on. Its success or error is only logged, and the local
        // clearing below runs straight away, even if the request fails.
        CommonBizApi.doLogout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        Logger.d("Mine", "logout api response");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Mine", throwable);
                    }
                });

        UserManager.getInstance(context).logout();
        HttpReqManager.getInstance().setToken("");
        HttpReqManager.getInstance().setUserId("");
        // Posted last, so any subscriber on the default bus sees the user state and token already
        // cleared.
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * Returns the context passed to the constructor as it is, whatever kind of context that was.
     */
    private Context getApplicationContext() {
        return context;
    }
}
