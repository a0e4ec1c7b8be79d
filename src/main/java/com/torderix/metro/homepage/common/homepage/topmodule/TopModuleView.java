/*
 * Header block of module entries with three display modes: six ModuleView slots filled in order,
 * or one of two single-entry ride-code layouts chosen by style flags. Construction reads the
 * styled attributes (name color, default background, icon size), inflates the layout and attaches
 * a TopModulePresenter. setModuleInfos passes the list to that presenter, which drops null, keeps
 * at most four and calls showTopModule back. showTopModule records each filled slot in
 * mModuleViews, index-aligned with mModuleDatas, and setModuleShowRedDot relies on that. Style
 * flags and padding are read inside showTopModule and setViewData, so they must be set before
 * setModuleInfos to apply.
 */
package com.torderix.metro.homepage.common.homepage.topmodule;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.homepage.common.api.data.HomePageConstants;
import com.torderix.metro.homepage.common.homepage.viewpagemodule.ModuleView;
import com.torderix.metro.homepage.common.widget.PaddingValue;
import com.torderix.metro.tools.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * [top Module Module]
 */

public class TopModuleView extends RelativeLayout implements TopModuleContract.View {

    private ModuleView mVTopOne;
    private ModuleView mVTopTwo;
    private ModuleView mVTopThree;
    private ModuleView mVTopFour;
    private ModuleView mVTopFive;
    private ModuleView mVTopSix;
    private TopModuleContract.Presenter mPresenter;
    private List<ModuleView> mModuleViews;
    /**
     * Holds the last shown list; it starts as the empty list that the grid adapter is built on.
     */
    private List<ModuleInfo> mModuleDatas = new ArrayList<>();
    private ImageView mIvHeadBg;
    private RelativeLayout mRlTopOne;
    private ImageView mIvRideMetro;
    private Context mContext;
    /**
     * Padding for each slot in dp, set through setModuleViewPadding; null until first needed.
     */
    private PaddingValue mModuleViewPaddingValue;
    private int mDefaultTextColor = Color.WHITE;
    private boolean mShowDefaultBg = true;
    /**
     * Icon size in dp for each slot; 42 when the attribute is absent or zero.
     */
    private int mDefaultViewHeight = 42;
    private boolean mShowNanChangStyle = false;
    private boolean mShowNanJingStyle = false;
    private RecyclerView mTopRvList;
    private RecyclerViewAdapter mAdapter;

    private RelativeLayout mRlTopOneNanJing;
    private SimpleDraweeView mSdvRideCodeNanJing;

    public TopModuleView(Context context) {
        this(context, null);
        mContext = context;
    }

