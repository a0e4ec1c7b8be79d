/*
 * Shows announcements in a ViewSwitcher, two per child (an upper and a lower row), and cycles
 * through them on a timer. showNotice copies the list, fills the current child with items 0 and 1,
 * and starts looping only when there are more than two items. Each tick goes through MyHandler,
 * which calls showNextView to fill the hidden child with the next pair and switch to it, then
 * startLooping to queue the next tick after loopTime ms. mCutItem, the index of the upper row in
 * the shown child, is the state these calls share.
 */
package com.torderix.metro.homepage.common.homepage.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.util.HomePageUtil;
import com.torderix.metro.tools.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * [顶部广播消息view 轮播公告]<BR>
 *
 */

public class CarouselView extends ViewSwitcher {
    /**
     * Index of the item in the upper row of the child on screen; showNotice resets it to 0.
     */
    private int mCutItem;
    private ArrayList<AnnouncementInfo> mListString;
    private MyHandler myHandler;
    /**
     * Delay in ms between switches; it stays 0 until setLoopTime is called.
     */
    private int loopTime;
    private Context mContext;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The factory must be set first: ViewSwitcher builds its two children from it, and
        // updataView expects each child to hold the notice layout.
        addView();
        initData();
        initAnimation();
    }

    private void initData() {
        mListString = new ArrayList<>();
        myHandler = new MyHandler(this);
    }

    public void addView() {
        setFactory(new ViewFactory() {
            public View makeView() {
                return LayoutInflater.from(getContext())
                        .inflate(R.layout.hp_notice_view, null);
            }
        });
    }

    private void initAnimation() {
        setInAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.hp_translate_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.hp_translate_out));
    }


    /**
     * 设置滚动时间间隔
     *
     * @param loopTime
     */
    public void setLoopTime(int loopTime) {
        this.loopTime = loopTime;
    }

    /**
     * 执行切换动画
     */
    public void showNextView() {
        if (mListString == null || mListString.size() == 0) {
            return;
        }

        // Advances by two because each child shows two items. Example with 5 items: 0 becomes 2
        // (rows 2 and 3), then 4, the last index, so the lower row wraps to item 0; then 6 passes
        // the end and restarts at 1 (rows 1 and 2); then 3 (rows 3 and 4); then 5 equals the size
        // and restarts at 0 (rows 0 and 1).
        mCutItem += 2;
        int showView = mCutItem + 1;

        if (mCutItem == mListString.size()) {
            mCutItem = 0;
            showView = 1;
        } else if (mCutItem > mListString.size()) {
            mCutItem = 1;
            showView = 2;
        } else if (mCutItem == mListString.size() - 1) {
            showView = 0;
        }

        // The pair is written into the hidden child before showNext animates it in, so the
        // incoming child never shows the previous pair.
        updataView(mListString.get(mCutItem), mListString.get(showView), getNextView(), mCutItem);

        showNext();
    }

    /**
     * 开始轮播
     */
    public void startLooping() {

        // Fewer than two items leave nothing to rotate, so no tick is queued.
        if (mListString == null || mListString.size() < 2) {
            return;
        }
        // Dropping any queued tick first keeps at most one pending, so repeated calls do not speed
        // up the rotation.
        myHandler.removeMessages(0);
        myHandler.sendEmptyMessageDelayed(0, loopTime);
    }

    /**
     * 结束轮播
     */
    public void stopLooping() {
        if (myHandler != null) {
            myHandler.removeMessages(0);
        }
    }

    /**
     * 循环自己
     */
    private static class MyHandler extends Handler {
        /**
         * Held weakly so a queued tick does not keep the view reachable; once the view has been
         * collected the chain of ticks ends.
         */
        private WeakReference mRef;

        public MyHandler(CarouselView f) {
            mRef = new WeakReference(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CarouselView notice = (CarouselView) mRef.get();
            if (notice == null) {
                return;
            } else {
                notice.showNextView();
                // Rescheduling after each switch keeps the rotation going; stopLooping ends it by
                // removing the queued message.
                notice.startLooping();
            }
        }
    }


    /**
     * 实时更新view
     *
     * @param up
     * @param down
     * @param view
     * @param showView
     */
    private void updataView(AnnouncementInfo up, AnnouncementInfo down, View view, int showView) {
        TextView tvNotice = ((TextView) view.findViewById(R.id.tv_notice));
        TextView tvNoticeTime = ((TextView) view.findViewById(R.id.tv_notice_time));
        TextView tvNoticeDown = ((TextView) view.findViewById(R.id.tv_notice_down));
        TextView tvNoticeTimeDown = ((TextView) view.findViewById(R.id.tv_notice_time_down));

        RelativeLayout rlNoticeDown = (RelativeLayout) view.findViewById(R.id.rl_notice_down);
        tvNotice.setText(up.getMsgContent());
        // An empty publish time clears the time text in a reused child.
        if (!StringUtil.isEmpty(up.getPublishTime())) {
            tvNoticeTime.setText(HomePageUtil.dateToRule(up.getPublishTime()));
        } else {
            tvNoticeTime.setText("");
        }

        // A null lower item hides the whole lower row, which is what a one-item list gets.
        if (down == null) {
            rlNoticeDown.setVisibility(GONE);
        } else {
            rlNoticeDown.setVisibility(VISIBLE);
            tvNoticeDown.setText(down.getMsgContent());
            if (!StringUtil.isEmpty(down.getPublishTime())) {
                tvNoticeTimeDown.setText(HomePageUtil.dateToRule(down.getPublishTime()));
            } else {
                tvNoticeTimeDown.setText("");
            }
        }
    }

    /**
     * 显示消息轮播
     *
     * @param list
     */
    public void showNotice(List<AnnouncementInfo> list) {
        // Reset before the null check, so even a null list restarts rotation from the first pair.
        mCutItem = 0;
        if (list == null) {
            return;
        }
        // An empty list gets a placeholder with the default notice text, added into the caller's
        // list itself, so that list must accept add.
        if (list.size() == 0) {
            AnnouncementInfo item = new AnnouncementInfo();
            item.setMsgContent(mContext.getResources().getString(R.string.hp_notice_default));
            item.setReadStatus(1);
            list.add(item);
        }
        mListString.clear();
        mListString.addAll(list);

        AnnouncementInfo down = null;
        if (mListString.size() > 1) {
            down = mListString.get(1);
        }
        updataView(mListString.get(0), down, getCurrentView(), 0);

        // With one item the hidden child is filled with the same notice, so both children show it.
        if (mListString.size() == 1 && getChildCount() > 1) {
            updataView(mListString.get(0), null, getNextView(), 0);
        }

        // Two items fit in one child, so rotation runs only for three or more.
        if (mListString.size() > 2) {
            startLooping();
        } else {
            stopLooping();
        }

    }
}
