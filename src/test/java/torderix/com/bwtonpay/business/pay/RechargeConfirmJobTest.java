package torderix.com.bwtonpay.business.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import com.torderix.metro.wallet.WalletTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.PayHandler;
import server.State;
import server.StubServer;
import torderix.com.bwtonpay.PayManager;
import torderix.com.bwtonpay.api.entity.ExternalChannelInfo;
import torderix.com.bwtonpay.api.entity.OrderInfo;

/** Recharge confirm: the bank-card channel asks for an SMS code; the recharge order is created with it and stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeConfirmJobTest {

    @After
    public void tearDown() {
        WalletTestSupport.signOut();
    }

    static class Confirm extends WalletTestSupport.Page implements PayContract.View {
        List<ExternalChannelInfo> channels;
        String payFlowNo;
        OrderInfo order;
        String failCode;

        public void showPayLoading() {
        }

        public void dismissPayLoading() {
        }

        public void onCreateOrderFail(String code, String msg) {
            failCode = code;
        }

        public void doPay(OrderInfo info, String msg) {
            order = info;
        }

        public void onGetChannelListFail(String code, String msg) {
        }

        public void onGetChannelListSucc(List<ExternalChannelInfo> channelList, boolean hasScaned, String hint) {
            channels = channelList;
        }

        public void authSuccess(String externalId) {
        }

        public void authFail(String code, String msg) {
        }

        public void showChannelLoading() {
        }

        public void dismissChannelLoading() {
        }

        public void onShowBindCard(boolean isShow) {
        }

        public void goBind(boolean isGoBind, String bindTip, String bindAlert) {
        }

        public void onStartSendingCode() {
        }

        public void onSendVerifyCodeSucc(String payFlowNo) {
            this.payFlowNo = payFlowNo;
        }

        public void onSendVerifyCodeFail(String code, String msg) {
        }

        public void setNeedSmsAuth(boolean smsAuth) {
        }

        public void onCountDownTick(boolean isEnable, int second) {
        }

        public void exitWhenPaySucc() {
        }
    }

    @Test
    public void bankCardRechargeNeedsTheSentCodeAndIsCreatedUnpaid() throws Exception {
        State.Account account = WalletTestSupport.signIn();
        PayHandler.bankCards(account).add(new HashMap<>(Map.of("external_id", 61, "account_no", "6222000011114444",
                "account_type_name", "工商银行", "has_quick_pay", 1)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Confirm page = new Confirm();
        PayPresenter presenter = new PayPresenter(activity, new PayManager(activity), 2, 5000, 0, "00", 2);
        presenter.attachView(page);

        presenter.getChannelList(null);
        WalletTestSupport.await(() -> page.channels != null);
        assertEquals("61", page.channels.get(0).getExternalId());

        presenter.sendVerifyCode("61", null);
        WalletTestSupport.await(() -> page.payFlowNo != null);
        presenter.createPayOrder(107, "61", PayHandler.smsCode(account, page.payFlowNo), page.payFlowNo);
        WalletTestSupport.await(() -> page.order != null);
        assertNotNull(page.order.getPayFlowNo());
        Map<String, Object> order = PayHandler.lastOrder(StubServer.start().state(), account);
        assertEquals(101, order.get("trade_status"));
        assertEquals(5000L, order.get("amount"));
    }
}
