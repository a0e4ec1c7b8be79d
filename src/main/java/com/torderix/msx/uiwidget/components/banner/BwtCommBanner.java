/*
 * Shows a horizontally paging carousel of arbitrary items, with optional auto-advance and a row of
 * page indicators. A RecyclerView with a PagerSnapHelper holds the pages. For two or more items
 * the adapter reports a fixed large count, and every adapter position is folded back to a data
 * index by modulo, so scrolling starts mid-range and can go either way. The scroll listener tracks
 * the current adapter position, notifies OnBannerScrollListener and refreshes the indicators that
 * createIndicators builds per data item. Auto-play is one self-reposting Runnable, started and
 * stopped through setPlaying by attach, detach, window visibility, touches and setData.
 */
package com.torderix.msx.uiwidget.components.banner;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.tools.DensityUtil;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.ItemViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图 支持：自动播放，滑动监听，index下标指示器
 *
 */
public class BwtCommBanner extends FrameLayout {

    private static final String TAG = "BwtCommBanner";
    //DefaultMaxSize
    private static final int DEFAULT_MAX_SIZE = 5000;
    /**
     * Values of the indicatorMode attribute; setIndicatorMode accepts only the range from POINT to
     * NONE.
     */
    private static final int INDICATOR_MODE_POINT = 0, INDICATOR_MODE_LINE = 1, INDICATOR_MODE_NONE =2;
    /**
     * Values of the indicatorGravity attribute, read once in init to place the indicator row along
     * the bottom edge.
     */
    private static final int INDICATOR_GRAVITY_CENTER = 0, INDICATOR_GRAVITY_RIGHT = 1, INDICATOR_GRAVITY_LEFT =2;
    /**
     * Sizes are in dp and are converted with dp2px; the duration is in milliseconds between
     * auto-advance steps.
     */
    private static final int DEFAULT_INDICATOR_WIDTH = 14, DEFAULT_INDICATOR_HEIGHT = 4,
            DEFAULT_INDICATOR_MARGIN = 4, DEFAULT_DURATION = 3000;

    /**
     * Current data list, shared by the adapter, the indicator count and every position-to-index
     * mapping; it starts empty until setData supplies at least one item.
     */
    private List<?> images = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private BannerAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout mLayoutIndicator;

    private OnBannerScrollListener mScrollListener;
    /**
     * Adapter positions (up to DEFAULT_MAX_SIZE), not data indexes; map them through
     * getCurDataIndex before exposing or comparing them with indicator children.
     */
    private int mCurPosition = 0, mLastPosition = 0;
    private int mIndicatorMode = INDICATOR_MODE_POINT;
    private int mIndicatorSelectedDrawable = R.drawable.uibiz_banner_indicator_selected;
    private int mIndicatorUnselectedDrawable = R.drawable.uibiz_banner_indicator_unselected;
    private int mIndicatorBackground = android.R.color.transparent;
    private int mIndicatorWidth = dp2px(DEFAULT_INDICATOR_WIDTH);
    private int mIndicatorHeight = dp2px(DEFAULT_INDICATOR_HEIGHT);
    private int mIndicatorMargin = dp2px(DEFAULT_INDICATOR_MARGIN);
    private int mIndicatorGravity = INDICATOR_GRAVITY_CENTER;

