/*
 * Builds the user's invite link once and reuses it for sharing to each channel, copying to the
 * clipboard and drawing a QR code. generateShareUrl caches the link in mShareUrl, built from the
 * share id, the current city id, the package name and the app version. Clicks that need the link
 * return silently when there is no user info. clickQRCode masks the mobile number, chooses a
 * nickname and an avatar source, and renders the QR image on the io scheduler. It caches the
 * decoded Bitmap in mQrCodeBmp for later clicks.
 */
package com.torderix.metro.mine.common.business.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.torderix.metro.R;
import com.torderix.metro.mine.common.Util.ConstantsUtils;
import com.torderix.metro.mine.common.business.InviteContract;
import com.torderix.app.util.QrCodeUtils;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.CommonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class InvitePresenter extends InviteContract.Presenter {
    private static final String TAG = "SharePresenter";

    private Context mContext;

    /**
     * Filled on first use and then kept for the presenter's lifetime. Later changes to the user or
     * the city are not reflected in it.
     */
    private String mShareUrl; //分享链接

    private String mShareTitle = "";
    private String mShareDesc = "";

    private Disposable mDisposable;
    /**
     * Set after the first successful generation, so later QR clicks skip writing and decoding the
     * file.
     */
    private Bitmap mQrCodeBmp;

    public InvitePresenter(Context context) {
        mContext = context;
        // Both texts are read once here, so a non-null context is required at construction.
        mShareTitle = mContext.getResources().getString(R.string.mine_invite_share_title);
        mShareDesc = mContext.getResources().getString(R.string.mine_invite_share_content);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Every click handler reads mContext, so the clicks must only arrive while the view is
        // attached.
        mContext = null;
    }

    @Override
    public void clickWeixin() {
        // A null link means there is no user info, and the click is then ignored without any
        // message.
        if(generateShareUrl() == null){
            return;
        }
        getView().shareToWeixin(mShareTitle, mShareDesc, mShareUrl, R.mipmap.bwt_ic_share);
    }

    @Override
    public void clickWeixinCircle() {
        if(generateShareUrl() == null){
            return;
        }
        getView().shareToWeixinCircle(mShareTitle, mShareDesc, mShareUrl, R.mipmap.bwt_ic_share);
    }

    @Override
    public void clickQQ() {
        if(generateShareUrl() == null){
            return;
        }
        getView().shareToQQ(mShareTitle, mShareDesc, mShareUrl, R.mipmap.bwt_ic_share);
    }

    @Override
    public void clickQRCode() {
        BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
        // generateShareUrl does not check the share id, so this guard must run before it.
        if(bwtUserInfo == null || TextUtils.isEmpty(bwtUserInfo.getShareId())){
            getView().toastMessage("二维码生成失败，请稍后重试");
            return;
        }

        // Hands any earlier QR subscription to removeDisposable before a new one may replace it.
        removeDisposable(mDisposable);

        // Makes sure mShareUrl is set before the background task encodes it. The returned value is
        // not needed.
        generateShareUrl();

        //昵称/手机号
        String mobile = bwtUserInfo.getMobile();
        // Masks the middle digits: "12345678901" becomes "123" + "****" + "8901". Shorter strings
        // are shown unchanged.
        if(!TextUtils.isEmpty(mobile) && mobile.length() > 10){
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        }
        String nickName = "昵称未设置";
        if(!TextUtils.isEmpty(bwtUserInfo.getNickname())){
            nickName = bwtUserInfo.getNickname();
        }
        String imagePath = bwtUserInfo.getImagePath();
        if(!TextUtils.isEmpty(imagePath)){
            // A path that does not start with http gets a fixed host prefix. Paths starting with
            // http, including https, are used as they are.
            if(!imagePath.startsWith("http")){
                imagePath = "http://cdn.mine.example/" + imagePath;
            }
        }else{
            imagePath = "res://" + mContext.getPackageName() + "/" + R.mipmap.mine_ic_default_avatar;
        }


        // Reuses the cached bitmap but passes the texts just computed, so changes to the nickname
        // or avatar still appear.
        if(mQrCodeBmp != null){
            getView().showQrCode(mobile, nickName, imagePath, mQrCodeBmp);
            return;
        }

        // Final copies so the anonymous consumer can capture these values.
        final String fMobile = mobile;
        final String fNickName = nickName;
        final String fImagePath = imagePath;
        mDisposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                    // Writes to a fixed app-private file, so each generation overwrites the
                    // previous image.
                    File file = mContext.getFileStreamPath("qr_code_share.jpg");
                    String targetPath = file.getPath();
                    // QrCodeUtils reports success as the string "true". The size 250 by 250 and
                    // "M" are passed as given.
                    boolean isSuccess = "true".equals(QrCodeUtils.saveQrCodeImage(mShareUrl, 250, 250, null, targetPath, "M"));
                    if(isSuccess){
                        // decodeFile can still return null, and the success consumer handles that
                        // case.
                        emitter.onNext(BitmapFactory.decodeFile(targetPath));
                    }else{
                        emitter.onError(new RuntimeException("Generate qrcode fail."));
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Bitmap>() {
               @Override
               public void accept(Bitmap bitmap) throws Exception {
                   // A null bitmap is not cached, so the next click tries again.
                   if(bitmap != null){
                       mQrCodeBmp = bitmap;
                       getView().showQrCode(fMobile, fNickName, fImagePath, bitmap);
                   }else{
                       getView().toastMessage("二维码生成失败，请稍后重试");
                   }
               }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Any error, including the RuntimeException raised above, ends with the same
                    // toast.
                    getView().toastMessage("二维码生成失败，请稍后重试");
                }
            });
        addDisposable(mDisposable);
    }

    @Override
    public void clickCopyLink() {
        if(generateShareUrl() == null){
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the share description followed directly by the link, with no
        // separator.
        clipboard.setText(mShareDesc + mShareUrl);
        getView().toastMessage("已经将链接复制到剪切板啦~");
    }

    private String generateShareUrl(){
        // A non-empty cached link is returned at once, so user and city are read only on the first
        // call.
        if(!TextUtils.isEmpty(mShareUrl)){
            return mShareUrl;
        }

        BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
        if(bwtUserInfo == null){
            return null;
        }
        String shareId = bwtUserInfo.getShareId();
        int cityId = CityManager.getCurrCityId();
        String pkgName = mContext.getPackageName();
        String version = CommonUtil.getBwtVersion(mContext);

        // For example, share id abc, city 5 and version 2.0 give the invite base URL followed by
        // "?shareid=abc&cityId=5&bundleId=" + the package name +
        // "&deviceType=Android&version=2.0". The values are appended without URL encoding.
        mShareUrl = ConstantsUtils.getInviteUrlLink() + "?shareid=" + shareId + "&cityId=" + cityId
                + "&bundleId=" + pkgName + "&deviceType=Android&version=" + version;
        return mShareUrl;
    }
}
