/*
 * Submits user feedback in two stages. First, the pictures picked through TorderixAlbum are
 * uploaded one at a time in a background AsyncTask and their returned URLs are collected. Second,
 * only when every upload succeeds, the feedback is posted through MineApi.submitSuggestion with
 * those URLs joined by commas. The arguments of submit are kept in fields so the second stage can
 * read them after the upload. The view shows upload progress, then a loading dialog, and closes
 * the page on success.
 */
package com.torderix.metro.mine.common.business.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.mine.changchun.helpcenter.manager.HelpCenterWsManager;
import com.torderix.metro.mine.changchun.helpcenter.model.UploadFileResult;
import com.torderix.metro.mine.common.api.MineApi;
import com.torderix.metro.mine.common.business.FeedbackContract;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.bean.ImageBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈业务 Presenter
 */
public class FeedbackPresenter extends FeedbackContract.Presenter {
    private static final String TAG = "SubmitPresenter";

    /**
     * Cleared in detachView. submitFeedback reads it for user info, the app version and the error
     * consumer.
     */
    private Context mContext;

    private Disposable mSubmitDisposable;

    private List<ImageBean> mImageList;

    /**
     * Recreated on every upload run, so it holds one URL per picture in album order for the
     * current attempt only.
     */
    private List<String> mUploadedPathList; //保存上传成功的图片

    private String mSuggestionType;
    private String mSuggestionContent;
    private String mSuggestionTime;

    public FeedbackPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void submit(String suggestionType, String suggestionContent, String suggestionTime) {
        // Saved here because submitFeedback may run later, from the upload task's callback,
        // instead of from this call.
        mSuggestionType = suggestionType;
        mSuggestionContent = suggestionContent;
        mSuggestionTime = suggestionTime;
        // A null or empty list means text-only feedback, which is submitted straight away.
        mImageList = TorderixAlbum.getPics();

        if (mImageList != null && mImageList.size() > 0) {
            getView().showPicUploadProgress(0, mImageList.size());

            mUploadedPathList = new ArrayList<>();
            uploadImage(); //开始异步上传图片
        } else { //无图片
            submitFeedback();
        }
    }

    private void uploadImage() {
        if (getView() == null) {
            return;
        }

        // With no pictures left to upload, the dialog is closed and nothing is submitted.
        if (mImageList == null || mImageList.isEmpty()) {
            getView().dismissPicUploadDialog();
            return;
        }
        getView().showPicUploadProgress(0, mImageList.size());

        //开始分段异步上传
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                boolean success = false;
                try {
                    if (mImageList != null && mImageList.size() > 0) {
                        mUploadedPathList = new ArrayList<String>();
                        // Uploads run in order. The first failed result returns false at once. For
                        // example, with three pictures where the second fails, only one URL is
                        // collected and nothing is submitted.
                        for (int i = 0; i < mImageList.size(); i++) {
                            Logger.d("Mine", " upload image position = " + i);
                            UploadFileResult uploadFileResult = HelpCenterWsManager.getInstance()
                                    .uploadImg(mImageList.get(i).getImageFile(), "03");
                            if (!uploadFileResult.isSuccess()) {
                                return false;
                            }

                            String fileUrl = uploadFileResult.getFileUrl();
                            Logger.d("Mine", "===========upload success path : " + fileUrl);
                            mUploadedPathList.add(fileUrl);
                        }
                    }

                    // Reached only after every picture has uploaded. An exception from any upload
                    // skips this line and leaves success false.
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return success;
            }

            @Override
            protected void onPostExecute(Object o) {

                // The view may have been detached while the upload was running.
                if (getView() == null) {
                    return;
                }

                //关闭上传的ProgressDialog
                getView().dismissPicUploadDialog();

                //若图片全部上传完成，则执行提交意见反馈信息
                if (!(boolean) o) {
                    Logger.e("Mine", "===========上报异常->图片上传失败");
                } else {
                    Logger.d("Mine", "===========图片全部上传完毕..." + mUploadedPathList.size());
                    submitFeedback();
                }

                //取消异步上传
                cancel(true);
            }
        }.execute();
    }

    private void submitFeedback() {
        // Runs on the main thread, reached either directly from submit or from onPostExecute.
        getView().showLoadingDialog(null, "正在提交数据，请稍候...");

        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        String version = CommonUtil.getBwtVersion(mContext);
        String modelName = CommonUtil.getBrandAndAbi();
        // The remark joins the user's mobile, the app version and the device brand and ABI, so
        // every submission carries device context.
        String remark = "安卓 手机号:" + userInfo.getMobile() + " Version:" + version + " 手机:" + modelName;

        // Hands any earlier submit subscription to removeDisposable before the field is replaced.
        removeDisposable(mSubmitDisposable);

        // Joins the URLs with commas and no trailing comma. For example, a, b, c becomes "a,b,c".
        // An empty list gives "", which submitSuggestion leaves out of the body.
        StringBuffer uploadedPathBuffer = new StringBuffer();
        if (mUploadedPathList != null && !mUploadedPathList.isEmpty()) {
            for (int i = 0; i < mUploadedPathList.size(); i++) {
                uploadedPathBuffer.append(mUploadedPathList.get(i));
                if (i < mUploadedPathList.size() - 1) {
                    uploadedPathBuffer.append(",");
                }
            }
        }

        mSubmitDisposable = MineApi.submitSuggestion(userInfo.getUserId(), mSuggestionType,
                mSuggestionTime, mSuggestionContent, uploadedPathBuffer.toString(), remark)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {

                    @Override
                    protected void handleResult(BaseResponse result) throws Exception {
                        super.handleResult(result);
                        getView().dismissLoadingDialog();
                        getView().toastMessage("提交成功");
                        getView().closeCurrPage();
                    }
                },
                        new BaseApiErrorConsumer<Throwable>(mContext, getView()){
                            @Override
                            protected void handleError(Throwable throwable, boolean isApiException) throws Exception {
                                super.handleError(throwable, isApiException);
                                getView().dismissLoadingDialog();
                                // The toast is shown only when isApiException is false. Its text
                                // defaults to the fixed failure message, and is replaced by the
                                // throwable's own message when the throwable is an ApiException.
                                if (!isApiException) {
                                    String errorMsg = "提交失败";
                                    if (throwable instanceof ApiException) {
                                        errorMsg = ((ApiException) throwable).getMessage();
                                    }
                                    getView().toastMessage(errorMsg);
                                }
                            }
                        });
        // Registered with the base presenter so the request can be disposed together with the
        // presenter's other subscriptions.
        addDisposable(mSubmitDisposable);
    }
}
