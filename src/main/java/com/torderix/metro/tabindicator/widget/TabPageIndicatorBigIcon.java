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
import com.torderix.metro.tabindicator.TabBean;
import com.torderix.metro.tabindicator.util.ImageFileUtil;
import com.torderix.metro.tabindicator.util.Utils;
import com.torderix.metro.tools.DensityUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TabPageIndicatorBigIcon extends HorizontalScrollView implements PageIndicator {

    private static final String EMPTY_TITLE = "";
    private final IcsRelativeLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private OnTabReselectedListener mTabReselectedListener;
    private Runnable mTabSelector;
    private int mSelectedTabIndex;
    private Context mContext;
    private int mMaxTabWidth;
    private int mCount;
    private List<TabBean> mTabObjects = new ArrayList<>();
    // 感叹号位置 （距离左边的margin ）
    RelativeLayout.LayoutParams mParamsImageView;
    // 文字所占位置 （left）
    RelativeLayout.LayoutParams mParamsTextView;
    private int mWdith;
    private GenericDraweeHierarchyBuilder mBuilder;
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabContentView tabView = (TabContentView) view;
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };
    private int mDiffValue = 27;

    public TabPageIndicatorBigIcon(Context context) {
        this(context, null);
    }

    public TabPageIndicatorBigIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWdith = Utils.getWidth(context);
        mContext = context;
        // disable the horizontal scroll bar of the HorizontalScrollView
        setHorizontalScrollBarEnabled(false);
        mBuilder = new GenericDraweeHierarchyBuilder(getResources());

        mTabLayout = new IcsRelativeLayout(mContext);
        mTabLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mTabLayout);
    }

    public void setTabObjects(List<TabBean> tabObjects) {

        mTabObjects = tabObjects;

        if (tabObjects == null || tabObjects.isEmpty()) {
            return;
        }

        mCount = tabObjects.size();
        mParamsTextView = new RelativeLayout.LayoutParams(mWdith / mCount, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParamsTextView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Set a listener that will be invoked whenever the selected tab is clicked again.
     *
     * @param listener the listener to notify
     */
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildViewCount();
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

        if (lockedExpanded && oldWidth != newWidth) {
            // Reapply the selection if the width changed.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildViewAt(position);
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
        if (mTabSelector != null) {
            // Re-post the selector we saved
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

    private void addTab(int index, CharSequence text, String unpic, String selpic, String unColor, String selColor) {


        final TabContentView tabView = new TabContentView(getContext());

        tabView.mIndex = index;

        tabView.mSelectColor = selColor;

        tabView.mUnSelectColor = unColor;

        tabView.mSelectPic = selpic;

        tabView.mUnSelectPic = unpic;

        tabView.title = text;

        tabView.setOnClickListener(mTabClickListener);

        tabView.initTab();

        //TabContentView是内容，所以size是整个控件的长度/总的tab个数
        mTabLayout.addChildView(tabView, mWdith / mCount, false);
    }

    private void addTab(int index, CharSequence text, String unpic, String selpic, String unColor, String selColor, boolean isBig) {


        final TabContentView tabView = new TabContentView(getContext());

        tabView.mIndex = index;

        tabView.mSelectColor = selColor;

        tabView.mUnSelectColor = unColor;

        tabView.mSelectPic = selpic;

        tabView.mUnSelectPic = unpic;

        tabView.title = text;


        tabView.mIsBig = isBig;

        tabView.setOnClickListener(mTabClickListener);

        tabView.initTab();

        //TabContentView是内容，所以size是整个控件的长度/总的tab个数
        mTabLayout.addChildView(tabView, mWdith / mCount, isBig);
    }

    private void addTab(int index, CharSequence text, String unpic, String selpic, int defaultUnpic, int defaultSelpic, String unColor, String selColor, boolean isBig) {


        final TabContentView tabView = new TabContentView(getContext());

        tabView.mIndex = index;

        tabView.mSelectColor = selColor;

        tabView.mUnSelectColor = unColor;

        tabView.mSelectPic = selpic;

        tabView.mUnSelectPic = unpic;

        tabView.title = text;


        tabView.mIsBig = isBig;

        tabView.mUnSelectPicDefault = defaultUnpic;

        tabView.mSelectPicDefault = defaultSelpic;

        tabView.setOnClickListener(mTabClickListener);

        tabView.initTab();

        //TabContentView是内容，所以size是整个控件的长度/总的tab个数
        mTabLayout.addChildView(tabView, mWdith / mCount, isBig);
    }

    public void showOrHideDot(boolean flag, int position) {

        TabContentView view = (TabContentView) mTabLayout.getChildViewAt(position);

        if (view == null) {
            return;
        }

        view.showOrHideDot(flag);

    }

    public View getTabContentView(int position) {
        return mTabLayout.getChildViewAt(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {

        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mTabLayout == null) {
            return;
        }

        if (mViewPager == null) {
            return;
        }
        if (mTabObjects == null || mTabObjects.isEmpty()) {
            return;
        }
        mTabLayout.removeAllChildView();
        int count = mTabObjects.size();
        for (int i = 0; i < count; i++) {
            TabBean object = mTabObjects.get(i);
            if (object == null) {
                continue;
            }

            CharSequence title = object.getRouterName();
            if (TextUtils.isEmpty(title)) {
                title = EMPTY_TITLE;
            }
            String unpic = object.getIconUnsel();
            String selpic = object.getIconSel();
            String unColor = object.getColorUnsel();
            String selColor = object.getColorSel();
            int selpicOnDefault = object.getDefaultIconSel();
            int unpicOnDefault = object.getDefaultIconUnsel();
            addTab(i, title, unpic, selpic, unpicOnDefault, selpicOnDefault, unColor, selColor, object.isBig());
        }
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

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);

        final int tabCount = mTabLayout.getChildViewCount();
        for (int i = 0; i < tabCount; i++) {

            final View child = mTabLayout.getChildViewAt(i);

            // 如果position 为 i 则设置 select
            final boolean isSelected = (i == item);

            child.setSelected(isSelected);
            TabContentView tabContentView = (TabContentView) child;
            if (isSelected) {
                tabContentView.setSelect(true);
            } else {
                tabContentView.setSelect(false);
            }

        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /***
     * 底部Tab，一张图加文字
     */
    private class TabIconView extends LinearLayout {

        private String mSelectPic;

        private String mUnSelectPic;

        private String mUnSelectColor;

        private String mSelectColor;

        private int mUnSelectPicDefault;

        private int mSelectPicDefault;

        private SimpleDraweeView mIcon;

        private TextView mTitle;

        private boolean mIsBig;

        private Context mContext;

        public TabIconView(Context context) {

            super(context);

            this.mContext = context;

        }

        /**
         * 初始化布局
         */
        public void initIconView() {
            mIcon = new SimpleDraweeView(mContext);
            mIcon.setId(R.id.tab_tab_bottom_icon);
            mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int imageWidth = mIsBig ? Utils.dip2px(mContext, 54) : Utils.dip2px(mContext, 20);
            int imageHeight = mIsBig ? Utils.dip2px(mContext, 54) : Utils.dip2px(mContext, 20);
            int paddingTop = mIsBig ? 0 : Utils.dip2px(mContext, 4);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            mIcon.setLayoutParams(params);

            mTitle = new TextView(mContext);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtParams.setMargins(0, paddingTop, 0, 0);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mTitle.setGravity(Gravity.CENTER);
            mTitle.setSingleLine(true);
            Utils.setTextViewCoustomLength(mTitle, 5);
            mTitle.setLayoutParams(txtParams);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            addView(mIcon);
            addView(mTitle);
        }

        public void setText(CharSequence text) {
            mTitle.setText(text);
        }

        public void setSelect(boolean flag) {

            if (flag) {

                mTitle.setTextColor(Color.parseColor(mSelectColor));
                if (mSelectPicDefault != 0) {
                    if (mBuilder == null) {
                        mBuilder = new GenericDraweeHierarchyBuilder(getResources());
                    }
                    GenericDraweeHierarchy hierarchy = mBuilder.setFailureImage(mSelectPicDefault).build();
                    mIcon.setHierarchy(hierarchy);
                }
                mIcon.setImageURI(Uri.parse(mSelectPic));

            } else {

                mTitle.setTextColor(Color.parseColor(mUnSelectColor));

                if (mUnSelectPicDefault != 0) {
                    if (mBuilder == null) {
                        mBuilder = new GenericDraweeHierarchyBuilder(getResources());
                    }
                    GenericDraweeHierarchy hierarchy = mBuilder.setFailureImage(mUnSelectPicDefault).build();
                    mIcon.setHierarchy(hierarchy);
                }
                mIcon.setImageURI(Uri.parse(mUnSelectPic));

            }

        }


    }

    /***
     * 底部文字选中效果
     */
    private class TabView extends AppCompatTextView {

        private String mSelectPic;

        private String mUnSelectPic;

        private String mUnSelectColor;

        private String mSelectColor;

        private boolean mIsBig;

        private Context mContext;

        public TabView(Context context) {

            super(context, null, R.attr.vpiTabPageIndicatorStyle);

            this.mContext = context;

            //设置 大小
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            //居中
            setGravity(Gravity.CENTER);

        }

        /**
         * 真正改变字体颜色
         *
         * @param flag
         */
        public void setSelect(boolean flag) {

            if (flag) {
                //字体颜色
                setTextColor(Color.parseColor(mSelectColor));

                //设置 压缩 选中图片  并同比例缩小至合适大小
                BitmapDrawable selectDrawable = new BitmapDrawable(mContext.getResources(), ImageFileUtil.getCacheBitmap(mContext, mSelectPic));
                int mSize = mIsBig ? Utils.dip2px(mContext, 46) : Utils.dip2px(mContext, 20);
                int dip4 = mIsBig ? 0 : Utils.dip2px(mContext, 4);
                selectDrawable.setBounds(0, 0, mSize, mSize);
                setCompoundDrawables(null, selectDrawable, null, null);
                setCompoundDrawablePadding(dip4);

            } else {

                setTextColor(Color.parseColor(mUnSelectColor));

                BitmapDrawable unSelectDrawable = new BitmapDrawable(mContext.getResources(), ImageFileUtil.getCacheBitmap(mContext, mUnSelectPic));
                int mSize = mIsBig ? Utils.dip2px(mContext, 46) : Utils.dip2px(mContext, 20);
                int dip4 = mIsBig ? 0 : Utils.dip2px(mContext, 4);
                unSelectDrawable.setBounds(0, 0, mSize, mSize);
                setCompoundDrawables(null, unSelectDrawable, null, null);
                setCompoundDrawablePadding(dip4);
            }

        }

        /**
         * 最大最小宽度的封装
         *
         * @param widthMeasureSpec
         * @param heightMeasureSpec
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
        }
    }

    public interface OnTabReselectedListener {
        /**
         * Callback when a tab that is already selected is chosen again by the user. Some applications
         * may use this action to return to the top level of a category.
         *
         * @param position Position of the current center item.
         */
        void onTabReselected(int position);
    }

    private class TabContentView extends RelativeLayout {

        private CharSequence title;

        private TabIconView tabView;

        private String mSelectPic;

        private String mUnSelectPic;

        private String mUnSelectColor;

        private String mSelectColor;

        private int mUnSelectPicDefault;

        private int mSelectPicDefault;

        private Boolean mIsBig;

        private int mIndex;

        private ImageView dotView;

        private Context mContext;

        public int getIndex() {
            return mIndex;
        }

        public TabContentView(Context context) {

            super(context);

            this.mContext = context;

        }

        /**
         * 初始化布局
         */
        public void initTab() {

            tabView = new TabIconView(mContext);
            tabView.mSelectColor = mSelectColor;
            tabView.mUnSelectColor = mUnSelectColor;

            tabView.mSelectPic = mSelectPic;
            tabView.mUnSelectPic = mUnSelectPic;
            tabView.mIsBig = mIsBig;
            tabView.mUnSelectPicDefault = mUnSelectPicDefault;
            tabView.mSelectPicDefault = mSelectPicDefault;
            tabView.initIconView();
            tabView.setFocusable(true);
            tabView.setText(title);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWdith / mCount, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tabView.setLayoutParams(params);
            addView(tabView);

            addHot();

        }

        /**
         * 添加红点
         */
        private void addHot() {
            dotView = new ImageView(mContext);
            //添加未读消息红点图片
            dotView.setImageResource(R.mipmap.tab_ic_bottom_dot);
            dotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            //布局
            dotView.setPadding(Utils.dip2px(mContext, 20), 0, 0, 0);
            dotView.setVisibility(View.INVISIBLE);
            mParamsImageView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mParamsImageView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            int marginLeft = mIsBig ? DensityUtil.dp2px(mContext, 44) : mWdith / mCount / 2;

            int marginBottom = mIsBig ? DensityUtil.dp2px(mContext, 50) : DensityUtil.dp2px(mContext, 32);

            mParamsImageView.setMargins(marginLeft, 0, 0, marginBottom);
            addView(dotView, mParamsImageView);

        }

        public void setSelect(boolean flag) {

            if (tabView != null) {
                tabView.setSelect(flag);
            }

        }

        /**
         * 显示或者隐藏小圆点
         */
        public void showOrHideDot(boolean flag) {
            if (dotView == null) {
                return;
            }
            if (flag) {
                dotView.setVisibility(View.VISIBLE);
            } else {
                dotView.setVisibility(View.INVISIBLE);
            }
        }

    }
}
