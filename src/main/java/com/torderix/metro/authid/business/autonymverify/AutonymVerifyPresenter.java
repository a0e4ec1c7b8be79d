/*
 * Drives the real-name verification screen: it enables the submit button from field lengths, loads
 * the verification channels and preselects the default one, and starts verification through the
 * chosen channel. The "alipay" channel asks the server for a verification URL and biz number. It
 * saves the biz number, name and ID number under the "authid" preferences and opens that URL in
 * the Alipay app. When the user comes back, queryAliVerifyResult reads those saved values, asks
 * the server for the outcome and clears them on success and on failure alike. The "bank" channel
 * routes to a bank-card page instead, and the presenter fills the name and ID fields whenever a
 * user-info refresh event arrives between construction and detachView.
 */
package com.torderix.metro.authid.business.autonymverify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.authid.entity.ALiVerifyResult;
import com.torderix.metro.authid.entity.ChannelListInfo;
import com.torderix.metro.authid.entity.ChannelListResult;
import com.torderix.metro.authid.util.Util;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实名认证
 */
public class AutonymVerifyPresenter extends AutonymVerifyContract.Presenter {
    private static final String TAG = "AutonymVerifyPresenter";
    private Context mContext;
    /**
     * Each request type keeps its own handle so that a new request of that type can drop the
     * previous in-flight one through removeDisposable before starting.
     */
    private Disposable mChannelListDisposable;
    private Disposable mALiVerifyDisposable;
    private Disposable mALiVerifyResultDisposable;
    /**
     * Biz number of the current Alipay verification; set from the server reply in toVerify and
     * reloaded from preferences in queryAliVerifyResult, where an empty value means no
     * verification is pending.
     */
    private String mBizNo;

    /**
     * Channel codes compared with the verifyStyle argument in toVerify; any other value makes
     * toVerify do nothing once validation has passed.
     */
    private final String ALI_CHANNEL_CODE = "alipay";
    private final String BANK_CHANNEL_CODE = "bank";

