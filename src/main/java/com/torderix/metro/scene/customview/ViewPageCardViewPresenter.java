/*
 * Runs the card pager's autoplay and formats its counter and distance text. A single handler,
 * created on the first start, posts mRunnable every mTime milliseconds. The runnable sends WHEEL,
 * which moves to the next page, or WHEEL_WAIT when the user released the pager too recently. Both
 * messages repost the runnable, so the loop continues until stopCycleTimeTask or detachView
 * removes it. The view supplies the page count, position, scrolling flag and release time that
 * these checks read.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

public class ViewPageCardViewPresenter extends ViewPageCardViewContract.Presenter {

    private Context mContext;

    private int mViewSize;

    private int mCurrentPosition = 0;

    private boolean mScrolling = false;
    private long mReleaseTime = 0;
    private boolean mIsWheel = true;
    private static final int WHEEL = 100;
    private static final int WHEEL_WAIT = 101;
    private int mTime = 3 * 1000;

    private CycleViewPagerHandler mHandler;

    public ViewPageCardViewPresenter(Context context) {
        mContext = context;

    }


    @Override
    public void attachView(@NonNull ViewPageCardViewContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Dropping the handler and the context ends the loop; a run already queued sees mContext
        // as null and sends nothing.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        mContext = null;
    }

    @Override
    public void showIndicatorText(int index, int total) {
        // Converts the zero-based position to one-based and shows nothing for a single page; for
        // example, (0, 4) shows 1 of 4.
        if (total > 1) {
            getView().showIndicator(index + 1, total);
        }
    }

    @Override
    public void setWheel(boolean iswheel) {
        mIsWheel = iswheel;
    }

    @Override
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void setIsScrolling(boolean isScrolling) {
        mScrolling = isScrolling;
    }

    @Override
    public void setReleaseTime(long millis) {
        mReleaseTime = millis;
    }

    @Override
    public void setImageSize(int size) {
        mViewSize = size;
    }


    @Override
    public String showDistance(int distance) {
        String distanceText = "";
        // Distances from 1000 are shown in kilometres with one decimal, so 1500 gives 约1.5km;
        // smaller ones stay in metres, so 999 gives 约999m.
        if (distance >= 1000) {
            DecimalFormat df = new DecimalFormat("##0.0");
            distanceText = "约" + df.format((float) distance / 1000) + "km";
        } else {
            distanceText = "约" + distance + "m";
        }
        return distanceText;
    }

    @Override
    public void showModuleViewData() {

    }

    /**
     * 设置要轮播切换的任务
     */
    @Override
    public void startCycleTimeTask() {
        // The handler is made only once, so later starts just post the runnable again.
        if (mHandler == null) {
            mHandler = new CycleViewPagerHandler(mContext) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // While the user drags, WHEEL skips the switch but still records the time and
                    // reschedules.
                    if (msg.what == WHEEL && mViewSize != 0 && mHandler != null) {

                        //如果处于滚动中状态
                        if (mScrolling) {
                            //什么也不做
                        } else {
                            //到最后一页时回到第一页，否则切换到下一页
                            if (mCurrentPosition + 1 == mViewSize) {
                                getView().setCurrentItem(0, true);
                            } else {
                                getView().setCurrentItem(mCurrentPosition + 1, true);
                            }

                        }

                        //切换完成之后，更新释放时间
                        mReleaseTime = System.currentTimeMillis();

                        mHandler.removeCallbacks(mRunnable);//移除之前未执行的消息
                        mHandler.postDelayed(mRunnable, mTime);
                    } else if (msg.what == WHEEL_WAIT && mViewSize != 0 && mHandler != null) {
                        mHandler.removeCallbacks(mRunnable);//移除之前未执行的消息
                        mHandler.postDelayed(mRunnable, mTime);
                    }
                }
            };
        }

        // With the wheel flag off nothing is posted, and the runnable checks the flag too.
        if (mIsWheel) {
            mHandler.postDelayed(mRunnable, mTime);//延时重启
        }


    }

    /**
     * 控制轮播的task
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            if (mContext != null && mIsWheel) {
                if (mHandler != null) {
                    long now = System.currentTimeMillis();

                    // A switch needs more than 2500 ms since the last release or switch. For
                    // example, a release at 1000 and a run at 3000 give 2000, so WHEEL_WAIT defers
                    // by another full interval.
                    if (now - mReleaseTime > mTime - 500) {
                        mHandler.sendEmptyMessage(WHEEL);
                    } else {
                        mHandler.sendEmptyMessage(WHEEL_WAIT);
                    }

                }

            }
        }
    };


    /**
     * 停止轮播任务
     */
    @Override
    public void stopCycleTimeTask() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
