/*
 * Routes a tap on a module entry to its page, using either a ModuleItemV3 or a ModuleInfo as the
 * source. Each navigate method checks in turn whether the module is enabled, whether it needs a
 * signed-in user, and whether the user has passed the required real-name checks. A failed check
 * shows a dialog or opens the login page instead of the target. Once every gate passes, the
 * module's URL string picks the route: a string containing "://" is built as a URL, anything else
 * as a route name. Both private helpers can attach an optional Bundle under the "moduleBundle"
 * key.
 */
package com.torderix.metro.basebiz.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.torderix.metro.basebiz.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

public class RouterUtil {

    /**
     * Overload with no extra Bundle, so the target page gets no "moduleBundle" extra.
     */
    public static void navigateByModuleItemV3(final Context context, ModuleItemV3 moduleItemV3) {
        navigateByModuleItemV3(context, moduleItemV3, null);
    }

    /**
     * moduleItemV3 must be non-null because its flags are read before any check. A disabled module
     * shows its reason dialog or nothing. A login-required module with no user opens the login
     * page. A certification-required module without real-name auth shows the verification dialog
     * and stops. Any other case routes by URL.
     */
    public static void navigateByModuleItemV3(final Context context, ModuleItemV3 moduleItemV3, Bundle bundle) {

        if (moduleItemV3.isEnable()) { // 是否可用
            if (moduleItemV3.isLogin()) { // 是否需要登录
                // Login state and user info both come from UserManager for this context;
                // getUserInfo is called only after isLogin() returns true.
                if (UserManager.getInstance(context).isLogin()) {
                    BwtUserInfo userInfo = UserManager.getInstance(context).getUserInfo();
                    if (moduleItemV3.isCertification()) { // 是否需要实名认证
                        // Only the real-name auth flag is tested on this path; the ModuleInfo path
                        // also tests the real-name check flag.
                        if (!userInfo.isRealNameAuth()) {
                            // 弹窗提示实名认证
                            new BwtAlertDialog.Builder(context)
                                    .setTitle(context.getResources().getString(R.string.router_realname_verify_dialog_title))
                                    .setMessage(context.getResources().getString(R.string.router_realname_verify_dialog_content))
                                    .setButtons(context.getResources().getStringArray(R.array.router_dialog_realname),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Button index 1 opens the real-name page; any other
                                                    // index does nothing inside this listener.
                                                    switch (which) {
                                                        case 1:
                                                            //跳转实名认证
                                                            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(context);
                                                            break;
                                                    }
                                                }
                                            })
                                    .create().show();
                            // Returning here means the target page is never opened from this call,
                            // whichever button the user taps.
                            return;
                        }
                    }
                    // 跳转处理
                    String moduleUrl = moduleItemV3.getItemUrl();
                    Logger.d("RouterUtil", "moduleUrl-->" + moduleUrl);
                    // A null or empty URL ends the call silently, after it has been logged.
                    if (TextUtils.isEmpty(moduleUrl)) return;
                    if (moduleUrl.contains("://")) {
                        routeByUrlToIntentPage(context, moduleUrl, bundle);
                    } else {
                        routeByNameToIntentPage(context, moduleUrl, bundle);
                    }
                } else {
                    // 跳转登录页
                    Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(context);
                }
            } else {
                // 跳转处理
                String moduleUrl = moduleItemV3.getItemUrl();
                // Modules that don't need login route straight away, skipping the user lookup and
                // all real-name checks.
                Logger.d("RouterUtil", "moduleUrl-->" + moduleUrl);
                if (TextUtils.isEmpty(moduleUrl)) return;
                if (moduleUrl.contains("://")) {
                    routeByUrlToIntentPage(context, moduleUrl, bundle);
                } else {
                    routeByNameToIntentPage(context, moduleUrl, bundle);
                }
            }
        } else { // 弹窗提醒模块不可用
            // With a null or empty reason nothing is shown, so the tap on a disabled module has no
            // visible effect.
            if (!TextUtils.isEmpty(moduleItemV3.getDisableReason())) {
                new BwtAlertDialog.Builder(context)
                        .setMessage(moduleItemV3.getDisableReason())
                        .setTitle("抱歉")
                        .setButtons(new CharSequence[]{"确定"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
            }
        }
    }

    /**
     * Overload for ModuleInfo sources with no extra Bundle.
     */
    public static void navigateByModuleInfo(final Context context, ModuleInfo moduleInfo) {
        navigateByModuleInfo(context, moduleInfo, null);
    }

    /**
     * Same flow as the ModuleItemV3 version, but the flags are read differently. Login is required
     * when is_trigger() is false, and two integer flags each add a check when they equal 1. When
     * is_trigger() is true, login and both checks are skipped entirely.
     */
    public static void navigateByModuleInfo(final Context context, ModuleInfo moduleInfo, Bundle bundle) {

        if (moduleInfo.is_enable()) { // 是否可用
            if (!moduleInfo.is_trigger()) { // 是否需要登录
                if (UserManager.getInstance(context).isLogin()) {
                    BwtUserInfo userInfo = UserManager.getInstance(context).getUserInfo();
                    // Only the value 1 turns this check on; 0 or any other value skips it.
                    if (moduleInfo.getIs_auth() == 1) { // 是否需要实名认证
                        if (!userInfo.isRealNameAuth()) {
                            // 弹窗提示实名认证
                            new BwtAlertDialog.Builder(context)
                                    .setTitle(context.getResources().getString(R.string.router_realname_verify_dialog_title))
                                    .setMessage(context.getResources().getString(R.string.router_realname_verify_dialog_content))
                                    .setButtons(context.getResources().getStringArray(R.array.router_dialog_realname),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case 1:
                                                            //跳转实名认证
                                                            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(context);
                                                            break;
                                                    }
                                                }
                                            })
                                    .create().show();
                            return;
                        }
                    }
                    // Runs after the auth check, so a user who fails both sees only the first
                    // dialog. This one tests isRealNameChk but shows the same title, message and
                    // buttons.
                    if (moduleInfo.getIs_check() == 1) { // 是否需要实名验证
                        if (!userInfo.isRealNameChk()) {
                            // 弹窗提示实名认证
                            new BwtAlertDialog.Builder(context)
                                    .setTitle(context.getResources().getString(R.string.router_realname_verify_dialog_title))
                                    .setMessage(context.getResources().getString(R.string.router_realname_verify_dialog_content))
                                    .setButtons(context.getResources().getStringArray(R.array.router_dialog_realname),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case 1:
                                                            //跳转实名认证
                                                            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(context);
                                                            break;
                                                    }
                                                }
                                            })
                                    .create().show();
                            return;
                        }
                    }
                    // 跳转处理
                    String moduleUrl = moduleInfo.getModule_url();
                    Logger.d("RouterUtil", "moduleUrl-->" + moduleUrl);
                    if (TextUtils.isEmpty(moduleUrl)) return;
                    if (moduleUrl.contains("://")) {
                        routeByUrlToIntentPage(context, moduleUrl, bundle);
                    } else {
                        routeByNameToIntentPage(context, moduleUrl, bundle);
                    }
                } else {
                    // 跳转登录页
                    Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(context);
                }
            } else {
                // 跳转处理
                String moduleUrl = moduleInfo.getModule_url();
                // Example: with is_trigger() true and module_url "x", no login is asked for and
                // buildWithName("x") runs.
                Logger.d("RouterUtil", "moduleUrl-->" + moduleUrl);
                if (TextUtils.isEmpty(moduleUrl)) return;
                if (moduleUrl.contains("://")) {
                    routeByUrlToIntentPage(context, moduleUrl, bundle);
                } else {
                    routeByNameToIntentPage(context, moduleUrl, bundle);
                }
            }
        } else { // 弹窗提醒模块不可用
            // Same reason-only dialog as the ModuleItemV3 path; the listener on its single button
            // is empty.
            if (!TextUtils.isEmpty(moduleInfo.getDisable_reason())) {
                new BwtAlertDialog.Builder(context)
                        .setMessage(moduleInfo.getDisable_reason())
                        .setTitle("抱歉")
                        .setButtons(new CharSequence[]{"确定"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
            }
        }
    }

    private static void routeByUrlToIntentPage(Context context, String moduleUrl, Bundle bundle) {
        // A null bundle navigates with no extras; otherwise the caller's Bundle is passed under
        // the single key "moduleBundle".
        if (bundle == null) {
            Router.getInstance().buildWithUrl(moduleUrl).navigation(context);
        } else {
            Router.getInstance().buildWithUrl(moduleUrl).withBundle("moduleBundle", bundle).navigation(context);
        }
    }

    private static void routeByNameToIntentPage(Context context, String moduleName, Bundle bundle) {
        // Same as the URL helper, but moduleName is resolved as a route name through
        // buildWithName.
        if (bundle == null) {
            Router.getInstance().buildWithName(moduleName).navigation(context);
        } else {
            Router.getInstance().buildWithName(moduleName).withBundle("moduleBundle", bundle).navigation(context);
        }
    }
}
