/*
 * Shows homepage modules as swipeable pages of four-column grids with a dot indicator beneath.
 * showViewPageModule splits the module list into pages of modulePerPage, capped at five pages, and
 * sizes the pager from the module count and the current city. It then builds one RecyclerView and
 * RecyclerViewAdapter per page and hands the pages to the PagerAdapter. Page changes go through
 * ViewPageChangeListener to setIndicator, which recolors the dots, while setModuleShowRedDot
 * forwards red-dot state to every page adapter. A presenter is created and attached in init and
 * detached when the view leaves the window.
 */
package com.torderix.metro.homepage.common.homepage.viewpagemodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.widget.PaddingValue;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPageModuleView extends LinearLayout implements ViewPageModuleContract.View {


    // 1行模块view的高度
    private static int MODULE_VIEW_HEIGHT_ONE_FLOORS_WITH_INDICATOR = 90;
    private static int MODULE_VIEW_HEIGHT_ONE_FLOORS = 85;
    // 2行模块view的高度
    private final static int MODULE_VIEW_HEIGHT_TWO_FLOORS = 175;
    private final static int MODULE_VIEW_HEIGHT_TWO_FLOORS_NO_INDICATOR = 160;

    /**
     * Icon edge in dp, applied to each ModuleView during binding.
     */
    private int mIconHeight = 30;


    // 底部指示器容器
    private LinearLayout mGroup;

    private ViewPager mModulePager = null;
    private RecyclerViewViewPagerAdapter mViewPagerAdapter;

    private ViewPageModuleContract.Presenter mPresenter;

    private Context mContext;

    // 点指示器，最多显示5个
    private ImageView[] mIndicators = null;
    // 分页标志位
    private int mCurrentPosition = 0;

    /**
     * One adapter per page, replaced on each show; setModuleShowRedDot pushes red-dot state
     * through it.
     */
    private List<RecyclerViewAdapter> moduleViewAdapters = new ArrayList<>();

    public ViewPageModuleView(Context context) {
        this(context, null);
    }

    public ViewPageModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.hp_viewpage_module_view, this);
        mModulePager = findViewById(R.id.module_pager);
        mModulePager.addOnPageChangeListener(new ViewPageChangeListener());
        // 底部指示器
        mGroup = (LinearLayout) findViewById(R.id.viewGroup);
        mPresenter = new ViewPageModulePresenter(mContext);
        mPresenter.attachView(this);
    }

    /**
     * Must run before showViewPageModule to affect layout and binding; for some cities
     * showViewPageModule overwrites the row height again.
     */
    public void blowUp() {
        MODULE_VIEW_HEIGHT_ONE_FLOORS = 90;
        mIconHeight = 40;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is dropped on the first detach, so any later detach returns here.
        if (mPresenter == null) {
            return;
        }
        mPresenter.detachView();
        mPresenter = null;
    }

    /**
     * 展示faxian module
     *
     * @param reCreate      是否重新创建适配器
     * @param modules       模块数据
     * @param modulePerPage 每页模块数
     */
    public void showViewPageModule(boolean reCreate, List<ModuleInfo> modules,
                                   int modulePerPage) {
        if (modules == null) {
            return;
        }
        // Old dots are removed first so that repeated calls don't stack them.
        mGroup.removeAllViews();

        // City-specific one-row heights; for any other city the static fields keep whatever values
        // they last held.
        if (3202 == CityManager.getCurrCityId()) {
            MODULE_VIEW_HEIGHT_ONE_FLOORS = 85;
            MODULE_VIEW_HEIGHT_ONE_FLOORS_WITH_INDICATOR = 90;
        } else if (3501 == CityManager.getCurrCityId()) {
            MODULE_VIEW_HEIGHT_ONE_FLOORS = 64;
            MODULE_VIEW_HEIGHT_ONE_FLOORS_WITH_INDICATOR = 78;
        } else if (5301 == CityManager.getCurrCityId()) {
            MODULE_VIEW_HEIGHT_ONE_FLOORS = 80;
            MODULE_VIEW_HEIGHT_ONE_FLOORS_WITH_INDICATOR = 90;
        }

        // 计算所需页数
        int requiredPage = ((modules.size()) / modulePerPage);
        if (modules.size() % modulePerPage != 0) {
            requiredPage++;
        }

        // 最多显示5页
        int MAX_PAGE_SIZE = 5;
        // 50 modules at 8 per page would need 7 pages, so the list is cut to its first 40 and 5
        // pages are shown.
        if (requiredPage > MAX_PAGE_SIZE) {
            modules = modules.subList(0, MAX_PAGE_SIZE * modulePerPage);
            requiredPage = MAX_PAGE_SIZE;
        }

        // 添加点到指示器中
        mIndicators = new ImageView[requiredPage];
        // A single page gets no dots; its array slot stays null, and setIndicator stops at the
        // first null entry.
        if (requiredPage > 1) {
            for (int i = 0; i < requiredPage; i++) {
                ImageView image = new ImageView(mContext);
                LayoutParams lp = new LayoutParams(DensityUtil.dp2px(mContext, 8),
                        DensityUtil.dp2px(mContext, 8));
                lp.setMargins(DensityUtil.dp2px(mContext, 4), 0,
                        DensityUtil.dp2px(mContext, 4), 0);

                image.setLayoutParams(lp);
                mIndicators[i] = image;
                // 将当前页的点设置选中
                if (i == mCurrentPosition) {
                    mIndicators[i].setBackgroundResource(R.drawable.hp_ic_lens_blue);
                } else {
                    mIndicators[i].setBackgroundResource(R.drawable.hp_ic_lens_gray);
                }
                // 将点加入到父布局中
                mGroup.addView(mIndicators[i]);
            }
        }
        mGroup.setVisibility(VISIBLE);

        // 设置高度
        if (modules.size() > 4) {
            int moduleViewHeightTwoFloors = MODULE_VIEW_HEIGHT_TWO_FLOORS;
            if (requiredPage == 1) {
                moduleViewHeightTwoFloors = MODULE_VIEW_HEIGHT_TWO_FLOORS_NO_INDICATOR;
            }
            if (modulePerPage <= 4) {
                moduleViewHeightTwoFloors = MODULE_VIEW_HEIGHT_ONE_FLOORS_WITH_INDICATOR;
            }
            RelativeLayout.LayoutParams moduleLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), moduleViewHeightTwoFloors));
            mModulePager.setLayoutParams(moduleLayoutParam);
        } else if (modules.size() == 0) {
            RelativeLayout.LayoutParams moduleLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 0));
            mModulePager.setLayoutParams(moduleLayoutParam);
            mGroup.setVisibility(GONE);
        } else {
            RelativeLayout.LayoutParams moduleLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), MODULE_VIEW_HEIGHT_ONE_FLOORS));
            mModulePager.setLayoutParams(moduleLayoutParam);
        }
        // 模块列表集合
        List<ModuleInfo> nextModules;
        // view集合
        List<View> views = new ArrayList<>();
        moduleViewAdapters = new ArrayList<>();
        for (int i = 0; i < requiredPage; i++) {
            RecyclerView gridview = new RecyclerView(mContext);
            gridview.setLayoutManager(new GridLayoutManager(mContext, 4));
            gridview.setNestedScrollingEnabled(false);
            gridview.setPadding(0, 10, 0, 0);

            // 每页一个适配器，最后一页取剩余全部模块
            if (i == requiredPage - 1) {
                nextModules = modules.subList(i * modulePerPage, modules.size());
                RecyclerViewAdapter adapter = new RecyclerViewAdapter(nextModules);
                gridview.setAdapter(adapter);
                moduleViewAdapters.add(adapter);
            } else {
                nextModules = modules.subList(i * modulePerPage, (i + 1) * modulePerPage);
                RecyclerViewAdapter adapter = new RecyclerViewAdapter(nextModules);
                gridview.setAdapter(adapter);
                moduleViewAdapters.add(adapter);
            }
            views.add(gridview);
        }

        // 将view赋值给适配器
        if (mViewPagerAdapter != null && !reCreate) {
            mViewPagerAdapter.setViews(views);
        } else {
            mViewPagerAdapter = new RecyclerViewViewPagerAdapter(mContext, views);
            mModulePager.setAdapter(mViewPagerAdapter);
        }
    }

    /**
     * 设置module红点显示状态
     *
     * @param moduleCode 模块编码
     * @param showRedDot 是否显示红点
     */
    public void setModuleShowRedDot(String moduleCode, boolean showRedDot) {
        // Empty codes are ignored, so red-dot state is left unchanged.
        if (StringUtil.isEmpty(moduleCode)) {
            return;
        }
        for (int i = 0; i < moduleViewAdapters.size(); i++) {
            moduleViewAdapters.get(i).setModuleViewRedStatus(moduleCode, showRedDot);
        }
    }

    /**
     * 根据位置设置选中的点
     *
     * @param position 位置
     */
    private void setIndicator(int position) {
        // The indicator array is null until the first show.
        if (mIndicators == null) {
            return;
        }
        for (int i = 0; i < mIndicators.length; i++) {
            if (mIndicators[i] == null) {
                return;
            }
            // 不是当前选中的position就为默认，是当前就选中
            if (position == i) {
                mIndicators[i]
                        .setBackgroundResource(R.drawable.hp_ic_lens_blue);
            } else {
                mIndicators[i]
                        .setBackgroundResource(R.drawable.hp_ic_lens_gray);
            }
        }
    }

    /**
     * Binds one page's modules into ModuleView cells and keeps the last requested red-dot code and
     * flag, so cells bound later get the latest state.
     */
    public class RecyclerViewAdapter extends BaseQuickAdapter<ModuleInfo, BaseViewHolder> {
        /**
         * Only one module code is tracked per adapter; a new request replaces the previous one.
         */
        private String moduleCode = "";
        private boolean showRedDot = false;
        private List<ModuleView> moduleViews = new ArrayList<>();

        /**
         * Cell padding in dp keyed by the current city id, with key 0 as the fallback entry.
         */
        private Map<Integer, PaddingValue> paddingValueMap = new HashMap<Integer, PaddingValue>();

        public RecyclerViewAdapter(List<ModuleInfo> data) {
            super(R.layout.hp_item_viewpage_module_recyclerview, data);
            initPreValue();
        }

        private void initPreValue() {
            if (paddingValueMap.size() == 0) {
                paddingValueMap.put(0, new PaddingValue(0f, 10f, 0f, 8f));
                paddingValueMap.put(3202, new PaddingValue(0f, 10f, 0f, 8f));
                paddingValueMap.put(3501, new PaddingValue(0f, 4f, 0f, 0f));
                paddingValueMap.put(5301, new PaddingValue(0f, 6f, 0f, 0f));
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, ModuleInfo item) {
            ModuleView moduleView = helper.getView(R.id.moduleview);
            moduleView.displayModuleInfo(item);
            moduleView.setBackgroundResource(R.drawable.hp_module_bg);
            // Reads the outer mIconHeight at bind time, so a blowUp before binding enlarges the
            // icons.
            moduleView.setIconWidthHeight(mIconHeight);

            // Only the tracked module's cell has its dot set here; other cells keep whatever dot
            // state their view already had.
            if (null != moduleView && null != item && moduleCode.equals(item.getModule_code())) {
                // 同步该模块的红点状态
                moduleView.showRedDot(showRedDot);
            }

            PaddingValue value;
            // Cities without an entry use key 0, which gives 10dp top and 8dp bottom padding.
            value = paddingValueMap.get(CityManager.getCurrCityId());
            if (value == null) {
                value = paddingValueMap.get(0);
            }
            if (value != null) {
                moduleView.setPadding(DensityUtil.dp2px(mContext, value.left),
                        DensityUtil.dp2px(mContext, value.top),
                        DensityUtil.dp2px(mContext, value.right),
                        DensityUtil.dp2px(mContext, value.bottom));
            }

            // Every bind appends, so a recycled view can appear more than once and the list index
            // follows bind order, not data position; the view keeps the item it shows as its tag.
            moduleView.setTag(item);
            moduleViews.add(moduleView);
        }

        /**
         * Stores the state for future binds, then applies it at once to cells that are already
         * bound.
         */
        public void setModuleViewRedStatus(String moduleCode, boolean showRedDot) {
            this.moduleCode = moduleCode;
            this.showRedDot = showRedDot;

            for (int i = 0; i < moduleViews.size(); i++) {
                // Each bound view is matched by the item it was last bound to.
                ModuleInfo info = (ModuleInfo) moduleViews.get(i).getTag();
                if (!info.getModule_code().equals(moduleCode)) {
                    continue;
                }
                moduleViews.get(i).showRedDot(showRedDot);
            }
        }
    }

    /**
     * The prebuilt grid views serve as the pages themselves; each view is also the key object that
     * instantiateItem returns.
     */
    private class RecyclerViewViewPagerAdapter extends PagerAdapter {

        private List<View> views = new ArrayList<>();
        private Context mContext;
        private int mChildCount = 0;

        public RecyclerViewViewPagerAdapter(Context context, List<View> views) {
            mContext = context;
            this.views = views;
        }

        public void setViews(List<View> views) {
            this.views = views;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * 刷新数据时记录页数，使getItemPosition对每个页面返回POSITION_NONE，从而重建所有页面
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * After notifyDataSetChanged, the next mChildCount calls return POSITION_NONE. With 3
         * pages, for example, three calls force every page to be removed and rebuilt from the new
         * list; after that the default result keeps pages as they are.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view itself, so a page is never recreated; only the list held by
            // this adapter changes.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * 滑动分页监听器，用于设置底部点的状态
     */
    private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stored so that the next indicator rebuild highlights the same dot.
            mCurrentPosition = position;
            setIndicator(position);
        }

    }
}
