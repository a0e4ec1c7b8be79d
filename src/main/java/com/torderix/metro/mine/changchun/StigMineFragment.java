/*
 * Builds the user's "mine" screen: a header with welcome image, user info, message red dot and
 * real-name prompt, a fixed set of shortcut rows, and two server-driven menu groups. onCreateView
 * calls init, initdata and initMenu in that order. initMenu fetches menu JSON off the main thread
 * and falls back to a copy cached in SharePreference; handleMenuResult then turns each section
 * into rows through addMyItem or addOtherItem. Rows added this way are tracked in two lists so
 * resetMenuItemView can remove them before a rebuild, while EventBus handlers, registered in init
 * and unregistered in onDestroyView, refresh the header and, on login or logout, the menu.
 */
package com.torderix.metro.mine.changchun;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.metro.R;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.basebiz.event.ModuleGroupUpdateEvent;
import com.torderix.metro.homepage.common.util.permission.PermissionHelper;
import com.torderix.metro.homepage.common.util.permission.PermissionListener;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.mine.changchun.helpcenter.HelpCenterMainActivity;
import com.torderix.metro.mine.changchun.invoice.InvoiceMenuActivity;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.msx.uiwidget.components.top.TopView;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.google.gson.Gson;
import com.torderix.metro.mine.common.business.views.AboutUsActivity;
import com.lansalix.metrolib.main.manager.MineWsManager;
import com.lansalix.metrolib.model.JsonDialogModel;
import com.lansalix.metrolib.model.StigMineMenuModel;
import com.lansalix.metrolib.smartcard.SmartCardDetailActivity;
import com.lansalix.metrolib.smartcard.SmartCardMenuActivity;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IAppBaseConfig so its constants, such as MINE_FRAGMENT_TOP_VIEW_URL and the debug
 * flag, are used here without qualification.
 */
public class StigMineFragment extends BaseFragment implements IAppBaseConfig {

    /**
     * Row and label shown only when the debug flag is true; init fills the label with the version
     * strings and hides the row otherwise.
     */
    private android.view.View rl_itemTest;
    private TextView mDebugText;

    private TopView mTopView;
    private View mAuthidLayout;
    //我的行程
    private View itemMyTravel;
    //交易明细
    private View itemMyPayDetail;
    //我的银行卡
    private View itemMyBankCard;
    //帮助中心
    private View itemHelpCenter;
    //关于我们
    private View itemAbuoutUs;
    //扫码
    private View scanText;
    //出行发票
    private View travleInvoice;

    //我的卡片
    private View itemMyMetroCard;
    // 一卡通查询
    private View itemOneCardQuery;

    /**
     * Containers that receive the server-driven rows; the layout's own children stay in place and
     * only inflated rows are added or removed.
     */
    private LinearLayout myGroupLayout;
    private LinearLayout otherGroupLayout;

    /**
     * Rows this fragment inflated into each group. resetMenuItemView walks them to remove exactly
     * these rows; after removal they stay in the lists, and the parent check skips them on later
     * passes.
     */
    private List<View> mBindUserMineMenuViews = new ArrayList<>();
    private List<View> mBindUserOtherMenuViews = new ArrayList<>();

    /**
     * Divider views; myLineView becomes visible once the last row of a "00000" section is added,
     * while otherLineView is only looked up.
     */
    private View myLineView;
    private View otherLineView;

    /**
     * init must run first because initdata and initMenu use the views it assigns, such as mTopView
     * and the two group layouts.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.stig_mine_fragment_layout, parent, false);
        init(view);
        initdata();
        initMenu();
        return view;
    }

    /**
     * The top banner only needs a name and icon, so a bare ModuleItemV3 carries them to TopView
     * before the user state is applied.
     */
    private void initdata() {
        ModuleItemV3 item = new ModuleItemV3();
        item.setItemName(getResources().getString(R.string.stig_welcome_use));
        item.setItemIcon(MINE_FRAGMENT_TOP_VIEW_URL);
        //顶部欢迎信息
        mTopView.showTopImage(item);
        getUserStatus();
    }

