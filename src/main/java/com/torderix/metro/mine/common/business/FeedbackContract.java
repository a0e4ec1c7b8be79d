/*
 * Links the feedback screen to its presenter. The presenter takes the type, content and time, and
 * drives the view's picture-upload progress dialog before the submission.
 */
package com.torderix.metro.mine.common.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * 意见反馈 Contract
 */
public interface FeedbackContract {

    interface View extends BaseView{
        void dismissPicUploadDialog();

        /**
         * uploadNo is the number of pictures finished out of totalNo. FeedbackPresenter always
         * passes 0 for it.
         */
        void showPicUploadProgress(int uploadNo, int totalNo);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void submit(String suggestionType, String suggestionContent, String suggestionTime);
    }

}