    public AutonymVerifyPresenter(Context context) {
        this.mContext = context;
        // Must be matched by the unregister in detachView, otherwise EventBus keeps holding this
        // presenter and, through it, the context.
        EventBus.getDefault().register(this); // 注册EventBus
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistering stops further onGuideEvent deliveries, and onGuideEvent also returns early
        // once mContext has been cleared here.
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    /**
     * 输入框监听
     *
     * @param name
     * @param idNo
     * @param verifyStyle
     */
    @Override
    public void onTextChanged(String name, String idNo, String verifyStyle) {
        if (StringUtil.isEmpty(name)) {
            getView().verifyUnClickable();
        }
        if (StringUtil.isEmpty(idNo)) {
            getView().verifyUnClickable();
        }
        if (StringUtil.isEmpty(verifyStyle)) {
            getView().verifyUnClickable();
        }
        // The final button state comes from these two length checks. A 3-character name with an
        // 18-character ID enables the button. A 1-character or empty name, or a 17-character ID,
        // disables it and returns before the enable call.
        if (name.length() < 2 || name.length() > 21) {
            getView().verifyUnClickable();
            return;
        }
        if (idNo.length() != 18) {
            getView().verifyUnClickable();
            return;
        }
        getView().verifyClickable();

    }

    @Override
    public void getAutonymVerifyList() {
        // Dropping the previous list request first keeps two responses from both filling the list.
        removeDisposable(mChannelListDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
        mChannelListDisposable = AuthidApi.getChannelList()
                .subscribe(new BaseApiResultConsumer<BaseResponse<ChannelListResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<ChannelListResult> result) throws Exception {
                        super.handleResult(result);
                        getView().dismissLoadingDialog();
                        List<ChannelListInfo> channelListInfoList = result.getResult().getChannelList();
                        // If no channel is flagged, index 0 is preselected; if several are flagged
                        // the last one wins, so flags 0, 1, 1 give index 2.
                        int defaultChannel = 0;
                        // 先实现后台默认样式
                        for (int i = 0; i < channelListInfoList.size(); i++) {
                            // isDefault == 1表示后台设置默认
                            if (1 == channelListInfoList.get(i).getIsDefault()) {
                                defaultChannel = i;
                            }
                        }

                        getView().showVerifyList(result.getResult().getChannelList(), defaultChannel);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable throwable, boolean isHandled) throws Exception {
                        super.handleError(throwable, isHandled);
                        getView().dismissLoadingDialog();
                        // The base consumer reports through isHandled whether it has already dealt
                        // with the error. Only unhandled errors get a toast here, showing the
                        // ApiException message or the raw throwable message.
                        if (!isHandled) {
                            if (throwable instanceof ApiException) {
                                handleException((ApiException) throwable);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }

                    }
                });
        // Tracking the handle in the presenter lets the next call of this method remove it.
        addDisposable(mChannelListDisposable);

    }

    /**
     * 进行实名认证
     *
     * @param name
     * @param idNo
     * @param verifyStyle
     */
    @Override
    public void toVerify(final String name, final String idNo, final String verifyStyle) {
        // Checks run in the order name, channel, ID number, and the first failure shows its own
        // hint and stops, so one tap shows at most one message.
        if (!Util.verifyName(name)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_name_hint));
            return;
        }
        if (StringUtil.isEmpty(verifyStyle)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_style_null));
            return;
        }
        if (StringUtil.isEmpty(idNo)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_idno_hint));
            return;
        }
        // Alipay path: the loading dialog stays up until either the result or the error consumer
        // dismisses it.
        if (verifyStyle.equals(ALI_CHANNEL_CODE)) {
            removeDisposable(mALiVerifyDisposable);
            getView().showALiLoadingDialog();
            mALiVerifyDisposable = AuthidApi.getALiVerifyUrl(name, idNo.trim())
                    .subscribe(new BaseApiResultConsumer<BaseResponse<ALiVerifyResult>>() {
                        @Override
                        protected void handleResult(BaseResponse<ALiVerifyResult> result) throws Exception {
                            super.handleResult(result);
                            getView().dismissAliLoadingDialog();
                            mBizNo = result.getResult().getaLiVerifyBizNo();
                            // Biz number, trimmed ID number and name are persisted, not just kept
                            // in fields, because verification continues in another app.
                            // queryAliVerifyResult reads them back when the user returns, even if
                            // this presenter is a new instance by then.
                            SPUtil.put(mContext, "authid", "zhima_biz_no", mBizNo); // biz_no存到本地
                            SPUtil.put(mContext, "authid", "zhima_id_no", idNo.trim());
                            SPUtil.put(mContext, "authid", "zhima_name", name);
                            // External verification starts only after all three values are saved.
                            doVerify(result.getResult().getaLiVerifyUrl());
                        }
                    }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                        @Override
                        public void handleError(Throwable throwable, boolean isHandled) throws Exception {
                            super.handleError(throwable, isHandled);
                            getView().dismissAliLoadingDialog();
                            if (!isHandled) {
                                if (throwable instanceof ApiException) {
                                    handleException((ApiException) throwable);
                                } else {
                                    getView().toastMessage(throwable.getMessage());
                                }
                            }

                        }
                    });
            addDisposable(mALiVerifyDisposable);
        } else if (verifyStyle.equals(BANK_CHANNEL_CODE)) {
            // The bank path makes no request here; it opens the bank-card page for a result with
            // request code 3333 and passes the ID number without trimming it.
            Router.getInstance().buildWithName("BWTAuthIDBindBankCardPage")
                    .withString("name", name)
                    .withString("idno", idNo)
                    .withBoolean("isbindcard", false)
                    .navigation(mContext, 3333);
        }
    }

    /**
     * 发起芝麻认证
     *
     * @param url
     */
    private void doVerify(String url) {
        // Whether any installed activity resolves the alipays scheme decides between opening the
        // deep link and offering a download page.
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            // The verification URL is URL-encoded so that its own query string travels as the
            // single value of the url parameter; appId is passed exactly as given.
            action.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
            mContext.startActivity(action);
        } else {
            new AlertDialog.Builder(mContext).setMessage("是否下载并安装支付宝完成认证?").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent action = new Intent(Intent.ACTION_VIEW);
                    // The positive button opens the mobile web page with whatever app handles
                    // https links, and the negative button only closes the dialog.
                    action.setData(Uri.parse("https://m.alipay.com"));
                    mContext.startActivity(action);
                }
            }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    // 检测用户时候安装了支付宝
    private boolean hasApplication() {
        PackageManager manager = mContext.getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        // A null or empty list means no activity can handle the scheme.
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 返回支付宝成功认证
     */
    @Override
    public void queryAliVerifyResult() {
        mBizNo = SPUtil.getString(mContext, "authid", "zhima_biz_no");
        // Empty means toVerify never stored a biz number or a previous query has already cleared
        // it, so nothing is shown or requested.
        if (StringUtil.isEmpty(mBizNo)) {
            // mBizNo为空表示未发起过支付宝认证
            return;
        }

        // The saved channel, name and ID are restored on screen before the query, so the form
        // matches the verification being checked.
        getView().setZhiMaChannelSelected(); // 更新界面为选中芝麻号验证
        getView().showName(SPUtil.getString(mContext, "authid", "zhima_name"));
        getView().showIdNo(SPUtil.getString(mContext, "authid", "zhima_id_no"));

        removeDisposable(mALiVerifyResultDisposable);
        getView().showALiLoadingDialog();
        mALiVerifyResultDisposable = AuthidApi.queryAliVerifyResult(mBizNo)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse result) throws Exception {
                        super.handleResult(result);
                        // 刷新用户信息
                        CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                        // Clearing all three saved values makes the next queryAliVerifyResult
                        // return at once instead of querying the same biz number again.
                        SPUtil.put(mContext, "authid", "zhima_biz_no", ""); // 认证成功，清空本次存储的mBizNo
                        SPUtil.put(mContext, "authid", "zhima_name", "");
                        SPUtil.put(mContext, "authid", "zhima_id_no", "");

                        getView().dismissAliLoadingDialog();
                        getView().showVerifyResultDialog();
                        return;
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable e, boolean isHandled) throws Exception {
                        super.handleError(e, isHandled);
                        // Saved values are cleared on failure too, so a failed check is not
                        // repeated on the next call and the user has to start a new verification.
                        SPUtil.put(mContext, "authid", "zhima_biz_no", ""); // 认证失败，清空本次存储的mBizNo
                        SPUtil.put(mContext, "authid", "zhima_name", "");
                        SPUtil.put(mContext, "authid", "zhima_id_no", "");

                        getView().dismissAliLoadingDialog();
                    }
                });
        addDisposable(mALiVerifyResultDisposable);
    }


    @Override
    public void clearVerifyStatus() {
        // Only the in-memory value is reset; queryAliVerifyResult reloads mBizNo from preferences,
        // so the stored copy decides whether a query runs.
        mBizNo = "";
    }

    private void handleException(ApiException ex) {
        ex.getCode();
        // Shows the exception's message as a toast.
        getView().toastMessage(ex.getMessage());
    }

    /**
     * Runs on the main thread because it updates views, and it takes the name and ID from the
     * locally stored user info, not from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(UserInfoRefreshEvent event) {
        if (mContext == null) return;
        BwtUserInfo info = UserManager.getInstance(mContext).getUserInfo();
        getView().showName(info.getUserName());
        getView().showIdNo(info.getIdNo());

    }
}