    public TopModuleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopModuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mModuleViews = new ArrayList<>();
        mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.bwt_topView, defStyleAttr, 0);

        mDefaultTextColor = typedArray.getColor(R.styleable.bwt_topView_bwt_text_color, Color.WHITE);
        mShowDefaultBg = typedArray.getBoolean(R.styleable.bwt_topView_bwt_bg_default, true);
        // The dimension attribute is read in pixels with 0 as default and converted to dp; the 0
        // from a missing attribute falls back to 42 below.
        mDefaultViewHeight = DensityUtil.px2dp(mContext, typedArray.getLayoutDimension(R.styleable.bwt_topView_bwt_view_height, 0));
        if (mDefaultViewHeight == 0) {
            mDefaultViewHeight = 42;
        }

        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.hp_top_module_view, this);

        mIvHeadBg = (ImageView) findViewById(R.id.iv_head_bg);
        mVTopOne = (ModuleView) findViewById(R.id.mv_top_one);
        mVTopTwo = (ModuleView) findViewById(R.id.mv_top_two);
        mVTopThree = (ModuleView) findViewById(R.id.mv_top_three);
        mVTopFour = (ModuleView) findViewById(R.id.mv_top_four);
        mVTopFive = (ModuleView) findViewById(R.id.mv_top_five);
        mVTopSix = (ModuleView) findViewById(R.id.mv_top_six);
        mTopRvList = (RecyclerView) findViewById(R.id.hp_top_rv);
        mVTopOne.setIconWidthHeight(mDefaultViewHeight);
        mVTopTwo.setIconWidthHeight(mDefaultViewHeight);
        mVTopThree.setIconWidthHeight(mDefaultViewHeight);
        mVTopFour.setIconWidthHeight(mDefaultViewHeight);
        mVTopFive.setIconWidthHeight(mDefaultViewHeight);
        mVTopSix.setIconWidthHeight(mDefaultViewHeight);
        //nanchang style
        mRlTopOne = (RelativeLayout) findViewById(R.id.mv_rl);
        mIvRideMetro = (ImageView) findViewById(R.id.mv_ride_metro);

        //nanjing style
        mRlTopOneNanJing = (RelativeLayout) findViewById(R.id.hp_rl_nj);
        mSdvRideCodeNanJing = (SimpleDraweeView) findViewById(R.id.hp_sdv_ride_code_nj);

        mPresenter = new TopModulePresenter(mContext);
        mPresenter.attachView(this);

        // Four columns per row in the grid; its adapter starts on the empty mModuleDatas.
        mTopRvList.setLayoutManager(new GridLayoutManager(mContext,4));
        mAdapter = new RecyclerViewAdapter(mModuleDatas);
        mTopRvList.setAdapter(mAdapter);
    }

    public void setLayoutHeight(int height) {
        // Replaces the inner layout's params with full width and the given height, in pixels as
        // LayoutParams expects.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        findViewById(R.id.hp_rl_layout).setLayoutParams(layoutParams);
    }

    public void setModuleInfos(List<ModuleInfo> datas) {
        mPresenter.setTopModuleDatas(datas);
    }

    public void setNanChangStyle(boolean flag) {
        this.mShowNanChangStyle = flag;
    }

    public void setNanJingStyle(boolean isShowNanJingStyle) {
        this.mShowNanJingStyle = isShowNanJingStyle;
    }

    /**
     * The hiding lasts only until the next showTopModule, which sets the background's visibility
     * again.
     */
    public void dismissDefaultBg() {
        mIvHeadBg.setVisibility(GONE);
    }

    @Override
    public void showTopModule(final List<ModuleInfo> datas) {
        // mModuleViews restarts empty so it can be rebuilt in step with the new list; mModuleDatas
        // ends up as the caller's list itself.
        mModuleDatas = new ArrayList<>();
        mModuleViews = new ArrayList<>();
        mModuleDatas = datas;
//        现在最多四个
        mVTopOne.setVisibility(GONE);
        mVTopTwo.setVisibility(GONE);
        mVTopThree.setVisibility(GONE);
        mVTopFour.setVisibility(GONE);
        mVTopFive.setVisibility(GONE);
        mVTopSix.setVisibility(GONE);

        // The style branch applies only to a single module whose code is one of the two ride
        // codes; otherwise the normal slots are used. A null module code throws here.
        if (mShowNanChangStyle && datas.size() == 1 && (datas.get(0).getModule_code().equals(HomePageConstants.ModuleCode.METRO_RIDE_CODE) || datas.get(0).getModule_code().equals(HomePageConstants.ModuleCode.METRO_RIDE_OFFLINE_CODE))) {
            // NanChang layout: the ride image opens the single module's route, and the NanJing
            // layout is hidden.
            mVTopOne.setVisibility(View.GONE);
            mRlTopOne.setVisibility(VISIBLE);
            mRlTopOneNanJing.setVisibility(View.GONE);
            // datas is captured by the listener, so the click reads its first item when tapped.
            mIvRideMetro.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterUtil.navigateByModuleInfo(mContext, datas.get(0));
                }
            });
        } else if (mShowNanJingStyle && datas.size() == 1 && (datas.get(0).getModule_code().equals(HomePageConstants.ModuleCode.METRO_RIDE_CODE) || datas.get(0).getModule_code().equals(HomePageConstants.ModuleCode.METRO_RIDE_OFFLINE_CODE))) {
            mVTopOne.setVisibility(GONE);
            mRlTopOne.setVisibility(GONE);
            mRlTopOneNanJing.setVisibility(VISIBLE);
            // NanJing layout: the module's icon string is parsed as a Uri and loaded into the
            // drawee, and tapping anywhere on the layout opens the module.
            mSdvRideCodeNanJing.setImageURI(Uri.parse(datas.get(0).getModule_icon()));
            mRlTopOneNanJing.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterUtil.navigateByModuleInfo(mContext, datas.get(0));
                }
            });
        } else {
            // Slots fill in order and each filled slot is appended to mModuleViews; three modules
            // give slots one to three and an mModuleViews of those three, at the indices of their
            // data. Neither style branch adds to mModuleViews.
            if (datas.size() > 0) {
                setViewData(mVTopOne, datas.get(0));
                mModuleViews.add(mVTopOne);
            }
            if (datas.size() > 1) {
                setViewData(mVTopTwo, datas.get(1));
                mModuleViews.add(mVTopTwo);
            }
            if (datas.size() > 2) {
                setViewData(mVTopThree, datas.get(2));
                mModuleViews.add(mVTopThree);
            }
            if (datas.size() > 3) {
                setViewData(mVTopFour, datas.get(3));
                mModuleViews.add(mVTopFour);
            }
            if (datas.size() > 4) {
                setViewData(mVTopFive, datas.get(4));
                mModuleViews.add(mVTopFive);
            }
            if (datas.size() > 5) {
                setViewData(mVTopSix, datas.get(5));
                mModuleViews.add(mVTopSix);
            }
        }

        // Example: with the default background enabled, an empty list shows the image and any
        // non-empty list hides it.
        if (mShowDefaultBg) {
            mIvHeadBg.setVisibility(datas.size() == 0 ? VISIBLE : GONE);
        } else {
            mIvHeadBg.setVisibility(GONE);
        }
    }

    /**
     * 设置顶部viewdata
     *
     * @param view
     * @param moduleInfo
     */
    public void setViewData(ModuleView view, ModuleInfo moduleInfo) {
        view.setVisibility(VISIBLE);
        view.displayModuleInfo(moduleInfo);
        // Default padding is created once, in dp like a custom PaddingValue; dp2px below converts it.
        if (mModuleViewPaddingValue == null) {
            mModuleViewPaddingValue = new PaddingValue(0, 12, 0, 12);
        }
        // Stored values are dp and are converted to pixels on each call, so the default gives 12
        // dp above and below.
        view.setPadding(
                DensityUtil.dp2px(mContext, mModuleViewPaddingValue.left),
                DensityUtil.dp2px(mContext, mModuleViewPaddingValue.top),
                DensityUtil.dp2px(mContext, mModuleViewPaddingValue.right),
                DensityUtil.dp2px(mContext, mModuleViewPaddingValue.bottom));
        // Name color comes from the bwt_text_color attribute, white if unset.
        view.setNameColor(mDefaultTextColor);
    }

    /**
     * Applies to slots filled after this call; null brings back the default on the next fill.
     */
    public void setModuleViewPadding(PaddingValue paddingValue) {
        this.mModuleViewPaddingValue = paddingValue;
    }

    /**
     * 根据modulecode显示红点
     *
     * @param moduleCode
     */
    public void setModuleShowRedDot(String moduleCode, boolean flag) {

        // moduleCode must be non-null when flag is true, since equals is called on it; with flag
        // false it becomes an empty string.
        if (!flag) {
            moduleCode = "";
        }
        // Needs one view per data item to index both lists together; after a style branch
        // mModuleViews is empty while the list has one item, so the call returns.
        if (mModuleDatas == null || mModuleViews == null || mModuleViews.size() < mModuleDatas.size()) {
            return;
        }

        // Each slot whose code equals moduleCode gets a dot and every other slot loses its dot, so
        // earlier dots are cleared.
        for (int i = 0; i < mModuleDatas.size(); i++) {
            if (moduleCode.equals(mModuleDatas.get(i).getModule_code())) {
                mModuleViews.get(i).showRedDot(true);
            } else {
                mModuleViews.get(i).showRedDot(false);
            }
        }
    }

    /**
     * Grid adapter that binds each ModuleInfo into an item layout, with its own red-dot code and
     * item width.
     */
    public class RecyclerViewAdapter extends BaseQuickAdapter<ModuleInfo, BaseViewHolder> {

        /**
         * -2 is the value of WRAP_CONTENT in ViewGroup.LayoutParams.
         */
        private int itemWidth = -2;

        private String moduleCode = "";

        public RecyclerViewAdapter(@Nullable List<ModuleInfo> data) {
            super(R.layout.hp_item_module_recyclerview, data);
        }

        /**
         * Name color is always white here, unlike the slots, which use the attribute color.
         */
        @Override
        protected void convert(BaseViewHolder helper, ModuleInfo item) {
            ((ModuleView) helper.getView(R.id.moduleview)).displayModuleInfo(item);
            ((ModuleView) helper.getView(R.id.moduleview)).setNameColor(Color.WHITE);

            // Width is itemWidth and height -1, the value of MATCH_PARENT; only items bound after
            // setItemWidth pick up a new width.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, -1);
            helper.getView(R.id.ll_moduleview).setLayoutParams(params);
            ((ModuleView) helper.getView(R.id.moduleview)).showRedDot(moduleCode.equals(item.getModule_code()));
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        /**
         * Nothing is refreshed here; only items bound after this call show the new dot state.
         */
        public void setItemShowRedDot(String moduleCode){
            this.moduleCode = moduleCode;
        }

    }

}
