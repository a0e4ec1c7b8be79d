/*
 * Drives the pay-order screen. It loads the payment methods, saves a new order, switches
 * intelligent pay on the server and in the stored user info, and shows the page's module rows. The
 * last loaded list is kept in mPayOrderResults, and both the save path and turning intelligent pay
 * off read its entries, so getPayOrder has to succeed first. Each request kind keeps its own
 * Disposable, and a new call of that kind drops the previous one. EventBus registration follows
 * attach and detach, and module-parameter events refresh the intelligent-pay row.
 */
package com.torderix.metro.wallet.business.payorder;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.PayOrderResult;
import com.torderix.metro.wallet.constants.WalletConstants;
import com.torderix.metro.wallet.entity.WalletPayOrderEntity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayOrderPresenter extends PayOrderContract.Presenter {
    
    private static final String TAG = "PayOrderPresenter";
    /**
     * One handle per request kind, so removeDisposable before a new request stops tracking the
     * earlier request of the same kind.
     */
    private Disposable mSetAIPayDisposable;
    private Disposable mGetPayOrderDisposable;
    private Disposable mUpdatePayOrderDisposable;
    private Context mContext;
    /**
     * Starts empty, is replaced by each successful load and is reordered after a successful save.
     */
    private List<PayOrderResult> mPayOrderResults;
    
    public PayOrderPresenter(Context context) {
        super();
        mPayOrderResults = new ArrayList<>();
        mContext = context;
    }
    
    @Override
    public void attachView(@NonNull final PayOrderContract.View view) {
        super.attachView(view);
        // Registers only once the view is attached, because the event handler calls getView().
        EventBus.getDefault().register(this);
    }
    
    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
        // Unregistering stops module events from reaching the presenter after its view is gone.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void setAIPayStatus(final boolean isAiPay) {
        removeDisposable(mSetAIPayDisposable);
        // The dialog is closed again in both the success handler and the error handler.
        getView().showLoadingDialog(null, "提交中...");
        mSetAIPayDisposable = WalletApi.updateIntelligenFEEV3(UserManager.getInstance(mContext)
            .getUserInfo().getUserId(), isAiPay).subscribe(new BaseApiResultConsumer<BaseResponse>() {
                @Override
                protected void handleResult(final BaseResponse response) throws Exception {
                    super.handleResult(response);
                    getView().dismissLoadingDialog();
                    BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
                    // The local user info is changed only after the server accepts the new
                    // setting.
                    bwtUserInfo.setIntelligentFee(isAiPay);
                    UserManager.getInstance(mContext).updateOrSaveUserInfo(bwtUserInfo);
                    if (isAiPay) {
                        getView().setCurrentPayWay("智能支付");
                    } else {
                        // Turning intelligent pay off shows the first entry's name, so the list
                        // must be non-empty. After a save it is the saved account: for a list [A,
                        // B] where B was saved first, the list becomes [B, A] and B's name is
                        // shown.
                        getView().setCurrentPayWay(mPayOrderResults.get(0).getChargeName());
                    }
                    getView().showUpdateSuccess();
                }
            }, new BaseApiErrorConsumer<Throwable>
                (mContext, getView()) {
                @Override
                protected void handleError(final Throwable cause, final boolean isToastShow) throws Exception {
                    super.handleError(cause, isToastShow);
                    getView().dismissLoadingDialog();
                    // Shows the message only when the base error consumer has not already shown
                    // one.
                    if (!isToastShow) {
                        getView().toastMessage(cause.getMessage());
                    }
                    // Any failure here closes the page.
                    getView().finishPage();
                }
            });
        addDisposable(mSetAIPayDisposable);
    }
    
    @Override
    public void getPayOrder(String orderType) {
        removeDisposable(mGetPayOrderDisposable);
        mGetPayOrderDisposable = WalletApi.getPayOrder(orderType).subscribe(new BaseApiResultConsumer<BaseResponse<List<PayOrderResult>>>() {
            @Override
            protected void handleResult(final BaseResponse<List<PayOrderResult>> response) throws Exception {
                super.handleResult(response);
                mPayOrderResults = response.getResult();
                getView().showList(response.getResult());
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(final Throwable cause, final boolean isToastShow) throws Exception {
                super.handleError(cause, isToastShow);
                // A failed load leaves the previous list and the page open.
                if (!isToastShow) {
                    getView().toastMessage(cause.getMessage());
                }
            }
        });
        addDisposable(mGetPayOrderDisposable);
    }
    
    @Override
    public void updatePayOrder(List<WalletPayOrderEntity> payOrderResult,boolean isAiPay,boolean hasOpenAIPay) {
        // The first submitted entry is taken as the chosen account, so the submitted list must be
        // non-empty.
        String accountId = payOrderResult.get(0).getAccountId();
        removeDisposable(mUpdatePayOrderDisposable);
        getView().showLoadingDialog(null, "提交中...");
        mUpdatePayOrderDisposable = WalletApi.updatePayOrder(payOrderResult).subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(final BaseResponse response) throws Exception {
                super.handleResult(response);
                // Moves the saved first entry to the front of the loaded list.
                for (int i = 0; i < mPayOrderResults.size(); i++) {
                    if (accountId.equals(mPayOrderResults.get(i).getAccountId())) {
                        // Works on a copy, so the list object handed to showList earlier stays
                        // unchanged. For example, with [A, B, C] and account C at i = 2, the copy
                        // becomes [C, A, B].
                        List<PayOrderResult> reordered = new ArrayList<>(mPayOrderResults);
                        reordered.add(0, reordered.remove(i));
                        mPayOrderResults = reordered;
                        break;
                    }
                }
                // The loading dialog stays open, because setAIPayStatus shows it again and handles
                // dismissal and the success message.
                if (isAiPay){
                    setAIPayStatus(hasOpenAIPay);
                }else {
                    getView().dismissLoadingDialog();
                    // If no loaded entry matches the account, the current pay way is left as it
                    // was, but success is still shown.
                    for (PayOrderResult bPayOrderResult : mPayOrderResults) {
                        if (accountId.equals(bPayOrderResult.getAccountId())) {
                            getView().setCurrentPayWay(bPayOrderResult.getChargeName());
                            break;
                        }
                    }
                    getView().showUpdateSuccess();
                }
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(final Throwable cause, final boolean isToastShow) throws Exception {
                super.handleError(cause, isToastShow);
                getView().dismissLoadingDialog();
                if (!isToastShow) {
                    getView().toastMessage(cause.getMessage());
                }
                getView().finishPage();
            }
        });
        addDisposable(mUpdatePayOrderDisposable);
    }
    
    @Override
    void getIntelligentPayStatus() {
        // Reads the module configuration kept for this page; a null result leaves the screen
        // unchanged.
        ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTPaySequencePage");
        showModule(moduleResult);
    }
    
    private void showModule(ModuleResult moduleResult) {
        if (moduleResult == null) {
            return;
        }
        // Used when no module carries the intelligent-pay code; the row's visibility then comes
        // from this freshly constructed ModuleInfo.
        ModuleInfo standPointResourceInfo = new ModuleInfo();
        for (ModuleInfo info : moduleResult.getModuleInfos()) {
            if (WalletConstants.ModuleCode.INTELLIGENT_PAY.equals(info.getModule_code())) {
                // If several modules carry the code, the last one wins.
                standPointResourceInfo = info;
            } else {
                if ("2".equals(info.getModule_template())) {
                    // Each other module using template "2" goes to showTopModule, so several can
                    // be passed in one run.
                    getView().showTopModule(info);
                }
            }
        }
        if (standPointResourceInfo.is_show()) {
            getView().showIntelligentPay(standPointResourceInfo.getModule_name(), true);
        } else {
            getView().showIntelligentPay(null, false);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {
        // Closes the dialog on every such event, even one for another page, before filtering by
        // page.
        getView().dismissLoadingDialog();
        if (!"BWTPaySequencePage".equals(event.pageUrl)) {
            return;
        }
        // On success, rereads the module configuration for this page; on failure, hides the
        // intelligent-pay row.
        if (event.success) {
            ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTPaySequencePage");
            showModule(moduleResult);
        } else {
            getView().showIntelligentPay(null, false);
        }
    }
}