    /**
     * Removes a tracked row only if it is still attached to its own group, so rows already removed
     * or never attached are left alone.
     */
    private void resetMenuItemView(){
        for (View view : mBindUserMineMenuViews) {
            if(view.getParent()!=null && view.getParent() ==myGroupLayout){
                myGroupLayout.removeView(view);
            }

        }

        for (View view : mBindUserOtherMenuViews) {
            if(view.getParent()!=null && view.getParent() ==otherGroupLayout){
                otherGroupLayout.removeView(view);
            }

        }
    }
    /**
     * 初始化我的
     */
    private void initMenu() {
        // Clearing here drops the old rows at once, before the background request returns.
        resetMenuItemView();
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // If reading the user info throws, uid stays null and the menu request is still
                // made with it.
                String uid = null;
                try {
                    uid = UserManager.getInstance(getActivity()).getUserInfo().getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String myMnueJson = MineWsManager.getInstance().getMyMnue(uid);

                StigMineMenuModel model  = null;
                try {
                    // A parse failure leaves model null, which onPostExecute treats the same way
                    // as a failed request.
                    model = new Gson().fromJson(myMnueJson,StigMineMenuModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return model;
            }

            @Override
            protected void onPostExecute(Object model) {
                super.onPostExecute(model);
                // Reset again on the main thread because two initMenu calls can overlap, for
                // example login followed by logout; each completing task clears the other's rows
                // before adding its own, so rows are not duplicated.
                resetMenuItemView();
                // Fallback order: no model, or a code other than 200, both use the cached JSON; if
                // nothing is cached, the groups stay empty after the reset.
                if (model == null){
                    //网络异常、json 解析异常,去取本地之前成功获取过的
                    if (!TextUtils.isEmpty(SharePreference.getInstance().getMyMenuJson())) {
                        StigMineMenuModel model1 = new Gson().fromJson ( SharePreference.getInstance().getMyMenuJson(), StigMineMenuModel.class);
                        handleMenuResult(model1);
                    }
                }else {
                    StigMineMenuModel model1 = (StigMineMenuModel)model;
                    if (200 == model1.getCode()){
                        // Only a response with code 200 is cached, re-serialised from the parsed
                        // model, so the cache holds what Gson mapped rather than the raw text.
                        SharePreference.getInstance().setMenuJson(new Gson().toJson(model));
                        handleMenuResult(model1);
                    }else {
                        if (!TextUtils.isEmpty(SharePreference.getInstance().getMyMenuJson())) {
                            StigMineMenuModel model2 = new Gson().fromJson ( SharePreference.getInstance().getMyMenuJson(), StigMineMenuModel.class);
                            handleMenuResult(model2);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Sections with code "00000" fill the first group in server order, and sections with code
     * "00001" fill the other group; any other code is ignored.
     */
    private void handleMenuResult(StigMineMenuModel menuModel){
        for (int i = 0; i < menuModel.getData().size(); i++) {
            if("00000".equals(menuModel.getData().get(i).getCode())){
                for (int j = 0; j < menuModel.getData().get(i).getMenuItems().size(); j++) {
                    ModuleItemV3 moduleItemV3 = new ModuleItemV3();
                    moduleItemV3.setItemName(menuModel.getData().get(i).getMenuItems().get(j).getTitle());
                    moduleItemV3.setItemIcon(menuModel.getData().get(i).getMenuItems().get(j).getIconUrl());
                    moduleItemV3.setItemUrl(menuModel.getData().get(i).getMenuItems().get(j).getMenuUrl());
                    moduleItemV3.setCertification(menuModel.getData().get(i).getMenuItems().get(j).isCertification());
                    moduleItemV3.setLogin(menuModel.getData().get(i).getMenuItems().get(j).isLogin());
                    // The last row of a "00000" section gets no bottom line and shows myLineView
                    // instead; with items A, B, C only C hides its line. An empty section adds
                    // nothing and leaves myLineView as it was.
                    if(j == menuModel.getData().get(i).getMenuItems().size() -1){
                        addMyItem(moduleItemV3,false);
                        myLineView.setVisibility(View.VISIBLE);
                    }else {
                        addMyItem(moduleItemV3,true);
                    }
                }
            }else if ("00001".equals(menuModel.getData().get(i).getCode())){
                // Iterates backwards because addOtherItem inserts at index 0: for A, B, C it adds
                // C, then B before it, then A, ending as A, B, C above the layout's existing
                // children.
                for (int j = menuModel.getData().get(i).getMenuItems().size()-1; j >=0 ; j--) {
                    ModuleItemV3 moduleItemV3 = new ModuleItemV3();
                    moduleItemV3.setItemName(menuModel.getData().get(i).getMenuItems().get(j).getTitle());
                    moduleItemV3.setItemIcon(menuModel.getData().get(i).getMenuItems().get(j).getIconUrl());
                    moduleItemV3.setItemUrl(menuModel.getData().get(i).getMenuItems().get(j).getMenuUrl());
                    moduleItemV3.setCertification(menuModel.getData().get(i).getMenuItems().get(j).isCertification());
                    moduleItemV3.setLogin(menuModel.getData().get(i).getMenuItems().get(j).isLogin());
                    // Every row in the other group keeps its bottom line, including the last.
                    addOtherItem(moduleItemV3,true);

                }
            }
        }
    }

    /**
     * Inflates one menu row into myGroupLayout and records it for later removal.
     */
    @SuppressLint("InflateParams")
    private void addMyItem(final ModuleItemV3 item, boolean showBottomLine){
        // The background task can finish after the fragment has left its activity; in that case
        // the row is skipped instead of inflated.
        if (getActivity() == null) {
            return;
        }
        // Inflated with no parent, so the row's root layout params only take effect once addView
        // attaches it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine, null);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.uibiz_iv_icon);
        TextView tvText = (TextView) view.findViewById(R.id.item_text);
        View bottomLine = view.findViewById(R.id.item_bottom_line);
        if (showBottomLine){
            bottomLine.setVisibility(View.VISIBLE);
        }else {
            bottomLine.setVisibility(View.GONE);
        }
        Glide.with(getActivity()).load(item.getItemIcon())
                .apply(RequestOptions.placeholderOf(com.torderix.msx.uiwidget.R.drawable.uibiz_default_placeholder))
                .into(ivIcon);
        tvText.setText(item.getItemName());
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Click checks run in order: login first, which routes to the login page and
                // stops; then real-name status; then the URL decides the target.
                if (item.isLogin()) {
                        if (!checkLoginStatus(true)) {
                            return;
                        }
                }
                // For items that require real-name authentication and a user who lacks it, a
                // dialog offers two buttons: index 1 routes to the real-name page, and index 0
                // does nothing here.
                if (item.isCertification() && !UserManager.getInstance(getActivity()).getUserInfo().isRealNameAuth()) {
                    BwtAlertDialog dialog = new BwtAlertDialog.Builder(getActivity())
                            .setTitle(getString(com.lansalix.metrolib.R.string.stig_dialog_tips)).setMessage("您还没有实名，请去实名。")
                            .setButtons(getActivity().getResources().getStringArray(com.lansalix.metrolib.R.array.real_name_dialog_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            break;
                                        case 1:
                                            //router : 去实名
                                            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(getActivity());
                                            break;
                                    }
                                }
                            }).create();
                    dialog.show();
                    return;
                }
                // URLs starting with "http" open in the web activity with the URL and the item
                // name as title; the exact value "scan" asks for the camera permission and routes
                // to the scanner only once it is granted; any other value does nothing.
                if (item.getItemUrl().startsWith("http")) {
                    //跳转H5
                    Intent intent = new Intent(getActivity(), X5WebActivity.class);
                    intent.putExtra("STIG_targetURL", item.getItemUrl());
                    intent.putExtra("STIG_screenTitle", item.getItemName());
                    startActivity(intent);
                } else if (item.getItemUrl().equals("scan")) {
                    //请求camera权限，通过后跳扫码界面
                    PermissionHelper.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                        @Override
                        public void onPassed() {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/scan/index").navigation(getActivity());
                        }
                    });
                }
            }
        });
        myGroupLayout.addView(view);
        mBindUserMineMenuViews.add(view);
    }

