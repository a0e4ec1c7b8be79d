package com.torderix.metro.wallet.business.coupon;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.wallet.api.entity.CouponListResult;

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

/** Coupons: the user's coupons come page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CouponJobTest {

    @After
    public void tearDown() {
        WalletTestSupport.signOut();
    }

    static class Coupons extends WalletTestSupport.Page implements CouponContract.View {
        List<CouponListResult.ListBean> rows;

        public void showRecord(List<CouponListResult.ListBean> result) {
            rows = result;
        }
    }

    @Test
    public void secondPageHoldsTheRest() throws Exception {
        State.Account account = WalletTestSupport.signIn();
        for (int i = 1; i <= 12; i++) {
            PayHandler.coupons(account).add(new HashMap<>(Map.of("coupon_id", i, "coupon_title", "满10减" + i, "coupon_status", 1)));
        }
        Coupons page = new Coupons();
        CouponPresenter presenter = new CouponPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(page);
        presenter.getData(2);
        WalletTestSupport.await(() -> page.rows != null);
        assertEquals(2, page.rows.size());
        assertEquals("满10减11", page.rows.get(0).getCouponTitle());
    }
}
