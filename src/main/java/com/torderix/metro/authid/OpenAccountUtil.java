/*
 * Opens the user's transit card account through AuthidApi.accountOpen, either directly or after a
 * confirmation dialog, and reports the outcome through one OpenAccountListener callback. On
 * success it marks the cached user info as real-name opened and saves it before calling back. On
 * failure it passes on the server's error code when the error is an ApiException.
 */
package com.torderix.metro.authid;

import android.content.Context;
import android.content.DialogInterface;

import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

public class OpenAccountUtil {
    /**
     * On success, opens is true and code and msg are null. On failure, code is the ApiException
     * code, "-1" for a declined dialog, or null for other errors.
     */
    public interface OpenAccountListener {
        void done(boolean opens, String code, String msg);
    }

    /**
     * Results arrive on the main thread, because accountOpen observes there, so the listener may
     * touch the UI.
     */
    public void openAccount(final Context mContext, final OpenAccountListener listener) {
        AuthidApi.accountOpen("")
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse baseResponse) throws Exception {
                        // The base handling runs first. The flag is then set on the stored user
                        // info and persisted before the listener hears of success, so a listener
                        // that rereads UserManager sees the updated value.
                        super.handleResult(baseResponse);
                        //开通交通卡账户成功
                        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
                        userInfo.setRealNameOpen(true);
                        UserManager.getInstance(mContext).updateOrSaveUserInfo(userInfo);
                        listener.done(true, null, null);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, null) {
                    @Override
                    public void handleError(Throwable throwable, boolean consume) throws Exception {
                        super.handleError(throwable, consume);
                        // consume comes from the base consumer. When it is true, the error counts
                        // as already handled and the listener gets no callback at all.
                        if (!consume) {
                            //开通交通卡账户失败
                            if (throwable instanceof ApiException) {
                                listener.done(false, ((ApiException) throwable).getCode(), throwable.getMessage());
                            } else {
                                listener.done(false, null, throwable.getMessage());
                            }
                        }

                    }
                });
    }

    public void openAccountByDialog(final Context mContext, final OpenAccountListener listener) {
        BwtAlertDialog dialog = new BwtAlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.authid_hint))
                .setMessage(mContext.getResources().getString(R.string.authid_openaccount_msg))
                .setButtons(mContext.getResources().getStringArray(R.array.open_account_dialog_button)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int button) {
                                // Indexes follow the order of the open_account_dialog_button
                                // array. Index 0 declines without any network call, 1 starts
                                // openAccount, and any other index does nothing.
                                if (button == 0) {
                                    listener.done(false, "-1", null);
                                } else if (1 == button) {
                                    openAccount(mContext, listener);
                                }
                            }
                        }).create();
        dialog.show();
    }
}
