/*
 * Shows a ride QR code screen that a presenter drives through the RideCodeContractV2.View
 * callbacks. The fragment inflates and sizes its views once, creates the presenter, and forwards
 * lifecycle events, visibility changes and clicks to it. The presenter calls back to switch
 * between the login and QR layouts, set the QR image, text and logo, toggle loading and the
 * refresh animation, keep the screen on and control brightness. onCreateView and
 * setUserVisibleHint can arrive in either order, so mUserVisible and mFirstLoad are used to send
 * the first QR status request only once, when both the presenter exists and the page is visible.
 * Raising and restoring brightness share mAutoBrightnessStatus.
 */
package com.torderix.metro.ridecodebysdk.business_v2.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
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
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.R2;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.business.views.RechargeDialog;
import com.torderix.metro.ridecodebysdk.business_v2.RideCodeContractV2;
import com.torderix.metro.ridecodebysdk.business_v2.presenter.RideCodeFragmentPresenterV2;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.loading.LoadingView;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

public class RideCodeFragmentV2 extends BaseFragment implements RideCodeContractV2.View {

    public static final String EXTRA_KEY_SERVICE_ID = "serviceid";

    @BindView(R2.id.ll_ride_record)
    LinearLayout mllRideRecord;
    @BindView(R2.id.ll_ride_paysetting)
    LinearLayout mllRidePaysetting;

    @BindView(R2.id.rl_scan_code_content)
    RelativeLayout mRlQrCodeContent;
    @BindView(R2.id.iv_ride_qrcode)
    ImageView mIvQrCode;
    @BindView(R2.id.sdv_logo)
    SimpleDraweeView mLogoView;
    @BindView(R2.id.iv_ride_refresh)
    ImageView mIvRefresh;
    @BindView(R2.id.tv_desc)
    TextView mTvDesc;
    @BindView(R2.id.ll_login_layout)
    LinearLayout mLlLoginLayout;
    @BindView(R2.id.ll_qrcode_layout)
    LinearLayout mLlQrCodeLayout;
    @BindView(R2.id.cycview_main)
    ImageCycleView mCycBannerView;
    @BindView(R2.id.ll_refresh_layout)
    LinearLayout mLlRefreshLayout;
    @BindView(R2.id.iv_topbar_back)
    ImageView mIvTopbarBack;
    @BindView(R2.id.loadingview_topbar_loading)
    LoadingView mLoadingviewTopbarLoading;

    private View mContentView;
    private RideCodeFragmentPresenterV2 mPresenter;

