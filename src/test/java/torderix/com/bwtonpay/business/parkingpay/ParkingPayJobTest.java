package torderix.com.bwtonpay.business.parkingpay;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torderix.metro.wallet.WalletTestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.PayHandler;
import server.StubServer;
import torderix.com.bwtonpay.api.entity.ParkPayEntity;
import torderix.com.bwtonpay.api.entity.ParkPayListResponse;
import torderix.com.bwtonpay.api.entity.ParkPayResultEntity;
import torderix.com.bwtonpay.business.parkingresult.ParkingResultContract;
import torderix.com.bwtonpay.business.parkingresult.ParkingResultPresenter;

/** Parking / ticket pay: the payment is created unpaid, and the result page polls its state until it is paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParkingPayJobTest {

    @After
    public void tearDown() {
        WalletTestSupport.signOut();
    }

    static class Confirm extends WalletTestSupport.Page implements ParkingConfirmPayContract.View {
        String payFlowNo;

        public void showData(List<ParkPayListResponse.ParkPayListData> data) {
        }

        public void showError(String message, String errorCode) {
        }

        public void showFootView(boolean showFootView, String tip) {
        }

        public void goBind(boolean goBind, String goBindTip, String goBindAlert) {
        }

        public void doPay(ParkPayEntity entity, String payFlowNo, int payChannelId, String message) {
            this.payFlowNo = payFlowNo;
        }

        public void onSendVerifyCodeSucc(String payFlowNo) {
        }

        public void onSendVerifyCodeFail(String metType, String errorMessage) {
        }

        public void onCountDownTick(boolean isFinish, int remainder) {
        }

        public void setNeedSmsAuth(boolean needSmsAuth) {
        }
    }

    static class Result extends WalletTestSupport.Page implements ParkingResultContract.View {
        volatile String status;

        public void onCountDownTick(int second) {
        }

        public void showOrderStatus(ParkPayResultEntity orderStatus) {
            status = orderStatus.getPay_status();
        }
    }

    @Test
    public void alipayParkingPaymentStaysUnpaidUntilPaidAndThePollSeesIt() throws Exception {
        WalletTestSupport.signIn();
        Confirm confirm = new Confirm();
        ParkingConfirmPayPresenter presenter = new ParkingConfirmPayPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(confirm);
        presenter.toPay("500", "4", "停车缴费", 101, "101", "", "", "00", "P1", null, "m1", null);
        WalletTestSupport.await(() -> confirm.payFlowNo != null);

        Result result = new Result();
        ParkingResultPresenter poll = new ParkingResultPresenter(RuntimeEnvironment.getApplication());
        poll.attachView(result);
        poll.loopGetOrderResult(confirm.payFlowNo, 0, 1);
        WalletTestSupport.await(() -> result.status != null);
        assertEquals("101", result.status);

        PayHandler.orderPaid(StubServer.start().state(), confirm.payFlowNo);
        WalletTestSupport.await(() -> "103".equals(result.status));
        poll.detachView();
    }
}
