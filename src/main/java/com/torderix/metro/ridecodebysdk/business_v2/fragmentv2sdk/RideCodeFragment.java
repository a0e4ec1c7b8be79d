/*
 * Hosts the ride-code screen and splits the work between two presenters attached to this same
 * view: one for page modules, the top bar and navigation clicks, one for the QR code, its refresh
 * and its lifecycle. The content view is inflated once and reused. The first time the fragment
 * becomes visible it loads the page modules and the code status for service "01", and both
 * presenters are detached in onDestroy.
 */
package com.torderix.metro.ridecodebysdk.business_v2.fragmentv2sdk;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.business.views.RechargeDialog;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.metro.uikit.loading.LoadingView;
import com.torderix.router.Router;

/**
 * The ride-code fragment on the SDK's code (fragmentv2sdk): the views its binding fills, the page
 * modules of RideCodeFragmentPresenter and the code of QrCodeFragmentPresenter.
 */
public class RideCodeFragment extends BaseFragment implements RideCodeFragmentContract.View {
    /**
     * Left for the binding in onCreateView to fill; they are unset before it runs.
     */
    TextView mTvTitle;
    TextView mTvTopbarRight;
    RelativeLayout mRlQrCodeContent;
    ImageView mIvQrCode;
    SimpleDraweeView mLogoView;
    ImageView mIvRefresh;
    TextView mTvDesc;
    LinearLayout mLlLoginLayout;
    LinearLayout mLlQrCodeLayout;
    ImageCycleView mCycBannerView;
    LinearLayout mLlRefreshLayout;
    ImageView mIvTopbarBack;
    LoadingView mLoadingviewTopbarLoading;
    LinearLayout mllRideRecord;
    LinearLayout mllRidePaysetting;
    TextView mTvLeft;
    TextView mTvRight;

