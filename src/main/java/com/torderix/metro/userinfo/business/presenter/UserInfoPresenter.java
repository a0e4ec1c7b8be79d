/*
 * Drives the user profile screen: it reads the cached user record from UserManager, formats each
 * field and hands it to the view, then sends edits to the server and mirrors each accepted edit
 * into both the view and the local cache. Every edit goes through modifyUserInfo, which on success
 * sets mUserInfoChanged so that detachView can ask CommBizManager for a full refresh. An avatar
 * change is two steps: the image is uploaded first, and the returned URL is then saved as a
 * profile edit. Other screens report nickname and mobile changes over EventBus, so the presenter
 * registers in the constructor and unregisters in detachView. The QR code bitmap is built once on
 * an IO thread and reused afterwards.
 */
package com.torderix.metro.userinfo.business.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.logger.Logger;
import com.torderix.app.util.QrCodeUtils;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.api.ImageUploadApi;
import com.torderix.metro.userinfo.api.UploadImageResponse;
import com.torderix.metro.userinfo.business.UserInfoContract;
import com.torderix.metro.userinfo.event.ChangeMobileEvent;
import com.torderix.metro.userinfo.event.ChangeNameEvent;
import com.torderix.photoalbum.bean.ImageBean;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoPresenter extends UserInfoContract.Presenter {

    private static final String TAG = "UserInfoPresenter";
    private Context mContext;
    /**
     * Set once any profile value may have changed, whether by an edit here or by a nickname or
     * mobile event. detachView reads it to decide whether to refresh the user record.
     */
    private boolean mUserInfoChanged;
    /**
     * Cached QR bitmap. After the first success, clickQrCodeItem shows this bitmap and skips
     * building it again.
     */
    private Bitmap mQrCodeBmp;
    private Disposable mBmpDisposable;
    private Disposable mUploadDisposable;

    /**
     * Registering here must be matched by the unregister in detachView, or EventBus keeps a
     * reference to this presenter.
     */
    public UserInfoPresenter(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    /**
     * The refresh must run before mContext is nulled, because it is given that context. After
     * unregistering, no event handler can run against the released context.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (mUserInfoChanged) {
            CommBizManager.getInstance().refreshUserInfoAsync(mContext);
        }
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    @Override
    public void getUserInfo() {
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        getView().displayNickname(userInfo.getNickname());
        // The three checks run in turn and each later match overwrites the status text. A user
        // with both flags auth and chk set ends up showing the real-name-certified text.
        if (userInfo.isRealNameReg()) {
            getView().displayRealNameStatus(mContext.getString(R.string.userinfo_registered_uncertified));
        } else {
            getView().displayRealNameStatus(mContext.getString(R.string.userinfo_uncertified));
        }
        if (userInfo.isRealNameAuth()) {
            getView().displayRealNameStatus(mContext.getString(R.string.userinfo_certified));
            getView().hideRealNameItemArrow();
        }
        if (userInfo.isRealNameChk()) {
            getView().displayRealNameStatus(mContext.getString(R.string.userinfo_real_name_certified));
            getView().hideRealNameItemArrow();
        }
        // A sex code other than 0, 1 or 2 leaves the sex field unchanged.
        if (userInfo.getSex() == 0) {    //保密
            getView().displaySex(mContext.getString(R.string.userinfo_confidentiality));
        } else if (userInfo.getSex() == 1) { //男
            getView().displaySex(mContext.getString(R.string.userinfo_male));
        } else if (userInfo.getSex() == 2) { //女
            getView().displaySex(mContext.getString(R.string.userinfo_female));
        }
        String birthday = userInfo.getBirthday();
        // Stored birthdays may use slashes, so "1990/05/01" is shown as "1990-05-01". A null or
        // empty value is shown as "".
        birthday = TextUtils.isEmpty(birthday) ? "" : birthday.replace("/", "-");
        getView().displayBirthday(birthday);
        getView().displayCity(userInfo.getCityName());
        getView().displayJob(userInfo.getProfession());
        getView().displayMobile(StringUtil.hideMobileWithStar(userInfo.getMobile()));
        String avatar = getUserAvatarUrl(userInfo);
        getView().displayAvatar(avatar);
    }

    @Override
    public void clickQrCodeItem() {
        final BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        final String mobile = StringUtil.hideMobileWithStar(userInfo.getMobile());
        final String avatar = getUserAvatarUrl(userInfo);
        final String nickname;
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nickname = userInfo.getNickname();
        } else {
            nickname = mContext.getString(R.string.userinfo_no_nick_name);
        }
        // Reuse the cached bitmap. Its content depends only on the user id, which this presenter
        // does not change.
        if (mQrCodeBmp != null) {
            getView().showQrCode(mobile, nickname, avatar, mQrCodeBmp);
            return;
        }
        final String qrdata = "bwt" + userInfo.getUserId() + "bwt";
        mBmpDisposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // The image is written to a fixed file in the app's private files directory and
                // overwritten on each build. It is then decoded back from that file.
                String path = mContext.getFileStreamPath("qr_code_userinfo.jpg").getPath();
                // saveQrCodeImage reports success as the string "true". Any other value is turned
                // into an error, which the error consumer shows as a failure toast.
                if ("true".equals(QrCodeUtils.saveQrCodeImage(qrdata, 200, 200, null, path, "M"))) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    e.onNext(bitmap);
                } else {
                    e.onError(new RuntimeException("Generate qrcode fail."));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // BitmapFactory.decodeFile returns null for a file it cannot decode. In
                        // that case nothing is cached, so the next click tries again.
                        if (bitmap != null) {
                            mQrCodeBmp = bitmap;
                            getView().showQrCode(mobile, nickname, avatar, bitmap);
                        } else {
                            getView().toastMessage(mContext.getString(R.string.userinfo_get_qrcode_failure));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().toastMessage(mContext.getString(R.string.userinfo_get_qrcode_failure));
                    }
                });

        // Handing the disposable to the base presenter lets it be disposed together with the
        // presenter's other subscriptions.
        addDisposable(mBmpDisposable);
    }

    private String getUserAvatarUrl(BwtUserInfo userInfo) {
        String uri = userInfo.getImagePath();
        if (!TextUtils.isEmpty(uri)) {
            if (!uri.startsWith("http")) {
                uri = "http://avatar-cdn.example/" + uri;
            }
        } else {
            uri = "res://" + mContext.getPackageName() + "/" + R.mipmap.userinfo_ic_default_avatar;
        }
        return uri;
    }

    @Override
    public void clickRealName() {
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        // Only users without the real-name-auth flag are sent to the real-name screen. getUserInfo
        // hides the item arrow for authenticated users.
        if (!userInfo.isRealNameAuth()) {
            //实名认证
            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext);
        }
    }

    @Override
    public void selectSex(int sex) {
        // Picking the value already stored sends no request and shows no toast.
        int originSex = UserManager.getInstance(mContext).getUserInfo().getSex();
        if (sex == originSex) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("sex", "" + sex);
        modifyUserInfo(map);

    }

    @Override
    public void selectJob(String job) {
        String originJob = UserManager.getInstance(mContext).getUserInfo().getProfession();
        // job must be non-null here, because equals is called on it.
        if (job.equals(originJob)) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("profession", job);
        modifyUserInfo(map);


    }

    @Override
    public void selectBirthday(Date date) {
        // Dates after the current moment are rejected with a toast and never sent.
        if (date.after(new Date())) {
            getView().toastMessage(mContext.getString(R.string.userinfo_error_time));
            return;
        }
        String selectDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        String originTime = UserManager.getInstance(mContext).getUserInfo().getBirthday();
        originTime = StringUtil.getUnNullString(originTime);
        originTime = originTime.replace("/", "-");
        // Both sides are normalized to yyyy-MM-dd first, so a stored "2000/01/02" matches a
        // selected 2 January 2000.
        if (selectDate.equals(originTime)) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("birthday", selectDate);
        modifyUserInfo(map);
    }

    /**
     * Callers pass a map with a single key. On success, handleResult checks the keys in the order
     * birthday, sex, profession, userImagePath and applies only the first non-empty one to the
     * view and to UserManager.
     */
    private void modifyUserInfo(final Map<String, String> map) {
        getView().showTopLoading();
        addDisposable(CommonBizApi.modifyUserInfo(map)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse response) throws Exception {
                        super.handleResult(response);
                        // Marking the change lets detachView pull the server's full record later,
                        // since only the edited field is patched locally.
                        mUserInfoChanged = true;
                        if (!TextUtils.isEmpty(map.get("birthday"))) {
                            String date = map.get("birthday");
                            getView().displayBirthday(date);
                            UserManager.getInstance(mContext).updateBirthday(date);
                        } else if (!TextUtils.isEmpty(map.get("sex"))) {
                            String mSex = map.get("sex");
                            if ("0".equals(mSex)) {
                                getView().displaySex(mContext.getString(R.string.userinfo_confidentiality));
                            } else if ("1".equals(mSex)) {
                                getView().displaySex(mContext.getString(R.string.userinfo_male));
                            } else if ("2".equals(mSex)) {
                                getView().displaySex(mContext.getString(R.string.userinfo_female));
                            }
                            // The value came from an int in selectSex, so for that path this
                            // parses back to the same code.
                            UserManager.getInstance(mContext).updateSex(Integer.valueOf(mSex));
                        } else if (!TextUtils.isEmpty(map.get("profession"))) {
                            String job = map.get("profession");
                            getView().displayJob(job);
                            UserManager.getInstance(mContext).updateProfession(job);
                        } else if (!TextUtils.isEmpty(map.get("userImagePath"))) {
                            String url = map.get("userImagePath");
                            UserManager.getInstance(mContext).updateUserImage(url);
                            // The avatar is re-read through getUserAvatarUrl so that a relative
                            // upload path gets the same host prefix used at first display.
                            getView().displayAvatar(getUserAvatarUrl(UserManager.getInstance(mContext).getUserInfo()));
                        }
                        getView().toastMessage(mContext.getString(R.string.userinfo_modified));
                        getView().hideTopLoading();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable e, boolean isHandled) throws Exception {
                        super.handleError(e, isHandled);
                        getView().hideTopLoading();
                        if (!isHandled) {
                            getView().toastMessage(e.getMessage());
                        }
                    }
                }));
    }

    @Override
    public void uploadUserAvatar(String imageFilePath) {
        if (imageFilePath == null || TextUtils.isEmpty(imageFilePath.toString())) {
            getView().toastMessage(mContext.getString(R.string.userinfo_get_image_failed));
            return;
        }
        // The flag is set before the upload starts, so detachView refreshes even if the upload
        // later fails.
        mUserInfoChanged = true;

        getView().showLoadingDialog(null, mContext.getString(R.string.userinfo_uploading_image), false);
        // Any earlier upload subscription is dropped before a new one replaces mUploadDisposable.
        removeDisposable(mUploadDisposable);
        ImageBean bean = new ImageBean(imageFilePath);
        Logger.d("Userinfo", "======file->" + imageFilePath);
        // Only observeOn is applied here. The thread the upload itself runs on is decided by
        // ImageUploadApi.
        mUploadDisposable = ImageUploadApi.uploadimage(bean.getImageFile(), "01")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<UploadImageResponse>>() {
                    @Override
                    protected void handleResult(BaseResponse<UploadImageResponse> response) throws Exception {
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                        // A response needs both the success flag and a non-null result, and the
                        // result needs a non-empty URL. Anything less ends in the upload-failed
                        // toast.
                        if (response.isSuccessfull() && response.getResult() != null) {
                            UploadImageResponse uploadImageResponse = response.getResult();
                            if (!TextUtils.isEmpty(uploadImageResponse.getUrl())) {
                                Logger.d("Userinfo", "======url->" + uploadImageResponse.getUrl());
                                final Map<String, String> map = new HashMap<>();
                                map.put("userImagePath", uploadImageResponse.getUrl());
                                // The loading dialog is already dismissed at this point.
                                // modifyUserInfo then shows its own top loading indicator while
                                // the URL is saved.
                                modifyUserInfo(map);
                            } else {
                                getView().toastMessage(mContext.getString(R.string.userinfo_upload_image_failed));
                            }
                        } else {
                            getView().toastMessage(mContext.getString(R.string.userinfo_upload_image_failed));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d("Userinfo", "======头像上传异常");
                        getView().dismissLoadingDialog();
                        getView().toastMessage(mContext.getString(R.string.userinfo_upload_image_failed));
                    }
                });
        addDisposable(mUploadDisposable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeNickname(ChangeNameEvent event) {
        // The nickname is only displayed here, not written to UserManager. Setting the flag makes
        // detachView fetch the updated record.
        getView().displayNickname(event.nickname);
        mUserInfoChanged = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeMobile(ChangeMobileEvent event) {
        // The mobile is masked the same way as in getUserInfo before it is displayed.
        getView().displayMobile(StringUtil.hideMobileWithStar(event.mobile));
        mUserInfoChanged = true;
    }

    /**
     * This overload shares its name with the mobile handler but takes a different event type. It
     * re-reads the whole cached record and redraws every field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeMobile(UserInfoRefreshEvent event) {
        getUserInfo();
    }
}
