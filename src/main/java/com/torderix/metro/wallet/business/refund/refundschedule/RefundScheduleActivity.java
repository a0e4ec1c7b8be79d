/*
 * Shows the progress of one refund as a sequence of steps: the confirm, verify and success views.
 * The row comes from the intent extra "key" set by the list screen, or from saved state when that
 * holds one. showSchedule fills the views once, in onCreate. The status decides which steps are
 * marked, and the title and remark texts come from JSON strings in the row, parsed into
 * TitleObject with Gson.
 */
package com.torderix.metro.wallet.business.refund.refundschedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.api.entity.RefundScheduleResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class RefundScheduleActivity extends BaseActivity {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    @BindView(R2.id.tv_confirm_date)
    TextView mTvConfirmDate;
    @BindView(R2.id.tv_cerify_date)
    TextView mTvCerifyDate;
    @BindView(R2.id.tv_success_date)
    TextView mTvSuccessDate;
    @BindView(R2.id.iv_verify_state)
    ImageView mIvVerifyState;
    @BindView(R2.id.iv_verify_line)
    ImageView mIvVerifyLine;
    @BindView(R2.id.iv_success_state)
    ImageView mIvSuccessState;
    @BindView(R2.id.tv_verify)
    TextView mTvVerify;
    @BindView(R2.id.tv_success)
    TextView mTvSuccess;
    @BindView(R2.id.tv_verify_remark)
    TextView mTvVerifyRemark;
    @BindView(R2.id.tv_success_remark)
    TextView mTvSuccessRemark;
    @BindView(R2.id.tv_confirm)
    TextView mTvConfirm;
    /**
     * One Gson instance, created in the constructor, parses each title JSON string in
     * showSchedule.
     */
    private Gson mGson;
    private RefundScheduleResult.Rows data;

    public RefundScheduleActivity() {
        mGson = new Gson();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopBar.setTitle(getString(R.string.wallet_refund_schedule));
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });


        // The row arrives as a Serializable under "key", matching what the list's click handler
        // puts in the intent.
        data = (RefundScheduleResult.Rows) getIntent().getSerializableExtra("key");

        // A row found in the saved state, when present, replaces the one from the intent.
        if (savedInstanceState != null && savedInstanceState.getSerializable("key") != null) {
            data = (RefundScheduleResult.Rows) savedInstanceState.getSerializable("key");
        }

        showSchedule(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_refund_schedule;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.wallet_refund_schedule);
    }

    /**
     * Returns without touching any view when no row is available, so the layout keeps its
     * defaults.
     */
    public void showSchedule(RefundScheduleResult.Rows data) {

        if (data == null) {
            return;
        }

        // Each date is shown only when non-empty, and every space in it becomes a line break, so a
        // value of the form date, space, time appears as two lines.
        if (!TextUtils.isEmpty(data.getRefund_apply_time())) {
            mTvConfirmDate.setVisibility(View.VISIBLE);
            mTvConfirmDate.setText(data.getRefund_apply_time().replace(" ", "\n"));
        }

        // The statuses build on each other. 1 only sets the confirm text. 2 marks the verify step
        // and its line as passed. 3 marks verify in the error colour and shows its remark. 4 and 5
        // mark both verify and success, and 5 also fills the success remark. Any other status
        // changes only the confirm date.
        switch (data.getRefund_status()) {
            case 1:
                // The apply title JSON supplies the confirm step's text.
                TitleObject refund_apply_title = mGson.fromJson(data.getRefund_apply_title(), new TypeToken<TitleObject>() {
                }.getType());
                mTvConfirm.setText(refund_apply_title.getTitle());
                break;
            case 2:
                mIvVerifyState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                mIvVerifyLine.setImageResource(R.drawable.wallet_ic_pass_line);
                mTvVerify.setText(getString(R.string.wallet_refund_scedule_verify));
                mTvVerify.setTextColor(getResources().getColor(R.color.wallet_theme_main_text));
                if (!TextUtils.isEmpty(data.getRefund_pending_time())) {
                    mTvCerifyDate.setVisibility(View.VISIBLE);
                    mTvCerifyDate.setText(data.getRefund_pending_time().replace(" ", "\n"));
                }
                break;
            // A failed review takes its remark from the pending title JSON and shows it under the
            // verify step. The connecting line is left as it was, unlike in statuses 2, 4 and 5.
            case 3:
                TitleObject refund_unpass_title = mGson.fromJson(data.getRefund_pending_title(), new TypeToken<TitleObject>() {
                }.getType());
                mIvVerifyState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                mTvVerify.setText(getString(R.string.wallet_refund_scedule_verify_unpass));
                mTvVerify.setTextColor(getResources().getColor(R.color.wallet_theme_error));
                mTvVerifyRemark.setVisibility(View.VISIBLE);
                mTvVerifyRemark.setText(refund_unpass_title.getRemark());

                if (!TextUtils.isEmpty(data.getRefund_pending_time())) {
                    mTvCerifyDate.setVisibility(View.VISIBLE);
                    mTvCerifyDate.setText(data.getRefund_pending_time().replace(" ", "\n"));
                }
                break;
            // Status 4 shows the success title from refund_title but not its remark.
            case 4:
                TitleObject refunded_title = mGson.fromJson(data.getRefund_title(), new TypeToken<TitleObject>() {
                }.getType());
                mIvVerifyState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                mIvVerifyLine.setImageResource(R.drawable.wallet_ic_pass_line);
                mTvVerify.setText(getString(R.string.wallet_refund_scedule_verify));
                mTvVerify.setTextColor(getResources().getColor(R.color.wallet_theme_main_text));
                if (!TextUtils.isEmpty(data.getRefund_pending_time())) {
                    mTvCerifyDate.setVisibility(View.VISIBLE);
                    mTvCerifyDate.setText(data.getRefund_pending_time().replace(" ", "\n"));
                }
                mIvSuccessState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                mTvSuccess.setText(refunded_title.getTitle());

                if (!TextUtils.isEmpty(data.getRefund_time())) {
                    mTvSuccessDate.setVisibility(View.VISIBLE);
                    mTvSuccessDate.setText(data.getRefund_time().replace(" ", "\n"));
                }
                break;
            // Status 5 reads the same refund_title JSON as status 4 and also fills the success
            // remark.
            case 5:
                TitleObject refund_pending_title = mGson.fromJson(data.getRefund_title(), new TypeToken<TitleObject>() {
                }.getType());
                mIvVerifyState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                mIvVerifyLine.setImageResource(R.drawable.wallet_ic_pass_line);
                mTvVerify.setText(getString(R.string.wallet_refund_scedule_verify));
                mTvVerify.setTextColor(getResources().getColor(R.color.wallet_theme_main_text));
                if (!TextUtils.isEmpty(data.getRefund_pending_time())) {
                    mTvCerifyDate.setVisibility(View.VISIBLE);
                    mTvCerifyDate.setText(data.getRefund_pending_time().replace(" ", "\n"));
                }
                mIvSuccessState.setImageResource(R.mipmap.wallet_ic_refund_pass);
                mTvSuccess.setText(refund_pending_title.getTitle());
                mTvSuccessRemark.setText(refund_pending_title.getRemark());
                if (!TextUtils.isEmpty(data.getRefund_time())) {
                    mTvSuccessDate.setVisibility(View.VISIBLE);
                    mTvSuccessDate.setText(data.getRefund_time().replace(" ", "\n"));
                }
                break;
        }
    }

    /**
     * Shape of each title JSON string. Gson fills title, remark and status by field name, and
     * showSchedule reads only title and remark.
     */
    private class TitleObject {

        private String title;
        private String remark;
        private String status;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
