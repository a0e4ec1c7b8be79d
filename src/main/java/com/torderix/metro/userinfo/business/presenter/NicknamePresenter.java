/*
 * Backs the nickname editing screen. init shows the nickname read from UserManager at
 * construction, text changes toggle the submit button, and submit validates the name before
 * sending it to the profile-update API. On success the name is saved to UserManager and announced
 * with a ChangeNameEvent on EventBus, and the page closes. On failure the loading dialog is
 * dismissed and errors the base consumer did not handle are shown as a toast.
 */
package com.torderix.metro.userinfo.business.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.userinfo.business.NicknameContract;
import com.torderix.metro.userinfo.event.ChangeNameEvent;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NicknamePresenter extends NicknameContract.Presenter {

    private Context mContext;
    private Disposable mDisposable;
    /**
     * Read once in the constructor and compared in clickSubmitBtn to skip unchanged submissions.
     */
    private String mNickname;  //当前用户昵称

    public NicknamePresenter(Context context) {
        mContext = context;
        mNickname = UserManager.getInstance(mContext).getUserInfo().getNickname();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Drops the context reference once the view detaches.
        mContext = null;
    }

    @Override
    public void init() {
        getView().displayNickname(mNickname);
    }

    @Override
    public void clickSubmitBtn(final String nickname) {
        // The order matters because an unchanged name closes the page before the length checks
        // run. If the current nickname is empty, an empty input closes the page instead of
        // reaching the empty-input toast.
        if (nickname.equals(mNickname)) {
            getView().closeCurrPage();
            return;
        }
        // Length counts UTF-16 chars, so 21 characters are rejected and 20 are accepted.
        if (nickname.length() > 20) {
            getView().toastMessage("昵称长度不能超过20位哟！");
            return;
        }
        if (nickname.length() == 0) {
            getView().toastMessage("请输入昵称！");
            return;
        }
        submitNickname(nickname);
    }

    @Override
    public void onNicknameChanged(String nickname) {
        // Only emptiness is checked, so whitespace-only text enables submit.
        if (TextUtils.isEmpty(nickname)) {
            getView().updateSubmitButtonStatus(false);
            return;
        }
        getView().updateSubmitButtonStatus(true);
    }

    private void submitNickname(final String nickname) {
        getView().showLoadingDialog(null, "数据提交中...", false);
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        // Disposes a previous submit still in flight before starting a new one.
        removeDisposable(mDisposable);
        mDisposable = CommonBizApi.modifyUserInfo(params)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {

                    @Override
                    protected void handleResult(BaseResponse response) throws Exception {
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                        getView().toastMessage("修改成功");
                        UserManager.getInstance(mContext).updateNickName(nickname);
                        //发送eventBus通知
                        EventBus.getDefault().post(new ChangeNameEvent(nickname));

                        getView().closeCurrPage();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {

                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        getView().dismissLoadingDialog();
                        if (!handled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mDisposable);
    }

}
