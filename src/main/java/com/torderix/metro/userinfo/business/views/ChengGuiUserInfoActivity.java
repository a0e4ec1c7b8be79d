/*
 * Shows the logged-in user's profile and lets them edit it, as the view half of a presenter pair.
 * The presenter is attached in onCreate and asked to load data on every resume, and it calls back
 * into the display methods to fill the rows. A row tap does one of three things: it opens another
 * page through the router, it asks the presenter to act, or it opens one of three lazily built
 * pickers whose selections go straight to the presenter. An avatar change runs through camera or
 * gallery, then cropping, and ends in onActivityResult, which hands the cropped file path to the
 * presenter. onDestroy detaches the presenter and dismisses any showing QR dialog.
 */
package com.torderix.metro.userinfo.business.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.R2;
import com.torderix.metro.userinfo.business.UserInfoContract;
import com.torderix.metro.userinfo.business.presenter.UserInfoPresenter;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChengGuiUserInfoActivity extends BaseActivity implements UserInfoContract.View {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    @BindView(R2.id.tv_name)
    TextView mTvName;
    @BindView(R2.id.tv_real_name)
    TextView mTvRealName;
    @BindView(R2.id.tv_sex)
    TextView mTvSex;
    @BindView(R2.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R2.id.tv_city)
    TextView mTvCity;
    @BindView(R2.id.tv_job)
    TextView mTvJob;
    @BindView(R2.id.iv_pic)
    SimpleDraweeView mIvPic;
    @BindView(R2.id.tv_phone)
    TextView mTvPhone;
    @BindView(R2.id.iv_realname_right)
    ImageView mRealNameRight;
    /**
     * The pickers are created on first use and then reused, so each one's initial selection comes
     * from the user info present when it is first opened.
     */
    private OptionsPickerView mPvSex;
    private TimePickerView mPvTime;
    private OptionsPickerView mPvJob;
    /**
     * Holds the latest camera result URI, set in onActivityResult before the crop page is
     * launched.
     */
    private Uri mTakePhotoPath;
    private UserInfoContract.Presenter mPresenter;
    /**
     * Created on the first showQrCode call, reused after that, and dismissed in onDestroy if it is
     * showing.
     */
    private QrCodeDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because mTopBar is used right after it and has to be bound
        // by then. The presenter is attached here so it exists before onResume calls it.
        super.onCreate(savedInstanceState);
        mPresenter = new UserInfoPresenter(this);
        mPresenter.attachView(this);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            // This page gives the right button no action.
            @Override
            public void onClickRight() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.userinfo_activity_user_info_chenggui;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is checked on every resume, not only at creation. Without a login the login route
        // is opened and this page finishes. Otherwise the presenter reloads the profile, which
        // also refreshes the rows when the user returns from the edit pages opened in onClick.
        if (!UserManager.getInstance(this).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(this);
            finish();
        } else {
            mPresenter.getUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        // Dismissing a dialog that is still showing before the activity goes away avoids a
        // leaked-window error.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press closes at most one open picker, checked in the order time, job, sex.
        // Only when none is showing does the page finish.
        if (mPvTime != null && mPvTime.isShowing()) {
            mPvTime.dismiss();
        } else if (mPvJob != null && mPvJob.isShowing()) {
            mPvJob.dismiss();
        } else if (mPvSex != null && mPvSex.isShowing()) {
            mPvSex.dismiss();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // photo taken with the camera
            case TorderixAlbum.REQUEST_TAKE_PHOTO:
                // Camera path: the captured URI is read back from the album helper, shown at once
                // as a preview, then passed to the crop page. A null URI only shows a retry toast.
                if (resultCode == RESULT_OK) {
                    mTakePhotoPath = TorderixAlbum.getTakePhotoUri();
                    if (mTakePhotoPath == null) {
                        toastMessage("获取图片失败，请重试");
                    } else {
                        mIvPic.setImageURI(TorderixAlbum.getTakePhotoUri());
                        TorderixAlbum.toCropPage(this, mTakePhotoPath);
                    }

                }
                break;
            // cropped picture ready
            case TorderixAlbum.REQUEST_CROP:
                // The cropped result is handed to the presenter by file path, and the presenter
                // uploads it.
                if (resultCode == RESULT_OK) {
                    mPresenter.uploadUserAvatar(TorderixAlbum.getCropPicPath(this));
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R2.id.ll_name, R2.id.ll_real_name, R2.id.ll_sex, R2.id.ll_birthday,
            R2.id.ll_job, R2.id.ll_code, R2.id.rl_pic, R2.id.ll_phone, R2.id.ll_pwd})
    public void onClick(View v) {
        // The name, phone and password rows open other pages through the router. The real-name and
        // QR rows defer to the presenter, which decides what to show.
        if (v.getId() == R.id.ll_name) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/modifynickname").navigation(this);
        } else if (v.getId() == R.id.ll_real_name) {
            mPresenter.clickRealName();
        } else if (v.getId() == R.id.ll_sex) {
            showSexPicker();
        } else if (v.getId() == R.id.ll_birthday) {
            showTimePicker();
        } else if (v.getId() == R.id.ll_job) {
            showJobPicker();
        } else if (v.getId() == R.id.ll_code) {
            mPresenter.clickQrCodeItem();
        } else if (v.getId() == R.id.rl_pic) {
            // Option index 0 opens the camera and index 1 the gallery selection-and-crop page. Any
            // other index does nothing.
            final String[] options = new String[]{"拍照", "相册"};
            new BwtActionSheetDialog.Builder(this).setOptions(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        TorderixAlbum.toTakePhotoPage(ChengGuiUserInfoActivity.this);
                    } else if (which == 1) {
                        TorderixAlbum.toSingleSelectAndCropPage(ChengGuiUserInfoActivity.this);
                    }
                }
            }).create().show();
        } else if (v.getId() == R.id.ll_phone) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/modifyphone").navigation(this);
        } else if (v.getId() == R.id.ll_pwd) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/modifypwd").navigation(this);
        }
    }

    private void showTimePicker() {
        if (mPvTime == null) {
            TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // The chosen Date goes to the presenter without formatting.
                    mPresenter.selectBirthday(date);
                }
            });
            Calendar startTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();
            // The initial date is the stored birthday, or today formatted as yyyy-MM-dd when no
            // birthday is stored.
            String dateStr = UserManager.getInstance(this).getUserInfo().getBirthday();
            if (StringUtil.isEmpty(dateStr)) {
                dateStr = TimeUtil.getDateFormat(TimeUtil.getCurrDate(), "yyyy-MM-dd");
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            if (!TextUtils.isEmpty(dateStr)) {
                try {
                    // Slashes become dashes so both forms parse; for example, 1990/05/20 reads as
                    // 1990-05-20. On a parse failure, date stays null and the picker opens on the
                    // current date.
                    date = formatter.parse(dateStr.replace("/", "-"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            Calendar calendar = Calendar.getInstance();
            if (date != null) {
                calendar.setTime(date);
            }

            // For a current year Y, the selectable years run from Y - 100 through Y. The type
            // flags show only year, month and day.
            mPvTime = builder.setRange(startTime.get(Calendar.YEAR) - 100, endTime.get(Calendar.YEAR))//年的间距
                    .setDate(calendar)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setOutSideCancelable(true)
                    .build();//则表示只显示 年月日
        }
        mPvTime.show();
    }

    private void showSexPicker() {
        if (mPvSex == null) {
            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // The selected index itself is sent, so the presenter receives 0, 1 or 2 in
                    // list order.
                    mPresenter.selectSex(options1);
                }
            });
            builder.setCyclic(false, false, false);
            builder.setTitleText("选择性别");
            builder.setOutSideCancelable(true);
            mPvSex = new OptionsPickerView(builder);
            List<String> list = new ArrayList<>();
            list.add("保密");
            list.add("男");
            list.add("女");
            mPvSex.setPicker(list);
            BwtUserInfo userInfo = UserManager.getInstance(this).getUserInfo();
            int sex = userInfo.getSex();
            // A stored value above 2 falls back to index 0 so the preselection stays inside the
            // three-item list; for example, 5 becomes 0.
            if (sex > 2) {
                sex = 0;
            }
            mPvSex.setSelectOptions(sex);
        }
        mPvSex.show();
    }

    private void showJobPicker() {
        if (mPvJob == null) {
            // The listener captures this same list, so the index it reports on selection maps back
            // to the label that the presenter receives.
            final List<String> list = new ArrayList<>();
            list.add("教师");
            list.add("学生");
            list.add("公务员");
            list.add("程序员");
            list.add("工程师");
            list.add("设计师");
            list.add("个体商户");
            list.add("经营管理");
            list.add("其他");

            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    String job = list.get(options1);
                    Logger.d("Userinfo", "job = " + job);
                    mPresenter.selectJob(job);
                }
            });
            builder.setCyclic(false, false, false);
            builder.setTitleText("选择职业");
            builder.setOutSideCancelable(true);

            mPvJob = new OptionsPickerView<>(builder);
            mPvJob.setPicker(list);
            BwtUserInfo userInfo = UserManager.getInstance(this).getUserInfo();
            // The stored profession is preselected only if it matches a label exactly. Any other
            // value gives -1, which falls back to the first item.
            int indexOf = list.indexOf(userInfo.getProfession());
            if (indexOf == -1) {
                indexOf = 0;
            }
            mPvJob.setSelectOptions(indexOf);
        }
        mPvJob.show();
    }

    @Override
    public void displayAvatar(String avatar) {
        // The avatar string is parsed as a URI for the drawee view to load.
        mIvPic.setImageURI(Uri.parse(avatar));
    }

    @Override
    public void displayNickname(String nickName) {
        mTvName.setText(nickName);
    }

    @Override
    public void displaySex(String sex) {
        mTvSex.setText(sex);
    }

    @Override
    public void displayBirthday(String birthday) {
        mTvBirthday.setText(birthday);
    }

    @Override
    public void displayCity(String city) {
        mTvCity.setText(city);
    }

    @Override
    public void displayJob(String job) {
        mTvJob.setText(job);
    }

    @Override
    public void displayMobile(String mobile) {
        mTvPhone.setText(mobile);
    }

    @Override
    public void displayRealNameStatus(String status) {
        mTvRealName.setText(status);
    }

    @Override
    public void hideRealNameItemArrow() {
        // GONE removes the arrow and also frees the space it took in the row.
        mRealNameRight.setVisibility(View.GONE);
    }

    @Override
    public void showQrCode(String code, String faceValue, String face, Bitmap barCode) {
        // One dialog is kept and refilled with the new code and images on every call.
        if (mDialog == null) {
            mDialog = new QrCodeDialog(this);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        }
        mDialog.showQrCode(code, faceValue, face, barCode, "请妥善保管您的二维码");
        mDialog.show();
    }

    @Override
    public void showTopLoading() {
        mTopBar.showLoading(true);
    }

    @Override
    public void hideTopLoading() {
        mTopBar.showLoading(false);
    }

    @Override
    public String getPageTitle() {
        return "会员信息";
    }

}
