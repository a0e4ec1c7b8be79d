/*
 * Shows a horizontally swiping pager of site cards, optionally followed by one summary card, with
 * a page counter and a distance label above it. setViewPagerDatas builds one card view per site
 * plus the summary card, gives the page count to the presenter, and installs or refreshes the
 * adapter. Pager scrolling is forwarded to the linked horizontal scroll view. Page changes update
 * mCurrentPosition, the counter and the distance label. The view and ViewPageCardViewPresenter
 * call each other through the contract: the presenter runs timed autoplay through setCurrentItem
 * and formats the counter and distance text, and touches pause and resume that autoplay.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torderix.metro.scene.R;
import com.torderix.metro.scene.entity.SiteViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现的线路页面左右滑动的viewpage，同时滑动的还有位展示的站点的完整信息（采用addchildviewpage）
 */

public class ViewPageCardView extends RelativeLayout implements ViewPageCardViewContract.View {

    private Context mContext;

    private SenceViewPager mSenceViewpager;

    private TextView mTvIndicatorIndex;
    private TextView mTvIndicatorTotal;
    private TextView mTvDistance;


    private ViewPageCardViewContract.Presenter mPresenter;
    private SenceHorizontalScrollView mHScrollView;

    private List<View> mCardViewList;
    private CardViewPagerAdapter mViewPagerAdapter;
    /**
     * Number of pages: the site count, plus one when the summary card is shown; for example, 3
     * sites with the summary card give 4.
     */
    private int mTotalCount = 0;


    /**
     * Index of the selected page, kept by onPageSelected and reused when data is set again; it is
     * also the page the pager snaps back to when scrolling goes idle.
     */
    private int mCurrentPosition = 0;

    private List<SiteViewInfo> mSiteDatas;//站点数据

    private boolean mClickable = true;

    /**
     * Set to true only when data with a summary card is given; it tells onPageSelected that index
     * mSiteDatas.size() is the summary page.
     */
    private boolean mShowAllSitePage = false;
    private boolean mShowDistance = false;

    public ViewPageCardView(Context context) {
        this(context, null);
    }

