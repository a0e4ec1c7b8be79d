/*
 * Drives the parking payment confirmation screen: each operation starts a PayApi request or a
 * local timer and forwards the outcome to the attached View. Every operation owns one Disposable
 * field. It hands the previous one to removeDisposable, subscribes anew and registers the result
 * with addDisposable, so repeating a call replaces only its own earlier subscription. Success
 * handlers call super.handleResult before touching the view. Error handlers call super.handleError
 * first, and all but sendVerifyCode's toast only errors the base consumer reports as unhandled.
 * mContext is dropped on detach.
 */
package torderix.com.bwtonpay.business.parkingpay;

import android.content.Context;
import android.text.TextUtils;

import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.api.PayApi;
import torderix.com.bwtonpay.api.entity.MsgCodeResult;
import torderix.com.bwtonpay.api.entity.ParkCreateOrderEntity;
import torderix.com.bwtonpay.api.entity.ParkListEntity;
import torderix.com.bwtonpay.api.entity.ParkPayEntity;
import torderix.com.bwtonpay.api.entity.ParkPayListResponse;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ParkingConfirmPayPresenter extends ParkingConfirmPayContract.Presenter {

    /**
     * Used for string resources and passed to each BaseApiErrorConsumer. detachView sets it to
     * null, so the request methods need a presenter whose view is still attached.
     */
    private Context mContext;
    /**
     * Separate handles per operation let, for example, a new pay-list request replace a stale one
     * without affecting a running countdown.
     */
    private Disposable mGetPayListDisposable;
    private Disposable mCreatePayDisposable;
    private Disposable mSendCodeDisposable;
    private Disposable mCountDownDisposable;
    private Disposable mCreateOrderDisposable;
    private Disposable mParkListDisposable;


    public ParkingConfirmPayPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        this.mContext = null;
    }

    @Override
    void getPayStyleList(final boolean isManual, String parkId, String orderNo) {
        removeDisposable(mGetPayListDisposable);
        // Only a manual refresh shows the loading dialog, but both callbacks still call
        // dismissLoadingDialog even when no dialog was shown.
        if (isManual) {
            getView().showLoadingDialog(null, mContext.getString(R.string.bwtpay_login_loading));
        }
        mGetPayListDisposable = PayApi.getParkPayList(parkId, orderNo)
                .subscribe(new BaseApiResultConsumer<BaseResponse<ParkPayListResponse>>() {
                    @Override
                    protected void handleResult(BaseResponse<ParkPayListResponse> response) throws Exception {
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                        //open_add_bank 为 1 时，补充一个添加银行卡的渠道
                        if (response.getResult().getOpen_add_bank() == 1) {
                            ParkPayListResponse.ParkPayListData data = new ParkPayListResponse.ParkPayListData();
                            data.setName("添加银行卡");
                            data.setCan_pay(1);
                            data.setExternal_id(1L);
                            data.setPay_channel(1);
                            response.getResult().getExternal_channel().add(data);
                        }

                        // Set before showData, so the flag is already in place when the view
                        // receives the list.
                        getView().setNeedSmsAuth(response.getResult().needSmsAuth());
                        getView().showData(response.getResult().getExternal_channel());
                        getView().goBind(response.getResult().isGo_bind(), response.getResult().getGo_bind_tip(), response.getResult().getGo_bind_alert());
                        // Prefers go_bind_tip. TextUtils.isEmpty treats null and "" alike, so for
                        // tip "" and alert "Bind a card" the footer text is "Bind a card".
                        String footViewTip = TextUtils.isEmpty(response.getResult().getGo_bind_tip()) ? response.getResult().getGo_bind_alert() : response.getResult().getGo_bind_tip();
                        getView().showFootView(response.getResult().isGo_bind(), footViewTip);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable t, boolean handled) throws Exception {
                        super.handleError(t, handled);
                        getView().dismissLoadingDialog();
                        if (!handled) {
                            getView().toastMessage(t.getMessage());
                        }
                    }
                });
        addDisposable(mGetPayListDisposable);
    }

    @Override
    void toPay(String parkId, String orderNo, String payFlowNo, final int payChannel,
               String bankNo, String bankMobile, String channelName, String channelType,
               String tradeNo, String smsCode, String couponId, String amount) {
        removeDisposable(mCreatePayDisposable);
        // Unlike getPayStyleList, a payment always shows the loading dialog, and both outcomes
        // dismiss it.
        getView().showLoadingDialog(null, mContext.getString(R.string.bwtpay_login_loading));
        mCreatePayDisposable = PayApi.toCreateParkPay(parkId, orderNo, payFlowNo, payChannel, bankNo,
                bankMobile, channelName, channelType, tradeNo, smsCode, couponId, amount)
                .subscribe(new BaseApiResultConsumer<BaseResponse<ParkPayEntity>>() {
                    @Override
                    protected void handleResult(BaseResponse<ParkPayEntity> response) throws Exception {
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                        // The pay flow number comes from this response, not from the payFlowNo
                        // argument. payChannel is final so the anonymous consumer can pass it back
                        // unchanged, along with errmsg.
                        getView().doPay(response.getResult(), response.getResult().getPay_flow_no(),
                                payChannel, response.getErrmsg());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable t, boolean handled) throws Exception {
                        super.handleError(t, handled);
                        getView().dismissLoadingDialog();
                        if (!handled) {
                            getView().toastMessage(t.getMessage());
                        }
                    }
                });
        addDisposable(mCreatePayDisposable);
    }

    @Override
    public void sendVerifyCode(String bankNo, String bankMobile, String orderNo, String payName) {
        //先取消上一次未结束的请求
        removeDisposable(mSendCodeDisposable);

        // Shows no loading dialog. On success, the result's pay flow number goes to
        // onSendVerifyCodeSucc.
        mSendCodeDisposable = PayApi.getSmsCodeV3(bankNo, payName, 0, bankMobile, orderNo).subscribe(new BaseApiResultConsumer<BaseResponse<MsgCodeResult>>() {
            @Override
            protected void handleResult(BaseResponse<MsgCodeResult> response) throws Exception {
                super.handleResult(response);
                getView().onSendVerifyCodeSucc(response.getResult().getPayFlowNo());
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(Throwable t, boolean handled) throws Exception {
                super.handleError(t, handled);
                // Failure is reported whether or not the base consumer handled it, with null as
                // metType and the throwable's message.
                getView().onSendVerifyCodeFail(null, t.getMessage());
            }
        });
        addDisposable(mSendCodeDisposable);
    }

    @Override
    public void startCountDown() {
        removeDisposable(mCountDownDisposable);

        // Emits the values 0 through 60, the first at once and then one per second, 61 ticks in
        // all. left = 60 - aLong, so tick 0 gives 60 and tick 60 gives 0, the only tick where
        // isFinish is true.
        mCountDownDisposable = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int left = (int) (60 - aLong);
                        getView().onCountDownTick(left == 0, left);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addDisposable(mCountDownDisposable);
    }

    @Override
    void createOrder(String amount) {
        // Both outcomes dismiss the loading dialog, although this method does not show one itself.
        removeDisposable(mCreateOrderDisposable);
        mCreateOrderDisposable = PayApi.createParkOrder(amount).subscribe(
                new BaseApiResultConsumer<BaseResponse<ParkCreateOrderEntity>>() {
                    @Override
                    protected void handleResult(BaseResponse<ParkCreateOrderEntity> response) throws Exception {
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                    }
                },
                new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable t, boolean handled) throws Exception {
                        super.handleError(t, handled);
                        getView().dismissLoadingDialog();
                        if (!handled) {
                            getView().toastMessage(t.getMessage());
                        }
                    }
                });
        addDisposable(mCreateOrderDisposable);
    }

    @Override
    void getParkList() {
        removeDisposable(mParkListDisposable);
        // The success handler only calls super.handleResult, so the view hears from this request
        // only through a toast when an error is left unhandled.
        mParkListDisposable = PayApi.queryParkList().subscribe(new BaseApiResultConsumer<BaseResponse<ParkListEntity>>() {
            @Override
            protected void handleResult(BaseResponse<ParkListEntity> response) throws Exception {
                super.handleResult(response);
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(Throwable t, boolean handled) throws Exception {
                super.handleError(t, handled);
                if (!handled) {
                    getView().toastMessage(t.getMessage());
                }
            }
        });
        addDisposable(mParkListDisposable);
    }
}
