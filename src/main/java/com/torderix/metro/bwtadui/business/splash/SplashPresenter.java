/*
 * Decides what the splash screen shows and when it moves on. getAdverts tries, in order: no city
 * means a timed move-on, then a stored advert with a resource path loaded from cache and counted
 * down from its auto-close seconds, then a random bundled picture shown for mDelayTime seconds,
 * and otherwise a timed move-on alone. The countdown runs on mHandler: mRunnable lowers mSec each
 * second and sends message 1, whose handler updates the label and either calls the listener or
 * schedules the next tick. detachView clears the handler, context and listener, after which timers
 * and delayToNext do nothing.
 */
package com.torderix.metro.bwtadui.business.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.cycleview.SplashView;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.utils.BwtAdSplashUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.router.Router;

public class SplashPresenter extends SplashContract.Presenter {
    private static final String TAG = "SplashPresenter";
    private SplashView.OnGoToNextListener mListener;
    private AdvertInfo mAdvertInfo;
    private Context mContext;
    /**
     * Seconds left on the advert countdown; getAdverts replaces it with the advert's auto-close
     * seconds, and stopTimer leaves it unchanged so a resume continues from where the count
     * stopped.
     */
    private int mSec=5;
    /**如果没有广告直接跳转的时间*/
    private int mDelayTime=1;
    /**
     * Set by onClick so that coming back from the opened link moves on at once instead of
     * restarting the countdown.
     */
    private boolean mHasClickDetail=false;
    /**
     * Set by onPause so onResume restarts the countdown only after an actual pause.
     */
    private boolean mStop=false;
    /**
     * True only once a cached advert image has been shown; the bundled-picture path never sets it,
     * so onResume ignores that case.
     */
    private boolean mAdShown=false;
    public SplashPresenter(Context context) {
        mContext=context;
    }

