/*
 * Shows a ride QR code screen and connects two presenters to it. RideCodePresenterV2 loads the
 * page modules and handles the pay, record and module taps. QrCodePresenterV2 owns QR loading and
 * follows the activity's onResume/onPause, calling back into this view to draw the image, spin the
 * refresh icon, toggle keep-screen-on and raise or restore brightness. The QR image size is set
 * once in initViews from screen width and physical density, and an ad banner is set up below it.
 * Ten fast taps on the top bar open a test dialog.
 */
package com.torderix.metro.ridecodebysdk.business_v2.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.R2;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.business.views.RechargeDialog;
import com.torderix.metro.ridecodebysdk.business.views.TestDialog;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.JumpPermissionUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * <br>============================================
 * <br> desc: 乘车码 view
 * <br>============================================
 */
public class RideCodeActivityV2 extends BaseActivity implements RideCodeContractV2.View, RideCodeContractV2.QrCodeView {

    /**
     * Tapping this container refreshes the code, the same as tapping the refresh icon.
     */
    @BindView(R2.id.rl_scan_code_content)
    RelativeLayout mRlQrCodeContent;
    @BindView(R2.id.iv_ride_qrcode)
    ImageView mIvQrCode;
    /**
     * Spins while a load is in progress and stops on success or failure.
     */
    @BindView(R2.id.iv_ride_refresh)
    ImageView mIvRefresh;
    /**
     * Top bar whose loading indicator follows QR loading; taps on it also feed the tap counter in
     * initBackDoor.
     */
    @BindView(2131428371)
    BwtTopBarView mTopBar;
    @BindView(2131428170)
    SimpleDraweeView mLogoView;
    @BindView(2131428399)
    TextView mTvDesc;
    @BindView(R2.id.ride_tv_left)
    TextView mTvLeft;
    @BindView(R2.id.ride_tv_right)
    TextView mTvRight;
    /**
     * Banner paused and resumed with the activity, and sized and given its space id in initBanner.
     */
    @BindView(2131427554)
    ImageCycleView mCycBannerView;

