/*
 * Pairs the screen with its presenter. View lists what AutonymVerifyActivity implements for the
 * presenter to drive. Presenter lists the actions the activity calls on text edits, resume,
 * confirm, channel taps and once the list is shown.
 */
package com.torderix.metro.authid.business.autonymverify;

import com.torderix.metro.authid.entity.ChannelListInfo;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

public interface AutonymVerifyContract  {
    interface  View extends BaseView{
        void verifyClickable();
        void verifyUnClickable();
        void showALiLoadingDialog();
        void dismissAliLoadingDialog();
        /**
         * defaultPosition indexes channelList and picks the channel selected at first.
         */
        void showVerifyList(List<ChannelListInfo> channelList,int defaultPosition);
        void showVerifyResultDialog();
        void showName(String name);
        void showIdNo(String idno);
        void setZhiMaChannelSelected();
    }

    abstract  class Presenter extends AbstractPresenter<AutonymVerifyContract.View> {
        /**
         * Receives both field values and the selected channel code after any edit to either field.
         */
        public abstract void onTextChanged(String name,String idNo,String channelCode);
        public abstract void getAutonymVerifyList();
        public abstract void toVerify(String name,String idNo,String channelCode);
        public abstract void queryAliVerifyResult();
        public abstract void clearVerifyStatus();
    }

}