    /**
     * Set once system auto brightness has been seen on. The OR keeps it true across repeated
     * brightness raises until requestRecoverScreenBrightness switches auto brightness back on and
     * clears it.
     */
    private boolean mAutoBrightnessStatus;
    private String mServiceId;
    /**
     * Cleared after the first initGetQrCodeStatus call, so later visibility changes do not repeat
     * the initial request.
     */
    private boolean mFirstLoad = true;
    /**
     * Last visibility hint. It is kept so onCreateView can replay a hint that arrived before the
     * presenter existed.
     */
    private boolean mUserVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every onCreateView call, including those that return the cached view. On M and
        // later, auto brightness is turned off only if the app may write system settings.
        mAutoBrightnessStatus = mAutoBrightnessStatus || BrightnessTools.isAutoBrightness(getActivity());
        if (mAutoBrightnessStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean systemSettingPower = Settings.System.canWrite(getActivity());
                if (systemSettingPower) BrightnessTools.stopAutoBrightness(getActivity());
            } else {
                BrightnessTools.stopAutoBrightness(getActivity());
            }
        }

        // The cached view makes inflation, binding, presenter creation and QR sizing happen once
        // per fragment instance. Later calls redo only the brightness step above.
        if (mContentView != null) {
            return mContentView;
        }

        mContentView = inflater.inflate(R.layout.ride_fragment_scan_code_ride_v2, null, false);
        ButterKnife.bind(this, mContentView);
        // Fixed to "01", so initBanner always takes the first choice for the default image and the
        // space id.
        mServiceId = "01";
        mPresenter = new RideCodeFragmentPresenterV2(getActivity());
        mPresenter.attachView(this);

        initViews();
        // Replays visibility now that the presenter exists, which lets setUserVisibleHint make the
        // first QR status request.
        if (mUserVisible) {
            setUserVisibleHint(true);
        }
        return mContentView;
    }

    /**
     * Visibility is forwarded to the presenter before the local flag is read. The presenter may
     * still be null if this is called before onCreateView; onCreateView then repeats the visible
     * call, which makes the first QR status request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mPresenter != null) mPresenter.setUserVisibleHint(isVisibleToUser);
        mUserVisible = getUserVisibleHint();

        if (mUserVisible) {
            if (mCycBannerView != null) {
                mCycBannerView.onResume();
            }
            if (mFirstLoad && mPresenter != null) {
                mPresenter.initGetQrCodeStatus(mServiceId);
                mFirstLoad = false;
            }
        } else {
            if (mCycBannerView != null) {
                mCycBannerView.onPause();
            }
        }
    }

    @Override
    public void showQrCodeLayout(boolean qrcodelayout) {
        // The QR layout and the login layout are always set to opposite visibility.
        mLlQrCodeLayout.setVisibility(qrcodelayout ? View.VISIBLE : View.GONE);
        mLlLoginLayout.setVisibility(qrcodelayout ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having created the presenter.
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches in onDestroy rather than onDestroyView because the view and presenter are kept
        // for the fragment's whole life.
        mPresenter.detachView();
    }

    private void initViews() {
        mIvTopbarBack.setVisibility(View.GONE);

        // Physical 43 mm width in pixels. For example, at xdpi 400 this gives 677.
        final int qwQrCodeSize = convertMmToPx(getActivity(), 43);
        Logger.d("ridecode","-->qr size:"+qwQrCodeSize);

        // 屏幕宽度
        int screenWidth = ScreenUtil.getScreenWidth(getActivity());
        // Picks one of three sizing rules. Narrow screens take the smallest of 240dp, the 43 mm
        // size, screen width minus 44dp, and 300dp.
        if (screenWidth <= 480) {
            ViewGroup.LayoutParams layoutParams = mIvQrCode.getLayoutParams();
            if (layoutParams != null) {
                int size = Math.min(DensityUtil.dp2px(getActivity(), 240), qwQrCodeSize);
                // Example at density 1.5 on a 480 px screen: 44dp is 66 and 300dp is 450, so
                // minWidth = min(414, 450) = 414. 240dp is 360, so the final side is min(360, qw
                // size, 414).
                int minWidth = Math.min(screenWidth - DensityUtil.dp2px(getActivity(), 44), DensityUtil.dp2px(getActivity(), 300));
                layoutParams.width = Math.min(size, minWidth);
                layoutParams.height = Math.min(size, minWidth);
                mIvQrCode.setLayoutParams(layoutParams);
            }
        } else if(CityManager.getCurrCityId() != 3501 && RideCodeManager.isDisplayModeNormal()){
            ViewGroup.LayoutParams layoutParams = mIvQrCode.getLayoutParams();
            // In this branch the physical 43 mm size is ignored. The side is only screen width
            // minus 44dp, capped at 300dp.
            int size = Math.min(screenWidth - DensityUtil.dp2px(getActivity(), 44), DensityUtil.dp2px(getActivity(), 300));
            layoutParams.width = Math.min(size,size);
            layoutParams.height = Math.min(size,size);

            mIvQrCode.setLayoutParams(layoutParams);

        }else {
            ViewGroup.LayoutParams layoutParams = mIvQrCode.getLayoutParams();
            // Same cap as above, but also limited by the 43 mm size. The result is then checked as
            // a fraction of the screen width.
            int min = Math.min(Math.min(screenWidth - DensityUtil.dp2px(getActivity(), 44), DensityUtil.dp2px(getActivity(), 300)),qwQrCodeSize);
            float i = min / (screenWidth * 1.00f);

            // clamp the QR code to a ratio range of the screen width
            int size;
            // Example with screenWidth 1080: min 677 gives i ≈ 0.627, which is inside the range,
            // so min is kept. min 720 gives i ≈ 0.667, so size becomes (int)(1080 × 0.6326389) =
            // 683.
            if (i > 0.6326389F) {
                size = (int) (screenWidth * 0.6326389F);
            } else if (i < 0.44262296F) {
                size = (int) (screenWidth * 0.44262296F);
            } else {
                // 0 marks "inside the range" and is replaced by min once the toast has been shown.
                size = 0;
            }

            // Shows the three computed sizes only when RideCodeManager.isFlagSecure() is false.
            if (!RideCodeManager.isFlagSecure()) {
                ToastUtil.showLongMessage(getActivity(),"qw size:"+qwQrCodeSize+"-"+min+"-"+size);
            }

            size = (size == 0) ? min : size;
            layoutParams.width = size;
            layoutParams.height = size;
            mIvQrCode.setLayoutParams(layoutParams);
        }

        initBanner();
    }

    private void initBanner(){
        // Banner gets a computed height, 12dp side margins and a 6dp top margin. Its default image
        // and space id depend on mServiceId.
        int bannerHeight = TorderixAdManager.getInstance().getActualHeight(getActivity(), 354, 75);
        LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        bannerLayoutParams.leftMargin = DensityUtil.dp2px(getActivity(), 12);
        bannerLayoutParams.rightMargin = DensityUtil.dp2px(getActivity(), 12);
        bannerLayoutParams.topMargin = DensityUtil.dp2px(getActivity(), 6);
        mCycBannerView.setLayoutParams(bannerLayoutParams);
        mCycBannerView.setyuanJiao(true);
        mCycBannerView.setDefaultImage("01".equals(mServiceId) ? R.mipmap.ride_advert_default_meter : R.mipmap.ride_advert_default_bus);
        mCycBannerView.setSpaceId("01".equals(mServiceId) ? "MSX_BN_00003" : "MSX_BN_00004");
        mCycBannerView.setBackground(getResources().getDrawable(R.drawable.ride_bg_qrcode));
    }

    @OnClick({R2.id.iv_ride_refresh, R2.id.ll_parent, R2.id.btn_login, R2.id.ll_ride_record, R2.id.ll_ride_paysetting})
    public void onClick(View view) {
        // Tapping the refresh icon and tapping the ll_parent area both lead to the same presenter
        // refresh.
        if (view.getId() == R.id.iv_ride_refresh || view.getId() == R.id.ll_parent) {
            mPresenter.clickRefresh();
        } else if (view.getId() == R.id.btn_login) {
            mPresenter.clickLogin();
        } else if (view.getId() == R.id.ll_ride_record) {
            mPresenter.clickRideRecord();
        } else if (view.getId() == R.id.ll_ride_paysetting) {
            mPresenter.clickPayOrder();
        }
    }

    @Override
    public void turnOnKeepScreenOn() {
        // Sets a flag on the whole activity window, so it stays on until turnOffKeepScreenOn
        // clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void turnOffKeepScreenOn() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 将屏幕亮度自动变为最大，用于扫码
     */
    @Override
    public void requestSetScreenBrightnessToMax() {
        // Same auto brightness handling as in onCreateView. The window is then set to 255, the
        // maximum of the brightness range used here.
        mAutoBrightnessStatus = mAutoBrightnessStatus || BrightnessTools.isAutoBrightness(getActivity());
        if (mAutoBrightnessStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean systemSettingPower = Settings.System.canWrite(getActivity());
                if (systemSettingPower) BrightnessTools.stopAutoBrightness(getActivity());
            } else {
                BrightnessTools.stopAutoBrightness(getActivity());
            }
        }
        BrightnessTools.adjustScreenBrightness(getActivity(), 255);
    }

    /**
     * 将屏幕亮度自动恢复到系统设置的亮度
     */
    @Override
    public void requestRecoverScreenBrightness() {
        // Switches auto brightness back on only when it was on before this screen switched it
        // off. The window is then set to the stored system brightness.
        if (mAutoBrightnessStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean systemSettingPower = Settings.System.canWrite(getActivity());
                if (systemSettingPower) BrightnessTools.startAutoBrightness(getActivity());
            } else {
                BrightnessTools.startAutoBrightness(getActivity());
            }
            // Cleared so that a later recover does not turn auto brightness on again unless a new
            // raise has seen it on.
            mAutoBrightnessStatus = false;
        }
        // Reads the system brightness value and applies it to the window, undoing the 255 set by
        // requestSetScreenBrightnessToMax.
        int systemScreenBrightness = BrightnessTools.getScreenBrightness(getActivity());
        BrightnessTools.adjustScreenBrightness(getActivity(), systemScreenBrightness);
    }

    @Override
    public void showTopLoading() {
        mLoadingviewTopbarLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTopLoading() {
        // INVISIBLE rather than GONE keeps the loading view's space, so the top bar does not
        // shift.
        mLoadingviewTopbarLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPaymentMethodText(String paymentMethodText) {
    }

    @Override
    public void setQrCodeDescText(String qrCodeDescText) {
        mTvDesc.setText(qrCodeDescText);
    }

    @Override
    public void setStatusBarColor(int color) {
    }

    @Override
    public void showLogo(int visibility, Uri uri) {
        mLogoView.setVisibility(visibility);
        mLogoView.setImageURI(uri);
    }

    @Override
    public void displayQrCodeImage(int resId) {
        mIvQrCode.setImageResource(resId);
    }

    @Override
    public void displayQrCodeImage(Bitmap bitmap) {
        mIvQrCode.setImageBitmap(bitmap);
    }

    @Override
    public void startRefreshRotateAnim() {
        // Returns early when the fragment has no activity, since loading the animation needs a
        // context.
        if (getActivity() == null || getActivity().getResources() == null) return;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ride_rotate);
        mIvRefresh.startAnimation(animation);
    }

    @Override
    public void stopRefreshRotateAnim() {
        mIvRefresh.clearAnimation();
    }

    @Override
    public void showRechargeDialog(String rechargeTitle) {
        (new RechargeDialog(getActivity())).setRechargeTitle(rechargeTitle).setOnClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Button index 0 opens the first wallet route and 1 opens the second. Any other
                // index does nothing.
                if (which == 0) {
                    Router.getInstance().buildWithUrl("msx://m.ride.example/wallet/moneymeal").navigation(getActivity());
                } else if (which == 1) {
                    Router.getInstance().buildWithUrl("msx://m.ride.example/wallet/cardmeal").navigation(getActivity());
                }
            }
        }).show();
    }

    /**
     * Divides by 10 for cm, multiplies by inches per cm and then by the horizontal dpi. Adding 0.5
     * before floor rounds to the nearest pixel, for example 43 mm at xdpi 400 → floor(677.17) =
     * 677.
     */
    private int convertMmToPx(final Context context, final int mmValue) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // mm -> cm -> inch -> px
        return (int) Math.floor(mmValue / 10d * 0.3937008 * dm.xdpi + 0.5d);
    }

}
