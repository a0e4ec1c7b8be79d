/*
 * Checks the two password inputs, encrypts the first with a built-in public key and submits it
 * through AuthidApi.accountOpen. On success, or when the server says the account is already open,
 * it marks the cached user as real-name open, sets RESULT_OK on the activity and closes the page.
 * Other errors show a toast and re-enable the confirm button. The request's Disposable is tracked
 * so that a new submit or a detach can cancel it.
 */
package com.torderix.metro.authid.business.accountopen;

import android.app.Activity;
import android.content.Context;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.melvitix.powerenter.PEEditText;

import io.reactivex.disposables.Disposable;

import java.util.Date;

public class AccountOpenPresenter extends AccountOpenContract.Presenter {
    private Context mContext;
    private Disposable mAccountOpenDisposable;
    /**
     * This key is set on the first input just before its value is read for submission.
     */
    private static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh1n77S/6n5jZYXvr951ViSN7tthQbWRAk6gv0KWlqyWCuqmABHdgNzvEGli7Vi6hL+HzePyTyy7gl+zHnrwX49kEnkqFT+Q4cjiZw879P7APzKhprrw9CmArF0k5xOTH62x7hDUfi6I3XnRUMUyyLERDns+XFjXq1Erd+wr5yPupXqWzUu+Jovqr0ozFT7b69f3rP4mEIZrqzHGkiXdsBECEFYquQgYQajPJmm+ICg4x/Ol/WmsN4G2zJ6RK/sk4Ofi931gQ9SooHVt/zxemWlTPtun1KX5JTeBzlLuEJ06dyf7Mqmm0pqb5FnzQrLbZrClgNd8edEkP627Lvn+PXQIDAQAB";

    /**
     * The context must be the hosting Activity, because setRealNameOpen casts it to set the
     * result.
     */
    public AccountOpenPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        // The context is dropped on detach so the presenter no longer holds the activity.
        mContext = null;
    }

    private void submit(String payPassword) {
        // Any earlier request is disposed first, so only one account-open call is in flight and a
        // stale result cannot close the page.
        removeDisposable(mAccountOpenDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
        mAccountOpenDisposable = AuthidApi.accountOpen(payPassword)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {

                    @Override
                    protected void handleResult(BaseResponse baseResponse) throws Exception {
                        super.handleResult(baseResponse);
                        getView().dismissLoadingDialog();
                        setRealNameOpen();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable throwable, boolean isHandle) throws Exception {
                        super.handleError(throwable, isHandle);
                        // The button is re-enabled on every error, including errors the base
                        // consumer has already shown.
                        getView().setBtnClickable(true);
                        getView().dismissLoadingDialog();
                        // Only errors the base consumer left unhandled reach this point. API
                        // errors are routed by their code, and any other error toasts its message.
                        if(!isHandle){
                            if (throwable instanceof ApiException) {
                                ApiException exception= (ApiException) throwable;
                                handleException(exception);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mAccountOpenDisposable);
    }

    private void handleException(ApiException exception) {
        // An "account already open" code counts as success: the message is shown and the page
        // finishes as it would after a normal open.
        if (ApiConstants.USER_ACCOUNT_HAS_OPEN.equals(exception.getCode())) {
            getView().toastMessage(exception.getMessage());
            setRealNameOpen();
        } else {
            getView().setBtnClickable(true);
            getView().toastMessage(exception.getMessage());
        }
    }

    private void setRealNameOpen() {
        // The cached user info is updated and saved so that other screens see the account as open.
        // RESULT_OK tells the caller that opening succeeded.
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        userInfo.setRealNameOpen(true);
        UserManager.getInstance(mContext).updateOrSaveUserInfo(userInfo);
        ((Activity)mContext).setResult(Activity.RESULT_OK);
        getView().closeCurrPage();
    }

    @Override
    void submit(PEEditText mPasswordEdit, PEEditText mPasswordEditConfirm) {
        // Fewer than six characters only shows a toast, and the button is left as it was. For
        // example, a length of 5 shows the length error and nothing is sent.
        if (mPasswordEdit.getLength() < 6) {
            getView().toastMessage(
                    mContext.getResources().getString(R.string.authid_pay_pw_length_error));
        } else {
            getView().setBtnClickable(false);
            // The inputs are compared by hash rather than by reading values, and the button stays
            // disabled while the request is made.
            if (mPasswordEdit.getHash().equals(mPasswordEditConfirm.getHash())) {
                // The current time in milliseconds, as a decimal string, is passed to getValue
                // along with the key set just before it.
                long ts = new Date().getTime();
                String timeStamp = Long.toString(ts);
                mPasswordEdit.setPublicKey(publicKey);
                submit(mPasswordEdit.getValue(timeStamp));
            } else {
                // If the entries do not match, the button is re-enabled so the user can correct
                // them and try again.
                getView().setBtnClickable(true);
                getView().toastMessage(
                        mContext.getResources().getString(R.string.authid_pay_pw_error));
            }
        }
    }
}
