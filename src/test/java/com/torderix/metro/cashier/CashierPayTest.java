package com.torderix.metro.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.torderix.keymodule.KeyManager;
import com.torderix.metro.cashier.api.PayApi;
import com.torderix.metro.cashier.api.entity.CashierOrderParamsEntity;
import com.torderix.metro.cashier.api.entity.ChannelInfo;
import com.torderix.metro.cashier.api.entity.OrderPayResult;
import com.torderix.metro.cashier.api.entity.ShowChannelInfo;
import com.torderix.metro.cashier.business.PayUtil;
import com.torderix.metro.cashier.api.entity.QueryOrderInfo;
import com.torderix.metro.cashier.business.UnionPayActivity;
import com.torderix.metro.cashier.business.cashierresult.CashierResultContract;
import com.torderix.metro.cashier.business.cashierresult.CashierResultPresenter;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.metro.sharedata.ShareDataModule;
import com.torderix.metro.sharedata.UserManager;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.PayHandler;
import server.StubServer;

/** Cashier: channels, order creation and payment by channel, against the stand-in server; outside channels stay unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashierPayTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        System.setProperty("stub.port", "0");
        server = StubServer.start();
        new ShareDataModule().init(app);
        HttpReqManager.init(new HttpRequestConfig.Builder(app).setAppId("msx-ccb-local").setBaseUrl(server.baseUrl() + "api/")
                .setPublickKey(KeyManager.getPublicKey(app)).setCityId("2201").build());
        String token = server.state().issueToken(server.state().accountOrNew("139" + System.nanoTime() % 100000000L));
        UserManager.getInstance(app).setTokenAndLoginStatus(token, true);
        HttpReqManager.getInstance().setToken(token);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    static <T> T await(Observable<T> call) throws InterruptedException {
        AtomicReference<T> ref = new AtomicReference<>();
        call.subscribe(ref::set, Throwable::printStackTrace);
        return await(ref);
    }

    private OrderPayResult order(String outTradeNo, int channel) throws Exception {
        return await(PayApi.orderCreateOrPay(outTradeNo, null, "1", "2201", "00", "单程票", "300", null, null, "1", null,
                String.valueOf(channel), null, null, null, "0", null)).getResult();
    }

    private static ShowChannelInfo channel(int id) {
        ShowChannelInfo info = new ShowChannelInfo();
        info.setPayChannel(id);
        return info;
    }

    @Test
    public void alipayOrderGoesToAlipayWhichAnswersUnpaidAndTheOrderWaitsUntilPaid() throws Exception {
        boolean offered = false;
        for (ChannelInfo c : await(PayApi.queryPayChannel("1", "00", "2201", "0")).getResult().getChannelList()) {
            offered |= c.getPayChannel() == 101;
        }
        assertEquals(true, offered);
        OrderPayResult order = order("M" + System.nanoTime(), 101);

        AtomicReference<PayUtil.PAY_STATE> state = new AtomicReference<>();
        new PayUtil(activity, new CashierOrderParamsEntity(), channel(101), order, (s, msg) -> state.set(s));
        assertEquals(PayUtil.PAY_STATE.CANCEL, await(state));
        assertEquals(101, await(PayApi.queryOrderResult(null, order.getTradeNo())).getResult().getTradeStatus());

        PayHandler.orderPaid(server.state(), order.getTradeNo());
        assertEquals(103, await(PayApi.queryOrderResult(null, order.getTradeNo())).getResult().getTradeStatus());
    }

    @Test
    public void unionPayOrderOpensTheWapCashierAndLeavingItCancels() throws Exception {
        OrderPayResult order = order("U" + System.nanoTime(), 102);
        AtomicReference<PayUtil.PAY_STATE> state = new AtomicReference<>();
        new PayUtil(activity, new CashierOrderParamsEntity(), channel(102), order, (s, msg) -> state.set(s));

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnionPayActivity.class.getName(), page.getComponent().getClassName());
        Robolectric.buildActivity(UnionPayActivity.class, page).setup().get().onBackPressed();
        assertEquals(PayUtil.PAY_STATE.CANCEL, state.get());
    }

    static class ResultPage extends WalletTestSupport.Page implements CashierResultContract.View {
        volatile int status;

        public void onCountDownTick(int tick) {
        }

        public void showOrderStatus(QueryOrderInfo info) {
            status = info.getTradeStatus();
        }
    }

    @Test
    public void resultPagePollsTheOrderUntilItIsPaid() throws Exception {
        OrderPayResult order = order("R" + System.nanoTime(), 104);
        ResultPage page = new ResultPage();
        CashierResultPresenter presenter = new CashierResultPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(page);
        presenter.loopGetOrderResult(order.getTradeNo(), 0, 1);
        WalletTestSupport.await(() -> page.status != 0);
        assertEquals(101, page.status);
        PayHandler.orderPaid(server.state(), order.getTradeNo());
        WalletTestSupport.await(() -> page.status == 103);
        presenter.detachView();
    }
}
