package com.torderix.metro.wallet.business.refund.refundsubmit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.wallet.api.entity.RefundScheduleResult;
import com.torderix.metro.wallet.business.refund.refundhistroy.RefundSchduleListContract;
import com.torderix.metro.wallet.business.refund.refundhistroy.RefundSchduleListPresenter;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.PayHandler;
import server.State;

/** Refund: the balance is applied for, the status turns pending, and the history shows the submitted step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefundJobTest {

    @After
    public void tearDown() {
        WalletTestSupport.signOut();
    }

    static class Submit extends WalletTestSupport.Page implements ReFundContract.View {
        Boolean success;
        int status = -1;

        public void show(float money, int limit) {
        }

        public void showRefundStatus(int is_refund) {
            status = is_refund;
        }

        public void showSuccess(boolean isSuccess) {
            success = isSuccess;
        }
    }

    static class History extends WalletTestSupport.Page implements RefundSchduleListContract.View {
        List<RefundScheduleResult.Rows> rows;

        public void showList(List<RefundScheduleResult.Rows> refundHistoryResults) {
            rows = refundHistoryResults;
        }
    }

    @Test
    public void balanceRefundIsSubmittedThenPendingAndListed() throws Exception {
        State.Account account = WalletTestSupport.signIn();
        Context app = RuntimeEnvironment.getApplication();
        PayHandler.setBalance(account, "money", 800);
        BwtUserInfo info = UserManager.getInstance(app).getUserInfo();
        info.setUserId(account.userId);
        info.setUserMoney(800);
        UserManager.getInstance(app).updateOrSaveUserInfo(info);

        Submit submit = new Submit();
        RefundPresenter presenter = new RefundPresenter(app);
        presenter.attachView(submit);
        presenter.apply("alipay", "13900000000", null, "张三", "不再使用");
        WalletTestSupport.await(() -> submit.success != null);
        presenter.getRefundStatus();
        WalletTestSupport.await(() -> submit.status >= 0);
        assertEquals(1, submit.status);
        assertEquals(0, PayHandler.balance(account, "money"));

        History history = new History();
        RefundSchduleListPresenter list = new RefundSchduleListPresenter(app);
        list.attachView(history);
        list.getData(1);
        WalletTestSupport.await(() -> history.rows != null);
        assertEquals(1, history.rows.get(0).getRefund_status());
    }
}
