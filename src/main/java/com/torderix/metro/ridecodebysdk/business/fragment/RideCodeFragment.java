/*
 * Runs a ride QR code screen. It builds and caches its view once and sizes the QR image from a 43
 * mm physical target and the screen width. Work is split between two presenters: one handles page
 * modules, payment, recharge, real-name and login actions, and the other handles QR code status
 * and refresh. The presenters call back through the contract view methods to switch between the QR
 * and login layouts, show spinners, images, module names and dialogs. Visibility hints trigger a
 * one-time first load and pause or resume the banner. Automatic brightness is switched off while
 * the screen is shown and restored on request.
 */
package com.torderix.metro.ridecodebysdk.business.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.business.views.RechargeDialog;
import com.torderix.metro.ridecodebysdk.business.views.TestDialog;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.loading.LoadingView;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Description：二维码Fragment<br>
 */
public class RideCodeFragment extends BaseFragment implements RideCodeFragmentContract.View {

    public static final String EXTRA_KEY_SERVICE_ID = "serviceid";

    private View mContentView;
    private RideCodeFragmentPresenter mPresenter;
    private ModuleInfo mLeftModule, mRightModule;
    @BindView(R.id.iv_topbar_back) ImageView mIvTopbarBack;
    @BindView(R.id.loadingview_topbar_loading) LoadingView mLoadingviewTopbarLoading;
    @BindView(R.id.tv_topbar_right) TextView mTvTopbarRight;
    @BindView(R.id.iv_ride_qrcode) ImageView mIvQrCode;
    @BindView(R.id.iv_ride_refresh) ImageView mIvRefresh;
    @BindView(R.id.tv_topbar_title) TextView mTvTitle;
    @BindView(R.id.ride_tv_left) TextView mTvLeft;
    @BindView(R.id.ride_tv_right) TextView mTvRight;
    @BindView(R.id.cycview_main) ImageCycleView mCycBannerView;
    @BindView(R.id.sdv_logo) SimpleDraweeView mLogoView;
    @BindView(R.id.tv_desc) TextView mTvDesc;
    @BindView(R.id.ll_qrcode_layout) LinearLayout mLlQrCodeLayout;
    @BindView(R.id.ll_refresh_layout) LinearLayout mLlRefreshLayout;
    @BindView(R.id.rl_scan_code_content) RelativeLayout mRlQrCodeContent;
    @BindView(R.id.ll_login_layout) LinearLayout mLlLoginLayout;
    @BindView(R.id.tv_ride_changepay) TextView mTvChangepay;
    @BindView(R.id.ll_change_payway_layout)
    LinearLayout mLlpayorderLayout;
    @BindView(R.id.tv_ride_payment) TextView mTvPayment;
    @BindView(R.id.tv_ride_money) TextView mTvMoney;
    @BindView(R.id.ll_scan_realname)
    LinearLayout mLlRealName;
    @BindView(R.id.tv_scan_realname)
    TextView mTvRealName;
    @BindView(R.id.tv_ride_meter) TextView mTvMeter;