    public ViewPageCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPageCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.bwt_cardView, defStyleAttr, 0);
        // Only bwt_clickable is read; when the attribute is absent the default of true is kept,
        // and the value is applied to every site card.
        mClickable = a.getBoolean(R.styleable.bwt_cardView_bwt_clickable, mClickable);
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.scene_viewpage_card_view, this);
        // The presenter is created and attached before any listener is added, because the
        // listeners and the final startCycleTimeTask call all use it.
        mPresenter = new ViewPageCardViewPresenter(mContext);
        mPresenter.attachView(this);

        mHScrollView = (SenceHorizontalScrollView) findViewById(R.id.hp_horizontalscroll_view);
        mSenceViewpager = (SenceViewPager) findViewById(R.id.hp_viewpage);
        mTvIndicatorIndex = (TextView) this.findViewById(R.id.hp_tv_indicator_index);
        mTvIndicatorTotal = (TextView) this.findViewById(R.id.hp_tv_indicator_total);
        mTvDistance = (TextView) this.findViewById(R.id.hp_tv_distance);

        //关联isScroll的手势事件
        mSenceViewpager.configureWithMyListener(mHScrollView);
        // From API 23 the pager's own horizontal scroll offset is forwarded. Older releases
        // instead forward each page's pixel offset with its position through a page listener,
        // which also refreshes the counter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSenceViewpager.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    mSenceViewpager.manageScrollWithMyListeners(scrollX, 0);
                }
            });
        } else {
            //viewpager 滚动
            mSenceViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    mSenceViewpager.manageScrollWithMyListeners(positionOffsetPixels, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    mPresenter.showIndicatorText(position, mTotalCount);
                }
            });
        }

        //辅助滑动
        mSenceViewpager.addOnPageChangeListener(new CardPageChangeListener());
        //触摸时暂停轮播，抬起后恢复
        mSenceViewpager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any event other than ACTION_UP or ACTION_CANCEL stops autoplay; ACTION_UP and
                // ACTION_CANCEL restart it.
                if (event.getAction() != MotionEvent.ACTION_UP
                        && event.getAction() != MotionEvent.ACTION_CANCEL) {
                    if (mPresenter != null) {
                        mPresenter.stopCycleTimeTask();
                    }
                } else {
                    if (mPresenter != null) {
                        mPresenter.startCycleTimeTask();
                    }
                }
                // Returning false lets the pager still handle the touch and swipe; this listener
                // only watches the gesture.
                return false;
            }
        });
        //设置消息轮训
        mPresenter.startCycleTimeTask();
    }


    /**
     * 设置展示数据
     */

    public void setViewPagerDatas(List<SiteViewInfo> siteDatas, int siteTotalNums, boolean showAllSitePage, boolean showDistance) {
        // Data and the distance flag are stored before the empty check, so an empty list keeps the
        // previous pages and count but still changes these fields.
        mSiteDatas = siteDatas;
        mShowDistance = showDistance;
        if (mSiteDatas.size() == 0) {
            return;
        }
        //显示全部卡片后，总数增加
        if (showAllSitePage) {
            mTotalCount = siteDatas.size() + 1;
        } else {
            mTotalCount = siteDatas.size();
        }
        // This resets when the position is at or past the total, so it always stays within range.
        if (mCurrentPosition >= mTotalCount) {
            mCurrentPosition = 0;
        }
        // The presenter skips the counter when there is only one page.
        mPresenter.showIndicatorText(mCurrentPosition, mTotalCount);
        // The current site's distance is shown.
        if (mCurrentPosition < mSiteDatas.size()) {
            mTvDistance.setText(mPresenter.showDistance(mSiteDatas.get(mCurrentPosition).getDistance()));
        } else {
            // On the summary page there is no site distance to show, so the text is cleared.
            mTvDistance.setText("");
        }
        if (mShowDistance) {
            mTvDistance.setVisibility(VISIBLE);
        } else {
            mTvDistance.setVisibility(GONE);
        }

        // A new list of new card views is built on each call, so earlier card instances are not
        // reused.
        mCardViewList = new ArrayList<View>();
        for (int i = 0; i < siteDatas.size(); i++) {
            CardView senceCardView = new CardView(mContext);
            senceCardView.setClickable(mClickable);
            senceCardView.setViewData(siteDatas.get(i));
            mCardViewList.add(senceCardView);
        }
        if (showAllSitePage) {
            mShowAllSitePage = showAllSitePage;
            LastCardView senceLastCardView = new LastCardView(mContext);
            senceLastCardView.setSiteTotalNums(siteTotalNums);
            // The summary card gets the first site's coordinates; index 0 exists because an empty
            // list returned earlier.
            senceLastCardView.setDefaultLatitudeLongtitude(mSiteDatas.get(0).getLatitude(), mSiteDatas.get(0).getLongitude());
            mCardViewList.add(senceLastCardView);
        }

        // Autoplay wraps back to page 0 at this count; for example, position 3 of 4 goes to 0.
        mPresenter.setImageSize(mTotalCount);

        // The adapter is made once; later calls swap its list, which rebuilds every page through
        // notifyDataSetChanged.
        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new CardViewPagerAdapter(mContext, mCardViewList);
            mSenceViewpager.setAdapter(mViewPagerAdapter);
        } else {
            mViewPagerAdapter.setViews(mCardViewList);
        }

    }


    /**
     * 设置是否轮训
     *
     * @param isWheel 是否轮训
     */
    public void setIsWheel(boolean isWheel) {
        if (mPresenter != null) {
            mPresenter.setWheel(isWheel);
        }
    }


    /**
     * 展示头部标记的数据
     *
     * @param index 当前页
     * @param total 总页数
     */
    @Override
    public void showIndicator(int index, int total) {
        // The index already arrives one-based from the presenter; for example, position 0 of 4
        // shows 1 and /4.
        mTvIndicatorIndex.setText("" + index);
        mTvIndicatorTotal.setText("/" + total);
    }

    /**
     * 切换页面
     *
     * @param current     索引
     * @param smoothScoll 是否加入动画
     */
    @Override
    public void setCurrentItem(int current, boolean smoothScoll) {
        // The presenter's autoplay calls this with smooth scrolling on.
        mSenceViewpager.setCurrentItem(current, smoothScoll);
    }


    /**
     * 维护标准情况下的viewpage
     */
    private class CardViewPagerAdapter extends PagerAdapter {

        private Context mContext;
        private List<View> views = new ArrayList<View>();
        /**
         * Number of pages still to be reported as changed since the last notifyDataSetChanged.
         */
        private int mChildCount = 0;

        public CardViewPagerAdapter(Context context, List<View> views) {
            this.mContext = context;
            this.views = views;
        }

        public void setViews(List<View> views) {
            this.views = views;
            notifyDataSetChanged();
        }

        //viewpage滚动的个数
        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * 刷新数据
         */
        @Override
        public void notifyDataSetChanged() {
            // Recording the new count before the base call makes the getItemPosition calls that
            // follow answer POSITION_NONE.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-instantiate that page, which is needed
            // because setViews supplies new view objects. With a new count of 4, the next 4 calls
            // return it and later calls fall back to the default.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * 判断当前view是否来自于对象
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key is its own view, as returned by instantiateItem.
            return view.equals(o);
        }

        /**
         * 创建列表项,根据指定位置创建对应的View,添加到容器中
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        /**
         * 删除指定的列表项
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; the card stays in the list and is added again
            // if its page is re-instantiated.
            container.removeView((View) object);
        }
    }


    /**
     * 滑动时间的接收监听
     */
    private final class CardPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is ViewPager.SCROLL_STATE_DRAGGING. The presenter is told a drag is under
            // way, so autoplay skips its switch, and the method returns before that flag is
            // cleared.
            if (state == 1) {
                if (mPresenter != null) {
                    //开始滚动
                    mPresenter.setIsScrolling(true);
                }
                return;
            } else if (state == 0) {
                //释放的时候
                if (mPresenter != null) {
                    // State 0 is SCROLL_STATE_IDLE. Recording the release time makes the presenter
                    // hold off the next switch until more than 2.5 seconds have passed from now.
                    mPresenter.setReleaseTime(System.currentTimeMillis());
                }
                // Snaps the pager, without animation, onto the page last recorded by
                // onPageSelected.
                mSenceViewpager.setCurrentItem(mCurrentPosition, false);
            }
            // Reached for idle and for state 2, SCROLL_STATE_SETTLING, so autoplay is no longer
            // blocked once the drag ends.
            if (mPresenter != null) {
                //滚动结束
                mPresenter.setIsScrolling(false);
            }
        }

        @Override
        public void onPageSelected(int position) {
            //记录位置信息
            mCurrentPosition = position;
            if (mPresenter != null) {
                // Keeping the presenter's position in step means autoplay advances from the page
                // the user chose.
                mPresenter.setCurrentPosition(mCurrentPosition);
                mPresenter.showIndicatorText(mCurrentPosition, mTotalCount);
                // With distance display off, the label stays as setViewPagerDatas left it.
                if (!mShowDistance) {
                    return;
                }
                if (mSiteDatas == null) {
                    mTvDistance.setVisibility(GONE);
                    return;
                }
                if (mSiteDatas.size() == 0) {
                    mTvDistance.setVisibility(GONE);
                    return;
                }
                // The summary card sits at index mSiteDatas.size(), for example index 3 with 3
                // sites, and has no distance to show.
                if (mShowAllSitePage) {
                    //最后一页，不显示距离
                    if (mCurrentPosition == mSiteDatas.size()) {
                        mTvDistance.setVisibility(GONE);
                        return;
                    }
                }
                // Fades the label out, sets the new formatted distance, then fades it back in.
                mTvDistance.setVisibility(VISIBLE);
                //设置动画
                Animation alphaAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.scene_alpha_out);
                mTvDistance.startAnimation(alphaAnimationOut);
                mTvDistance.setText(mPresenter.showDistance(mSiteDatas.get(mCurrentPosition).getDistance()));
                Animation alphaAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.scene_alpha_in);
                mTvDistance.startAnimation(alphaAnimationIn);
            }
        }

    }

}