    /**
     * Same row building and click rules as addMyItem, but rows go into otherGroupLayout at index 0
     * and are tracked in mBindUserOtherMenuViews.
     */
    @SuppressLint("InflateParams")
    private void addOtherItem(final ModuleItemV3 item ,boolean showBottomLine){
        if (getActivity() == null) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine, null);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.uibiz_iv_icon);
        TextView tvText = (TextView) view.findViewById(R.id.item_text);
        View bottomLine = view.findViewById(R.id.item_bottom_line);
        if (showBottomLine){
            bottomLine.setVisibility(View.VISIBLE);
        }else {
            bottomLine.setVisibility(View.GONE);
        }
        Glide.with(getActivity()).load(item.getItemIcon())
                .apply(RequestOptions.placeholderOf(com.torderix.msx.uiwidget.R.drawable.uibiz_default_placeholder))
                .into(ivIcon);
        tvText.setText(item.getItemName());
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (item.isLogin()) {
                    if (!checkLoginStatus(true)) {
                        return;
                    }
                }
                if (item.isCertification() && !UserManager.getInstance(getActivity()).getUserInfo().isRealNameAuth()) {
                    BwtAlertDialog dialog = new BwtAlertDialog.Builder(getActivity())
                            .setTitle(getString(com.lansalix.metrolib.R.string.stig_dialog_tips)).setMessage("您还没有实名，请去实名。")
                            .setButtons(getActivity().getResources().getStringArray(com.lansalix.metrolib.R.array.real_name_dialog_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            break;
                                        case 1:
                                            //router : 去实名
                                            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(getActivity());
                                            break;
                                    }
                                }
                            }).create();
                    dialog.show();
                    return;
                }
                if (item.getItemUrl().startsWith("http")) {
                    //跳转H5
                    Intent intent = new Intent(getActivity(), X5WebActivity.class);
                    intent.putExtra("STIG_targetURL", item.getItemUrl());
                    intent.putExtra("STIG_screenTitle", item.getItemName());
                    startActivity(intent);
                } else if (item.getItemUrl().equals("scan")) {
                    //请求camera权限，通过后跳扫码界面
                    PermissionHelper.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                        @Override
                        public void onPassed() {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/scan/index").navigation(getActivity());
                        }
                    });
                }
            }
        });
        // Inserting at the front is why handleMenuResult walks these items from last to first.
        otherGroupLayout.addView(view,0);
        mBindUserOtherMenuViews.add(view);
    }

    /**
     * 判断是否是登陆状态
     *
     * @param need 是否需要跳转到登录页
     * @return 是否登陆
     */
    public boolean checkLoginStatus(boolean need) {
        // With need false this only reports the login state; with need true a logged-out user is
        // also sent to the login page and false is returned.
        if (!need) {
            return getLoginStatus();
        }
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(getActivity());
            return false;
        }
        return true;
    }

    /**
     * 获取登陆状态
     *
     * @return 登陆状态
     */
    public boolean getLoginStatus() {
        return UserManager.getInstance(getActivity()).isLogin();
    }

    /**
     * Looks up the views, wires the fixed shortcut rows to their screens and registers for
     * EventBus events.
     */
    private void init(View view) {
        rl_itemTest = view.findViewById(R.id.stig_mine_rl_test);
        mDebugText = (TextView) view.findViewById(R.id.debug_text);
        if (debug) {
            // The debug label joins the two version values with a dot after the test-build prefix.
            mDebugText.setText("测试版：" + CommonUtil.getStigVersion(getActivity()) + "." + CommonUtil.getVersionCode(getActivity()));
            rl_itemTest.setVisibility(android.view.View.VISIBLE);
        } else {
            rl_itemTest.setVisibility(android.view.View.GONE);
        }

        myGroupLayout = (LinearLayout) view.findViewById(R.id.stig_mine_my_layout);
        otherGroupLayout = (LinearLayout) view.findViewById(R.id.stig_mine_other_layout);
        mTopView = (TopView) view.findViewById(R.id.mine_top_view);
        mAuthidLayout = view.findViewById(R.id.user_realname_view);
        itemMyTravel = view.findViewById(R.id.card_item_1);
        itemMyPayDetail = view.findViewById(R.id.card_item_2);
        itemMyBankCard = view.findViewById(R.id.card_item_3);
        itemHelpCenter = view.findViewById(R.id.card_item_4);
        itemAbuoutUs = view.findViewById(R.id.card_item_5);
        travleInvoice = view.findViewById(R.id.card_item_6);

        itemMyMetroCard = view.findViewById(R.id.card_item_7);
        //一卡通查询
        itemOneCardQuery = view.findViewById(R.id.card_item_8);
        myLineView = view.findViewById(R.id.my_line_view);
        otherLineView = view.findViewById(R.id.other_line_view);

        itemOneCardQuery.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Intent intent = new Intent(getContext() , SmartCardDetailActivity.class);
                startActivity(intent);
            }
        });

        itemMyMetroCard.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Intent intent = new Intent(getContext() , SmartCardMenuActivity.class);
                startActivity(intent);
            }
        });

        travleInvoice.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Intent intent = new Intent(getContext() , InvoiceMenuActivity.class);
                startActivity(intent);
            }
        });

        mAuthidLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                //router : 实名认证
                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(getContext());
            }
        });
        itemMyTravel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                //router : 我的行程
                Router.getInstance().buildWithUrl(IAppBaseConfig.MINE_MYTRIP_VIEW_URL).navigation(getContext());
            }
        });
        itemMyPayDetail.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                //router : 交易记录
                Router.getInstance().buildWithUrl(IAppBaseConfig.MINE_TRANSACTION_DETAILS_VIEW_URL).navigation(getContext());
            }
        });
        itemMyBankCard.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Bank-card management needs login; otherwise the login page opens and nothing
                // else happens.
                if (!UserManager.getInstance(getActivity()).isLogin()) {
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(getActivity());
                    return;
                }

                // The notice for the payment-management page is passed as a JSON string in the
                // "hint" extra, built from JsonDialogModel with a title, a message and two button
                // labels.
                JsonDialogModel model  = new JsonDialogModel();
                model.setTitle("提示");
                model.setMessage("开通银联、支付宝、微信签约后，支持轨道与公交乘车码业务。如需解约，请在本APP内进行银联、支付宝、微信支付方式解约。");
                model.setButton1("知道了");
                model.setButton2("不再提示");
                Router.getInstance().buildWithUrl("BWTPaymentManagement").withString("hint",new Gson().toJson(model)).navigation(getContext());
            }
        });
        itemHelpCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HelpCenterMainActivity.class);
                startActivity(intent);
            }
        });
        itemAbuoutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });
        // Registration happens on every view creation and is paired with the unregister in
        // onDestroyView, so a recreated view registers once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTopView != null) {
            UserManager.getInstance(getActivity()).getUserInfo();
        }

        // Only a non-zero city id is passed on, as a string: 5 becomes "5"; zero leaves the
        // HttpReqManager setting unchanged.
        if (CityManager.getCurrCityId() != 0) {
            HttpReqManager.getInstance().setCityId(CityManager.getCurrCityId() + "");
        }
    }

    /**
     * 显示消息红点
     */
    public void showMsgReddot() {
        if (mTopView != null) {
            mTopView.setReddotShow(true);
        }
    }

    /**
     * 隐藏消息红点
     */
    public void hideMsgReddot() {
        if (mTopView != null) {
            mTopView.setReddotShow(false);
        }
    }

    /**
     * 显示用户信息
     */
    public void setUserInfo(BwtUserInfo info) {
        // Passing null to showUserInfo, as userLogout does, is how the header shows the logged-out
        // state.
        mTopView.showUserInfo(info);
    }

    /**
     * 用户退出登录
     */
    public void userLogout() {
        mTopView.showUserInfo(null);
    }

    /**
     * mAuthidLayout is the real-name prompt row; tapping it routes to the real-name page.
     */
    public void showAuthidView() {
        mAuthidLayout.setVisibility(android.view.View.VISIBLE);
    }

    public void hideAuthidView() {
        mAuthidLayout.setVisibility(android.view.View.GONE);
    }

    /**
     * 按登陆状态刷新用户信息和实名提示
     */
    private void getUserStatus() {
        // Login state and user info are read together so the header and the prompt reflect the
        // same moment.
        boolean isLogin = UserManager.getInstance(getContext()).isLogin();
        BwtUserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();
        if (isLogin) {
            setUserInfo(userInfo);
        } else {
            userLogout();
        }
        // The prompt shows only when logged in and not real-name authenticated; a logged-out user,
        // or one who is already authenticated, gets it hidden.
        if (isLogin && !userInfo.isRealNameAuth()) {
            showAuthidView();
        } else {
            hideAuthidView();
        }
    }

    /**
     * Login and logout change the uid sent with the menu request, so the menu is rebuilt along
     * with the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(LoginSuccEvent event) {
        getUserStatus();
        initMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogout(LogoutEvent event) {
        getUserStatus();
        initMenu();
    }

    /**
     * Token expiry and user-info refresh only update the header and prompt; the menu is left as
     * is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTokenOverdue(TokenOverdueEvent event) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefershEvent(UserInfoRefreshEvent userInfoRefreshEvent) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCityChanged(CityChangedEvent event) {
        Logger.d("Mine", "city changed : id = " + event.cityId + ", name = " + event.cityName);
    }

    /**
     * Sticky, so the last posted event is delivered as soon as this fragment registers and the red
     * dot is correct for a new view. Content "3" shows the dot; "0", a non-numeric value or a
     * missing value all end as count 0 and hide it, since parseInt throws NumberFormatException
     * for each.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgCountChange(CommBizEvent event) {
        if (TextUtils.equals("BWTUnreadMsgCount", event.key)) {
            int count = 0;
            try {
                count = Integer.parseInt(event.content);
            } catch (NumberFormatException e) {
            }
            if (count > 0) {
                showMsgReddot();
            } else {
                hideMsgReddot();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleGroupRefresh(ModuleGroupUpdateEvent event) {

    }
}
