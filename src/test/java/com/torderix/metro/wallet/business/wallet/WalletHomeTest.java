package com.torderix.metro.wallet.business.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.wallet.data.WalletSpUtil;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.PayHandler;
import server.State;

/** Wallet home: the accounts' balances reach the user info and the page, and the default account sets the pay style. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletHomeTest {

    @After
    public void tearDown() {
        WalletTestSupport.signOut();
    }

    static class Home extends WalletTestSupport.Page implements WalletIndexContract.View {
        BwtUserInfo shown;
        int coupons = -1;

        public void refreshUI(BwtUserInfo userInfo) {
            shown = userInfo;
        }

        public void changeFisrtLoad(boolean isFirst) {
        }

        public void showCouponNum(int num) {
            coupons = num;
        }

        public void showModule(List<ModuleInfo> moduleInfos) {
        }

        public void onGetModuleFail() {
        }
    }

    @Test
    public void balancesAndCouponCountComeFromTheServerAndAreKept() throws Exception {
        State.Account account = WalletTestSupport.signIn();
        PayHandler.setBalance(account, "money", 1250);
        PayHandler.setBalance(account, "meter", 7);
        PayHandler.coupons(account).add(new java.util.HashMap<>(java.util.Map.of("coupon_id", 1, "coupon_status", 1)));

        Home page = new Home();
        WalletIndexPresenter presenter = new WalletIndexPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(page);
        presenter.getAccountInfo();
        presenter.getCouponNum();
        WalletTestSupport.await(() -> page.shown != null && page.coupons >= 0);

        assertEquals(1250, page.shown.getUserMoney());
        assertEquals(7, page.shown.getUserMeter());
        assertEquals(1, page.coupons);
        assertEquals(2, WalletSpUtil.getPayStyle(RuntimeEnvironment.getApplication()));
        assertEquals(2, WalletSpUtil.getAccounts(RuntimeEnvironment.getApplication()).size());
    }
}
