/*
 * Handles RxJava error signals from API calls on behalf of a view. accept sorts the throwable,
 * handleApiException logs it and reacts to known result codes, and handleError is then called with
 * whether a reaction already happened. A throwable that is not an ApiException gets a generic
 * unknown-error toast. An ApiException with an empty code shows its own message, TOKEN_OVERDUE
 * logs the user out and routes toward login, VERSION_UPDATE offers a browser download, and any
 * other code is left for a subclass.
 */
package com.torderix.metro.base.mvp.consumer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.R;
import com.torderix.metro.base.constants.BwtConstants;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.RequestFailException;
import com.torderix.metro.network.exception.ResponseFailException;
import com.torderix.metro.network.exception.SignInvalidException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class BaseApiErrorConsumer<T extends Throwable> implements Consumer<T> {

    private Context mContext;
    /**
     * Every UI step checks this for null; without a view, token expiry navigates straight to login
     * and other cases show nothing.
     */
    private BaseView mView;

    public BaseApiErrorConsumer(Context context, @NonNull BaseView view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        boolean handled = false;
        if (throwable instanceof ApiException) {
            handled = handleApiException((ApiException) throwable);
        } else {
            handled = true;
            if (mView != null) {
                mView.toastMessage(mContext.getString(R.string.base_unknown_error));
            }
        }
        // Runs after the built-in reaction in both branches, so a subclass sees each error once,
        // together with whether it was already dealt with.
        handleError(throwable, handled);
    }

    /**
     * 处理err
     *
     * @param apiException err
     * @return 是否已处理
     */
    private boolean handleApiException(ApiException apiException) {
        // Each of these three subtypes gets its own warning log tagged with the context's class
        // name and the api name, or "?" when the api is empty; other subtypes are not logged.
        if (apiException instanceof SignInvalidException) {
            Logger.w("w", mContext.getClass().getName(), !TextUtils.isEmpty(apiException.getApi()) ? apiException.getApi() : "?", "验签错误");
        } else if (apiException instanceof ResponseFailException) {
            Logger.w("w", mContext.getClass().getName(), !TextUtils.isEmpty(apiException.getApi()) ? apiException.getApi() : "?", "9999错误：" + apiException.getMessage());
        } else if (apiException instanceof RequestFailException) {
            Logger.w("w", mContext.getClass().getName(), !TextUtils.isEmpty(apiException.getApi()) ? apiException.getApi() : "?", "请求非200");
        }
        String code = apiException.getCode();
        // With no code there is nothing special to do beyond showing the server message, and the
        // error counts as handled.
        if (TextUtils.isEmpty(code)) {
            if (mView != null) {
                mView.toastMessage(apiException.getMessage());
            }
            return true;
        }
        if (BwtConstants.TOKEN_OVERDUE.equals(code)) {
            // 登录过期
            // 退出登录
            UserManager.getInstance(mContext).logout();
            HttpReqManager.getInstance().setToken("");
            HttpReqManager.getInstance().setUserId("");
            EventBus.getDefault().post(new TokenOverdueEvent());
            if (mView != null) {
                // Unlike the version dialog, no button labels are passed; the click opens the main
                // tab route with the login route as its "url" extra.
                mView.showAlertDialog(null, apiException.getMessage(), null, new BaseView.OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int which) {
                        RouteInfo routeInfo = Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab");
                        try {
                            Class<?> clazz = null;
                            // Any exception here, such as Class.forName failing to load the main
                            // tab's activity, falls to the catch branch, which opens the login
                            // route directly and closes the current page.
                            clazz = Class.forName(routeInfo.getRouteClass().activityClass);
                            if (clazz != null) {
                                routeInfo.withString("url", "msx://m.torderix.com/login/code").navigation(mContext);
                            }
                        } catch (Exception e) {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
                            // 关闭当前页面
                            mView.closeCurrPage();
                        }
                    }
                });
            } else {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
            }
            return true;
        } else if (BwtConstants.VERSION_UPDATE.equals(code)) { // 版本更新
            if (mView != null) {
                // Labels are ordered cancel then confirm, so which == 1 below is the confirm
                // button.
                mView.showAlertDialog(null, apiException.getMessage(), new String[]{mContext.getString(R.string.bwt_cancel), mContext.getString(R.string.bwt_confirm)}, new BaseView.OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int which) {
                        if (which == 1) {
                            // The package name is appended to the download prefix, e.g. package
                            // "a.b" opens prefix + "a.b".
                            CommonUtil.launchBrowser(context, BwtConstants.DOWNLOAD_URL_YINGYONGBAO_NO_PKGNAME + context.getPackageName());
                        }
                    }
                });
            }
            return true;
        }

        // Other codes return false so handleError can let a subclass react.
        return false;
    }

    /**
     * No-op hook for subclasses; handled is false only for an ApiException whose code is non-empty
     * and neither TOKEN_OVERDUE nor VERSION_UPDATE.
     */
    protected void handleError(Throwable e, boolean handled) throws Exception {
    }
}
