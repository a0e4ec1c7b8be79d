/*
 * Runs the Wi-Fi free-login flow behind the floating button. connectFreeWifi checks sign-in, Wi-Fi
 * and the target network, then toWifiVerify builds signed app data and runs WifiUtil.toWifiVerify
 * on an io thread. Success sets mWifiConnectStatus and calls getWifiStatus, which on success
 * starts a 20-second poll that refreshes the signal icon. A poll or status check that fails stops
 * polling, posts a notification and resets the icon. Each of the three Disposables is removed
 * before it is replaced and is registered with addDisposable.
 */
package com.torderix.metro.homepage.common.homepage.wifiview;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.torderix.keymodule.KeyManager;
import com.torderix.metro.R;
import com.torderix.metro.network.utils.HttpReqParamUtil;
import com.torderix.metro.network.utils.SequenceUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.NotificationUtil;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WifiViewPresenter extends WifiViewContract.Presenter {
    private Context mContext;
    /**
     * True from a successful login until a failed check, an expired token or a stop; while true,
     * connectFreeWifi returns at once.
     */
    private boolean mWifiConnectStatus = false; //  wifi免密登录状态
    /**
     * Used both to join the network and to check the current network name in refreshWifiIntensity;
     * any other name shows the empty icon.
     */
    private String mWifiName = "WX-Metro";
    private Disposable mWifiPoll;
    private Disposable mWifiStatusDisposable;
    private Disposable mWifiVerifyDisposable;

    public WifiViewPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void attachView(@NonNull WifiViewContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // getWifiIntensity checks for this null before it uses the context.
        mContext = null;
    }

    @Override
    public void connectFreeWifi(String password, int wifiType) {
        // The checks run in order: signed in, not already logged in, on Wi-Fi, on the named
        // network. Only then does the login run.
        if (!(UserManager.getInstance(mContext).isLogin())) { // 没有登录先去登录
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
            return;
        }

        if (mWifiConnectStatus) { // 正在免密登录，不做任何操作
            return;
        }

        // Not on Wi-Fi at all, so the local guide page opens instead.
        if (!NetUtil.isWifi(mContext)) { // 直接去wifi使用指南
            Router.getInstance().buildWithUrl("msx://m.torderix.com/webview").withString("url", "file:///android_asset/wifiGuide/index.html").navigation(mContext);
            return;
        }

        // 连接WX-Metro
        boolean connectAppointWifi = NetUtil.connectAppointWifi(mContext, mWifiName);
        // Joining the named network directly failed, so a switch with the given password and type
        // is tried before giving up.
        if (!connectAppointWifi) { // 连接wx-metro失败
            boolean changeConnectWifi = NetUtil.changeConnectWifi(mContext, mWifiName, password, wifiType);
            if (!changeConnectWifi) { // 网络切换失败，打开wifi使用指南
                Router.getInstance().buildWithUrl("msx://m.torderix.com/webview").withString("url", "file:///android_asset/wifiGuide/index.html").navigation(mContext);
                return;
            }
        }

        // 免密登录
        toWifiVerify();
    }

    /**
     * 判断wifi信号
     */
    private void getWifiIntensity() {
        if (mContext == null) {
            return;
        }

        // 判断wifi是否可用
        if (NetUtil.isConnected(mContext) && NetUtil.isWifi(mContext)) {
            // 通过信号强度显示图标
            int intensity = NetUtil.getWifiIntensity(mContext);
            // Passes the strength level with the current network name, so a strong signal on
            // another network still shows the empty icon.
            refreshWifiIntensity(intensity, NetUtil.getWifiName(mContext));
        } else {
            // Status 2 with an empty name never matches mWifiName, so this always shows
            // hp_ic_wifi_0.
            refreshWifiIntensity(2, "");
        }
    }

    @Override
    public void getWifiStatus() {
        // Runs only after a login has set the flag, so a check before any login does nothing.
        if (!mWifiConnectStatus) {
            return;
        }

        removeDisposable(mWifiStatusDisposable);
        mWifiStatusDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The blocking HTTP check runs on the io scheduler, and its result is handled on
                // the main thread.
                emitter.onNext(WifiUtil.getInstance().getWifiVerifyState());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                switch (result) {
                    case WifiUtil.TYPE_SUCCESS:
                        mWifiConnectStatus = true;
                        // 进行轮询
                        pollWifiStatus(20);
                        break;
                    case WifiUtil.TYPE_FAIL:
                        // Posts the drop notification and cancels the poll and status requests
                        // before the flag is cleared.
                        if (mWifiConnectStatus) { // 已连接Wi-Fi,轮询状态查询，发现断开，发出提示，并还原主界面状态
                            wifiStopConnect();
                            removeAllRequest();
                        }
                        mWifiConnectStatus = false;
                        break;
                    default:
                        mWifiConnectStatus = false;
                        restoreWifiStatus();
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

        addDisposable(mWifiStatusDisposable);
    }

    /**
     * 根据信号强度刷新wifi图标
     */
    private void refreshWifiIntensity(final int status, final String name) {
        // A Handler with no arguments uses the calling thread's looper. Callers here run on the
        // main thread, so the icon update is posted to it.
        Handler mainHandler = new Handler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!name.equals(mWifiName)) {
                    getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_0);
                    return;
                }
                // The icon runs opposite to status: 0 shows hp_ic_wifi_3, 1 shows hp_ic_wifi_2, 2
                // shows hp_ic_wifi_1, and any other value shows hp_ic_wifi_0.
                switch (status) {
                    case 0:
                        getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_3);
                        break;
                    case 1:
                        getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_2);
                        break;
                    case 2:
                        getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_1);
                        break;
                    default:
                        getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_0);
                        break;
                }
            }
        });
    }

    /**
     * wifi免密登录
     */
    private void toWifiVerify() {
        removeDisposable(mWifiVerifyDisposable);

        // Shows the animated drawable until a result handler replaces the icon.
        getView().showWifiImgSrc(R.drawable.hp_wifi_anim);

        final String appData;
        {
            // These entries are flattened into the key=value string that WifiUtil URL-encodes and
            // sends as appData.
            Map<String, String> param = new HashMap<>();
            param.put("Accept-Encoding", "gzip, deflate");
            param.put("Accept", "application/json");
            param.put("Content-Type", "application/json;charset=UTF-8");
            param.put("Connection", "keep-alive");
            param.put("deviceId", SharePreference.getInstance().getDeviceToken());
            param.put("deviceType", "Android");
            String appId = BwtAutoModuleRegister.getInstance().getConfig().get("appId");
            param.put("appid", appId);
            String packageName = mContext.getPackageName();
            param.put("bundleId", packageName);
            param.put("cityId", CityManager.getCurrCityId() + "");
            param.put("token", UserManager.getInstance(mContext).getToken());
            param.put("version", CommonUtil.getBwtVersion(mContext));
            param.put("sequence", SequenceUtil.genSequence());
            String publicKeyStr = KeyManager.getPublicKey(mContext);
            // The signature is computed over an empty body with the device's public key.
            param.put("signature", HttpReqParamUtil.signReqJsonBody("", publicKeyStr));
            appData = HttpReqParamUtil.createLinkString(param);
        }

        mWifiVerifyDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The mobile number is read on the io thread at subscribe time.
                emitter.onNext(WifiUtil.getInstance().toWifiVerify(UserManager.getInstance(mContext).getUserInfo().getMobile(), appData));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                switch (result) {
                    case WifiUtil.TYPE_SUCCESS:
                        mWifiConnectStatus = true;
                        // A successful login goes straight to a status check, which on success
                        // starts polling.
                        getWifiStatus();
                        break;
                    case WifiUtil.TYPE_FAIL:
                        verifyWifiFail();
                        break;
                    case WifiUtil.TYPE_TOKEN_OVER_DUE:
                        // An expired token resets the icon without showing the failure dialog.
                        mWifiConnectStatus = false;
                        restoreWifiStatus();
                        break;
                    default:
                        mWifiConnectStatus = false;
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A thrown error is handled like TYPE_FAIL: the icon is reset and the failure
                // dialog is shown.
                verifyWifiFail();
                throwable.printStackTrace();
            }
        });

        addDisposable(mWifiVerifyDisposable);
    }

    /**
     * 轮询查询wifi状态
     */
    private void pollWifiStatus(int period) {
        removeDisposable(mWifiPoll);
        // With an initial delay of 0, the first check runs immediately and then every period
        // seconds until disposed.
        mWifiPoll = Observable.interval(0, period, TimeUnit.SECONDS)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Exception {
                        return WifiUtil.getInstance().getWifiVerifyState();
                    }
                }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // Success refreshes the signal icon. Any other result posts the drop
                        // notification and cancels both status requests.
                        if (WifiUtil.TYPE_SUCCESS.equals(result)) {
                            // 查询wifi
                            getWifiIntensity();
                        } else {
                            wifiStopConnect();
                            removeAllRequest();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On an error, polling stops without a notification or an icon reset.
                        removeAllRequest();
                    }
                });

        addDisposable(mWifiPoll);
    }

    /**
     * Leaves mWifiVerifyDisposable alone, so a login in progress still completes.
     */
    private void removeAllRequest() {
        removeDisposable(mWifiPoll);
        removeDisposable(mWifiStatusDisposable);
    }

    /**
     * 登录失败重置
     */
    private void verifyWifiFail() {
        restoreWifiStatus();
        getView().showWifiFail();
    }

    /*
     * 停止wifi连接,并还原默认状态
     */
    @Override
    public void wifiStopConnect() {
        // Does nothing unless a login had succeeded, so the notification only follows a drop after
        // success.
        if (!mWifiConnectStatus) {
            return;
        }
        // Clears the flag first, so a second call returns at the guard above.
        restoreWifiStatus();

        String packageName = mContext.getPackageName();
        int icon = R.mipmap.hp_ic_share;
        if ("com.torderix.msx.fzb".equals(packageName)) {
            icon = R.mipmap.hp_ic_launcher_fuzhou;
        }
        // The intent targets the class of mContext. Request code 1 with FLAG_UPDATE_CURRENT keeps
        // a single matching PendingIntent and updates its extras.
        Intent intent = new Intent(mContext, mContext.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtil.createNotification(mContext, mContext.getResources().getString(R.string.hp_wifi_notification_title),
                String.format(mContext.getResources().getString(R.string.hp_wifi_notification_content), mWifiName),
                mContext.getResources().getString(R.string.hp_wifi_notification_title),
                R.mipmap.hp_ic_smalllogo,
                icon,
                pendingIntent);
    }

    /**
     * 还原wifi状态
     */
    private void restoreWifiStatus() {
        // The flag is cleared at once, while the icon change is posted to the calling thread's
        // looper.
        mWifiConnectStatus = false;
        Handler mainHandler = new Handler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_0);
            }
        });
    }
}
