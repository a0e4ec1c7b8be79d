package com.torderix.metro.wallet.business.payorder;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.wallet.api.entity.PayOrderResult;
import com.torderix.metro.wallet.entity.WalletPayOrderEntity;

import java.util.ArrayList;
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

/** Deduction order: the accounts are listed in the saved order; a new order is saved and its first account shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayOrderJobTest {

    @After
    public void tearDown() {
        WalletTestSupport.signOut();
    }

    static class Order extends WalletTestSupport.Page implements PayOrderContract.View {
        List<PayOrderResult> list;
        String current;
        boolean saved;

        public void showIntelligentPay(String labelName, boolean isShow) {
        }

        public void showUpdateSuccess() {
            saved = true;
        }

        public void setCurrentPayWay(String payWay) {
            current = payWay;
        }

        public void showList(List<PayOrderResult> payOrderResult) {
            list = payOrderResult;
        }

        public void showTopModule(ModuleInfo moduleInfo) {
        }

        public void finishPage() {
        }
    }

    @Test
    public void bankCardMovedFirstIsSavedAndListedFirst() throws Exception {
        State.Account account = WalletTestSupport.signIn();
        PayHandler.bankCards(account).add(new HashMap<>(Map.of("external_id", 81, "account_type_name", "农业银行")));
        Order page = new Order();
        PayOrderPresenter presenter = new PayOrderPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(page);
        presenter.getPayOrder("00");
        WalletTestSupport.await(() -> page.list != null);
        assertEquals("余额", page.list.get(0).getChargeName());

        List<WalletPayOrderEntity> order = new ArrayList<>();
        order.add(new WalletPayOrderEntity(page.list.get(1).getAccountId(), page.list.get(1).getChargeType()));
        order.add(new WalletPayOrderEntity(page.list.get(0).getAccountId(), page.list.get(0).getChargeType()));
        presenter.updatePayOrder(order, false, false);
        WalletTestSupport.await(() -> page.saved);
        assertEquals("农业银行", page.current);

        page.list = null;
        presenter.getPayOrder("00");
        WalletTestSupport.await(() -> page.list != null);
        assertEquals("农业银行", page.list.get(0).getChargeName());
        presenter.detachView();
    }
}
