/*
 * Runs the ride-code screen as the View for two presenters. onCreateView inflates and binds the
 * layout once, attaches a RideCodeFragmentPresenter and a QrCodeFragmentPresenter, sizes the QR
 * image and starts the banner ad fetch. Visibility from onHiddenChanged and setUserVisibleHint
 * flows into onVisibleChange, which pauses or resumes NFC and the banner and triggers the one-time
 * module and code-status loads. The presenters call back into the show, load and dialog methods to
 * switch between the code and error layouts and to fill the menus, message flipper and trip card.
 * Screen brightness is raised on request, and auto mode is restored later if it was on.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.bwtadui.cycleview.StigImageCycleView;
import com.torderix.metro.bwtadui.cycleview.ViewContract;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.RideCodeConstants;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.business.views.RechargeDialog;
import com.torderix.metro.ridecodebysdk.business.views.TestDialog;
import com.torderix.metro.ridecodebysdk.entity.TripInfoResult;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.StigCustomViewFlipper;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.loading.LoadingView;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.Router;
import com.torderix.yisdk.BwtYiiSdk;
import com.torderix.yisdk.yientity.YXCityInfo;
import com.torderix.yisdk.yientity.YXOnGetCityCallBack;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lansalix.metrolib.model.MessagePromptModel;
import com.lansalix.metrolib.nfc.NfcHelper;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.RegexUtils;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二维码页面（常州）
 *
 */
public class RideCodeEasyrunFragment extends BaseFragment implements RideCodeFragmentContract.View, IAppBaseConfig {
    /**
     * 是否显示第一次指引图
     */
    private final static boolean showFirstGuide = false;
    /**
     * 服务ID或者城市代码
     */
    public final static String EXTRA_KEY_SERVICE_ID = "serviceid";
    /**
     * Inflated root kept across onCreateView calls. A re-created fragment view returns this same
     * tree and skips binding, presenter setup and initViews.
     */
    private View mContentView;
    /**
     * mPresenter handles page modules, login, real-name and module clicks. mQrCodePresenter
     * handles code status, refresh, resume and visibility. Both use this fragment as their View.
     */
    private RideCodeFragmentContract.Presenter mPresenter;
    private RideCodeFragmentContract.QrCodeFragmentPresenter mQrCodePresenter;
    /**
     * Cleared after the first visible pass in which both presenters existed, so getPageModule and
     * initGetQrCodeStatus run once per fragment instance.
     */
    private boolean mFirstLoad = true;

    /**
     * 城市id或城市code
     */
    private String mServiceId;

    /**
     * 二维码尺寸（毫米）
     */
    private static int qrCodeMm = 43;
    /**
     * While false, taps on the code or refresh controls only refresh the code, and
     * changeQrCodeSize returns before building its size dialog.
     */
    private static boolean allowChangeQrSize = false;

    /**
     * Latches set by showLeftModule and showRightModule. Once one is set, later modules for that
     * side are ignored.
     */
    private boolean mLeftModuleShowing = false;
    private boolean mRightModuleShowing = false;
    @BindView(R.id.ride_tv_left)
    TextView mTvLeft;
    @BindView(R.id.ll_city)
    LinearLayout mLlCity;

    @BindView(R.id.ride_tv_right)
    TextView mTvRight;
    @BindView(R.id.fl_middle)
    FrameLayout mFlMiddle;
    @BindView(R.id.ride_iv_right)
    ImageView mRideIvRight;
    /**
     * Message flipper filled from views in refreshMessagePrompt. When there are no messages,
     * qr_guide is shown in its place.
     */
    @BindView(R.id.hp_upview)
    StigCustomViewFlipper constomView;
    /**
     * Shared with GuideRunnable and SecondGuideDismissListener. Guide step 0 sets it, and
     * dismissing the second guide clears it, so step 0 cannot start while a guide is running.
     */
    boolean isGuideShow = false;
    /**
     * Created on the first onCreateView and resumed or paused by onVisibleChange.
     */
    private NfcHelper nfcHelper;
    /**
     * 二维码区域
     */
    @BindView(R.id.ride_iv_code)
    ImageView mRideIvCode;
    @BindView(R.id.ride_tv_refresh)
    TextView mRideTvRefresh;
    @BindView(R.id.iv_ride_refresh)
    ImageView mIvRefresh;
    @BindView(R.id.cl_code_layout)
    ConstraintLayout mClCodeLayout;
    /**
     * 二维码失败
     */
    @BindView(R.id.ll_code_error)
    LinearLayout mLlCodeError;
    @BindView(R.id.ride_iv_code_error)
    ImageView mRideIvCodeError;
    @BindView(R.id.ride_tv_error)
    TextView mRideTvError;
    @BindView(R.id.btn_login)
    Button mBtnLogin;

    @BindView(R.id.cl_parent)
    ConstraintLayout mClParent;

    /**
     * 标题
     */
    @BindView(R.id.tv_topbar_title)
    TextView mTvTitle;

    @BindView(R.id.cycview_main)
    StigImageCycleView mCycBannerView;

    @BindView(R.id.sdv_logo)
    SimpleDraweeView mLogoView;
    @BindView(R.id.iv_topbar_back)
    ImageView mIvTopbarBack;
    @BindView(R.id.tv_topbar_right)
    TextView mTvTopbarRight;
    @BindView(R.id.loadingview_topbar_loading)
    LoadingView mLoadingviewTopbarLoading;


    @BindView(R.id.cl_dynamic_menu)
    ConstraintLayout mClDynamicMenu;
    @BindView(R.id.ride_tv_menu_left)
    TextView mTvMenuLeft;
    @BindView(R.id.ride_tv_menu_right)
    TextView mTvMenuRight;
    @BindView(R.id.ride_iv_menu_right)
    ImageView mIvMenuRight;
    @BindView(R.id.menu_line)
    View mMenuLine;
    @BindView(R.id.ride_iv_menu_left)
    ImageView mIvMenuLeft;
    @BindView(R.id.ride_menu_left_layout)
    LinearLayout mLayoutMenuLeft;
    @BindView(R.id.ride_menu_right_layout)
    LinearLayout mLayoutMenuRight;

