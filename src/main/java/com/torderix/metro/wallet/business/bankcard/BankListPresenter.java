/*
 * Loads the signed-in user's bank card accounts, unbinds a card and starts card binding, pushing
 * results back to the attached view through getView(). Each network call is an RxJava subscription
 * kept in its own field. It is swapped out with removeDisposable before a new call and registered
 * with addDisposable afterwards. Both calls read the user id from UserManager through mContext, so
 * they must not be made after detachView clears the context. Unbind failures carrying an
 * ApiException go to handleException, which turns known codes into dialogs; other failures become
 * toasts.
 */
package com.torderix.metro.wallet.business.bankcard;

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
    private Disposable mDisposable;
    private Disposable mUnBindDisposable;
    private Disposable mBannerDisposable;

    /**
     * Used for UserManager lookups, resources, dialogs and Router navigation; set to null in
     * detachView.
     */
    private Context mContext;

    public BankListPresenter(Context context) {
        mContext = context;
    }


    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void getAccountList() {
        // Drops the earlier list request's subscription before starting another, so repeated
        // refreshes keep a single tracked request in mDisposable.
        removeDisposable(mDisposable);
        mDisposable = WalletApi.getBankList(UserManager.getInstance(mContext).getUserInfo().getUserId()).subscribe(
                new BaseApiResultConsumer<BaseResponse<List<AccountListEntityResult>>>() {
                    @Override
                    protected void handleResult(BaseResponse<List<AccountListEntityResult>> baseResponse) throws Exception {
                        super.handleResult(baseResponse);
                        // Passes the server's result list to the view as it came, including a null
                        // result.
                        getView().showAccountList(baseResponse.getResult());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean errorHandled) throws Exception {
                        super.handleError(throwable, errorHandled);
                        // errorHandled comes from BaseApiErrorConsumer; the raw exception message
                        // is toasted only when the base class did not already deal with the error.
                        if (!errorHandled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mDisposable);
    }

    @Override
    public void unBindAccount(final String accountId, final int position) {
        removeDisposable(mUnBindDisposable);
        mUnBindDisposable = WalletApi.unBindAccount(UserManager.getInstance(mContext).getUserInfo().getUserId(),
                accountId).subscribe(
                new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse baseResponse) throws Exception {
                        super.handleResult(baseResponse);
                        // position is handed back unchanged, so the view removes the same row it
                        // asked to unbind. The server's errmsg is then shown as the confirmation
                        // text.
                        getView().unBindResult(position);
                        getView().toastMessage(baseResponse.getErrmsg());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean errorHandled) throws Exception {
                        super.handleError(throwable, errorHandled);
                        if (!errorHandled) {
                            // Business errors carry a code and go to handleException for a dialog;
                            // any other failure only shows its message.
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
        // Binding a card requires real-name verification; unverified users get a dialog instead of
        // the add-card page.
        if (UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(mContext, 3333);
        } else {
            new BwtAlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.router_realname_verify_dialog_title)).
                    setMessage(mContext.getResources().getString(R.string.router_realname_verify_dialog_content)).
                    setButtons(mContext.getResources().getStringArray(R.array.router_dialog_realname)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 1 is the second entry of router_dialog_realname; any
                                    // other button just closes the dialog. Both routes use request
                                    // code 3333, so the caller sees one result code whether the
                                    // user added a card or went through verification.
                                    if (which == 1) {
                                        Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME)
                                                .navigation(mContext, 3333);
                                    }
                                }
                            }).create().show();
        }

    }

    /**
     * Maps unbind error codes to prompts. A pending payment or an active trip each gets a notify
     * dialog whose second button (index 1) opens the travel route from WalletManager. Any other
     * code is shown as a toast with the server message.
     */
    private void handleException(ApiException e) {
        String errCode = e.getCode();
        if (WalletConstants.UN_BIND_WAITING_PAY.equals(errCode)) {
            getView().showAlertDialog(mContext.getResources().getString(R.string.wallet_dialog_notify), e.getMessage(), mContext.getResources().getStringArray(R.array.unbind_button_waiting_pay), new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context context, int which) {
                    if (1 == which) {
                        //跳转到tab状态view
                        Router.getInstance().buildWithUrl(WalletManager.getWalletRouterMinetravel()).navigation(mContext);
                    }
                }
            });
        } else if (WalletConstants.UN_BIND_DURING_TRIP.equals(errCode)) {
            getView().showAlertDialog(mContext.getResources().getString(R.string.wallet_dialog_notify), e.getMessage(), mContext.getResources().getStringArray(R.array.unbind_button_during_trip), new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context context, int which) {
                    if (1 == which) {
                        //跳转到tab状态view
                        Router.getInstance().buildWithUrl(WalletManager.getWalletRouterMinetravel()).navigation(mContext);
                    }
                }
            });
        } else {
            getView().toastMessage(e.getMessage());
        }
    }

}
