/*
 * Screen where the user writes feedback, attaches pictures and, for every type but "0", picks a
 * time before submitting. Title and feedback type come from intent extras, or from saved state
 * after a restart, and fall back to defaults. A FeedbackPresenter is attached in onCreate and
 * detached in onDestroy; it runs the submission and drives the upload progress dialog through the
 * view methods. Pictures live in TorderixAlbum's shared selection, which the grid adapter shows
 * and which the back-press check reads to warn about unsent content.
 */
package com.torderix.metro.mine.common.business.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.mine.common.business.FeedbackContract;
import com.torderix.metro.mine.common.business.presenter.FeedbackPresenter;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtLoadingDialog;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.bean.ImageBean;
import com.torderix.photoalbum.util.MyBimp;

import java.util.Calendar;
import java.util.Date;

public class FeedbackActivity extends BaseActivity implements FeedbackContract.View {

    private final static String EXTRA_TITLE = "title";
    private final static String EXTRA_TYPE = "suggestiontype";

    @BindView(R.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.gv_choosepic)
    GridView mGvChoosepic;
    @BindView(R.id.ll_choosepic)
    LinearLayout mllChoosepic;
    @BindView(R.id.tv_choosedate)
    TextView mTvChoosedate;
    @BindView(R.id.iv_choosedate)
    ImageView mIvChoosedate;
    @BindView(R.id.ll_choosedate)
    LinearLayout mllChoosedate;
    @BindView(R.id.bt_confrim)
    Button mBtConfrim;

