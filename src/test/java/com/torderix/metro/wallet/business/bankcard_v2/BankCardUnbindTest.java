package com.torderix.metro.wallet.business.bankcard_v2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.wallet.api.entity.AccountListEntityResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.PayHandler;
import server.State;

/** Bank cards: the list comes from the server; a card with an unpaid order is not unbound (dialog), then it is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardUnbindTest {

    @After
    public void tearDown() {
        WalletTestSupport.signOut();
    }

    static class Cards extends WalletTestSupport.Page implements BankListContract.View {
        List<AccountListEntityResult> list;
        int unbound = -1;

        public void showAccountList(List<AccountListEntityResult> list) {
            this.list = list;
        }

        public void unBindResult(int position) {
            unbound = position;
        }
    }

    @Test
    public void cardWithAPendingOrderIsKeptUntilTheOrderIsPaid() throws Exception {
        State.Account account = WalletTestSupport.signIn();
        PayHandler.bankCards(account).add(new HashMap<>(Map.of("external_id", 51, "account_no", "6222000011113333",
                "account_type_name", "建设银行", "account_type", 1, "has_quick_pay", 1)));
        server.StubServer.start().state().<Map<String, Object>>table("payOrders").put("9001",
                new java.util.concurrent.ConcurrentHashMap<>(Map.of("trade_no", "9001", "user_id", account.userId, "bind_card_id", "51", "trade_status", 102)));

        Cards page = new Cards();
        BankListPresenter presenter = new BankListPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(page);
        presenter.getAccountList();
        WalletTestSupport.await(() -> page.list != null);
        assertEquals(1, page.list.size());

        presenter.unBindAccount(String.valueOf(page.list.get(0).getExternalId()), 0);
        WalletTestSupport.await(() -> page.alert != null);
        assertEquals(2, page.actions.length);
        assertEquals(-1, page.unbound);

        PayHandler.orderPaid(server.StubServer.start().state(), "9001");
        presenter.unBindAccount(String.valueOf(page.list.get(0).getExternalId()), 0);
        WalletTestSupport.await(() -> page.unbound == 0);
        assertEquals(0, PayHandler.bankCards(account).size());
    }
}
