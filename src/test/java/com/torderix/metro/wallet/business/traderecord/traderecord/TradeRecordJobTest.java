package com.torderix.metro.wallet.business.traderecord.traderecord;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torderix.metro.cashier.api.PayApi;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;
import com.torderix.metro.wallet.business.traderecord.tradedetail.TradeDetailContract;
import com.torderix.metro.wallet.business.traderecord.tradedetail.TradeDetailPresenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.PayHandler;
import server.State;

/** Trade records: an order paid from the wallet balance shows in the record list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeRecordJobTest {

    @After
    public void tearDown() {
        WalletTestSupport.signOut();
    }

    static class Records extends WalletTestSupport.Page implements TradeRecordContract.View {
        List<RechargeRecordResult.TradeInfos.ListBean> list;

        public void showList(List<RechargeRecordResult.TradeInfos.ListBean> list) {
            this.list = list;
        }
    }

    static class Detail extends WalletTestSupport.Page implements TradeDetailContract.View {
        RechargeRecordResult.TradeInfos.ListBean shown;

        public void showData(RechargeRecordResult.TradeInfos.ListBean listBean) {
            shown = listBean;
        }
    }

    @Test
    public void balancePaymentIsListedWithItsAmount() throws Exception {
        State.Account account = WalletTestSupport.signIn();
        PayHandler.setBalance(account, "money", 1000);
        AtomicReference<Object> paid = new AtomicReference<>();
        PayApi.orderCreateOrPay("B" + System.nanoTime(), null, "1", "2201", "00", "单程票", "400", null, null, "1", null, "103",
                null, null, null, "0", null).subscribe(paid::set, paid::set);
        WalletTestSupport.await(() -> paid.get() != null);

        Records page = new Records();
        TradeRecordPresenter presenter = new TradeRecordPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(page);
        presenter.getData(null, 1, false);
        WalletTestSupport.await(() -> page.list != null);
        assertEquals(1, page.list.size());
        assertEquals("单程票", page.list.get(0).getTitle());
        assertEquals("-4.00", page.list.get(0).getTotalPriceDesc());
        assertEquals(600, PayHandler.balance(account, "money"));

        Detail detail = new Detail();
        TradeDetailPresenter detailPresenter = new TradeDetailPresenter(RuntimeEnvironment.getApplication());
        detailPresenter.attachView(detail);
        detailPresenter.getData(page.list.get(0).getTransId());
        WalletTestSupport.await(() -> detail.shown != null);
        assertEquals("支付成功", detail.shown.getStatusTitle());
    }
}