    private int mItemWidth;
    private FeedbackGridAdapter mAdapter;
    private FeedbackContract.Presenter mPresenter;
    private String mTitle;
    private String mSuggestionType;
    /**
     * Starts empty so the time check on submit fails until a time is picked.
     */
    private String mSuggestionTime = "";
    private TimePickerView mPvTime;
    private BwtLoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        mSuggestionType = intent.getStringExtra(EXTRA_TYPE);
        // Saved state is read after the intent extras, so after a restart the saved values win.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(EXTRA_TITLE);
            mSuggestionType = savedInstanceState.getString(EXTRA_TYPE);
        }

        // Type "0" is plain feedback, which needs no time; the time row is hidden for it in
        // initUI.
        if (TextUtils.isEmpty(mSuggestionType)) {
            // 反馈建议默认传0
            mSuggestionType = "0";
        }
        if (TextUtils.isEmpty(mTitle)) {
            // 反馈建议默认标题
            mTitle = getString(R.string.mine_suggestion_submit_title);
        }

        mPresenter = new FeedbackPresenter(this);
        mPresenter.attachView(this);
        // Runs after the presenter is attached, so the grid and top bar are set up with a live
        // presenter.
        initUI();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_suggestion_submit;
    }

    @Override
    public String getPageTitle() {
        // Reads the title off the bound top bar, so it is only valid after binding and after
        // initUI has set the title.
        return mTopBar.getTitle().toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_TITLE, mTitle);
        outState.putString(EXTRA_TYPE, mSuggestionType);
    }

    @Override
    protected void onDestroy() {
        // The shared album selection is reset and any open upload dialog is dismissed before the
        // presenter is detached.
        super.onDestroy();
        TorderixAlbum.onDestroy();
        dismissPicUploadDialog();
        mPresenter.detachView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back first closes an open time picker; only when none is showing does it run the
                // unsent-content check.
                if (mPvTime != null && mPvTime.isShowing()) {
                    mPvTime.dismiss();
                } else {
                    remindUncommitedContent();
                }
            }
        }
        // Returns false even when back is handled here.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result: the photo path is recorded both in the album
        // selection and in the list the grid shows.
        if (requestCode == TorderixAlbum.REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                String filePath = TorderixAlbum.getTakePhotoPath(this);
                ImageBean bean = new ImageBean(filePath);
                bean.isChecked = true;

                MyBimp.AblumBitmap.add(bean);

                // 显示
                TorderixAlbum.getPics().add(bean);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Any other request, such as an album pick, only tells the grid adapter to redraw.
            if (resultCode == RESULT_OK) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initUI() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                remindUncommitedContent();
            }

            @Override
            public void onClickRight() {

            }
        });
        mTopBar.setTitle(mTitle);
        // INVISIBLE keeps the row's space in the layout while hiding it.
        if ("0".equals(mSuggestionType)) {
            mllChoosedate.setVisibility(View.INVISIBLE);
        }
        // Fits four cells across the screen after seven 5dp gaps. At 1080 px wide and 3x density,
        // 5dp is 15 px, so (1080 - 105) / 4 = 243 px per cell after integer division.
        int width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 5) * 7) / 4;
        mItemWidth = width;

        // 时间选择器
        TimePickerView.Builder pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A future time is not accepted: the stored time becomes the current minute and a
                // toast is shown.
                if (date.after(new Date())) {// 超出当前时间
                    mSuggestionTime = TimeUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm");
                    ToastUtil.showMessage(FeedbackActivity.this, getString(R.string.mine_suggestion_submit_time_overrange));
                } else {
                    mSuggestionTime = TimeUtil.getDateFormat(date, "yyyy-MM-dd HH:mm");
                    mTvChoosedate.setText(mSuggestionTime);
                }
            }
        });
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // The picker range runs from last year to this year and starts at now; the flag array
        // shows year, month, day, hour and minute but hides seconds.
        mPvTime = pvTime.setRange(startCalendar.get(Calendar.YEAR) - 1, endCalendar.get(Calendar.YEAR)).setDate(Calendar.getInstance())
                .setType(new boolean[]{true, true, true, true, true, false}).setOutSideCancelable(true).build();

        mAdapter = new FeedbackGridAdapter(mGvChoosepic, this, mItemWidth);
        mGvChoosepic.setAdapter(mAdapter);
    }


    @OnClick({R.id.ll_choosedate, R.id.bt_confrim})
    public void onClick(View v) {
        if (v.getId() == R.id.ll_choosedate) {
            mPvTime.show();
        } else if (v.getId() == R.id.bt_confrim) {
            String content = mEtContent.getText().toString().trim();
            // The text is trimmed before the check, so at least 5 non-blank-edge characters are
            // needed; "good" (4) is refused.
            if (TextUtils.isEmpty(content) || content.length() < 5) {
                ToastUtil.showMessage(this, getString(R.string.mine_suggestion_submit_edit_limit));
                return;
            }

            if (!"0".equals(mSuggestionType)) {
                // Times are formatted as "yyyy-MM-dd HH:mm" (16 characters), so any picked time
                // passes; the empty default fails.
                if (TextUtils.isEmpty(mSuggestionTime) || mSuggestionTime.length() < 5) {
                    ToastUtil.showMessage(this, getString(R.string.mine_suggestion_submit_need_time));
                    return;
                }
            }

            mPresenter.submit(mSuggestionType, content, mSuggestionTime);
        }
    }

    @Override
    public void showPicUploadProgress(int cur, int max) {
        // The dialog is created lazily and cannot be cancelled by back or an outside touch, so the
        // user waits for the upload.
        if (mProgressDialog == null) {
            mProgressDialog = new BwtLoadingDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setLoadingMessage("正在上传");
        mProgressDialog.show();
    }

    @Override
    public void dismissPicUploadDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Nulling the dialog means the next upload builds a new one.
            mProgressDialog = null;
        }
    }

    private void remindUncommitedContent() {
        // Warns when either a picture is selected or the trimmed text is non-empty; otherwise the
        // page closes at once. Button index 1 is the confirm button.
        if ((TorderixAlbum.getPics() != null && TorderixAlbum.getPics().size() > 0)
                || !TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
            showAlertDialog(null, "有内容未提交，是否退出", new String[]{"取消", "确定"}, new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context context, int which) {
                    if (which == 1) {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }
}