    /**
     * The same key is used for the launch intent extra and for the saved instance state.
     */
    public static final String EXTRA_KEY_SERVICE_ID = "serviceid";
    private String mServiceId; //乘车码业务标识
    private RideCodePresenterV2 mPresenter;
    private QrCodePresenterV2 mQrCodePresenter;
    /**
     * Non-null while the retry alert is open, so repeated failures do not stack a second alert.
     */
    private String mDialogMsg;
    /**
     * Read only by requestRecoverScreenBrightness, so auto mode is switched back on only if it was
     * on before raising.
     */
    private boolean mAutoBrightnessStatus; // 调节前是否为自动亮度
    /**
     * Stay null until the presenter shows a module; a tap before then passes null to the
     * presenter.
     */
    private ModuleInfo mLeftModule, mRightModule;
    /**
     * Once a side is filled, later showLeftModule/showRightModule calls for that side are ignored.
     */
    private boolean mLeftModuleShowing = false, mRightModuleShowing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE makes the system block screenshots and screen capture of this window, so the
        // code cannot be copied that way.
        if (RideCodeManager.isFlagSecure()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Resolution order: intent extra, then saved state, then "01" when both are null or empty.
        mServiceId = getIntent().getStringExtra(EXTRA_KEY_SERVICE_ID);
        if (mServiceId == null && savedInstanceState != null) {
            mServiceId = savedInstanceState.getString(EXTRA_KEY_SERVICE_ID);
        }
        if (TextUtils.isEmpty(mServiceId)) {
            mServiceId = "01";
        }

        // The service id must be resolved before initViews, because initBanner picks its image and
        // space id from it.
        mPresenter = new RideCodePresenterV2(this);
        mPresenter.attachView(this);
        mQrCodePresenter = new QrCodePresenterV2(this);
        mQrCodePresenter.attachView(this);
        initViews();
        mPresenter.getPageModule();
        // Starts QR loading only after the views are bound and sized.
        mQrCodePresenter.initGetQrCodeStatus(mServiceId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ride_activity_scan_code_ride_v2;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.ride_code_title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the intent has no service id.
        outState.putString(EXTRA_KEY_SERVICE_ID, mServiceId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the presenter resume or pause its QR work with the page.
        mQrCodePresenter.onResume();
        if (mCycBannerView != null) {
            mCycBannerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mQrCodePresenter.onPause();
        if (mCycBannerView != null) {
            mCycBannerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both presenters after super.onDestroy stops later presenter callbacks from
        // reaching this destroyed view.
        mPresenter.detachView();
        mQrCodePresenter.detachView();
    }

    private void initViews() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                RideCodeActivityV2.this.finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        //适配小屏
        int scanQrCodeSize = convertMmToPx(this, 43);
        Logger.d("ridecode", "-->qr size:" + scanQrCodeSize);
        int widthPixels = ScreenUtil.getScreenWidth(this);
        // Small screens: the size is the least of 240dp, the 43 mm value and the width minus 44dp
        // capped at 300dp; if dp2px gives 360, 66 and 450 at width 480 with a 406 mm value, the
        // result is 360.
        if (widthPixels <= 480) {
            // 屏幕 4 寸（对应分辨率 480 x 800）以行的设备, 以二维码宽度为准
            ViewGroup.LayoutParams layoutParams = mIvQrCode.getLayoutParams();
            if (layoutParams != null) {
                int qrCodeSize = Math.min(DensityUtil.dp2px(this, 240), scanQrCodeSize);
                int maxSize = Math.min(widthPixels - DensityUtil.dp2px(this, 44), DensityUtil.dp2px(this, 300));
                layoutParams.width = Math.min(qrCodeSize, maxSize);
                layoutParams.height = Math.min(qrCodeSize, maxSize);
                mIvQrCode.setLayoutParams(layoutParams);
                Logger.i("i", RideCodeActivityV2.class.getName(), "initViews", "二维码容器尺寸：w:" + layoutParams.width + ";h:" + layoutParams.height
                        + ";固定尺寸(43mm)计算结果：" + scanQrCodeSize + "；屏幕尺寸：" + widthPixels);
            }
        } else if (CityManager.getCurrCityId() != 3501 && RideCodeManager.isDisplayModeNormal() ) {
            ViewGroup.LayoutParams layoutParams = mIvQrCode.getLayoutParams();
            int maxSize = widthPixels - DensityUtil.dp2px(this, 44);
            layoutParams.width = Math.min(maxSize, DensityUtil.dp2px(this, 300));
            layoutParams.height = Math.min(maxSize, DensityUtil.dp2px(this, 300));
            mIvQrCode.setLayoutParams(layoutParams);
            Logger.i("i", RideCodeActivityV2.class.getName(), "initViews", "二维码容器尺寸：w:" + layoutParams.width + ";h:" + layoutParams.height
                    + ";固定尺寸(43mm)计算结果：" + scanQrCodeSize + "；屏幕尺寸：" + widthPixels);
        } else {
            // 按屏幕宽度比例限制二维码尺寸的上下限
            ViewGroup.LayoutParams layoutParams = mIvQrCode.getLayoutParams();
            // Start from the least of width minus 44dp, 300dp and the 43 mm value; with width
            // 1080, 3× density and xdpi 480 that is min(948, 900, 813) = 813.
            int qrCodeSize = Math.min(widthPixels - DensityUtil.dp2px(this, 44), DensityUtil.dp2px(this, 300));
            qrCodeSize = Math.min(qrCodeSize, scanQrCodeSize);//取43和最大值中的最小值
            int tempQrCodeSize = 0;
            float rate = 0.6326389f;
            // The size-to-width ratio is clamped to the 0.44262296–0.6326389 band; 813/1080 ≈
            // 0.753 exceeds the upper bound, so the size becomes (int)(1080 × 0.6326389) = 683.
            if (qrCodeSize / (float) widthPixels > rate) {
                tempQrCodeSize = (int) ((float) widthPixels * rate);
            } else if (qrCodeSize / (float) widthPixels < 0.44262296f) {
                tempQrCodeSize = (int) ((float) widthPixels * 0.44262296f);
            } else {
                tempQrCodeSize = 0;
            }
            if (!RideCodeManager.isFlagSecure()) {
                ToastUtil.showLongMessage(this, "qw size:" + scanQrCodeSize + "-" + qrCodeSize + "-" + tempQrCodeSize);
            }
            // A zero tempQrCodeSize means the ratio was already inside the band, so the unclamped
            // size is kept.
            layoutParams.width = tempQrCodeSize == 0 ? qrCodeSize : tempQrCodeSize;
            layoutParams.height = tempQrCodeSize == 0 ? qrCodeSize : tempQrCodeSize;
            mIvQrCode.setLayoutParams(layoutParams);
            Logger.i("i", RideCodeActivityV2.class.getName(), "initViews", "二维码容器尺寸：w:" + layoutParams.width + ";h:" + layoutParams.height
                    + ";固定尺寸(43mm)计算结果：" + scanQrCodeSize + "；屏幕尺寸：" + widthPixels);

        }
        initBanner();
        initBackDoor();
    }

    /**
     * 初始化广告轮播
     */
    private void initBanner() {
        // Height comes from the ad manager; width fills the parent, less the 12dp side margins.
        int actualHeight = TorderixAdManager.getInstance().getActualHeight(this, 354, 75);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);
        layoutParams.leftMargin = DensityUtil.dp2px(this, 12);
        layoutParams.rightMargin = DensityUtil.dp2px(this, 12);
        layoutParams.topMargin = DensityUtil.dp2px(this, 6);
        mCycBannerView.setLayoutParams(layoutParams);
        // Service id "01" picks one default image and space id; any other id picks the other pair.
        mCycBannerView.setDefaultImage("01".
                equals(mServiceId) ? R.mipmap.ride_advert_default_meter : R.mipmap.ride_advert_default_bus);
        mCycBannerView.setyuanJiao(true);
        mCycBannerView.setSpaceId("01".equals(mServiceId) ?
                "MSX_BN_00003" : "MSX_BN_00004");
    }

    @OnClick({R2.id.rl_scan_code_content, R2.id.iv_ride_refresh, 2131427861, 2131427872,
            2131427871, R2.id.ride_tv_left, R2.id.ride_tv_right})
    public void onClick(View view) {
        // Both the refresh icon and the QR area call clickRefresh; the two module labels pass
        // whatever module was stored, possibly null.
        if (view.getId() == R.id.iv_ride_refresh) {// 点击刷新
            mQrCodePresenter.clickRefresh();
        } else if (view.getId() == R.id.ll_ride_paysetting) {// 点击支付设置
            mPresenter.clickPayOrder();
        } else if (view.getId() == R.id.ll_ride_record) {// 点击乘车记录
            mPresenter.clickRideRecord();
        } else if (view.getId() == R.id.rl_scan_code_content) {// 点击二维码区域刷新
            mQrCodePresenter.clickRefresh();
        } else if (view.getId() == R.id.ride_tv_left) {
            mPresenter.clickLeftModule(mLeftModule);
        } else if (view.getId() == R.id.ride_tv_right) {
            mPresenter.clickRightModule(mRightModule);
        }
    }

    /**
     * 防止息屏
     */
    @Override
    public void turnOnKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 关闭息屏保护
     */
    @Override
    public void turnOffKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 屏幕亮度请求调节到最高
     */
    @Override
    public void requestSetScreenBrightnessToMax() {
        // Records auto mode before changing it. On API 23+, auto mode is stopped only when the app
        // can write system settings; otherwise the brightness is raised with auto mode left on.
        mAutoBrightnessStatus = BrightnessTools.isAutoBrightness(this);
        if (mAutoBrightnessStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    BrightnessTools.stopAutoBrightness(this);
                }
            } else {
                BrightnessTools.stopAutoBrightness(this);
            }
        }
        // 255 is the top of Android's 0–255 brightness scale.
        BrightnessTools.adjustScreenBrightness(this, 255);
    }

