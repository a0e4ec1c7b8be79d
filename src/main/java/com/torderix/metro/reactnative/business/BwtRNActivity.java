/*
 * Hosts one React Native screen. onCreate resolves which JS bundle file and module to run, builds
 * a ReactInstanceManager with the app's native packages and a CodePush package for that bundle,
 * and mounts the module into a ReactRootView used as the content view. Lifecycle callbacks, back
 * presses and activity results are forwarded to the instance manager. While alive, the activity is
 * registered on EventBus and relays user-refresh, payment and bank-card events to JavaScript
 * through BwtRNPackage. JS exceptions are logged and remembered per bundle, so the same crash
 * twice in a row rolls back the CodePush update.
 */
package com.torderix.metro.reactnative.business;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torderix.R;
import com.torderix.metro.base.systemattr.StatusBarUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.reactnative.BwtInjectPackageManager;
import com.torderix.metro.reactnative.CommRNManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.tools.SPUtil;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.microsoft.codepush.react.CodePush;
import com.umeng.socialize.UMShareAPI;
import com.zyu.ReactNativeWheelPickerPackage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BwtRNActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {
    private final static String TAG = "BwtRNActivity";

    /**
     * The preferences file and key prefix for the last JS exception. The bundle name is appended,
     * giving one entry per bundle, such as key_of_exception_index.bundle.
     */
    private static final String SP_FILE = "RNException";
    private static final String SP_KEY = "key_of_exception_";

    private ReactInstanceManager mReactInstanceManager;
    private BwtRNPackage mRNPackage;
    private ReactRootView mReactRootView;
    private String mModuleName;
    private String mBundleName;

    private Bundle mParamsBundle;
    /**
     * The default status bar color depends on whether the device runs API 23 or later, and
     * setStatusBarColor can replace it.
     */
    private int mStatusColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.base_red_translucent : R.color.base_black_translucent;

    private CodePush mCodePush;
    private static final String sServiceUrl = "https://api.codepush.example/codepush/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle();
        // A fresh launch reads the names and initial props from the intent. A recreated activity
        // restores the three values saved by onSaveInstanceState instead.
        if (savedInstanceState == null){
            mBundleName = getIntent().getStringExtra(BwtRNConstant.KEY_BUNDLE_NAME);
            mModuleName = getIntent().getStringExtra(BwtRNConstant.KEY_MODULE_NAME);
            mParamsBundle = getIntent().getExtras();
            // The bundle and module name extras are removed, so the remaining extras reach the JS
            // module as initial props without them.
            if (!TextUtils.isEmpty(mBundleName)) {
                mParamsBundle.remove(BwtRNConstant.KEY_BUNDLE_NAME);
            }
            if (!TextUtils.isEmpty(mModuleName)){
                mParamsBundle.remove(BwtRNConstant.KEY_MODULE_NAME);
            }
        } else {
            mBundleName = savedInstanceState.getString(BwtRNConstant.KEY_BUNDLE_NAME);
            mModuleName = savedInstanceState.getString(BwtRNConstant.KEY_MODULE_NAME);
            mParamsBundle = savedInstanceState.getBundle(BwtRNConstant.KEY_PARAMS_NAME);
        }

        // A missing bundle name falls back to index.bundle, and a name without the extension gains
        // it. So "trip" becomes "trip.bundle", while "trip.bundle" is left unchanged.
        if (TextUtils.isEmpty(mBundleName)) {
            mBundleName = BwtRNConstant.DEFAULT_BUNDLE_FILE_NAME;
        }

        if (!mBundleName.endsWith(BwtRNConstant.BUNDLE_EXTENSION_NAME)){
            mBundleName += BwtRNConstant.BUNDLE_EXTENSION_NAME;
        }

        // The deployment key is looked up by the bundle name with the extension stripped, so
        // "trip.bundle" asks for the key of "trip".
        mCodePush = new CodePush(
                CommRNManager.getInstance().getCodePushKey(mBundleName.replace(BwtRNConstant.BUNDLE_EXTENSION_NAME,"")),
                getApplicationContext(),
                CommRNManager.getInstance().isDebug(),
                sServiceUrl);

        mRNPackage = new BwtRNPackage();
        mReactRootView = new ReactRootView(this);
        // The JS bundle path comes from CodePush, so an installed update is loaded when present.
        // BwtInjectPackageManager.initPackages receives the configured builder, and its result is
        // built.
        mReactInstanceManager =
                BwtInjectPackageManager
                        .initPackages(ReactInstanceManager.builder()
                        .setApplication(getApplication())
                        .setCurrentActivity(this)
                        .addPackage(new MainReactPackage())
                        .addPackage(new FastImageViewPackage())
                        .addPackage(mRNPackage)
                        .addPackage(mCodePush)
                        .addPackage(new ReactNativeWheelPickerPackage())
                        .setJSBundleFile(CodePush.getJSBundleFile(mBundleName))
                        .setJSMainModulePath("index")
                        .setUseDeveloperSupport(CommRNManager.getInstance().isDebug())
                        .setInitialLifecycleState(LifecycleState.RESUMED)
                        .setJSExceptionHandler(new JSExceptionHandler() {
                            @Override
                            public void handleException(Exception e) {
                                Logger.e(TAG, String.format("react native crash : %1$s", Log.getStackTraceString(e)));

                                handleExceptionByRN(e);
                            }
                        })).build();
        // Starts the JS module named by mModuleName, with mParamsBundle as its initial properties.
        mReactRootView.startReactApplication(mReactInstanceManager, mModuleName, mParamsBundle);
        Log.e("rndebug", "mModuleName----------------->" + mModuleName);

        setContentView(mReactRootView);
        // Registered after the view is set up and unregistered first in onDestroy, so the
        // @Subscribe handlers run only during the activity's life.
        EventBus.getDefault().register(this);
    }

    private void setStatusBarStyle() {
        // Up to API 21 the status bar is left untouched. From API 23 on, dark status bar icons are
        // requested through the light-status-bar flag.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
            return;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtil.setStatusBarColor(this,mStatusColor);
        StatusBarUtil.StatusBarDarkMode(this,3);
    }

    public void setStatusBarColor(int colorId){
        this.mStatusColor = colorId;
        StatusBarUtil.setStatusBarColor(this, mStatusColor);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(BwtRNConstant.KEY_BUNDLE_NAME, mBundleName);
        outState.putString(BwtRNConstant.KEY_MODULE_NAME, mModuleName);
        outState.putBundle(BwtRNConstant.KEY_PARAMS_NAME, mParamsBundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JavaScript leaves a back press unhandled, falling through
        // to the normal activity back behavior.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this,this);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in order: stop events, tell React the host is destroyed, unmount the root
        // view, then destroy the instance manager.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            // Back presses go to JavaScript first, and the instance manager calls
            // invokeDefaultOnBackPressed if JS does not handle them.
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mReactInstanceManager.onActivityResult(this,requestCode,resultCode,data);
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    // the same exception occurring twice in a row for a bundle rolls back its CodePush update
    private void handleExceptionByRN(Exception e) {
        // The signature is the class followed by the message, e.g. "class
        // java.lang.IllegalStateException" plus the message text, or plus "null" when there is no
        // message.
        String currException = String.valueOf(e.getClass()) + e.getMessage();
        String lastException = SPUtil.getString(this, SP_FILE, SP_KEY + mBundleName);

        // A different signature overwrites the stored one. So crashes A then A trigger
        // bwtRollBack, while A, B, A never do.
        if (TextUtils.equals(currException, lastException)) {
            mCodePush.bwtRollBack();
        } else {
            SPUtil.put(this, SP_FILE, SP_KEY + mBundleName, currException);
        }
    }

    @Subscribe
    public void onUserInfoChange(UserInfoRefreshEvent event) {
        if (mRNPackage != null) {
            // No payload is sent, so JavaScript has to query the user again, for example through
            // queryUser.
            mRNPackage.sendEvent(BwtRNManager.USER_REFRESH_EVENT, null);
        }
    }

    @Subscribe
    public void onPaySuccess(CommBizEvent event){
        if(mRNPackage == null){
            return;
        }
        // "BWTPaySuccess" maps to the recharge-completed event, and "unBindCard" and "BWTBindCard"
        // both map to the bank-card event. Any other key is ignored.
        if (TextUtils.equals("BWTPaySuccess",event.key)) {
            mRNPackage.sendEvent(BwtRNManager.RECHARGE_COMPLETED_EVENT, null);
        } else if (TextUtils.equals("unBindCard",event.key) || TextUtils.equals("BWTBindCard",event.key)) {
            mRNPackage.sendEvent(BwtRNManager.BANKCARD_EVENT, null);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In debug mode the hardware menu key opens the React Native developer menu. Otherwise the
        // key goes to the default handler.
        if (CommRNManager.getInstance().isDebug()) {
            if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
                mReactInstanceManager.showDevOptionsDialog();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
