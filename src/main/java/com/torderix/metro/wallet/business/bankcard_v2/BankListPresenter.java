/*
 * Presenter for the bank card list screen: it loads the current user's bound accounts, unbinds one
 * account by id, and sends the user either to card binding or to real-name verification. Each
 * request first hands its previous Disposable to removeDisposable, then stores the new
 * subscription and registers it with addDisposable. Results go straight to the attached view.
 * Errors pass through BaseApiErrorConsumer first, and only those it leaves unhandled reach a toast
 * or, for unbinding, the code-specific dialogs in handleException. The Context is held from
 * construction until detachView clears it.
 */
package com.torderix.metro.wallet.business.bankcard_v2;

import android.content.Context;
import android.content.DialogInterface;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.WalletManager;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.AccountListEntityResult;
import com.torderix.metro.wallet.constants.WalletConstants;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class BankListPresenter extends BankListContract.Presenter {

    private static final String TAG = "BankListPresenter";

    /**
     * Set in the constructor and cleared in detachView; every request, dialog and navigation here
     * reads it.
     */
    private Context mContext;
    private Disposable mDisposable;
    private Disposable mBannerDisposable;
    private Disposable mUnBindDisposable;


    public BankListPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Dropping the Context after detaching keeps the presenter from holding it once the view
        // is gone.
        mContext = null;
    }

    @Override
    public void getAccountList() {
        // Only the latest list request is kept in mDisposable; the earlier one is passed to
        // removeDisposable before the field is replaced.
        removeDisposable(mDisposable);
        // The request is keyed by the user id taken from UserManager's current user info.
        mDisposable = WalletApi.getBankList(UserManager.getInstance(mContext).getUserInfo().getUserId())
                .subscribe(new BaseApiResultConsumer<BaseResponse<List<AccountListEntityResult>>>() {
                    @Override
                    protected void handleResult(BaseResponse<List<AccountListEntityResult>> responseResult) throws Exception {
                        super.handleResult(responseResult);
                        // The server's list is passed on as is, after the base consumer's own
                        // handling has run.
                        getView().showAccountList(responseResult.getResult());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isHandleBaseError) throws Exception {
                        super.handleError(throwable, isHandleBaseError);
                        // A true isHandleBaseError means the base consumer already dealt with the
                        // error; only otherwise is the raw message shown.
                        if (!isHandleBaseError)
                            getView().toastMessage(throwable.getMessage());
                    }
                });
        addDisposable(mDisposable);
    }

    @Override
    public void unBindAccount(String totalAccountId, final int position) {
        removeDisposable(mUnBindDisposable);
        mUnBindDisposable = WalletApi.unBindAccount(UserManager.getInstance(mContext).getUserInfo().getUserId(),totalAccountId)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse response) throws Exception {
                        super.handleResult(response);
                        getView().unBindResult(position);
                        // On success the server's errmsg field is shown as the toast text.
                        getView().toastMessage(response.getErrmsg());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isHandleBaseError) throws Exception {
                        super.handleError(throwable, isHandleBaseError);
                        if (!isHandleBaseError) {
                            // An ApiException carries a server code that handleException maps to a
                            // dialog; any other throwable only shows its message.
                            if (throwable instanceof ApiException) {
                                handleException((ApiException) throwable);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mUnBindDisposable);
    }


    @Override
    public void gotoBindCard() {
        // Authenticated users go straight to the add-card page with request code 3333. Everyone
        // else first gets a dialog that offers real-name verification.
        if (UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD)
                    .navigation(mContext, 3333);
        } else {
            new BwtAlertDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.router_realname_verify_dialog_title))
                    .setMessage(mContext.getResources().getString(R.string.router_realname_verify_dialog_content))
                    .setButtons(mContext.getResources().getStringArray(R.array.router_dialog_realname),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 1 is the second label of router_dialog_realname. Only
                                    // that button opens real-name verification, which uses the
                                    // same request code 3333.
                                    if (which == 1) {
                                        Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME)
                                                .navigation(mContext, 3333);
                                    }
                                }
                            })
                    .create().show();

        }
    }


    /**
     * Maps unbind failure codes to UI. UN_BIND_WAITING_PAY and UN_BIND_DURING_TRIP each show an
     * alert with the server message and their own button labels. In both cases, button index 1
     * opens the route from WalletManager.getWalletRouterMinetravel.
     */
    private void handleException(ApiException e) {
        String code = e.getCode();
        if (WalletConstants.UN_BIND_WAITING_PAY.equals(code)) {
            getView().showAlertDialog(mContext.getResources().getString(R.string.wallet_dialog_notify), e.getMessage(),
                    mContext.getResources().getStringArray(R.array.unbind_button_waiting_pay),
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            if (1 == which) {
                                Router.getInstance()
                                        .buildWithUrl(WalletManager.getWalletRouterMinetravel())
                                        .navigation(mContext);
                            }
                        }
                    });
        } else if (WalletConstants.UN_BIND_DURING_TRIP.equals(code)) {
            getView().showAlertDialog(mContext.getResources().getString(R.string.wallet_dialog_notify), e.getMessage(),
                    mContext.getResources().getStringArray(R.array.unbind_button_during_trip),
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            if (1 == which) {
                                Router.getInstance()
                                        .buildWithUrl(WalletManager.getWalletRouterMinetravel())
                                        .navigation(mContext);
                            }
                        }
                    });
        } else {
            // Any other code, including a null one, falls back to a toast of the exception
            // message.
            getView().toastMessage(e.getMessage());
        }
    }


}