    /**
     * 屏幕亮度恢复调节前的亮度值
     */
    @Override
    public void requestRecoverScreenBrightness() {
        if (mAutoBrightnessStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    BrightnessTools.startAutoBrightness(this);
                }
            } else {
                BrightnessTools.startAutoBrightness(this);
            }
        }
        // Sets brightness to the value BrightnessTools.getScreenBrightness reads, after restarting
        // auto mode under the same permission rule used when raising.
        BrightnessTools.adjustScreenBrightness(this, BrightnessTools.getScreenBrightness(this));
    }

    /**
     * 显示 TopBar 的进度条
     */
    public void showTopLoading() {
        mTopBar.showLoading(true);
    }

    /**
     * 隐藏 TopBar 的进度条
     */
    public void hideTopLoading() {
        mTopBar.showLoading(false);
    }

    /**
     * 设置二维码描述文字
     */
    @Override
    public void setQrCodeDescText(String text) {
        mTvDesc.setText(text);
    }

    @Override
    public void showLogo(int visibility, Uri uri) {
        mLogoView.setVisibility(visibility);
        mLogoView.setImageURI(uri);
    }

    public void startRefreshRotateAnim() {
        if (isFinishing()) {
            return;
        }
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.ride_rotate);
        mIvRefresh.startAnimation(rotate);
    }

    public void stopRefreshRotateAnim() {
        mIvRefresh.clearAnimation();
    }

    @Override
    public void loadingQrCode(boolean isEmpty, int resId) {// 二维码加载中
        // When a code is already shown, it stays visible during reload; only an empty view gets
        // the placeholder.
        if (isEmpty) {
            mIvQrCode.setImageResource(resId);
        }
        startRefreshRotateAnim();
        showTopLoading();
    }

    @Override
    public void loadQrCodeSuccess(Bitmap bitmap) {// 二维码设置成功
        mIvQrCode.setImageBitmap(bitmap);
        stopRefreshRotateAnim();
        hideTopLoading();
        if (bitmap != null) {
            Logger.i("i", RideCodeActivityV2.class.getName(), "displayQrCodeImage", "二维码图片尺寸：w:" + bitmap.getWidth() + ";h:" + bitmap.getHeight());
        }
    }

    @Override
    public void loadQrCodeFail(int resId, String msg) {// 加载二维码失败
        // A resId of 0 keeps the current image.
        if (resId != 0) {
            mIvQrCode.setImageResource(resId);
        }

        if (!TextUtils.isEmpty(msg)) {
            // Only the retry message opens an alert, and only while none is open; its button
            // clears mDialogMsg. Any other non-empty message becomes a toast.
            if (getResources().getString(R.string.ride_request_fail_and_retry).equals(msg)) {
                if (TextUtils.isEmpty(mDialogMsg)) {
                    mDialogMsg = msg;
                    showAlertDialog(getResources().getString(R.string.ride_sorry),
                            getResources().getString(R.string.ride_request_fail_and_retry),
                            new CharSequence[]{getResources().getString(R.string.ride_dialog_konw)}, new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int which) {
                                    mDialogMsg = null;
                                }
                            });
                }
            } else {
                toastMessage(msg);
            }
        }
        stopRefreshRotateAnim();
        hideTopLoading();
    }

    @Override
    public void showRechargeDialog(String title) {
        // Button index 0 opens the first wallet route and index 1 the second; any other index only
        // closes the dialog.
        new RechargeDialog(this).
                setRechargeTitle(title).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(RideCodeActivityV2.this);
                } else if (which == 1) {
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(RideCodeActivityV2.this);
                }
            }
        }).show();
    }

    @Override
    public void showLeftModule(ModuleInfo module) {
        // Null modules are dropped without marking the side as shown.
        if (mLeftModuleShowing || module == null) {
            return;
        }
        mLeftModuleShowing = true;
        mLeftModule = module;
        mTvLeft.setText(module.getModule_name());
        // Both sides check the same two module codes, so a matching module on either side sets the
        // money or card flag on the QR presenter.
        if ("30000000203".equals(module.getModule_code())) {
            mQrCodePresenter.setHasMoneyMudule(true);
        } else if ("30000000403".equals(module.getModule_code())) {
            mQrCodePresenter.setHasCardMudule(true);
        }
    }

    @Override
    public void showRightModule(ModuleInfo module) {
        if (mRightModuleShowing || module == null) {
            return;
        }
        mRightModuleShowing = true;
        mRightModule = module;
        mTvRight.setText(module.getModule_name());
        if ("30000000203".equals(module.getModule_code())) {
            mQrCodePresenter.setHasMoneyMudule(true);
        } else if ("30000000403".equals(module.getModule_code())) {
            mQrCodePresenter.setHasCardMudule(true);
        }
    }

    /**
     * mm转px
     */
    private int convertMmToPx(Context context, int mm) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // mm / 10 gives centimetres, × 0.3937008 gives inches, × xdpi gives pixels, and + 0.5
        // before floor rounds to the nearest pixel.
        return (int) Math.floor((double) mm / 10 * 0.3937008 * (dm.xdpi) + 0.5);
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+, PERMISSION_DENIED leads to a request with code 2003; any other
            // non-granted result, such as an app-op denial, shows the settings prompt instead.
            int status = PermissionChecker.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
            if (status == PackageManager.PERMISSION_DENIED) {// 尚未授予|被禁止
                if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2003);
                }

            } else if (status != PackageManager.PERMISSION_GRANTED) {
                showLackPermission("尚未开启储存权限, 为了更好的使用体验，请打开此权限.");
            }
        }
    }

    public void showLackPermission(String msg) {
        // The single button sends the user to the app's permission settings through
        // JumpPermissionUtil.
        new BwtAlertDialog.Builder(this)
                .setMessage(msg)
                .setButtons(new CharSequence[]{"确定"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JumpPermissionUtil.goToSetting(RideCodeActivityV2.this);
                    }
                })
                .create().show();
    }

    int mTestCount = 0;

    /**
     * Each tap restarts a 500 ms reset, so taps must come less than 500 ms apart. The tenth tap
     * schedules the dialog 1000 ms later. An eleventh tap within 500 ms cancels it; one after the
     * reset only counts as tap 1 again.
     */
    private void initBackDoor() {
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mTestCount = 0;
                showBackDoorDialog();
            }
        };
        final Runnable runnableReset = new Runnable() {
            @Override
            public void run() {
                mTestCount = 0;
            }
        };
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTestCount += 1;
                handler.removeCallbacks(runnableReset);
                handler.postDelayed(runnableReset, 500);

                // Past ten, the pending dialog is cancelled and the count keeps growing until the
                // 500 ms reset zeroes it.
                if (mTestCount > 10) {
                    handler.removeCallbacks(runnable);
                    return;
                }
                if (mTestCount == 10) {
                    handler.postDelayed(runnable, 1000);
                }
            }
        });
    }

    /**
     * Any button in the test dialog zeroes the tap count.
     */
    private void showBackDoorDialog() {
        new TestDialog(this)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTestCount = 0;
                    }
                })
                .show();
    }
}