    private int mPlayDuration = DEFAULT_DURATION;
    private boolean isAutoPlaying = true;
    private boolean isPlaying = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so playTask
     * runs on that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Each step requests the next adapter position and then reposts itself, so it repeats
            // every mPlayDuration until setPlaying(false) clears the handler.
            mRecyclerView.smoothScrollToPosition(mCurPosition + 1);
            switchIndicator();
            mHandler.postDelayed(this, mPlayDuration);
        }
    };

    public BwtCommBanner(Context context) {
        this(context, null);
    }

    public BwtCommBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BwtCommBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * The existing children are rebuilt for the new mode, then switchIndicator moves the highlight
     * from child 0 to the current item.
     */
    public void setIndicatorMode(int mode) {
        if (mode>=INDICATOR_MODE_POINT && mode<= INDICATOR_MODE_NONE) { //类型判断
            if (mIndicatorMode!=mode) { //类型不一致
                mIndicatorMode = mode;
                createIndicators(); //切换类型，重建
                switchIndicator();  //需要重新切换
            }
        }
    }

    public void setBannerScrollListener(OnBannerScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    public void setAutoPlaying(boolean auto) {
        isAutoPlaying = auto;
    }

    /**
     * A null or empty list is ignored, but playback has already been stopped, and the previous
     * data stays in place.
     */
    public <T> void setData(List<T> list, ItemViewBinder<T, ? extends RecyclerView.ViewHolder> viewBinder) {
        setPlaying(false);
        if (list!=null && list.size()>=1) {
            images = list;
            mAdapter = new BannerAdapter(images, viewBinder);
            mRecyclerView.setAdapter(mAdapter);
            if (images.size()>1) { //轮播图
                // Starts near the middle of the 5000 positions at a position whose data index is
                // 0. Example with 3 items: 2500 % 3 = 1, so 2500 - 1 = 2499, and 2499 % 3 = 0.
                mCurPosition = DEFAULT_MAX_SIZE/2 - DEFAULT_MAX_SIZE/2%images.size();
                mLastPosition = mCurPosition;
                mRecyclerView.scrollToPosition(mCurPosition); //从中间开始，两侧都可滚动
                if (mScrollListener!=null) {
                    // Reports the jump to data index 0 as a change from 0 to 0, since no scroll
                    // event fires for it.
                    mScrollListener.onScrollChange(0, 0);
                }
                createIndicators();
                // Posts playTask only if auto-play is enabled; the adapter now reports 5000 items,
                // which passes the count check in setPlaying.
                setPlaying(true);
            } else { //静态图,不滚动
                mCurPosition = 0;
                mLastPosition = 0;
                // A single item gets no indicators and never auto-plays, because its adapter count
                // of 1 fails the count check in setPlaying.
                mLayoutIndicator.removeAllViews();
            }
        }

    }

    private void init(Context context, AttributeSet attrs) {

        /*获取自定义属性*/
        if (attrs!=null) {
            // Attribute values override the field defaults; without attrs the defaults set on the
            // fields are kept.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BwtCommBanner);
            mIndicatorMode = ta.getInteger(R.styleable.BwtCommBanner_indicatorMode, INDICATOR_MODE_POINT);
            mIndicatorSelectedDrawable = ta.getResourceId(R.styleable.BwtCommBanner_indicatorSelectedDrawable,
                    R.drawable.uibiz_banner_indicator_selected);
            mIndicatorUnselectedDrawable = ta.getResourceId(R.styleable.BwtCommBanner_indicatorUnselectedDrawable,
                    R.drawable.uibiz_banner_indicator_unselected);
            mIndicatorBackground = ta.getResourceId(R.styleable.BwtCommBanner_indicatorBackground,
                    R.drawable.uibiz_banner_indicator_unselected);
            mIndicatorWidth = (int)ta.getDimension(R.styleable.BwtCommBanner_indicatorWidth, dp2px(DEFAULT_INDICATOR_WIDTH));
            mIndicatorHeight = (int)ta.getDimension(R.styleable.BwtCommBanner_indicatorHeight, dp2px(DEFAULT_INDICATOR_HEIGHT));
            mIndicatorMargin = (int)ta.getDimension(R.styleable.BwtCommBanner_indicatorMargin, dp2px(DEFAULT_INDICATOR_MARGIN));
            mIndicatorGravity = ta.getInteger(R.styleable.BwtCommBanner_indicatorGravity, INDICATOR_GRAVITY_CENTER);
            mPlayDuration = ta.getInteger(R.styleable.BwtCommBanner_playDuration, DEFAULT_DURATION);
            isAutoPlaying = ta.getBoolean(R.styleable.BwtCommBanner_autoPlaying, true);
            ta.recycle();
        }
        /*设置充气布局*/
        View rootView = LayoutInflater.from(context).inflate(R.layout.uibiz_common_banner, null);
        mLayoutIndicator = rootView.findViewById(R.id.ll_indicator);
        LayoutParams indicatorLayoutParams = (LayoutParams)mLayoutIndicator.getLayoutParams();
        switch (mIndicatorGravity) {
            case INDICATOR_GRAVITY_RIGHT:
                indicatorLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case INDICATOR_GRAVITY_LEFT:
                indicatorLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case INDICATOR_GRAVITY_CENTER:
            default:
                indicatorLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        // The indicator row gets 20dp side margins and 10dp top and bottom margins, measured with
        // the view's own context.
        int margin = DensityUtil.dp2px(getContext(), 10.0F);
        indicatorLayoutParams.setMargins(margin*2, margin, margin*2, margin);
        mLayoutIndicator.setLayoutParams(indicatorLayoutParams);
        mLayoutIndicator.setBackgroundResource(mIndicatorBackground);
        mRecyclerView = rootView.findViewById(R.id.rv_banner);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Makes each fling settle on exactly one page, so findFirstVisibleItemPosition names the
        // shown page after scrolling stops.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every state change, so a settled page change is reported once; the
                // listener receives data indexes, and the stored last position is updated before
                // the indicators are redrawn.
                mCurPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (mCurPosition!= mLastPosition) {
                    if (mScrollListener!=null)
                    mScrollListener.onScrollChange(getCurDataIndex(mLastPosition, images),
                            getCurDataIndex(mCurPosition, images));
                    mLastPosition = mCurPosition;
                    switchIndicator();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pixels scrolled past the start of the current page, treating each page as one
                // visible width. Example: width 1000, mCurPosition 2499, offset 2499300 gives absX
                // 300, moveX 0.3 and orientation 1.
                int absX = recyclerView
                        .computeHorizontalScrollOffset() -
                        mCurPosition *
                                recyclerView
                                        .computeHorizontalScrollExtent(); //水平滚动距离
                int screenX = recyclerView.computeHorizontalScrollExtent(); //可见宽度
                // Clamped to 1, so the listener always receives a fraction from 0 to 1 even when
                // the scroll passes more than one page.
                float moveX = (float) Math.abs(absX) / screenX; //滚动屏幕占比
                moveX = moveX > 1 ? 1 : moveX; //修正范围
                BwtCommBanner.this.onScrolled(absX>0?1:-1, moveX);
            }
        });

        addView(rootView);
        createIndicators();
    }


    //滚动回调监听
    private void onScrolled(int orientation, float offset) {
        if (mScrollListener != null) {
            mScrollListener.onScrolled(orientation, offset,
                    getCurDataIndex(mCurPosition, images));
        }
    }

    /*--------------自动播放控制--------------------------*/
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPlaying(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setPlaying(false);
    }

    //VISIBLE View.VISIBLE 0x00000000, INVISIBLE View.INVISIBLE 0x00000004, GONE 0x00000008; window可见
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                setPlaying(false);
                break;
            case View.VISIBLE:
                setPlaying(true);
                break;
            default:break;
        }
        super.onWindowVisibilityChanged(visibility);
    }

    //用户触摸时暂停播放，松开后恢复
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            setPlaying(false);
        } else if (ev.getAction()==MotionEvent.ACTION_CANCEL || ev.getAction()==MotionEvent.ACTION_UP) {
            setPlaying(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * setPlaying starts or stops the autoplay task. Starting needs auto-play to be enabled. If
     * isAutoPlaying is false, only the stop branch can run, so a task that was already posted is
     * still removed.
     */
    private synchronized void setPlaying(boolean playing) {
        if (isAutoPlaying || !playing) {
            // The count check holds only when the adapter reports DEFAULT_MAX_SIZE, that is, for
            // two or more items.
            if (!isPlaying && playing && mAdapter!=null && mAdapter.getItemCount()>2) { //动态加减播放任务
                mHandler.postDelayed(playTask, mPlayDuration); //播放，没有播放任务
                isPlaying = true;
            } else if (isPlaying && !playing) {
                // Clears every callback on this handler, which removes the pending playTask
                // whether or not it has already reposted itself.
                mHandler.removeCallbacksAndMessages(null);
                isPlaying = false;
            }
        }
    }

    /** static tool**/
    /*获取当前位置对应具体数据位置*/
    private static int getCurDataIndex(int current, List images) {
        if (images!=null && current>=0) { //位置取模映射到数据下标
            return current%images.size();
        }
        return 0;
    }

    /*--------------指示器控制--------------------------*/

    private void createIndicators() {
        // Builds one child per data item; before setData the list is empty, so the call made from
        // init leaves the row empty.
        mLayoutIndicator.removeAllViews();
        if (mIndicatorMode==INDICATOR_MODE_NONE) {
            return;
        }
        for (int i=0; i<images.size(); i++) { //数量为图片总数
            View indicatorPoint = new View(getContext());
            // In line mode this drawable stays on every child, and only the visible child marks
            // the current item.
            indicatorPoint.setBackgroundResource(mIndicatorSelectedDrawable);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight);
            layoutParams.setMargins(mIndicatorMargin, mIndicatorMargin, mIndicatorMargin, mIndicatorMargin);
            switch (mIndicatorMode) {
                case INDICATOR_MODE_POINT:
                    indicatorPoint.setBackgroundResource(i==0 ? mIndicatorSelectedDrawable: mIndicatorUnselectedDrawable);
                    break;
                case INDICATOR_MODE_LINE:
                    indicatorPoint.setVisibility(i==0 ? VISIBLE: INVISIBLE);
                    break;
            }
            mLayoutIndicator.addView(indicatorPoint, layoutParams);
        }
    }

    /**
     * Recomputes the selected child from mCurPosition and updates every child, so it is also
     * correct right after createIndicators.
     */
    private void switchIndicator() {
        if (mIndicatorMode==INDICATOR_MODE_NONE) return;
        if (mLayoutIndicator!=null && mLayoutIndicator.getChildCount()>0) {
            for (int i=0; i< mLayoutIndicator.getChildCount(); i++) {
                switch (mIndicatorMode) {
                    case INDICATOR_MODE_POINT:
                        mLayoutIndicator.getChildAt(i).setBackgroundResource(i==getCurDataIndex(mCurPosition, images)?
                                mIndicatorSelectedDrawable: mIndicatorUnselectedDrawable); //根据当前位置设定图片资源
                        break;
                    case INDICATOR_MODE_LINE:
                        mLayoutIndicator.getChildAt(i)
                                .setVisibility(i==getCurDataIndex(mCurPosition, images)? VISIBLE: INVISIBLE );
                        break;
                }

            }
        }
    }
    /*DPi*/
    private static int dp2px(int dp) {
        // Uses the system display metrics rather than the view's resources, so it can run in field
        // initializers before the constructor body.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * orientation is 1 for a forward offset and -1 otherwise, offset is the page fraction from 0
     * to 1, and every index is a data index.
     */
    public interface OnBannerScrollListener {
        void onScrolled(int orientation, float offset, int curDataIndex);
        void onScrollChange(int lastDataIndex, int curDataIndex);
    }

    /**
     * Raw-typed adapter that serves one binder for all positions; data and binder are replaced
     * together by creating a new adapter in setData.
     */
    static class BannerAdapter extends RecyclerView.Adapter {
        private final List<?> data;
        private final ItemViewBinder itemViewBinder;

        //构造
        BannerAdapter(List<?> data, ItemViewBinder itemViewBinder) {
            this.data = data;
            this.itemViewBinder = itemViewBinder;
        }

        @NonNull
        @Override
        @SuppressWarnings("rawtypes")
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // This adapter does not override getItemViewType, so viewType is RecyclerView's
            // default 0 and the binder receives index 0 here.
            int curDataIndex = getCurDataIndex(viewType, data);
            return itemViewBinder.createViewHolder(LayoutInflater.from(context), parent, curDataIndex);
        }

        @Override
        @SuppressWarnings("rawtypes, unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int currentIndex = getCurDataIndex(position, data);
            // Passes the data size along so the binder can tell where the index sits in the list,
            // independent of the virtual position.
            itemViewBinder.bind(data.get(currentIndex), holder, currentIndex, data.size());
        }

        @Override
        public int getItemCount() {
            //默认多图无限滚动
            return data == null? 0: (data.size() < 2? data.size(): DEFAULT_MAX_SIZE);
        }
    }
}