    @Override
    public void attachView(@NonNull SplashContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Removing all callbacks and messages drops any pending delayToNext runnable, tick or
        // message 1. Nulling mHandler then makes delayToNext and startTimerTask no-ops.
        mContext=null;
        stopTimer();
        if (mHandler!=null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler=null;
        mListener=null;
    }

    @Override
    public void onResume() {
        if (mAdvertInfo==null||!mAdShown){
            return;
        }
        if (mListener==null){
            return;
        }
        if (mStop){
            mStop=false;
            if (mHasClickDetail){
                toNext();
                return;
            }
            // Example: paused with mSec at 3, the label goes back to "跳过广告 3" and the ticks
            // continue from there.
            if (mAdvertInfo.getAutoCloseSecond()>0) {
                startTimerTask();
            }else {
                if (getView()!=null) {
                    getView().showSkipView("跳过广告");
                }
                stopTimer();
            }
        }
    }

    @Override
    public void onPause() {
        mStop=true;
        stopTimer();
    }

    @Override
    public void onClick() {
        // With no advert or no link, tapping does nothing and the countdown keeps running.
        String jumpLink=mAdvertInfo==null?"":mAdvertInfo.getJumpLink();
        if (!TextUtils.isEmpty(jumpLink)){
            mHasClickDetail=true;
            TorderixAdManager.getInstance().addLogs(2,mAdvertInfo.getAdvertisementId(),mAdvertInfo.getAdspaceCode(),mAdvertInfo.getAdMaterielId());
            if (jumpLink.contains("://")){
                Router.getInstance().buildWithUrl(jumpLink).navigation(mContext);
            }else {
                Router.getInstance().buildWithName(jumpLink).navigation(mContext);
            }
        }
    }

    private void  onShow(){
        if (mAdvertInfo==null){
            return;
        }
        String advertisementId=mAdvertInfo.getAdvertisementId();
        String adspaceCode=mAdvertInfo.getAdspaceCode();
        int adMaterielId=mAdvertInfo.getAdMaterielId();
        TorderixAdManager.getInstance().addLogs(1,advertisementId,adspaceCode,adMaterielId);
    }

    @Override
    public void getAdverts(String adspaceCode, int defaultDelayTime, SplashView.OnGoToNextListener listener) {

        try {
           // Values outside 1 to 5 fall back to 1, so 0 or 8 both become a 1 second delay.
           mDelayTime =(defaultDelayTime<1||defaultDelayTime>5)?1:defaultDelayTime;
           mListener=listener;
           // A city id of zero or less skips every advert and moves on after the delay.
           if (CityManager.getCurrCityId()<=0){
               delayToNext();
               return;
           }
           mAdvertInfo = BwtAdvertDataHelper.getSplashAdvert(mContext, adspaceCode);
           if (mAdvertInfo!=null&&!TextUtils.isEmpty(mAdvertInfo.getResourceUploadPatch())){
               mSec = mAdvertInfo.getAutoCloseSecond();//总秒数
               // A failed load or an empty file path both fall back to the timed move-on instead
               // of showing the advert.
               BwtAdSplashUtil.loadCacheSplash(mContext,mAdvertInfo, new BwtAdSplashUtil.OnSplashListener() {
                   @Override
                   public void load(boolean result,String filePath,String name) {
                       if (result){
                           if (TextUtils.isEmpty(filePath)) {
                               delayToNext();
                               return;
                           }
                           if (getView()!=null) {
                               getView().showSingleImg(filePath,name);
                           }
                           onShow();
                           mAdShown=true;
                           // When the user may close the advert but a countdown also runs,
                           // startTimerTask replaces this plain label with one that includes the
                           // seconds.
                           if (mAdvertInfo.getAutoUserCloseType()||mAdvertInfo.getAutoCloseSecond()<=0) {
                               //用户可点击关闭
                               if (getView()!=null) {
                                   getView().showSkipView("跳过广告");
                               }
                           }
                           // With no auto-close seconds, nothing further is scheduled, and moving
                           // on waits for an explicit toNext.
                           if (mAdvertInfo.getAutoCloseSecond()>0) {
                               startTimerTask();
                           }else {
                               if (getView()!=null) {
                                   getView().showSkipView("跳过广告");
                               }
                               stopTimer();
                           }
                       }else {
                           delayToNext();
                       }
                   }
               });
           }else if(TorderixAdManager.getInstance().getSplashPics()!=null&&TorderixAdManager.getInstance().getSplashPics().length>0){
               if (getView()==null){
                   delayToNext();
                   return;
               }
               // Math.random() is below 1, so the index falls in 0 to length-1; for three pictures
               // it is 0, 1 or 2.
               int showPosition = (int) (Math.random() * TorderixAdManager.getInstance().getSplashPics().length);
               if (showPosition<TorderixAdManager.getInstance().getSplashPics().length) {
                   getView().showSingleImg("res://"+mContext.getPackageName()+"/"+TorderixAdManager.getInstance().getSplashPics()[showPosition],"");
               }
               // The bundled picture stays up for mDelayTime seconds and then the listener moves
               // on.
               delayToNext();
           }else {
               delayToNext();
           }
        }catch (Exception ex){
            // Any exception while choosing or loading falls back to the timed move-on, so the
            // splash screen never stays up with no exit.
            delayToNext();
            ex.printStackTrace();
        }
    }

    @Override
    public void toNext() {

        if (mListener!=null){
            mListener.toNext();
        }
    }

    @Override
    public void delayToNext() {
        // After detachView the handler is null, so no delayed move-on is posted.
        if (mHandler==null){
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener!=null){
                    mListener.toNext();
                }
            }
        },mDelayTime*1000);
    }

    /**
     * A count of zero or less moves on at once. Otherwise the label shows the full count and the
     * first tick comes 1 s later. Example: mSec 3 shows 3, 2, 1, then 0 and toNext about 3 s in.
     */
    private void startTimerTask() {
        if (mSec<=0){
            if (mListener!=null){
                mListener.toNext();
            }
            return;
        }
        if (getView()!=null) {
            getView().showSkipView("跳过广告 " + mSec);
        }
        if(mHandler!=null) {
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    /**
     * Each tick only lowers mSec and sends message 1; handleMessage then updates the label and
     * either moves on or schedules the next tick.
     */
    Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            mSec--;
            if (mHandler!=null) {
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                if (getView()!=null) {
                    getView().showSkipView("跳过广告 " + mSec);
                }
                if (mSec<=0){
                    if (mListener!=null){
                        mListener.toNext();
                    }
                }else if(mHandler!=null) {

                    mHandler.postDelayed(mRunnable, 1000);
                }
            }
        }
    };
    /**
     * Removes only a pending tick; mSec keeps its value for a later onResume.
     */
    private void  stopTimer(){
        if (mHandler!=null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