    @BindView(R.id.stig_today_stroke_ll)
    LinearLayout stig_today_stroke_ll;

    @BindView(R.id.stig_today_stroke_title_tv)
    TextView stig_today_stroke_title_tv;

    @BindView(R.id.stig_today_stroke_key_right_tv)
    TextView stig_today_stroke_key_right_tv;

    @BindView(R.id.stig_today_stroke_value_right_tv)
    TextView stig_today_stroke_value_right_tv;

    @BindView(R.id.stig_today_stroke_key_left_tv)
    TextView stig_today_stroke_key_left_tv;

    @BindView(R.id.stig_today_stroke_value_left_tv)
    TextView stig_today_stroke_value_left_tv;

    @BindView(R.id.stig_qr_scroll_view)
    ScrollView rideCodeScrollView;

    @BindView(R.id.qr_guide)
    TextView qr_guide;

    /**
     * Modules kept for click routing. The dynamic pair come from showDynamicLeftMenu and
     * showDynamicRightMenu with their URLs replaced. The plain pair come from showLeftModule and
     * showRightModule.
     */
    private ModuleInfo mDynamicLeftModule;
    private ModuleInfo mDynamicRightModule;
    private ModuleInfo mLeftModule;
    private ModuleInfo mRightModule;

    private boolean mAutoBrightnessStatus;//是否为自动调整亮度模式
    /**
     * Last visibility passed to onVisibleChange. onCreateView reads it to replay a visible state
     * that arrived before the view existed, and showGuideDialog reads it to stay quiet while
     * hidden.
     */
    private boolean mUserVisible;
    /**
     * Non-null while the retry alert from loadQrCodeFail is open. This stops a second copy from
     * opening until the alert's button clears it.
     */
    private String mDialogMsg;
    /**
     * Each of these dialogs is created on first use and reused afterwards.
     */
    private BwtAlertDialog mReportDialog;
    private BwtAlertDialog mNFCDialog;
    private GuideDialog mGuideDialog;
    /**
     * NFC提示框是否只显示一次
     */
    private boolean showNFCWarningOnce = true;
    /**
     * 当前是否有NFC提示框显示
     */
    private boolean hasNFCWarning = false;

    @Override
    public void showNetWarning(boolean show) {
        mRideIvRight.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStatusBarColor(int color) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The OR-assignment keeps a true value found on an earlier call. The flag goes back to
        // false only in requestRecoverScreenBrightness, after auto mode has been restored.
        mAutoBrightnessStatus |= BrightnessTools.isAutoBrightness(getActivity());
        if (nfcHelper == null) {
            nfcHelper = new NfcHelper(requireActivity());
        }
        // From Android M on, changing system settings needs the write-settings grant, so auto
        // brightness is switched off only when canWrite is true. Older versions switch it off
        // directly. This runs on every onCreateView, before the cached-view check below.
        if (mAutoBrightnessStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWriteSettings = Settings.System.canWrite(getActivity());
                if (canWriteSettings) {
                    BrightnessTools.stopAutoBrightness(getActivity());
                }
            } else {
                BrightnessTools.stopAutoBrightness(getActivity());
            }
        }
        // 已加载过的布局直接复用
        if (mContentView != null) {
            return mContentView;
        }
        mContentView = inflater.inflate(R.layout.ride_fragment_scan_code_ride_changzhou_easyrun, null, false);
        ButterKnife.bind(this, mContentView);
        // Fixed service id. initBanner uses it to pick the metro default image, and the QR
        // presenter receives it in initGetQrCodeStatus and onResume.
        mServiceId = "01";

        mPresenter = new RideCodeFragmentPresenter(this.getActivity());
        mPresenter.attachView(this);

        mQrCodePresenter = new QrCodeFragmentPresenter(this.getActivity());
        mQrCodePresenter.attachView(this);


        // initViews must follow ButterKnife.bind because it resizes mRideIvCode and configures
        // mCycBannerView. When the ad request returns, initTitleImg overrides the banner's default
        // image.
        initViews(qrCodeMm);
        initTitleImg();
        // A visible state reported before the view existed left mFirstLoad set and the presenters
        // missing, so it is replayed now that they are attached.
        if (mUserVisible) {
            onVisibleChange(true);
        }

        return mContentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment counts as not visible. Both this and setUserVisibleHint funnel into
        // onVisibleChange.
        onVisibleChange(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibleChange(isVisibleToUser);
    }

