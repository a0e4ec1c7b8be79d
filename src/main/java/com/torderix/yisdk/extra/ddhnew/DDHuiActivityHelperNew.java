/*
 * Connects an SHQRCode84 transit QR session to the host's callbacks. onResume (or start) validates
 * a DDHQrCodeConfig, publishes it to BwtYXHybirdActivity and initializes SHQRLib through
 * reflection. Once storage permission is granted, it builds an SHQRCode84 with this object as
 * every listener and starts it. The library then calls back here: getQrCode asks the host for
 * server data, and getQrCodeContinue passes the resulting UQrCodeRes into the session. showQrCode
 * and createQrCodeError report through the success and fail callbacks, and device and Bluetooth
 * events become dialogs or listener calls. onPause stops the session, while reset and
 * getCardStatus act on the last built session using the config held by BwtYXHybirdActivity.
 */
package com.torderix.yisdk.extra.ddhnew;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.sdk.header.HeaderManager;
import com.torderix.sdk.support.ObjectUtils;
import com.google.gson.Gson;
import com.torderix.logger.core.FileLogger2;
import com.torderix.yisdk.extra.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.extra.ddh.IBlueToothStateChangeListener;
import com.torderix.yisdk.extra.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.extra.ddh.IGetInfoFromDDHServer;
import com.torderix.yisdk.extra.ddh.OnServiceBlueToothTaskListener;
import com.torderix.yisdk.extra.ddh.QrCodeFailCallBack;
import com.torderix.yisdk.extra.ddh.QrCodeSuccessCallBack;
import com.torderix.yisdk.extra.ddh.UQrCodeRes;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.shmetro.library.SHQRCode84;
import com.shmetro.library.SHQRLib;
import com.shmetro.library.baen.MetroQrCodeInfo;
import com.shmetro.library.listener.OnQrCodeListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Acts as every SHQRCode84 listener, and relays QR and door events to mOnQrCodeListener when one
 * is set, after the host callbacks have run.
 */
public class DDHuiActivityHelperNew implements IDDHGetQrCodeStart, IDaDuHuiNew {
    private static final String TAG = "DDHuiActivityHelperNew";
    private final int REQUEST_CODE_BLUETOOTH_ON = 1;
    /**
     * Passed to requestPermissions; the grant result arrives in the activity's
     * onRequestPermissionsResult, not in this class.
     */
    private final int REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    AlertDialog BlueToothOffDialog;
    ProgressDialog mProgressDialog;
    public DDHQrCodeConfig mDDHQrCodeConfig;
    private Activity activity;
    private QrCodeSuccessCallBack mQrCodeSuccessCallBack;
    private QrCodeFailCallBack mQrCodeFailCallBack;
    private IGetInfoFromDDHServer noticeToGetAuth;
    private IBlueToothStateChangeListener blueToothStateChangeListener;
    private OnServiceBlueToothTaskListener onServiceBlueToothTaskListener;
    /**
     * Checked by onResume before the permission step; onPause resets it to false.
     */
    private boolean PERMISSION_DENIED;
    private boolean BLUETOOTH_OPEN_DENIED;
    /**
     * Stays null until onResume has the permission and builds a session, so every caller goes
     * through a null check on getShqrCode.
     */
    private SHQRCode84 shqrCode;
    private OnQrCodeListener mOnQrCodeListener;

    @Override
    public void start(DDHQrCodeConfig config) {
        // A plain alias for onResume, so both entry points share one validation and startup path.
        onResume(config);
    }

    public DDHuiActivityHelperNew(@NonNull Activity activity,
                                  @NonNull IGetInfoFromDDHServer noticeToGetAuth,
                                  @NonNull QrCodeSuccessCallBack qrCodeSuccessCallBack,
                                  @NonNull QrCodeFailCallBack qrCodeFailCallBack,
                                  @NonNull IBlueToothStateChangeListener blueToothStateChangeListener,
                                  @NonNull OnServiceBlueToothTaskListener onServiceBlueToothTaskListener
    ) {
        this.activity = activity;
        this.mQrCodeSuccessCallBack = qrCodeSuccessCallBack;
        this.mQrCodeFailCallBack = qrCodeFailCallBack;
        this.noticeToGetAuth = noticeToGetAuth;
        this.blueToothStateChangeListener = blueToothStateChangeListener;
        this.onServiceBlueToothTaskListener = onServiceBlueToothTaskListener;
        // Built once per helper and reused; only a passing device check or a Bluetooth-on event
        // dismisses it.
        this.BlueToothOffDialog = new AlertDialog.Builder(activity).create();
        BlueToothOffDialog.setMessage("必须开启蓝牙才能正常使用扫码乘车功能");
    }

