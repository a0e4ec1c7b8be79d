/*
 * Keeps the user's id and token in one shared instance and reloads each from the "draneria_user"
 * preferences when its in-memory field is empty. invokeWithUserInfo asks the registered callback
 * for fresh credentials, stores them in memory and preferences, then calls the named TJMetroSdk
 * method again by reflection with the original arguments. The parameter types for that lookup come
 * from the argument count and a few method names. A failed call is reported to the last argument,
 * if it is a BaseCallBack, as "10008", and empty credentials as "10007".
 */
package draneria.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.draneria.TJMetroSdk;
import com.torderix.draneria.bwtinterface.BaseCallBack;
import com.torderix.draneria.bwtinterface.OnApplyUserInfoCallBack;
import com.torderix.draneria.bwtinterface.OnUpdateUserInfoCallBack;

import java.lang.reflect.Method;

import draneria.api.SdkUtils;
import draneria.pay.QrCodeManager;

public class UserSession {

    public String token;
    public String userId;
    public String extra;


    public String appPublicKey;
    public String appId;


    /**
     * The holder's class is initialised on first access, creating the single session that
     * invokeWithUserInfo writes into.
     */
    public static class SessionHolder {
        public final static UserSession session = new UserSession();
    }

    public void clearSession() {
        this.userId = null;
        this.token = null;
        String cleared = userId + token;
        SharedPreferences mySharedPreferences = TJMetroSdk.getInstance().getContext().getSharedPreferences("draneria_user", Context.MODE_PRIVATE);
        // Clears every key in the file, including APPPUBLICKEY, but leaves the in-memory
        // appPublicKey field as it is.
        mySharedPreferences.edit().clear().commit();

        // 清除存储的乘车码
        SdkUtils.clearRideCode();
    }


    /**
     * Lazy load: an empty field is refilled from preferences, or stays null while the SDK has no
     * context and is retried on the next call; callers get "" instead of null.
     */
    public String getAppPublicKey() {
        if (TextUtils.isEmpty(this.appPublicKey)) {
            this.appPublicKey = (TJMetroSdk.getInstance().getContext() == null ? null
                    : SdkUtils.getPref(TJMetroSdk.getInstance().getContext(), "draneria_user", "APPPUBLICKEY"));
        }
        return this.appPublicKey == null ? "" : appPublicKey;
    }

    /**
     * Same lazy pattern as getAppPublicKey, reading the TOKEN key.
     */
    public String getToken() {

        if (TextUtils.isEmpty(this.token)) {
            this.token = (TJMetroSdk.getInstance().getContext() == null ? null
                    : SdkUtils.getPref(TJMetroSdk.getInstance().getContext(), "draneria_user", "TOKEN"));
        }
        return this.token == null ? "" : token;
    }


    public String getUserId() {


        if (TextUtils.isEmpty(this.userId)) {
            this.userId = (TJMetroSdk.getInstance().getContext() == null ? null
                    : SdkUtils.getPref(TJMetroSdk.getInstance().getContext(), "draneria_user", "USERID"));
        }
        return this.userId == null ? "" : userId;


    }


    /**
     * Must be set before invokeWithUserInfo, which otherwise throws IllegalArgumentException.
     */
    public OnUpdateUserInfoCallBack userInfoCallback;


    /**
     * 同步获取最新的用户信息，并重新调用请求
     *
     * @param method     调用的方法名
     * @param paramClass 参数类型
     * @param params     请求参数，最后一个参数是回调类
     */
    public void invokeWithUserInfo(String method, Class<?> paramClass, Object... params) {
        SdkUtils.logDebug("UpdateToken()");


        if (userInfoCallback != null) {
            userInfoCallback.getUserInfo(new OnApplyUserInfoCallBack() {

                @Override
                public void applyUserInfo(String userId, String token) {
                    // The token is logged only as "***" unless it is empty.
                    SdkUtils.logDebug("UpdateToken  userId=" + userId + "; token=" + (TextUtils.isEmpty(token) ? token : "***"));
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                        try {
                            // Clearing must come before the new values are stored, since it wipes
                            // the whole preferences file and the stored ride code; doing it
                            // afterwards would erase the fresh USERID and TOKEN.
                            SessionHolder.session.clearSession();

                            UserSession session = SessionHolder.session;
                            SdkUtils.logDebug("setUserIdAndToken  userId=" + userId + "; token=" + (TextUtils.isEmpty(token) ? token : "***"));
                            session.userId = userId;
                            session.token = token;
                            if (userId != null) {
                                SdkUtils.putUserString("USERID", userId);
                            }
                            if (token != null) {
                                SdkUtils.putUserString("TOKEN", token);
                            }

                            // getMethod matches only public methods with exactly these parameter
                            // types, and paramClass is the callback's type. For example, three
                            // arguments for "getTripRecordList" look up (Integer, Integer,
                            // paramClass). Other three-argument calls use (String, String,
                            // paramClass). Two arguments use (Context, paramClass) for
                            // "signUnionYSF" and (String, paramClass) otherwise. Any other count
                            // uses (paramClass) alone.
                            Class cls = TJMetroSdk.class;
                            Method realMethod;
                            if (params.length == 3) {
                                if (method.contains("getTripRecordList")) {
                                    realMethod = cls.getMethod(method, new Class[]{Integer.class, Integer.class, paramClass});
                                } else {
                                    realMethod = cls.getMethod(method, new Class[]{String.class, String.class, paramClass});
                                }

                            } else if (params.length == 2) {
                                if (method.contains("signUnionYSF")) {
                                    realMethod = cls.getMethod(method, new Class[]{Context.class, paramClass});
                                } else {
                                    realMethod = cls.getMethod(method, new Class[]{String.class, paramClass});

                                }
                            } else {
                                realMethod = cls.getMethod(method, new Class[]{paramClass});
                            }
                            // params becomes the argument list; a lookup or invocation failure,
                            // including one thrown inside the target method, lands in the catch
                            // below.
                            realMethod.invoke(TJMetroSdk.getInstance(), params);
                            // Marked valid only after the reflective call returned without
                            // throwing.
                            QrCodeManager.getInstance().tokenValid = true;
                        } catch (Exception e) {
                            // getMessage may be null, hence String.valueOf when logging.
                            String msg = e.getMessage();
                            if (SdkUtils.debugEnabled) {
                                Log.e("TJMetroSDK", String.valueOf(msg));
                            }

                            // Relies on params holding at least one element, with the callback
                            // last.
                            Object callBack = params[params.length - 1];
                            if (callBack instanceof BaseCallBack) {
                                ((BaseCallBack) callBack).error("10008", "");
                            }
                        }

                    } else {
                        String quitMsg = "用户信息同步返回值不正确，userId=" + userId + "  ,token=" + (TextUtils.isEmpty(token) ? token : "***");
                        if (SdkUtils.debugEnabled) {
                            Log.w("TJMetroSDK", quitMsg);
                        }

                        Object callBack = params[params.length - 1];
                        if (callBack instanceof BaseCallBack) {
                            ((BaseCallBack) callBack).error("10007", "");
                        }
                    }

                }
            });

        } else {
            throw new IllegalArgumentException("OnUpdateUserInfoCallBack is null...");
        }
    }
}
