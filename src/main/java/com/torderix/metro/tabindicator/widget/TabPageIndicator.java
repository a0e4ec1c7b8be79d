/*
 * Shows a horizontally scrolling row of tabs, each an icon over a title with an optional dot
 * badge, and keeps the selected tab in step with a bound ViewPager. Callers pass the tab data to
 * setTabObjects, which sizes each tab to an equal share of the screen width, and then bind the
 * pager with setViewPager. Binding registers the indicator as the pager's page listener and
 * rebuilds the tabs through notifyDataSetChanged. A tab click moves the pager, and the pager's
 * onPageSelected calls back into setCurrentItem, which restyles every TabContentView by comparing
 * its stored index. Page events go on to one optional outside listener, and a tap on the tab
 * already shown goes to the reselect listener.
 */
package com.torderix.metro.tabindicator.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torderix.metro.R;
import com.torderix.metro.tabindicator.MainTabManager;
import com.torderix.metro.tabindicator.util.ImageFileUtil;
import com.torderix.metro.tabindicator.util.Utils;
import com.torderix.metro.tools.DensityUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private Context mContext;
    LinearLayout.LayoutParams mParams;
    RelativeLayout.LayoutParams mParamsTextView;
    RelativeLayout.LayoutParams mParamsImageView;
    /**
     * Screen width from Utils.getWidth, read only in the constructor; the per-tab width in
     * setTabObjects is derived from it.
     */
    private int mWdith;

    /**
     * Recomputed on every measure pass; -1 means no cap applies.
     */
    private int mMaxTabWidth;
    /**
     * Last index given to setCurrentItem, kept so the selection can be restored after a rebuild or
     * a resize.
     */
    private int mSelectedTabIndex;

    /**
     * Pending centering scroll, held so onDetachedFromWindow can cancel it and onAttachedToWindow
     * can post it again.
     */
    private Runnable mTabSelector;

    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabContentView tabView = (TabContentView) view;
            // Read before the pager is moved, so a tap on the tab already shown is recognised and
            // reported as a reselect.
            int preIndex = mViewPager.getCurrentItem();
            final int index = tabView.getIndex();
            mViewPager.setCurrentItem(index);
            if (preIndex == index) {
                if (mTabReselectedListener != null) {
                    mTabReselectedListener.onTabReselected(index);
                }
            }
        }
    };

    /**
     * Single child of the scroll view; it holds one TabContentView for each non-null tab entry.
     */
    private final IcsLinearLayout mTabLayout;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    private static final CharSequence EMPTY_TITLE = "";
    /**
     * Starts empty, so notifyDataSetChanged builds nothing until setTabObjects supplies data.
     */
    private List<TabEntity> mTabObjects = new ArrayList<>();
    /**
     * One builder shared by every tab icon that sets a failure image.
     */
    private GenericDraweeHierarchyBuilder mBuilder;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public void setTabObjects(List<TabEntity> mTabObjects) {
        // The list is stored even when null or empty; notifyDataSetChanged then returns early and
        // leaves any previously built tabs on screen.
        this.mTabObjects = mTabObjects;
        if (mTabObjects == null || mTabObjects.isEmpty()) {
            return;
        }
        int maxcount = mTabObjects.size();
        // An empty list builds no params, as notifyDataSetChanged adds no tab for it. Each tab
        // gets an equal share of the width read at construction: 1080 px with 4 tabs gives 270 px
        // each. This method must run before notifyDataSetChanged, because addTab and initTab use
        // these layout params.
        mParams = new LinearLayout.LayoutParams(mWdith / maxcount, ViewGroup.LayoutParams.MATCH_PARENT);
        // The title block is pinned to the bottom of each tab cell. The dot has only a horizontal
        // rule, so it sits top-centre.
        mParamsTextView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParamsTextView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParamsImageView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParamsImageView.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    private OnTabReselectedListener mTabReselectedListener;

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        mWdith = Utils.getWidth(context);
        this.mContext = context;
        // The tab row wraps its content width and fills the height; onMeasure turns on
        // fillViewport for an exact width so the row is stretched across the view.
        setHorizontalScrollBarEnabled(false);
        mBuilder = new GenericDraweeHierarchyBuilder(getResources());
        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width of 1000 px and three or more tabs the cap is 400 px; with two tabs
        // it is 500 px. With zero or one tab, or an unspecified width, it is -1.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // A resize under an exact width re-applies the saved selection, which also sets the pager
        // to that page again.
        if (lockedExpanded && oldWidth != newWidth) {
            setCurrentItem(mSelectedTabIndex);
        }
    }

    // Scrolls so that the given tab ends up centered
    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll queued before detaching is posted again here. The detach handler only removes
        // it from the queue and leaves mTabSelector set.
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    //图标+标题 TAB
    private void addTab(int index, CharSequence text, String unPic, String selPic, String unColor, String selColor) {
        TabContentView tabContentView = new TabContentView(getContext());
        tabContentView.mIndex = index;
        tabContentView.mSelectColor = selColor;
        tabContentView.mUnSelectColor = unColor;
        tabContentView.mSelectPic = selPic;
        tabContentView.mUnSelectPic = unPic;
        tabContentView.title = text;
        tabContentView.setOnClickListener(mTabClickListener);
        tabContentView.initTab();
        mTabLayout.addView(tabContentView, mParams);
    }

    //图标+标题 TAB
    private void addTab(int index, CharSequence text, String unPic, String selPic, int unErrPic, int selErrPic, String unColor, String selColor) {
        TabContentView tabContentView = new TabContentView(getContext());
        tabContentView.mIndex = index;
        tabContentView.mSelectColor = selColor;
        tabContentView.mUnSelectColor = unColor;
        tabContentView.mSelectPic = selPic;
        tabContentView.mUnSelectPic = unPic;
        tabContentView.mSelectPicDefault = selErrPic;
        tabContentView.mUnSelectPicDefault = unErrPic;
        tabContentView.title = text;
        tabContentView.setOnClickListener(mTabClickListener);
        tabContentView.initTab();
        mTabLayout.addView(tabContentView, mParams);
    }


    /**
     * position is a child position in the row. It equals the entity index only when no entry in
     * the tab list was null. A position out of range finds no child and is ignored.
     */
    public void showOrHideDot(boolean isShow, int position) {
        TabContentView tabContentView = (TabContentView) mTabLayout.getChildAt(position);
        if (tabContentView == null) {
            return;
        }
        tabContentView.showOrHideDot(isShow);
    }


    /**
     * Scroll state and offsets are only forwarded; the indicator does not react to them itself.
     */
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        // The tabs are restyled before the outside listener runs, so that listener already sees
        // the new selection.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }

    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing, not even a rebuild of the tabs.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Unhooks the indicator from the previous pager so that pager no longer drives these
            // tabs.
            mViewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        // Throws before any field changes, so a failed bind leaves the old pager bound.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        view.setOnPageChangeListener(this);
        // The tab count comes from mTabObjects, not from the adapter's page count.
        notifyDataSetChanged();
    }


    @Override
    public void notifyDataSetChanged() {
        // Every guard must pass: there must be a pager, because setCurrentItem below throws
        // without one, and there must be tab data.
        if (mTabLayout == null || mViewPager == null || mTabObjects == null || mTabObjects.isEmpty()) {
            return;
        }
        mTabLayout.removeAllViews();
        final int count = mTabObjects.size();
        for (int i = 0; i < count; i++) {
            final TabEntity tabEntity = mTabObjects.get(i);
            // A null entry adds no tab, but later tabs still get their list position as their
            // index. Child positions and indices can therefore differ.
            if (tabEntity != null) {
                CharSequence title = tabEntity.getTitle();
                // Null and empty titles both become the shared empty title.
                if (TextUtils.isEmpty(title)) {
                    title = EMPTY_TITLE;
                }
                final String unSelectPic = tabEntity.getUnSelectPic();
                final String selectPic = tabEntity.getSelectPic();
                final int errUnSelectPic = tabEntity.getUnSelectPicDefault();
                final int errSelectPic = tabEntity.getSelectPicDefault();
                final String unSelectColor = tabEntity.getUnSelectColor();
                final String selectColor = tabEntity.getSelectColor();
                addTab(i, title, unSelectPic, selectPic, errUnSelectPic, errSelectPic, unSelectColor, selectColor);
            }
        }
        // The saved index is clamped to the new size. With index 5 and three tabs it becomes 2
        // before the selection is re-applied.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // There is no range check here. Each tab is matched by its stored index, so an index with
        // no matching tab leaves every tab unselected.
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);

        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            // The cast holds because this class adds only TabContentViews to the row.
            final boolean isSelected = (((TabContentView) child).getIndex() == item);
            child.setSelected(isSelected);
            if (isSelected) {
                TabContentView tabContentView = (TabContentView) child;
                tabContentView.setSelect(true);
            } else {
                TabContentView tabContentView = (TabContentView) child;
                tabContentView.setSelect(false);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }


    /**
     * Vertical stack of a 20 dp square remote icon over a 12 dip single-line title, centred
     * horizontally. It holds the colors and images for both states and swaps them in setSelect.
     */
    private class TabIconView extends LinearLayout {

        private String mSelectColor, mUnSelectColor;
        private String mSelectPic, mUnSelectPic;
        private int mSelectPicDefault, mUnSelectPicDefault;
        private SimpleDraweeView mIcon;
        private TextView mTitle;
        private View mParent;

        public TabIconView(Context context) {
            super(context);

            mIcon = new SimpleDraweeView(context);
            LayoutParams iconlayoutParams = new LayoutParams(DensityUtil.dp2px(context, 20f), DensityUtil.dp2px(context, 20f));
            mIcon.setLayoutParams(iconlayoutParams);

            mTitle = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtil.dp2px(context, 4f), 0, 0);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mTitle.setGravity(Gravity.CENTER);
            mTitle.setLayoutParams(layoutParams);
            mTitle.setSingleLine(true);
            Utils.setTextViewCoustomLength(mTitle, 5);


            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            addView(mIcon);
            addView(mTitle);
        }

        public void setText(CharSequence title) {
            mTitle.setText(title);
        }

        /**
         * Colors are parsed on every call, so they must be in a format Color.parseColor accepts,
         * or it throws IllegalArgumentException. The picture strings must be non-null for
         * Uri.parse.
         */
        public void setSelect(boolean isSelect) {
            if (isSelect) {
                mTitle.setTextColor(Color.parseColor(mSelectColor));
                // A zero resource id means no fallback image, and the current hierarchy is kept.
                if (mSelectPicDefault != 0) {
                    if (mBuilder == null) {
                        mBuilder = new GenericDraweeHierarchyBuilder(getResources());
                    }
                    GenericDraweeHierarchy hier = mBuilder.setFailureImage(mSelectPicDefault).build();
                    mIcon.setHierarchy(hier);
                }
                mIcon.setImageURI(Uri.parse(mSelectPic));
            } else {
                mTitle.setTextColor(Color.parseColor(mUnSelectColor));
                if (mUnSelectPicDefault != 0) {
                    if (mBuilder == null) {
                        mBuilder = new GenericDraweeHierarchyBuilder(getResources());
                    }
                    GenericDraweeHierarchy hier = mBuilder.setFailureImage(mUnSelectPicDefault).build();
                    mIcon.setHierarchy(hier);
                }
                mIcon.setImageURI(Uri.parse(mUnSelectPic));
            }
        }
    }

    private class TabView extends AppCompatTextView {

        private String mSelectColor, mUnSelectColor;
        private String mSelectPic, mUnSelectPic;
        private Context mContext;

        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            mContext = context;
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            setGravity(Gravity.CENTER);
        }

        public void setSelect(boolean isSelect) {
            if (isSelect) {
                setTextColor(Color.parseColor(mSelectColor));
                BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), ImageFileUtil.getCacheBitmap(mContext, mSelectPic));
                float width = MainTabManager.getCityId() == 3601 ? 30f : 20f;
                int size = Utils.dip2px(mContext, width);
                drawable.setBounds(0, 0, size, size);
                setCompoundDrawables(null, drawable, null, null);
                setCompoundDrawablePadding(Utils.dip2px(mContext, 4f));
            } else {
                setTextColor(Color.parseColor(mUnSelectColor));
                BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), ImageFileUtil.getCacheBitmap(mContext, mUnSelectPic));
                int size = Utils.dip2px(mContext, 20f);
                drawable.setBounds(0, 0, size, size);
                setCompoundDrawables(null, drawable, null, null);
                setCompoundDrawablePadding(Utils.dip2px(mContext, 4f));
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    /**
     * Tab cell added to the row: a RelativeLayout that wraps one TabIconView and a dot badge, and
     * carries the tab index used for clicks and selection.
     */
    private class TabContentView extends RelativeLayout {

        private TabIconView tabView;
        private CharSequence title;
        private String mSelectColor, mUnSelectColor;
        private String mSelectPic, mUnSelectPic;
        private int mSelectPicDefault, mUnSelectPicDefault;
        private int mIndex;
        private Context mContext;
        private ImageView dotView;

        public int getIndex() {
            return mIndex;
        }


        public TabContentView(Context context) {
            super(context);
            mContext = context;
        }

        /**
         * Must run after the fields are set, because it copies them into a new TabIconView once.
         * Later changes to this cell's fields do not reach the icon view.
         */
        public void initTab() {
            tabView = new TabIconView(mContext);
            tabView.mSelectColor = mSelectColor;
            tabView.mUnSelectColor = mUnSelectColor;
            tabView.mSelectPic = mSelectPic;
            tabView.mUnSelectPic = mUnSelectPic;
            tabView.mUnSelectPicDefault = mUnSelectPicDefault;
            tabView.mSelectPicDefault = mSelectPicDefault;
            tabView.setFocusable(true);
            tabView.setText(title);

            // Uses the indicator's shared layout params, so setTabObjects must already have built
            // them.
            addView(tabView, mParamsTextView);
            addHot();
        }

        private void addHot() {
            // The dot starts INVISIBLE rather than GONE, so it keeps its space and toggling it
            // does not move the title. Its 20 dp left padding pushes the image right of centre.
            dotView = new ImageView(mContext);
            dotView.setImageResource(R.mipmap.tab_ic_bottom_dot);
            dotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            dotView.setPadding(Utils.dip2px(mContext, 20f), 0, 0, 0);
            dotView.setVisibility(View.INVISIBLE);
            addView(dotView, mParamsImageView);
        }


        public void setSelect(boolean isSelect) {
            // Before initTab there is no icon view, and the call does nothing.
            if (tabView != null) {
                tabView.setSelect(isSelect);
            }
        }

        public void showOrHideDot(boolean isShow) {
            // Before initTab there is no dot, and the call is ignored.
            if (dotView == null) {
                return;
            }
            if (isShow) {
                dotView.setVisibility(View.VISIBLE);
            } else {
                dotView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Receives the tab index when a tab is tapped while its page is already current; the pager is
     * still asked to set that item first.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }
}