    // 通过反射调用 SHQRLib.init，兼容三参数与五参数两种版本
    private void SHQRLibInit(Activity activity, String cityCode, String mobile, String metroUid, boolean isDev) {
        try {
            Method method = null;
            // Loading by name lets this compile against either library build. A missing class is
            // only logged, while a missing or failing init is rethrown as RuntimeException.
            Class<?> atmChannelUtilsClass = Class.forName("com.shmetro.library.SHQRLib");
            final Method[] methodsArr = atmChannelUtilsClass.getDeclaredMethods();
            int i;
            // Scans every declared method and, for each init overload with three or five
            // parameters, fetches the exact signature and invokes it statically with a null
            // receiver. The loop does not stop at the first match. The three-parameter form gets
            // only cityCode and mobile, so metroUid and isDev are dropped.
            for (i = 0; i < methodsArr.length; i++) {
                method = methodsArr[i];
                if ("init".equals(method.getName()) && method.getParameterTypes().length == 3) {
                    method = atmChannelUtilsClass.getDeclaredMethod("init", Activity.class, String.class, String.class);
                    method.invoke(null, activity, cityCode, mobile);

                    Log.e(TAG, "SHQRLib.init 方法调用成功   正常版本");

                } else
                if ("init".equals(method.getName()) && method.getParameterTypes().length == 5) {
                    Log.e(TAG, "SHQRLib.init 方法调用成功   苏州特供版本");
                    method = atmChannelUtilsClass.getDeclaredMethod("init", Activity.class, String.class, String.class, String.class, boolean.class);
                    method.invoke(null, activity, cityCode, mobile, metroUid, isDev);
                }
            }

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "SHQRLib.init 方法调用失败", e);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "SHQRLib.init 方法调用失败", e);
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "SHQRLib.init 方法调用失败", e);
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "SHQRLib.init 方法调用失败", e);
            throw new RuntimeException(e);
        }
    }


    /**
     * The && short-circuits, so a null config returns false without building a city name;
     * otherwise the composed city name and the mobile are both passed to allNotEmpty.
     */
    private boolean isConfigValid(DDHQrCodeConfig config) {
        boolean isValid = ObjectUtils.isNotNull(config)
                && ObjectUtils.allNotEmpty(new String[]{getNewCityName(config), config.getUserMobile()});

        return isValid;
    }

    @Override
    public boolean getQrCodeContinue(final UQrCodeRes res) {
        boolean result = false;
        //此次为继续上次的流程
        if (ObjectUtils.isNotNull(res)) {
            MetroQrCodeInfo info = new MetroQrCodeInfo();
            // The address is the mobile with "0" appended, e.g. "123" becomes "1230".
            info.setBluetoothAddress(res.mobile + "0");
            info.setCardMac(res.channelMac);
            info.setProcessDataMac(res.dataMac);
            info.setCardType(res.cardType);
            info.setCertCode(res.accountCertCode);
            // parseInt throws NumberFormatException for a null or non-numeric refreshInterval, and
            // it propagates out of this method.
            info.setQrInterval(Integer.parseInt(res.refreshInterval));
            info.setFactor(res.factor);
            info.setLocation("ffff");
            info.setOperatorOS((byte) 0);
            info.setProcessKey(res.processKey);
            info.setUserToken(res.accountToken);

            Log.d("tttttt", "getQrCodeContinue: ");

            // Returns true only when a session exists to receive the info. A null res reports a
            // fail and returns false, and a non-null res with no session returns false with no
            // callback.
            if (getShqrCode() != null) {
                getShqrCode().setMetroQrCodeInfo(info);
                result = true;
            }
        } else {
            noticeFail("shmetro_error", "生码数据不对");
        }
        return result;
    }

    private void noticeFail(String error, String msg) {
        if (mQrCodeFailCallBack != null) {
            mQrCodeFailCallBack.onFail(error, msg);
        }

    }

    private void noticeSuccess(Bitmap bitmap) {
        if (mQrCodeSuccessCallBack != null) {
            mQrCodeSuccessCallBack.onReceive(bitmap);
        }
    }

    /**
     * States 5 and 7 show the same dialog; every other state is ignored.
     */
    public void OnBlueToothAdvertiseStateChange(int advertiseState) {
        switch (advertiseState) {
            case 5:
                new android.app.AlertDialog.Builder(getActivity()).setMessage("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧!")
                        .show();
                break;
            case 7:
                new android.app.AlertDialog.Builder(getActivity()).setMessage("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧")
                        .show();
                break;
        }
    }

    public void OnCheckDevice(int checkResult) {
        AlertDialog.Builder builde;
        // Unknown result codes fall through with no action; 2, 4 and 5 share one message.
        switch (checkResult) {

            case 0: // 检测成功通过

                if (BlueToothOffDialog.isShowing())
                    BlueToothOffDialog.dismiss();
                break;

            case 2: // 设备不支持乘车功能
                builde = new android.app.AlertDialog.Builder(getActivity());
                builde.setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;

            case 4: // 设备不支持乘车功能
                builde = new android.app.AlertDialog.Builder(getActivity());
                builde.setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;

            case 6: // NFC 已打开
                builde = new android.app.AlertDialog.Builder(getActivity());
                builde.setMessage("请先关闭NFC，才能正常使用乘车功能").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转至 NFC 设置页面
                        getActivity().startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    }
                }).show();

                break;

            case 3: // 蓝牙未打开

                if (!BLUETOOTH_OPEN_DENIED) {
                    // The request code 1 means the user's answer arrives in the activity's
                    // onActivityResult, not here.
                    getActivity().startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
                    BLUETOOTH_OPEN_DENIED = false;
                }
                break;

            case 1: // Android 版本低于5.0

                builde = new android.app.AlertDialog.Builder(getActivity());
                builde.setMessage("Android5.0以下版本无法体验乘车功能\n请您升级系统版本后再试。").show();
                break;

            case 5: // 设备不支持乘车功能

                builde = new android.app.AlertDialog.Builder(getActivity());
                builde.setMessage("非常抱歉，您的设备暂时不支持乘车功能，敬请关注!").show();
                break;
        }

    }


    public void OnBlueToothStateChange(final int bluetoothState) {
        // Only states 1 and 3 reach blueToothStateChangeListener; state 2 just shows a dialog, and
        // other values are ignored.
        switch (bluetoothState) {
            case 1: // 蓝牙已打开
                if (BlueToothOffDialog.isShowing()) {
                    BlueToothOffDialog.dismiss();
                }
                blueToothStateChangeListener.OnBlueToothStateChange(1);

                break;
            case 3: // 蓝牙已关闭
                BlueToothOffDialog.isShowing();

                blueToothStateChangeListener.OnBlueToothStateChange(3);


                break;

            case 2: // 蓝牙打开失败
                new android.app.AlertDialog.Builder(getActivity()).setMessage("蓝牙打开失败，请重启蓝牙再试")
                        .show();
                break;


        }
    }

    public void phoneTimeValidateError() {
        // The positive button sends the user to the system date settings, so they can correct the
        // clock and retry.
        new android.app.AlertDialog.Builder(getActivity()).setMessage("您的手机时间好像不太对哦，请校准手机时间后再试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转至日期时间设置页面
                getActivity().startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            }
        }).show();
    }

    @Override
    public void OnBlueToothQrCodeVisible() {
        if (mOnQrCodeListener != null)
            mOnQrCodeListener.OnBlueToothQrCodeVisible();
    }

    @Override
    public void OnBlueToothQrCodeInVisible() {
        if (mOnQrCodeListener != null)
            mOnQrCodeListener.OnBlueToothQrCodeInVisible();


    }

    @Override
    public void OnBlueToothQrCodeShowDefault() {
        if (mOnQrCodeListener != null)
            mOnQrCodeListener.OnBlueToothQrCodeShowDefault();
    }


    @Override
    public void OpenDoorSuccess(final String uid, final String bluetoothAddr, final int transMode, final String deviceId, final String location, final int transType, final boolean fromNfc, Date openTime) {
        // transType 1 maps to true, and openTime is turned into whole seconds by integer division,
        // e.g. 5,999 ms gives 5. The host listener runs before the optional one.
        onServiceBlueToothTaskListener.OpenDoorSuccess(uid,transType==1,fromNfc,openTime.getTime()/1000);
        if (mOnQrCodeListener != null)
            mOnQrCodeListener.OpenDoorSuccess(uid, bluetoothAddr, transMode, deviceId, location, transType, fromNfc, openTime);
    }

    @Override
    public void showQrCode(String qrCodeStr, byte[] qrCodeBitmap, final int qrCodeBitmapInterval) {

        Handler handler = new Handler();
        // decodeByteArray returns null for bytes it cannot decode, so the success callback can
        // receive null; a null array throws before any callback runs.
        Bitmap qrCodeImage = BitmapFactory.decodeByteArray(qrCodeBitmap, 0, qrCodeBitmap.length);
        noticeSuccess(qrCodeImage);
        if (mOnQrCodeListener != null)
            mOnQrCodeListener.showQrCode(qrCodeStr, qrCodeBitmap, qrCodeBitmapInterval);
    }

    @Override
    public void createQrCodeError() {
        // The host fail callback runs first, then the optional listener.
        noticeFail("shmetro_CreateQrCodeError", "生码异常");

        if (mOnQrCodeListener != null) {
            mOnQrCodeListener.createQrCodeError();
        }
    }

    @Override
    public void onPause() {
        // Clearing the flag makes the next onResume re-check permission. stopQRCode keeps the
        // object, so reset and getCardStatus still reach it.
        PERMISSION_DENIED = false;
        if (getShqrCode() != null) {
            getShqrCode().stopQRCode();
        }
    }

    @Override
    public void onResume(DDHQrCodeConfig config) {


        // An invalid config reports PARAMETER_ERROR and returns before SHQRLib, the permission
        // check or the session are touched.
        if (!isConfigValid(config)) {
            noticeFail(ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage());
            Log.d(TAG, "参数非法: ");
            return;
        } else {
            mDDHQrCodeConfig = config;
            // Stored statically because reset and getCardStatus read the config back through
            // getDDHQrCodeConfig, not from mDDHQrCodeConfig.
            BwtYXHybirdActivity.setQrCodeConfig(config);
            SHQRLib.setIsPrintLog(true);

            String json = new Gson().toJson(config);
            Log.e("DDHuiActivityHelperNew1", "config = " + json);
            // isDebug only matters to the five-parameter init, which receives it as the dev flag.
            SHQRLibInit(getActivity(), getNewCityName(config), config.getUserMobile(), config.getMetroUid(), SdkEnvironment.getInstance().isDebug());
        }
        if (!PERMISSION_DENIED) {
            // android 6.0版本后的处理方式
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission, this only requests it and returns with no session; the
                // QR code starts on a later onResume once the permission is granted.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                PERMISSION_DENIED = false;
                // A new session is built on each successful resume, replacing the earlier
                // reference; registering this as all four listeners routes library events into the
                // methods above.
                shqrCode = SHQRCode84.with()
                        // 蓝牙广播状态监听
                        .setOnBlueToothListener(this)
                        // 设备兼容性检测监听
                        .setOnCheckDeviceListener(this)
                        // 监听是否允许获取外部生码
                        .setOnOutSideGetQrCodeListener(this)
                        .setOnQrCodeListener(this)
                        .build();


                // Fixed at 1 whatever payType the library later passes to getQrCode.
                SHQRLib.setPayType(1); // 设置支付类型 1：支付宝，2：微信，3:银联
                Log.d(TAG, "startQRCode: ========");
                getShqrCode().startQRCode();

            }
        } else {
            Log.d(TAG, "权限拒绝了: ");
        }
    }


    private SHQRCode84 getShqrCode() {
        return shqrCode;
    }

    /**
     * Both overloads ignore their arguments and ask the host with null; the server data is
     * expected back through getQrCodeContinue.
     */
    public void getQrCode(int payType, boolean isEmpty) {
        noticeToGetAuth.needGetInfoFromDDHServer(null);

    }

    public void getQrCode(int payType) {

        noticeToGetAuth.needGetInfoFromDDHServer(null);
    }


    private Activity getActivity() {
        return activity;
    }

    @Override
    public void reset() {
        // Uses the statically held config. An invalid one is logged and skipped, and with no
        // session built yet nothing happens.
        if (!isConfigValid(getDDHQrCodeConfig())) {
            Log.e("DDHhelp", "reset , Config is not Valid ");
            return;
        }
        if (getShqrCode() != null) {
            getShqrCode().resetAll(getNewCityName(getDDHQrCodeConfig()));
        }
    }


    public void setOnQrCodeListener(OnQrCodeListener listener) {
        // 设置二维码事件监听
        this.mOnQrCodeListener = listener;
    }

    public OnQrCodeListener getmOnQrCodeListener() {
        return mOnQrCodeListener;
    }

    /**
     * Joins the header city id and the config city name with "|", e.g. "21" and "x" give "21|x".
     * It logs an error and returns "" when the header config or the argument is null.
     */
    private String getNewCityName(DDHQrCodeConfig config) {
        if (HeaderManager.getInstance().getConfig() != null && config != null) {
            return HeaderManager.getInstance().getConfig().getCityId() + "|" + config.getCityName();
        } else {
            FileLogger2.error(TAG, "HttpReqManager.getInstance().getConfig() is null");
            return "";
        }
    }

    private DDHQrCodeConfig getDDHQrCodeConfig() {
        return BwtYXHybirdActivity.getQrCodeConfig();
    }

    @Override
    public int getCardStatus() {
        boolean provider = false;
        // An invalid config returns 1, the same value as a card being found.
        if (!isConfigValid(getDDHQrCodeConfig())) {
            Log.e("DDHhelp", "getCardStatus , Config is not Valid ");
            return 1;
        }

        // Probes indices 1 to 3 and stops at the first status of 1, e.g. statuses 0 then 1 stop at
        // index 2 and return 1. With no session the loop never runs, so the result is 0.
        for (int i = 1; i <= 3 && getShqrCode() != null; i++) {

            int cardstatus = getShqrCode().getCardStatus(getNewCityName(getDDHQrCodeConfig()), i, getDDHQrCodeConfig().getUserMobile());
            if (1 == cardstatus) {
                provider = true;
                break;
            }
        }
        return provider ? 1 : 0;
    }


}