    /**
     * Last visibility hint seen; onCreateView replays it when the hint arrived before any view or
     * presenter existed.
     */
    private boolean mUserVisible;
    /**
     * Guards the first data load so page modules and QR status are requested only once per
     * fragment instance.
     */
    private boolean mFirstLoad = true;
    private String mServiceId;
    private boolean mHasShowRealNameDialog;
    private BwtAlertDialog mRealNameDialog;
    /**
     * Holds the retry message while its alert is open; it is non-empty exactly until the user taps
     * the dialog button.
     */
    private String mDialogMsg;
    /**
     * True when system auto brightness was on before this screen switched it off; it stays true
     * until requestRecoverScreenBrightness restores auto mode.
     */
    private boolean mAutoBrightnessStatus;
    private RideCodeFragmentContract.QrCodeFragmentPresenter mQrCodePresenter;
    /**
     * One-shot flags: once a non-null module is accepted for a side, later modules for that side
     * are ignored.
     */
    private boolean mLeftModuleShowing = false;
    private boolean mRightModuleShowing = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The OR keeps a true value recorded earlier, so auto mode that this screen already turned
        // off is still remembered for the restore.
        mAutoBrightnessStatus = mAutoBrightnessStatus || BrightnessTools.isAutoBrightness(getActivity());
        if (mAutoBrightnessStatus) {
            // From API 23, changing system settings needs the write-settings grant; without it
            // auto mode is left on and nothing is reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getActivity())) {
                    BrightnessTools.stopAutoBrightness(getActivity());
                }
            } else {
                BrightnessTools.stopAutoBrightness(getActivity());
            }
        }
        // The view is built once; later calls return it directly, skipping binding and presenter
        // creation, while the brightness step above still runs each time.
        if (mContentView != null) {
            return mContentView;
        }

        mContentView = inflater.inflate(R.layout.ride_fragment_scan_code_ride, null, false);
        ButterKnife.bind(this, mContentView);
        // The service id is fixed to "01", which in initBanner selects the meter default image and
        // the MSX_BN_00003 space id.
        mServiceId = "01";
        mPresenter = new RideCodeFragmentPresenter(getActivity());
        mPresenter.attachView(this);

        mQrCodePresenter = new QrCodeFragmentPresenter(getActivity());
        mQrCodePresenter.attachView(this);
        initViews();
        initBackDoor();
        // If the hint arrived before the presenters existed, the first load was skipped; replaying
        // it here starts that load now.
        if (mUserVisible) {
            setUserVisibleHint(true);
        }
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The QR presenter gets every hint, visible or not, before the first-load check below.
        if(mQrCodePresenter != null){
            mQrCodePresenter.setUserVisibleHint(isVisibleToUser);
        }

        mUserVisible = getUserVisibleHint();
        if (mUserVisible) {
            if (mCycBannerView != null) {
                mCycBannerView.onResume();
            }
            // Both presenters must exist, so a hint delivered before onCreateView loads nothing
            // and leaves mFirstLoad true for the replay.
            if (mFirstLoad && mPresenter != null && mQrCodePresenter != null) {
                if (mPresenter != null) {
                    mPresenter.getPageModule();
                }

                if(mQrCodePresenter != null){
                    mQrCodePresenter.initGetQrCodeStatus(mServiceId);
                }
                mFirstLoad = false;
            }
        } else {
            if (mCycBannerView != null) {
                mCycBannerView.onPause();
            }
        }
    }

    @Override
    public void showQrCodeLayout(boolean show) {

        // The QR and pay-way rows always share one visibility and the login layout takes the
        // opposite one.
        mLlQrCodeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mLlLoginLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mLlpayorderLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on the presenter created in onCreateView, which the fragment lifecycle runs
        // before onResume.
        mQrCodePresenter.onResume(mServiceId);
    }

    @Override
    public void onPause() {
        super.onPause();
        mQrCodePresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initViews() {
        mIvTopbarBack.setVisibility(View.GONE);
        hideTopLoading();
        mTvTopbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.clickTopBarMore();
            }
        });
        // Target side is 43 mm on the physical screen; at an xdpi of 400 this gives 677 px (see
        // convertMmToPx).
        int qs = RideCodeFragment.this.convertMmToPx(RideCodeFragment.this.getActivity(), 43);
        Logger.d("ridecode", "-->qr size:" + qs);
        int screenW = ScreenUtil.getScreenWidth(getActivity());
        // Narrow screens cap the side at 240 dp, then at screen width minus 44 dp and at 300 dp.
        // With width 480 and a density of 1.5, 240 dp is 360, so a qs of 406 becomes 360, below
        // the 414 limit.
        if (screenW <= 480) {
            ViewGroup.LayoutParams qrcodeParams = mIvQrCode.getLayoutParams();
            // On narrow screens the size is only changed when the image already has layout params.
            if (qrcodeParams != null) {
                qs = Math.min(DensityUtil.dp2px(getActivity(), 240f), qs);
                int maxWidth = Math.min(screenW - DensityUtil.dp2px(getActivity(), 44f), DensityUtil.dp2px(getActivity(), 300f));
                qrcodeParams.width = Math.min(qs, maxWidth);
                qrcodeParams.height = Math.min(qs, maxWidth);
                mIvQrCode.setLayoutParams(qrcodeParams);
            }
        } else {
            if (CityManager.getCurrCityId() == 3501 || !RideCodeManager.isDisplayModeNormal()) {
                ViewGroup.LayoutParams qrcodeParams = mIvQrCode.getLayoutParams();
                // The side is the smallest of screen width minus 44 dp, 300 dp and the 43 mm size.
                int qrcodeWidth = Math.min(Math.min(screenW - DensityUtil.dp2px(getActivity(), 44f), DensityUtil.dp2px(getActivity(), 300f)), qs);
                // keep the QR code's share of the screen width within fixed bounds
                float rate = qrcodeWidth / (float) screenW;
                // Zero means the ratio lies within the bounds and qrcodeWidth is kept. On a 1080
                // px screen, 400 px gives a ratio of 0.37 and becomes 478, while 720 px gives
                // 0.667 and becomes 683.
                int display43Width = 0;
                if (rate > 0.6326389f) {
                    display43Width = (int) (screenW * 0.6326389f);
                } else if (rate < 0.44262296f) {
                    display43Width = (int) (screenW * 0.44262296f);
                }
                // The computed sizes are shown in a toast only when the flag-secure mode is off.
                if(!RideCodeManager.isFlagSecure()){
                    ToastUtil.showLongMessage(getActivity(), "qw size:" + qs + "-" + qrcodeWidth + "-" + display43Width);
                }
                qrcodeParams.width = (display43Width != 0) ? display43Width : qrcodeWidth;
                qrcodeParams.height = (display43Width != 0) ? display43Width : qrcodeWidth;
                mIvQrCode.setLayoutParams(qrcodeParams);
            } else {
                // The default branch ignores the 43 mm size. With width 1080 and a density of 3,
                // min(1080 − 132, 900) gives a 900 px square.
                ViewGroup.LayoutParams qrcodeParams = mIvQrCode.getLayoutParams();
                int qrcodeWidth = Math.min(screenW - DensityUtil.dp2px(getActivity(), 44f), DensityUtil.dp2px(getActivity(), 300f));

                qrcodeParams.width = qrcodeWidth;
                qrcodeParams.height = qrcodeWidth;
                mIvQrCode.setLayoutParams(qrcodeParams);
            }
        }
        // Payment, count and money entries start hidden until the presenter turns them on.
        showChangePaymentMethod(false);
        showChargeMeter(false, "");
        showChargeMoney(false, "");
        initBanner();
    }

    private void initBanner() {
        // The banner height comes from the ad manager given 354 and 75; width fills the parent
        // less 12 dp on each side.
        int bannerHeight = TorderixAdManager.getInstance().getActualHeight(getActivity(), 354, 75);
        LinearLayout.LayoutParams bannerHeightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        int margin = DensityUtil.dp2px(getActivity(), 12f);
        bannerHeightParams.leftMargin = margin;
        bannerHeightParams.rightMargin = margin;
        int margin3 = DensityUtil.dp2px(getActivity(), 6f);
        bannerHeightParams.topMargin = margin3;
        mCycBannerView.setLayoutParams(bannerHeightParams);
        mCycBannerView.setyuanJiao(true);
        // Because mServiceId is always "01" here, the meter image and the first space id are used.
        mCycBannerView.setDefaultImage("01".equals(mServiceId) ? R.mipmap.ride_advert_default_meter : R.mipmap.ride_advert_default_bus);
        mCycBannerView.setSpaceId(("01".equals(mServiceId) ? "MSX_BN_00003" : "MSX_BN_00004"));

        mCycBannerView.setBackground(getResources().getDrawable(R.drawable.ride_bg_qrcode));
    }

    @OnClick({R.id.btn_login,R.id.ll_parent, R.id.iv_ride_refresh, R.id.tv_ride_changepay, R.id.tv_ride_money, R.id.tv_ride_meter, R.id.ll_scan_realname})
    public void onClick(View v) {
        // Both the refresh icon and the ll_parent area trigger a QR refresh through the QR
        // presenter; the other ids go to the page presenter.
        if (v.getId() == R.id.iv_ride_refresh) {
            mQrCodePresenter.clickRefresh();
        } else if (v.getId() == R.id.tv_ride_changepay) {
            mPresenter.clickPayOrder();
        } else if (v.getId() == R.id.tv_ride_money) {
            mPresenter.clickChargeMoney();
        } else if (v.getId() == R.id.tv_ride_meter) {
            mPresenter.clickChargeCount();
        } else if (v.getId() == R.id.ll_scan_realname) {
            mPresenter.clickRealName();
        } else if(v.getId() == R.id.ll_parent){
            mQrCodePresenter.clickRefresh();
        } else if(v.getId() == R.id.btn_login){
            mPresenter.clickLogin();
        }
    }

    /**
     * 请求屏幕常亮
     */
    @Override
    public void turnOnKeepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 取消屏幕常亮
     */
    @Override
    public void turnOffKeepScreenOn() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 请求设置亮度为最亮
     */
    @Override
    public void requestSetScreenBrightnessToMax() {
        // Same bookkeeping as in onCreateView, so a later recover knows whether to restart auto
        // mode.
        mAutoBrightnessStatus = mAutoBrightnessStatus || BrightnessTools.isAutoBrightness(getActivity());
        if (mAutoBrightnessStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getActivity())) {
                    BrightnessTools.stopAutoBrightness(getActivity());
                }
            } else {
                BrightnessTools.stopAutoBrightness(getActivity());
            }
        }
        // Brightness is set to 255 even when auto mode could not be switched off.
        BrightnessTools.adjustScreenBrightness(getActivity(), 255);
    }

    /**
     * 请求系统亮度
     */
    @Override
    public void requestRecoverScreenBrightness() {
        // Auto brightness is only restarted when it was on before this screen switched it off.
        // From API 23 this also needs the write-settings permission.
        if (mAutoBrightnessStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getActivity())) {
                    BrightnessTools.startAutoBrightness(getActivity());
                }
            } else {
                BrightnessTools.startAutoBrightness(getActivity());
            }
            // Cleared so repeated recover calls do not restart auto mode again; the next max
            // request re-reads the system setting.
            mAutoBrightnessStatus = false;
        }
        // Reads the system brightness back and reapplies it, replacing the 255 set by
        // requestSetScreenBrightnessToMax.
        int brightness = BrightnessTools.getScreenBrightness(getActivity());
        BrightnessTools.adjustScreenBrightness(getActivity(), brightness);
    }

    /**
     * 显示切换支付方式
     */
    @Override
    public void showChangePaymentMethod(boolean isShow) {
        mTvChangepay.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示充值金额入口
     */
    @Override
    public void showChargeMoney(boolean isShow, String tempDesc) {
        mTvMoney.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Text is set even when the entry is hidden, so callers pass an empty string to clear it.
        mTvMoney.setText(tempDesc);
        //屏幕宽度不超过768或底部导航栏显示时，收紧二维码区域的边距
        if (isShow) {
            int width = ScreenUtil.getWidth(getActivity());
            boolean bottomBarExistAndShow = ScreenUtil.isBottomBarExistAndShow(getActivity());
            // Wide screens without a visible navigation bar keep the layout's own margins.
            if (width > 768 && !bottomBarExistAndShow) {
                return;
            }
            // The casts require these views to sit in a LinearLayout. Hiding the entry later does
            // not undo these margin changes.
            ViewGroup.LayoutParams qrContentParams = mRlQrCodeContent.getLayoutParams();
            if (qrContentParams != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) qrContentParams;
                params.topMargin = 0;
                mRlQrCodeContent.setLayoutParams(params);
            }
            ViewGroup.LayoutParams refreshParams = mLlRefreshLayout.getLayoutParams();
            if (refreshParams != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) refreshParams;
                params.topMargin = 0;
                params.bottomMargin = DensityUtil.dp2px(getActivity(), 4f);
                params.rightMargin = DensityUtil.dp2px(getActivity(), 24f);
                params.leftMargin = DensityUtil.dp2px(getActivity(), 12f);
                mLlRefreshLayout.setLayoutParams(params);
            }
            ViewGroup.LayoutParams onCardParams = mLlpayorderLayout.getLayoutParams();
            if (onCardParams != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) onCardParams;
                // The pay-way row is shrunk to 32 dp and centred to free vertical room for the
                // money entry.
                params.height = DensityUtil.dp2px(getActivity(), 32f);
                params.topMargin = DensityUtil.dp2px(getActivity(), 6f);
                params.bottomMargin = 0;
                params.rightMargin = DensityUtil.dp2px(getActivity(), 12f);
                params.leftMargin = DensityUtil.dp2px(getActivity(), 12f);
                params.gravity = Gravity.CENTER;
                mLlpayorderLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * 显示计次
     */
    @Override
    public void showChargeMeter(boolean isShow, String tempDesc) {
        mTvMeter.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTvMeter.setText(tempDesc);
    }

    @Override
    public void dismissDialog() {
        // The dialog is only dismissed when it exists and is showing, so calling this at any time
        // has no other effect.
        if (mRealNameDialog != null && mRealNameDialog.isShowing()) {
            mRealNameDialog.dismiss();
        }
    }

    @Override
    public void loadingQrCode(boolean isStartPlaceHolder, int resId) {
        // The placeholder is drawn only on request; the spinner and top loading start either way
        // and are stopped by loadQrCodeSuccess or loadQrCodeFail.
        if (isStartPlaceHolder) {
            mIvQrCode.setImageResource(resId);
        }
        startRefreshRotateAnim();
        showTopLoading();
    }

    @Override
    public void loadQrCodeSuccess(Bitmap bitmap) {
        mIvQrCode.setImageBitmap(bitmap);
        stopRefreshRotateAnim();
        hideTopLoading();
        // The size is logged only while the activity is alive and the bitmap is non-null.
        if (getActivity() != null && !getActivity().isFinishing() && bitmap != null) {
            Logger.i("i", getActivity().getClass().getSimpleName(), "displayQrCodeImage", "二维码图片尺寸：w:" + bitmap.getWidth() + ";h:" + bitmap.getHeight());
        }
    }

    @Override
    public void loadQrCodeFail(int resId, String message) {
        // A resId of 0 keeps whatever QR image is currently shown.
        if (resId != 0) {
            mIvQrCode.setImageResource(resId);
        }
        if (!TextUtils.isEmpty(message)) {
            // The retry message opens one alert; while mDialogMsg is set, repeated failures show
            // nothing more. Any other non-empty message becomes a toast, and an empty one shows no
            // UI.
            if (getResources().getString(R.string.ride_request_fail_and_retry).equals(message)) {
                if(TextUtils.isEmpty(mDialogMsg)){
                    mDialogMsg = message;
                    showAlertDialog(getResources().getString(R.string.ride_sorry), getResources().getString(R.string.ride_request_fail_and_retry), new CharSequence[]{getResources().getString(R.string.ride_dialog_konw)}, new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            mDialogMsg = null;
                        }
                    });
                }
            } else {
                toastMessage(message);
            }
        }
        // Spinner and top loading are stopped on every failure path.
        stopRefreshRotateAnim();
        hideTopLoading();
    }


    /**
     * 首页模块：左侧
     */
    @Override
    public void showLeftModule(ModuleInfo moduleInfo) {
        // After the first non-null module, later calls are ignored; a null leaves the flag false,
        // so a later module can still be accepted.
        if (mLeftModuleShowing) {
            return;
        }

        if(moduleInfo != null){
            mLeftModuleShowing = true;
            mLeftModule = moduleInfo;
            mTvLeft.setText(mLeftModule.getModule_name());
            // Matching codes only set the presenter's module flags to true; nothing here resets
            // them.
            if("30000000203".equals(mLeftModule.getModule_code())){
                mQrCodePresenter.setHasMoneyMudule(true);
            }else  if("30000000403".equals(mLeftModule.getModule_code())){
                mQrCodePresenter.setHasCardMudule(true);
            }
        }
    }

    /**
     * 首页模块：右侧
     */
    @Override
    public void showRightModule(ModuleInfo moduleInfo) {
        // Mirrors showLeftModule for the right slot, with the same one-shot rule and code checks.
        if(mRightModuleShowing){
            return;
        }
        if(moduleInfo !=null ){
            mRightModuleShowing = true;

            mRightModule = moduleInfo;
            mTvRight.setText(mRightModule.getModule_name());
            if("30000000203".equals(mRightModule.getModule_code()) ){
                mQrCodePresenter.setHasMoneyMudule(true);
            }else  if("30000000403".equals(mRightModule.getModule_code())){
                mQrCodePresenter.setHasCardMudule(true);
            }
        }
    }

    /**
     * 显示顶部的加载loading效果
     */
    @Override
    public void showTopLoading() {
        mLoadingviewTopbarLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏顶部的加载loading效果
     */
    @Override
    public void hideTopLoading() {
        // INVISIBLE keeps the spinner's space, so the top bar does not shift when loading toggles.
        mLoadingviewTopbarLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置 title下面描述
     */
    @Override
    public void setQrCodeDescText(String desc) {
        mTvDesc.setText(desc);
    }

    /**
     * 设置支付方式显示的文字
     */
    @Override
    public void setPaymentMethodText(String text) {
        mTvPayment.setText(text);
    }

    /**
     * 显示隐藏logo和http请求logo
     */
    @Override
    public void showLogo(int visibility, Uri uri) {
        // The URI is applied even when the logo is being hidden.
        mLogoView.setVisibility(visibility);
        mLogoView.setImageURI(uri);
    }

    /**
     * 设置资源id
     */
    @Override
    public void displayQrCodeImage(int imgResId) {
        mIvQrCode.setImageResource(imgResId);
    }

    @Override
    public void displayQrCodeImage(Bitmap bitmap) {
        mIvQrCode.setImageBitmap(bitmap);
    }

    @Override
    public void showPermissionAlert() {
    }

    /**
     * 设置头布局Top_bar Text
     */
    @Override
    public void showTopBarMore(String topBarMoreText) {
        Logger.d("Ride", "showTopBarMore: " + topBarMoreText);
        mTvTopbarRight.setText(topBarMoreText);
    }

    /**
     * 设置loading图标旋转动画
     */
    @Override
    public void startRefreshRotateAnim() {
        // Skips the animation when the fragment has no activity, since loading the resource needs
        // a context.
        if (getActivity() != null && getActivity().getResources() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ride_rotate);
            mIvRefresh.startAnimation(animation);
        }
    }

    /**
     * 取消动画
     */
    @Override
    public void stopRefreshRotateAnim() {
        mIvRefresh.clearAnimation();
    }

    @Override
    public void showRechargeDialog(String money) {
        new RechargeDialog(getActivity()).setRechargeTitle(money).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Button 0 opens the recharge wallet route, button 1 the card package route; any
                // other index does nothing.
                if (which == 0) {//去充值
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(getActivity());
                } else if (which == 1) {//卡套餐
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(getActivity());
                }
            }
        }).show();
    }

    @Override
    public void setStatusBarColor(int colorRes) {
    }

    /**
     * 转化mm to px (分辨率)
     */
    private int convertMmToPx(Context context, int mmValue) {
        DisplayMetrics dp = context.getResources().getDisplayMetrics();
        // Divides by 10 to get centimetres, multiplies by 0.3937008 to get inches, then by
        // horizontal dpi, and rounds. For 43 at xdpi 400: 4.3 × 0.3937008 × 400 = 677.17, plus
        // 0.5, floored to 677.
        return (int) Math.floor(mmValue / 10d * 0.3937008d * dp.xdpi + 0.5d);
    }

    /**
     * Counts quick taps on the title; the handler runnables in initBackDoor reset it.
     */
    int mTestCount = 0;

    private void initBackDoor() {
        // A Handler created without a looper uses the calling thread's looper, here the main
        // thread from onCreateView.
        final Handler handler = new Handler();
        final Runnable mResetTestCount = new Runnable() {
            @Override
            public void run() {
                mTestCount = 0;
            }
        };
        final Runnable mShowTestDialog = new Runnable() {
            @Override
            public void run() {
                mTestCount = 0;
                showBackDoorDialog();
            }
        };
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap restarts a 500 ms reset timer, so taps must come less than 500 ms apart
                // to keep counting.
                mTestCount++;
                handler.removeCallbacks(mResetTestCount);
                handler.postDelayed(mResetTestCount, 500);
                // An eleventh quick tap before the reset cancels the pending dialog, and further
                // taps do nothing until a 500 ms pause resets the count.
                if (mTestCount > 10) {
                    handler.removeCallbacks(mShowTestDialog);
                    return;
                }
                // On the tenth tap the dialog is scheduled for 1000 ms later. The 500 ms reset
                // still runs first and zeroes the count but does not cancel the dialog, so exactly
                // ten taps followed by a pause open it.
                if (mTestCount == 10) {
                    handler.postDelayed(mShowTestDialog, 1000);
                }
            }
        });
    }

    private void showBackDoorDialog() {
        new TestDialog(getActivity()).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button in the test dialog zeroes the tap counter.
                mTestCount = 0;
            }
        }).show();
    }
}