    private View mContentView;
    private RideCodeFragmentPresenter mPresenter;
    private QrCodeFragmentPresenter mQrCodePresenter;
    private ModuleInfo mLeftModule;
    private ModuleInfo mRightModule;
    /**
     * Service id passed to the QR presenter for the first status load and again on every resume.
     */
    private final String mServiceId = "01";
    /**
     * Makes only the first visible call load modules and code status; later visibility changes
     * reach the QR presenter alone.
     */
    private boolean mFirstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view keeps the binding and both presenters from being created again
        // when onCreateView runs a second time.
        if (mContentView != null) {
            return mContentView;
        }
        mContentView = inflater.inflate(R.layout.ride_fragment_scan_code_ride_sdk, container, false);
        ButterKnife.bind(this, mContentView);
        // Both presenters must exist and be attached before the setUserVisibleHint call below,
        // which returns early while the QR presenter is null.
        mPresenter = new RideCodeFragmentPresenter(getActivity());
        mPresenter.attachView(this);
        mQrCodePresenter = new QrCodeFragmentPresenter(getActivity());
        mQrCodePresenter.attachView(this);
        mIvTopbarBack.setVisibility(View.GONE);
        mTvTopbarRight.setOnClickListener(v -> mPresenter.clickTopBarMore());
        // The hint can arrive before the view exists, when the QR presenter is still null and the
        // call did nothing; replaying it here runs the first load.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mQrCodePresenter == null) {
            return;
        }
        mQrCodePresenter.setUserVisibleHint(isVisibleToUser);
        // Cleared before loading, so visible, hidden, visible loads only once.
        if (isVisibleToUser && mFirstLoad) {
            mFirstLoad = false;
            mPresenter.getPageModule();
            mQrCodePresenter.initGetQrCodeStatus(mServiceId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Detached only in onDestroy, not when the view is destroyed, which matches the view being
        // kept across onCreateView calls.
        mPresenter.detachView();
        mQrCodePresenter.detachView();
    }

    /**
     * Dispatch by view id; unlisted ids are ignored. Left and right clicks pass the module last
     * shown on that side, or null if none was.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_ride_refresh) {
            mQrCodePresenter.clickRefresh();
        } else if (id == R.id.btn_login) {
            mPresenter.clickLogin();
        } else if (id == R.id.ll_ride_record) {
            mPresenter.clickRideRecord();
        } else if (id == R.id.ll_ride_paysetting) {
            mPresenter.clickPayOrder();
        } else if (id == R.id.ride_tv_left) {
            mPresenter.clickLeftModule(mLeftModule);
        } else if (id == R.id.ride_tv_right) {
            mPresenter.clickRightModule(mRightModule);
        }
    }

    @Override
    public void showLeftModule(ModuleInfo moduleInfo) {
        mLeftModule = moduleInfo;
        // A null module clears the text and is still stored, so a later click on that side hands
        // null to the presenter.
        mTvLeft.setText(moduleInfo == null ? "" : moduleInfo.getModule_name());
        markModule(moduleInfo);
    }

    @Override
    public void showRightModule(ModuleInfo moduleInfo) {
        mRightModule = moduleInfo;
        mTvRight.setText(moduleInfo == null ? "" : moduleInfo.getModule_name());
        markModule(moduleInfo);
    }

    /** The money and count recharge modules decide the 1102 dialog (as the other ride-code pages tell). */
    private void markModule(ModuleInfo module) {
        // A module matching neither code, or a null one, leaves both flags as they were.
        if (module != null && "30000000203".equals(module.getModule_code())) {
            mQrCodePresenter.setHasMoneyMudule(true);
        } else if (module != null && "30000000403".equals(module.getModule_code())) {
            mQrCodePresenter.setHasCardMudule(true);
        }
    }

    @Override
    public void showTopBarMore(String text) {
        mTvTopbarRight.setText(text);
    }

    @Override
    public void showQrCodeLayout(boolean show) {
        mLlQrCodeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mLlLoginLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLogo(int visibility, Uri uri) {
        mLogoView.setVisibility(visibility);
        mLogoView.setImageURI(uri);
    }

    @Override
    public void setQrCodeDescText(String text) {
        mTvDesc.setText(text);
    }

    @Override
    public void loadingQrCode(boolean showPlaceholder, int placeholderResId) {
        // The placeholder is optional, but the refresh icon always starts rotating; only
        // loadQrCodeSuccess or loadQrCodeFail clears that animation.
        if (showPlaceholder) {
            mIvQrCode.setImageResource(placeholderResId);
        }
        mIvRefresh.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.ride_rotate));
    }

    @Override
    public void loadQrCodeSuccess(Bitmap bitmap) {
        mIvQrCode.setImageBitmap(bitmap);
        mIvRefresh.clearAnimation();
    }

    @Override
    public void loadQrCodeFail(int failResId, String msg) {
        // A failResId of 0 keeps the current image and an empty message shows no toast; the
        // rotation stops either way.
        if (failResId != 0) {
            mIvQrCode.setImageResource(failResId);
        }
        if (!TextUtils.isEmpty(msg)) {
            toastMessage(msg);
        }
        mIvRefresh.clearAnimation();
    }

    @Override
    public void showRechargeDialog(String msg) {
        // The dialog's cancel button has no listener, so only the two list items reach this code,
        // with which equal to 0 or 1.
        new RechargeDialog(getActivity()).setRechargeTitle(msg).setOnClickListener((DialogInterface dialog, int which) -> {
            if (which == 0) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(getActivity());
            } else if (which == 1) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(getActivity());
            }
        }).show();
    }

    @Override
    public void dismissDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void showPermissionAlert() {
        // Asks for storage read permission directly; the result goes to the host activity's
        // permission callback under request code 7.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
    }

    @Override
    public void requestSetScreenBrightnessToMax() {
        // Each window call checks getActivity() first, since a presenter callback can arrive while
        // the fragment is detached and getActivity() is null.
        if (getActivity() != null) {
            BrightnessTools.adjustScreenBrightness(getActivity(), 255);
        }
    }

    @Override
    public void requestRecoverScreenBrightness() {
        if (getActivity() != null) {
            BrightnessTools.adjustScreenBrightness(getActivity(), BrightnessTools.getScreenBrightness(getActivity()));
        }
    }

    @Override
    public void turnOnKeepScreenOn() {
        // Keep-screen-on is a flag on the host activity's window, so it stays set until
        // turnOffKeepScreenOn clears it, even if this fragment goes away.
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void turnOffKeepScreenOn() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