    /**
     * Central visibility handler. It drives NFC, records the state, forwards it to the QR
     * presenter, resumes or pauses the banner, and performs the one-time first load.
     */
    private void onVisibleChange(boolean mUserVisible) {
        // Any exception from the NFC helper is swallowed, including a null helper when
        // setUserVisibleHint arrives before onCreateView created it. The bookkeeping below
        // therefore still runs.
        try {
            if (mUserVisible) {
                nfcHelper.onResume();
            } else {
                nfcHelper.onPause();
            }
        } catch (Exception e) {
        }
        this.mUserVisible = mUserVisible;
        if (mQrCodePresenter != null) {
            // The QR presenter is told about every visibility change, not only the first.
            mQrCodePresenter.setUserVisibleHint(this.mUserVisible);
        }
        if (mUserVisible) {
            if (mCycBannerView != null) {
                mCycBannerView.onResume();
            }
            // The first-load requests need both presenters. If either is missing, mFirstLoad stays
            // true and a later visible call retries.
            if (mFirstLoad && mPresenter != null && mQrCodePresenter != null) {
                if (mPresenter != null) {
                    mPresenter.getPageModule();
                }
                if (mQrCodePresenter != null) {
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

    /**
     * INVISIBLE keeps the back icon's space in the top bar, unlike GONE. The null check covers
     * calls made before the view is bound.
     */
    public void setBackShow(boolean isShow) {
        if (mIvTopbarBack != null) {
            mIvTopbarBack.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置错误布局
     */
    private void setErrorLayout() {
        // The order of checks matters. A user who is not logged in sees the login prompt, a
        // logged-in user without real-name auth sees the real-name prompt, and everyone else sees
        // the failure text with a retry label. The btn_login branch of onClick follows the same
        // order to pick its action.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            mRideIvCodeError.setImageResource(R.mipmap.ride_code_unlogin);
            mRideTvError.setVisibility(View.GONE);
            mBtnLogin.setText(R.string.ride_dialog_login);
        } else if (!UserManager.getInstance(getContext()).getUserInfo().isRealNameAuth()) {
            mRideIvCodeError.setImageResource(R.mipmap.ride_code_unlogin);
            mRideTvError.setVisibility(View.GONE);
            mBtnLogin.setText(R.string.ride_dialog_realname);
        } else {
            mRideIvCodeError.setImageResource(R.mipmap.ride_code_fail);
            mRideTvError.setText(R.string.ride_code_error_desc);
            mRideTvError.setVisibility(View.VISIBLE);
            mBtnLogin.setText(R.string.ride_code_try_again);
        }
    }

    /**
     * 展示二维码，还是显示错误布局
     *
     * @param showQrCode
     */
    @Override
    public void showQrCodeLayout(boolean showQrCode) {
        // The code area and the error area are toggled as a pair, so one of them is visible at a
        // time.
        mClCodeLayout.setVisibility(showQrCode ? View.VISIBLE : View.GONE);
        mLlCodeError.setVisibility(showQrCode ? View.GONE : View.VISIBLE);
        if (!showQrCode) {
            // 错误
            setErrorLayout();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mQrCodePresenter != null) {
            // The presenter resumes with the same fixed service id on every fragment resume.
            mQrCodePresenter.onResume(mServiceId);
        }
        // A city id of 0 is not pushed to the HTTP manager, which leaves its previous value in
        // place.
        if (CityManager.getCurrCityId() != 0) {
            HttpReqManager.getInstance().setCityId("" + CityManager.getCurrCityId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mQrCodePresenter != null) {
            mQrCodePresenter.onPause();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQrCodePresenter != null) {
            mQrCodePresenter.detachView();
            mPresenter.detachView();
        }
        hasNFCWarning = false;
    }

    /**
     * 初始化view
     */
    private void initViews(int size) {
        // The top-bar right text forwards taps to mPresenter. initViews is called only after
        // onCreateView has created the presenters, so mPresenter is set by then.
        mTvTopbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.clickTopBarMore();
            }
        });


        // px is the requested physical size of the code. Depending on the branch below, it sets
        // the side, caps it, or is ignored.
        int px = convertMmToPx(getActivity(), size);
        Logger.d("ridecode", "-->qr size:" + px);
        // minWidth holds getScreenWidth's result, and every side computed below is bounded by it
        // minus a 44 dp margin.
        int minWidth = ScreenUtil.getScreenWidth(getActivity());
        // On narrow screens the side is the smallest of px, 240 dp, 300 dp and the width minus 44
        // dp. Example: width 480, px 406, and 240 dp, 300 dp and 44 dp converting to 360, 450 and
        // 66 px give codeSide 360, maxSide min(414, 450) = 414, so the side is 360.
        if (minWidth <= 480) {
            ViewGroup.LayoutParams layoutParams = mRideIvCode.getLayoutParams();
            // If the ImageView has no layout params yet, it keeps its inflated size.
            if (layoutParams != null) {
                int codeSide = Math.min(DensityUtil.dp2px(getActivity(), 240), px);
                int maxSide = Math.min(minWidth - DensityUtil.dp2px(getActivity(), 44), DensityUtil.dp2px(getActivity(), 300));
                layoutParams.width = Math.min(codeSide, maxSide);
                layoutParams.height = Math.min(codeSide, maxSide);
                mRideIvCode.setLayoutParams(layoutParams);
            }
        } else {
            // Outside city id 3501, in normal display mode, the code fills the width minus 44 dp,
            // capped at 300 dp. px is not used here, so the millimetre size has no effect in this
            // branch.
            if (CityManager.getCurrCityId() != 3501 && RideCodeManager.isDisplayModeNormal()) {
                ViewGroup.LayoutParams layoutParams = mRideIvCode.getLayoutParams();
                int widthSide = minWidth - DensityUtil.dp2px(getActivity(), 44);
                int maxSide = DensityUtil.dp2px(getActivity(), 300);
                layoutParams.width = Math.min(widthSide, maxSide);
                layoutParams.height = Math.min(widthSide, maxSide);
                mRideIvCode.setLayoutParams(layoutParams);
            } else {
                // In this branch px also caps the side, and the side-to-width ratio is then forced
                // into a fixed band.
                ViewGroup.LayoutParams layoutParams = mRideIvCode.getLayoutParams();
                //需要计算屏幕宽度
                int maxSide = DensityUtil.dp2px(getActivity(), 300);
                int widthSide = minWidth - DensityUtil.dp2px(getActivity(), 44);
                int side = Math.min(Math.min(widthSide, maxSide), px);

                // 二维码宽度与屏幕宽度之比超出区间时按区间边界取值
                float scalTimes = 0;
                // Example: for a width of 1080 the side must stay between about 478 px (0.4426 ×
                // 1080) and 683 px (0.6326 × 1080). A side inside that range leaves
                // clampedSide at 0, so side is used unchanged.
                float ratio = (float) side / minWidth;

                // At most one bound applies. Example: width 720 and side 250 give a ratio of about
                // 0.347, which is below the lower bound, so clampedSide becomes
                // (int)(0.44262295081 × 720) = 318.
                if (ratio > 0.63263888888f) {
                    scalTimes = 0.63263888888f * minWidth;
                } else if (ratio < 0.44262295081f) {
                    scalTimes = 0.44262295081f * minWidth;
                }
                int clampedSide = (int) scalTimes;
                // The size trace is toasted only when isFlagSecure returns false.
                if (!RideCodeManager.isFlagSecure()) {
                    ToastUtil.showLongMessage(getActivity(), "qw size:" + px + "-" + side + "-" + clampedSide);
                }


                layoutParams.width = clampedSide == 0 ? side : clampedSide;
                layoutParams.height = clampedSide == 0 ? side : clampedSide;
                mRideIvCode.setLayoutParams(layoutParams);
            }
        }

        // initBanner runs on every initViews call, so a later call picks up an ad image fetched in
        // the meantime.
        initBanner();

    }

    /**
     * Until an ad is fetched, defaultAdsImageUrl is null and a bundled image is chosen by
     * mServiceId: "01" gives the metro image and anything else the bus image. The click contract
     * is attached only when an out link is known.
     */
    private void initBanner() {
        mCycBannerView.setRadius(10);
        mCycBannerView.setyuanJiao(true);
        if (TextUtils.isEmpty(defaultAdsImageUrl)) {
            mCycBannerView.setDefaultImage("01".equals(mServiceId) ? R.mipmap.ride_advert_default_meter : R.mipmap.ride_advert_default_bus);
        } else {
            mCycBannerView.setDefaultImage(defaultAdsImageUrl);
            if (!TextUtils.isEmpty(defaultAdsOutUrl)) {
                mCycBannerView.setViewContract(mviewContract);
            }
        }
    }

    /**
     * With allowChangeQrSize off, this only asks the QR presenter for a fresh code.
     */
    private void changeQrCodeSize() {
        if (!allowChangeQrSize) {
            mQrCodePresenter.clickRefresh();
            return;
        }
        final EditText et = new EditText(getActivity());
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(getActivity()).setTitle("请输入二维码尺寸")
                .setIcon(android.R.drawable.btn_star)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //按下确定键后的事件
                        String text = et.getText().toString();
                        try {
                            int size = Integer.parseInt(text);
                            if (size < 15 || size > 45) {
                                ToastUtil.showMessage(getContext(), "二维码尺寸必须介于15~45mm之间");
                            } else {
                                initViews(size);
                                ToastUtil.showMessage(getContext(), "当前二维码尺寸：" + size + "mm");
                                mQrCodePresenter.clickRefresh();
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(getContext(), "输入的内容不合法！");
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * The code image, the refresh text and the refresh icon all route through changeQrCodeSize.
     * btn_login repeats setErrorLayout's checks, so the button's label and its action match.
     */
    @OnClick({R.id.btn_login, R.id.iv_ride_refresh, R.id.ride_tv_refresh, R.id.ride_iv_code, R.id.ride_menu_left_layout
            , R.id.ride_menu_right_layout,R.id.ride_tv_left,R.id.ride_tv_right,R.id.ride_iv_right,R.id.ll_city
            ,R.id.stig_today_stroke_ll})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ride_iv_code || id == R.id.ride_tv_refresh || id == R.id.iv_ride_refresh) {
            Log.e("STIG_MetroLib", "点击了二维码");
            changeQrCodeSize();
        } else if (id == R.id.btn_login) {
            if (!UserManager.getInstance(this.getActivity()).isLogin()) {
                mPresenter.clickLogin();
            } else if (!UserManager.getInstance(this.getActivity()).getUserInfo().isRealNameAuth()) {
                mPresenter.clickRealName();
            } else {
                mQrCodePresenter.clickRefresh();
            }
        } else if (id == R.id.ride_tv_left) {
            mPresenter.clickModule(mLeftModule);
        } else if (id == R.id.ride_tv_right) {
            mPresenter.clickModule(mRightModule);
        } else if (id == R.id.ride_menu_left_layout) {
            mPresenter.clickModule(mDynamicLeftModule);
        } else if (id == R.id.ride_menu_right_layout) {
            mPresenter.clickModule(mDynamicRightModule);
        } else if (id == R.id.ride_iv_right) {
            // The network-warning icon opens a tips dialog whose single button only closes it.
            BwtAlertDialog.Builder build = new BwtAlertDialog.Builder(getContext());
            BwtAlertDialog dialog = build.setTitle(getString(R.string.ride_dialog_tips))
                    .setMessage(getString(R.string.ride_dialog_warning))
                    .setButtons(new String[]{getString(R.string.ride_dialog_konw)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            dialog.show();
        } else if (id == R.id.ll_city) {
            /**
             * 1.判断是否登录
             * 2.调用易行SKD获取城市列表
             */
            if (!UserManager.getInstance(getActivity()).isLogin()) {
                // A user who is not logged in is sent to the login page, and the city list is not
                // requested.
                Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code")
                        .navigation(getActivity());
                return;
            }


            String userId = UserManager.getInstance(getActivity()).getUserInfo().getUserId();
            String phone = UserManager.getInstance(getActivity()).getUserInfo().getMobile();

            // The city list arrives through the callback. onSuccess opens the picker, and onFail
            // only toasts the message and logs the code and message.
            BwtYiiSdk.getInstance().getCityList(userId
                    , phone, new YXOnGetCityCallBack() {
                        @Override
                        public void onSuccess(List<YXCityInfo> list) {
                            setDialog(list);
                        }

                        @Override
                        public void onFail(String code,String msg) {
                            ToastUtil.showMessage(getActivity(), "" + msg);
                            LogUtils.e("S:" + code);
                            LogUtils.e("S1:" + msg);
                        }
                    });
        } else if (id == R.id.stig_today_stroke_ll) {
            Router.getInstance().buildWithUrl(MINE_MYTRIP_VIEW_URL).navigation(getContext());
        }
    }

    /**
     * Opens a bottom sheet over the given city list. Picking a city clears the SDK cache, starts
     * the SDK QR page with that city's code and name plus the first entry of its service list, and
     * closes the sheet. A start result other than SUCCESS is only logged.
     */
    private void setDialog(List<YXCityInfo> list) {

        // Local layout that shadows the mClCodeLayout field. The field is not touched here.
        ConstraintLayout mClCodeLayout;
        final Dialog mDialog = new Dialog(getContext(), R.style.BottomDialog);
        mClCodeLayout = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.ride_dialog_scan_code_city, null);

        mClCodeLayout
                .findViewById(R.id.rdscc_ll_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
        ListView mLvCity = mClCodeLayout.findViewById(R.id.rdscc_lv_citys);
        RideCodeEasyrunCityAdapter mCityAdapter = new RideCodeEasyrunCityAdapter(getContext(), list);
        mLvCity.setAdapter(mCityAdapter);
        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // i is the tapped row and indexes the same list the adapter was built
                        // from.
                        YXCityInfo info = list.get(i);
                        BwtYiiSdk.getInstance().clearCache();
                        String startResult = BwtYiiSdk.getInstance().loadQRCodePage(getActivity(), UserManager.getInstance(getActivity()).getUserInfo().getUserId(),
                                UserManager.getInstance(getActivity()).getUserInfo().getMobile(),
                                info.getCityCode(), info.getCityName(), info.getServiceList().get(0).getCardId(),
                                info.getServiceList().get(0).getCardName(), info.getServiceList().get(0).getServiceScope(),
                                info.getServiceList().get(0).getCardEnName());
                        if (!RideCodeConstants.RIDE_SDK_ERR_CODE.SUCCESS.equals(startResult))
                            Logger.d("RideCodeYiSDKActivity", "-->易行SDK启动失败:" + startResult);
                        mDialog.dismiss();

            }
        });
        mDialog.setContentView(mClCodeLayout);
        // Taps outside the sheet do not close it. Only the close button or a city pick does.
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        // Anchors the sheet at the bottom, at full screen width and at the fixed height of the
        // space_520 dimension.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        //获取当前屏幕的宽度：DisPlayMetrics 是一个类，它描述了一种通用的显示信息，比如显示尺寸，密度，字体，这个类中包括了用于构建UI的一些重要信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        //测量布局
        mClCodeLayout.measure(0, 0);
        lp.height = getResources().getDimensionPixelSize(R.dimen.space_520);
        lp.alpha=9;
        window.setAttributes(lp);
        mDialog.show();
    }

    /**
     * 打开屏幕常亮
     */
    @Override
    public void turnOnKeepScreenOn() {
        // getActivity() is null once the fragment is detached, and the flag change is skipped
        // then. The same guard is used in turnOffKeepScreenOn.
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 关闭屏幕常亮
     */
    @Override
    public void turnOffKeepScreenOn() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Where permitted, auto mode is switched off first, then brightness is set to 255.
     */
    @Override
    public void requestSetScreenBrightnessToMax() {
        if (getActivity() != null) {
            // The auto mode is read again so a switch to auto made since the view was created is
            // also caught.
            mAutoBrightnessStatus |= BrightnessTools.isAutoBrightness(getActivity());
            if (mAutoBrightnessStatus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canWriteSettings = Settings.System.canWrite(getActivity());
                    if (canWriteSettings) {
                        BrightnessTools.stopAutoBrightness(getActivity());
                    }
                } else {
                    BrightnessTools.stopAutoBrightness(getActivity());
                }
            }
            BrightnessTools.adjustScreenBrightness(getActivity(), 255);
        }
    }

    /**
     * Auto mode is restored only if it was recorded as on, and the flag is reset so a second call
     * does not restore it again. The value read from getScreenBrightness is then applied back
     * through adjustScreenBrightness.
     */
    @Override
    public void requestRecoverScreenBrightness() {
        if (getActivity() != null) {
            if (mAutoBrightnessStatus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canWriteSettings = Settings.System.canWrite(getActivity());
                    if (canWriteSettings) {
                        BrightnessTools.startAutoBrightness(getActivity());
                    }
                } else {
                    BrightnessTools.startAutoBrightness(getActivity());
                }
                mAutoBrightnessStatus = false;
            }
            int screenBrightness = BrightnessTools.getScreenBrightness(getActivity());
            BrightnessTools.adjustScreenBrightness(getActivity(), screenBrightness);
        }
    }

    /**
     * Nothing is shown while the fragment is not visible. The dialog is built once. Its positive
     * button sends a user who is not logged in to login and any other user to real-name
     * verification.
     */
    @Override
    public void showGuideDialog() {
        if (!mUserVisible) {
            return;
        }
        if (mGuideDialog == null) {
            mGuideDialog = new GuideDialog(getContext(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        if (!UserManager.getInstance(getContext()).isLogin()) {
                            mPresenter.clickLogin();
                        } else {
                            mPresenter.clickRealName();
                        }
                    }
                }
            });
        }
        if (!mGuideDialog.isShowing()) {
            // setStatus runs before every show of the reused dialog, and a dialog already on
            // screen is left alone.
            mGuideDialog.setStatus();
            mGuideDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (mGuideDialog != null && mGuideDialog.isShowing()) {
            mGuideDialog.dismiss();
        }
    }

    /**
     * The placeholder image is set only when isShowSwitchSchema is true. The refresh spinner
     * starts in both cases and is stopped by loadQrCodeSuccess or loadQrCodeFail.
     */
    @Override
    public void loadingQrCode(boolean isShowSwitchSchema, int qrImgRes) {
        if (isShowSwitchSchema) {
            mRideIvCode.setImageResource(qrImgRes);
        }
        startRefreshRotateAnim();
    }

    /**
     * 刷新二维码成功
     *
     * @param qrCode
     */
    @Override
    public void loadQrCodeSuccess(Bitmap qrCode) {
        mRideIvCode.setImageBitmap(qrCode);
        stopRefreshRotateAnim();
        // The guide check runs only while the activity is alive. Guide step 0 is requested when
        // GuideHelper reports that the guide has not been shown.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (qrCode != null) {
                Logger.i("i", getActivity().getClass().getSimpleName(),
                        "displayQrCodeImage", "二维码图片尺寸：w:" + qrCode.getWidth() + ";h:" + qrCode.getHeight());
            }
            if (!GuideHelper.hasGuideShow(getContext())) {
                showGuideView(0);
            }
        }
    }

    @Override
    public void showReportDialog(final String errInfo) {
        // The report dialog is built on the first call and reused. show is skipped while it is
        // already visible.
        if (mReportDialog == null) {
            mReportDialog = new BwtAlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.ride_sorry)).setMessage(getString(R.string.ride_request_fail_and_retryfail))
                    .setButtons(new CharSequence[]{getString(R.string.bwt_cancel)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which != 0) {
                                Logger.e("", String.format("请求脱机码失败[一键报错]：userId=%1$s,errorCode=%2$s",
                                        UserManager.getInstance(getContext()).getUserInfo().getUserId(), errInfo));
                                // Starts the log upload, then closes the loading dialog and toasts
                                // success after a fixed 2000 ms delay.
                                CommBizManager.getInstance().uploadLogFiles(getContext());
                                showLoadingDialog("一键报错", "日志上传中。。。");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                        ToastUtil.showToast(getContext(), "日志上传成功");
                                    }
                                }, 2000);
                            }
                        }
                    })
                    .create();
        }
        if (!mReportDialog.isShowing()) {
            mReportDialog.show();
        }
    }


    /**
     * 二维码获取失败
     *
     * @param failImgRes
     * @param msg
     */
    @Override
    public void loadQrCodeFail(int failImgRes, String msg) {
        // A failImgRes of 0 keeps the current image.
        if (failImgRes != 0) {
            mRideIvCode.setImageResource(failImgRes);
        }
        showQrCodeLayout(false);
        if (!TextUtils.isEmpty(msg)) {
            // Messages are dropped while the report dialog is open.
            if (mReportDialog == null || !mReportDialog.isShowing()) {
                // The retry message gets one alert at a time: mDialogMsg is set when the alert
                // opens and cleared by its button. Every other message is toasted.
                if (getResources().getString(R.string.ride_request_fail_and_retry).equals(msg)) {
                    if (TextUtils.isEmpty(mDialogMsg)) {
                        mDialogMsg = msg;
                        showAlertDialog(getResources().getString(R.string.ride_sorry),
                                getResources().getString(R.string.ride_request_fail_and_retry),
                                new CharSequence[]{getResources().getString(R.string.ride_dialog_konw)},
                                new BaseView.OnAlertDialogCallback() {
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
        }
        stopRefreshRotateAnim();
        stopRefreshRotateAnim();
    }

    @Override
    public void showPermissionAlert() {
        // Asks for storage read and write permissions. 7 is the request code returned with the
        // permission result.
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                7);
    }

    /**
     * A null module hides the left entry. Otherwise the module's URL is overwritten with the trip
     * page URL before it is stored, so a click opens that page whatever URL the module arrived
     * with. The overwrite changes the caller's object as well.
     */
    @Override
    public void showDynamicLeftMenu(ModuleInfo module) {
        if (null == module) {
            mLayoutMenuLeft.setVisibility(View.GONE);
        } else {
            mLayoutMenuLeft.setVisibility(View.VISIBLE);
            mDynamicLeftModule = module;
            /**
             * 启动我的行程页面
             */
            mDynamicLeftModule.setModule_url(MINE_MYTRIP_VIEW_URL);

            mTvMenuLeft.setText(module.getModule_name());
            Glide.with(this).load(module.getModule_icon()).into(mIvMenuLeft);
        }
    }

    /**
     * Mirrors showDynamicLeftMenu with the payment-change URL. A null module also hides the
     * divider line.
     */
    @Override
    public void showDynamicRightMenu(ModuleInfo module) {
        if (null == module) {
            mMenuLine.setVisibility(View.GONE);
            mLayoutMenuRight.setVisibility(View.GONE);
        } else {
            mMenuLine.setVisibility(View.VISIBLE);
            mLayoutMenuRight.setVisibility(View.VISIBLE);
            mDynamicRightModule = module;
            mDynamicRightModule.setModule_url(MINE_PAYMENTCHANGE_VIEW_URL);

            mTvMenuRight.setText(module.getModule_name());
            Glide.with(this).load(module.getModule_icon()).into(mIvMenuRight);
        }
    }

    @Override
    public void showDynamicMenuLayout() {
        mClDynamicMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the two entries and the divider but leaves the mClDynamicMenu container itself
     * visible.
     */
    @Override
    public void dismissDynamicMenuLayout() {
        mMenuLine.setVisibility(View.GONE);
        mLayoutMenuLeft.setVisibility(View.GONE);
        mLayoutMenuRight.setVisibility(View.GONE);
    }

    /**
     * Only the first non-null module is taken, and later calls leave the left text unchanged.
     * Module code 30000000203 calls setHasMoneyMudule and 30000000403 calls setHasCardMudule on
     * the QR presenter.
     */
    @Override
    public void showLeftModule(ModuleInfo module) {
        LogUtils.e("STIG---------RideCodeEasyrunFragment----showLeftModule");
        if (!mLeftModuleShowing && module != null) {
            mLeftModuleShowing = true;
            mLeftModule = module;
            mTvLeft.setText(module.getModule_name());
            if ("30000000203".equals(module.getModule_code())) {
                mQrCodePresenter.setHasMoneyMudule(true);
            } else if ("30000000403".equals(module.getModule_code())) {
                mQrCodePresenter.setHasCardMudule(true);
            }
        }
    }

    /**
     * Mirrors showLeftModule with its own latch. Either side can set the presenter flags.
     */
    @Override
    public void showRightModule(ModuleInfo module) {
        LogUtils.e("STIG---------RideCodeEasyrunFragment----showRightModule");
        if (!mRightModuleShowing && module != null) {
            mRightModuleShowing = true;
            mRightModule = module;
            mTvRight.setText(module.getModule_name());
            if ("30000000203".equals(module.getModule_code())) {
                mQrCodePresenter.setHasMoneyMudule(true);
            } else if ("30000000403".equals(module.getModule_code())) {
                mQrCodePresenter.setHasCardMudule(true);
            }
        }
    }

    @Override
    public void setQrCodeDescText(String desc) {
        mRideTvRefresh.setText(desc);
    }

    /**
     * The visibility comes from the caller, but the image is the bundled metro_logo resource.
     */
    @Override
    public void showLogo(int visibility, Uri logo) {
        mLogoView.setVisibility(visibility);
        mLogoView.setImageResource(R.mipmap.metro_logo);

    }

    @Override
    public void displayQrCodeImage(int imageResId) {
        mRideIvCode.setImageResource(imageResId);
    }

    @Override
    public void displayQrCodeImage(Bitmap qrCodeBitmap) {
        mRideIvCode.setImageBitmap(qrCodeBitmap);
    }

    @Override
    public void showTopBarMore(String msg) {
        Logger.d("Ride", "showTopBarMore: " + msg);
        mTvTopbarRight.setText(msg);
    }

    /**
     * 开始刷新旋转动画
     */
    @Override
    public void startRefreshRotateAnim() {
        // Skipped when the fragment is detached, because loading the animation needs the activity.
        if (getActivity() != null && getActivity().getResources() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ride_rotate);
            mIvRefresh.startAnimation(animation);
        }
    }

    /**
     * 结束刷新旋转动画
     */
    @Override
    public void stopRefreshRotateAnim() {
        mIvRefresh.clearAnimation();
    }

    /**
     * Button 0 opens the moneymeal wallet page and button 1 the cardmeal page. Other values do
     * nothing.
     */
    @Override
    public void showRechargeDialog(String msg) {
        RechargeDialog dialog = new RechargeDialog(getActivity());
        dialog.setRechargeTitle(msg).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // 金交码
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(getActivity());
                } else if (which == 1) {
                    // 卡码
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(getActivity());
                }
            }
        }).show();
    }

    /**
     * Converts millimetres to pixels using horizontal density: mm / 10 gives centimetres, ×
     * 0.3937008 gives inches, × xdpi gives pixels, and floor(x + 0.5) rounds half up. Example: 43
     * mm at xdpi 420 is 4.3 × 0.3937008 × 420 ≈ 711.02, which becomes 711.
     */
    private int convertMmToPx(Context context, int mm) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double px = mm / 10.0 * 0.3937008 * dm.xdpi;
        return (int) Math.floor(px + 0.5);
    }

    /**
     * 测试后门
     */
    int mTestCount = 0;

    private void initBackDoor() {
        final Handler mHandler = new Handler();
        final Runnable resetTestCount = new Runnable() {
            @Override
            public void run() {
                mTestCount = 0;
            }
        };
        final Runnable showTestDialog = new Runnable() {
            @Override
            public void run() {
                mTestCount = 0;
                showBackDoorDialog();
            }
        };
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTestCount++;
                mHandler.removeCallbacks(resetTestCount);
                mHandler.postDelayed(resetTestCount, 500);
                if (mTestCount > 10) {
                    mHandler.removeCallbacks(showTestDialog);
                } else if (mTestCount == 10) {
                    mHandler.postDelayed(showTestDialog, 1000);
                }
            }
        });
    }

    private void showBackDoorDialog() {
        new TestDialog(getActivity()).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTestCount = 0;
            }
        }).show();
    }

    @Override
    public void showGuideView(int type) {
    }

    /**
     * 滚动消息视图集合
     */
    List<View> views = new ArrayList<>();


    /**
     * 轮播广告点击
     */
    ViewContract mviewContract = new ViewContract() {
        @Override
        public void viewClick(int id) {
            // Opens the web activity on the ad's out link, with the ad title as the share
            // description. defaultAdsOutUrl is read at click time, so a later ad fetch changes the
            // target.
            Intent inten = new Intent(getActivity(), X5WebActivity.class);
            inten.putExtra("STIG_screenTitle", getResources().getString(R.string.title_news_detail));
            inten.putExtra("STIG_targetURL", defaultAdsOutUrl);
            inten.putExtra("STIG_shareTitle", getResources().getString(R.string.title_news_detail));
            inten.putExtra("STIG_shareDesc", defaultAdsTitle);
            inten.putExtra("STIG_webBrowserAllowBack", true);
            inten.putExtra("STIG_webBrowserShowRightShare", true);
            startActivity(inten);
        }
    };
    /**
     * 广告默认图
     */
    private String defaultAdsImageUrl = null;
    /**
     * 广告外链
     */
    private String defaultAdsOutUrl = null;

    /**
     * This fixed title stays in use until a fetched ad supplies one.
     */
    private String defaultAdsTitle = "新闻资讯";

    /**
     * Fetches the banner ad on an AsyncTask. data.ads_android is tried first, and data.ads only if
     * it yielded no image. In each array only the first entry counts, and it must carry a
     * non-empty url. out_url and title are written to fields from the background thread, and the
     * image url is returned to onPostExecute.
     */
    private void initTitleImg() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                try {
                    String url = RIDECODE_ADS_URL;
                    String response = WebServiceUtils.get(url);
                    LogUtils.e("乘车码广告页：" + response);
                    // An empty response yields null, which leaves the bundled banner image in
                    // place.
                    if (TextUtils.isEmpty(response)) {
                        return null;
                    }
                    JSONObject jObj = new JSONObject(response);
                    if (!jObj.isNull("data")) {
                        if (jObj.getJSONObject("data").has("ads_android")) {
                            JSONArray ads = jObj.getJSONObject("data").getJSONArray("ads_android");
                            if (null != ads && ads.length() > 0) {
                                JSONObject ad = ads.getJSONObject(0);
                                if (!ad.isNull("url")) {
                                    String imageUrl = ad.getString("url");
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        if (!ad.isNull("out_url")) {
                                            defaultAdsOutUrl = ad.getString("out_url");
                                        }
                                        if (!ad.isNull("title")) {
                                            defaultAdsTitle = ad.getString("title");
                                        }
                                        return imageUrl;
                                    }
                                }
                            }
                        }
                        if (jObj.getJSONObject("data").has("ads")) {
                            JSONArray ads = jObj.getJSONObject("data").getJSONArray("ads");
                            if (null != ads && ads.length() > 0) {
                                JSONObject ad = ads.getJSONObject(0);
                                if (!ad.isNull("url")) {
                                    String imageUrl = ad.getString("url");
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        if (!ad.isNull("out_url")) {
                                            defaultAdsOutUrl = ad.getString("out_url");
                                        }
                                        if (!ad.isNull("title")) {
                                            defaultAdsTitle = ad.getString("title");
                                        }
                                        return imageUrl;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any network or parse error is printed and treated as no ad.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object objects) {
                super.onPostExecute(objects);
                if (null != objects && objects instanceof String) {
                    String imageUrl = (String) objects;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // A value that RegexUtils does not accept as a URL is treated as a path
                        // and prefixed with URL_Prefix.
                        if (!RegexUtils.checkURL(imageUrl)) {
                            imageUrl = URL_Prefix + imageUrl;
                        }
                        LogUtils.e("乘车码广告页imageUrl：" + imageUrl);
                        defaultAdsImageUrl = imageUrl;
                        // The url is stored even when the banner view is missing, so a later
                        // initBanner call uses it.
                        if (mCycBannerView != null) {
                            mCycBannerView.setDefaultImage(defaultAdsImageUrl);
                            if (!TextUtils.isEmpty(defaultAdsOutUrl)) {
                                mCycBannerView.setViewContract(mviewContract);
                            }
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * result is JSON for MessagePromptModel. With at least one item, the flipper gets one view per
     * item, rolls at rollTime and replaces qr_guide. A blank result, no items, or any exception
     * (including a non-numeric rollTime) clears the views and shows qr_guide instead.
     */
    @Override
    public void refreshMessagePrompt(String result) {
        //添加信息
        try {
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                MessagePromptModel retModel = gson.fromJson(result, MessagePromptModel.class);
                if (retModel != null && retModel.getData() != null && retModel.getData().size() > 0) {
                    setView(retModel);
                    constomView.setInterval(Integer.parseInt(retModel.getRollTime()));
                    constomView.setViews(views);
                    constomView.setVisibility(View.VISIBLE);
                    qr_guide.setVisibility(View.GONE);
                } else {
                    views.clear();
                    constomView.setViews(views);
                    constomView.setVisibility(View.GONE);
                    qr_guide.setVisibility(View.VISIBLE);
                }
            } else {
                views.clear();
                constomView.setViews(views);
                constomView.setVisibility(View.GONE);
                qr_guide.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            views.clear();
            constomView.setViews(views);
            constomView.setVisibility(View.GONE);
            qr_guide.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A false flag hides the trip card. Otherwise placeholder texts are set first, so they remain
     * when result is null or its code is not "200". With code "200" and data, the server texts
     * replace them, and trip_identifying "2" turns the title red. Any exception, such as a null
     * trip_identifying, hides the card.
     */
    @Override
    public void showTripViewLayout(boolean flag, Object result) {

        try {
            if (flag) {
                LogUtils.e("stig", "showTripViewLayout---json:" + result);
                stig_today_stroke_title_tv.setText("今日无行程");
                stig_today_stroke_key_right_tv.setText("出站站点");
                stig_today_stroke_key_left_tv.setText("进站站点");
                stig_today_stroke_value_right_tv.setText("未进站");
                stig_today_stroke_value_left_tv.setText("未进站");
                if (result != null) {
                    Gson gson = new Gson();
                    String returnStr = result.toString();
                    TripInfoResult data = gson.fromJson(returnStr, TripInfoResult.class);
                    if (data.getCode() != null && data.getCode().equals("200") && data.getData() != null) {
                        stig_today_stroke_title_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                        if (data.getData().getTrip_identifying().equals("2")) {
                            stig_today_stroke_title_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_btn));
                        }
                        stig_today_stroke_title_tv.setText(data.getData().getTitle());
                        stig_today_stroke_key_right_tv.setText(data.getData().getRightTitle());
                        stig_today_stroke_key_left_tv.setText(data.getData().getLeftTitle());
                        stig_today_stroke_value_right_tv.setText(data.getData().getRightContent());
                        stig_today_stroke_value_left_tv.setText(data.getData().getLeftContent());
                    }
                }
                stig_today_stroke_ll.setVisibility(View.VISIBLE);
            } else {
                stig_today_stroke_ll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            stig_today_stroke_ll.setVisibility(View.GONE);
        }
    }

    /***
     * 在list里面添加控件
     */
    private void setView(MessagePromptModel retModel) {
        // The list is rebuilt from scratch. Each row stores its data item as the tag on rl, and
        // the click handler reads the item back from that tag.
        views.clear();
        for (int i = 0; i < retModel.getData().size(); i++) {
            MessagePromptModel.Data promptData = retModel.getData().get(i);
            LinearLayout convertView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.stig_item_viewflipper, null);
            TextView content = (TextView) convertView.findViewById(R.id.ivf_tv_content);
            TextView title = (TextView) convertView.findViewById(R.id.ivf_tv_title);
            RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessagePromptModel.Data promptData = (MessagePromptModel.Data) v.getTag();
                    // Types other than 101 and 102 fall through the switch and do nothing.
                    int type = Integer.parseInt(promptData.getType());
                    switch (type) {
                        case 101://（101是跳转到我的行程；102是跳转NFC消息列表页面）
                            Router.getInstance()
                                    .buildWithUrl(MINE_MYTRIP_VIEW_URL)
                                    .navigation(getContext());
                            break;
                        case 102:
                            Router.getInstance().buildWithUrl("msx://m.lansalix.com/message/nfc")
                                    .navigation(getContext());
                            break;
                    }
                }
            });
            content.setText(promptData.getContent());
            title.setText(promptData.getTitle());
            rl.setTag(promptData);
            views.add(convertView);
        }
    }

    @Override
    public void showNFCWarningDialog() {

    }

}
