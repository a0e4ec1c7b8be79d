/*
 * Hosts a menu grid or strip in a RecyclerView, with a scroll indicator bar below it when the menu
 * is wide. setData normalises the menu type and passes the items through MenuTransformer. It picks
 * a layout manager from the type and the transformed count, and installs a new BinderAdapter with
 * the caller's binder. It then decides whether the indicator is needed and sizes it after a post.
 * onMeasure caches the indicator track size, which createNav and scrollNav use to size the thumb
 * and move it as the list scrolls sideways.
 */
package com.torderix.msx.uiwidget.components.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.BinderAdapter;
import com.torderix.msx.uiwidget.components.ItemViewBinder;
import com.torderix.msx.uiwidget.utils.MenuTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础菜单容器
 */

public class BwtMenuContainer extends FrameLayout {

    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNav;
    private View mNavView;

    private List<?> menus = new ArrayList<>();
    private int mMenuType = 1;
    private BinderAdapter mAdapter;

    /**
     * Set by needNav and read by both createNav and scrollNav, so it must be worked out before
     * either of them runs.
     */
    private boolean isNeedNav = false;

    /**
     * Track size of the indicator row, refreshed on every measure pass; it stays zero until the
     * first measure.
     */
    private int mNavLayoutWidth;
    private int mNavLayoutHeight;

    public BwtMenuContainer(Context context) {
        this(context,null);
    }

    public BwtMenuContainer(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BwtMenuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mNavLayoutWidth = mLayoutNav.getMeasuredWidth();
        mNavLayoutHeight = mLayoutNav.getMeasuredHeight();
    }

    public <T> void setData(List<T> menus, ItemViewBinder<T,? extends RecyclerView.ViewHolder> itemViewBinder, int menuType) {
        // Empties the current list before checking the input; a null or empty menu list then hides
        // the whole container.
        this.menus.clear();
        if (menus == null || menus.size() < 1) {
            this.setVisibility(View.GONE);
            return;
        }

        this.setVisibility(View.VISIBLE);

        if(menuType >= 0 && menuType <= 2) {
            this.mMenuType = menuType;
        } else {
            this.mMenuType = 1;
        }

        // Everything below, including span counts and the indicator decision, uses the size of the
        // transformed list rather than the caller's list.
        this.menus = MenuTransformer.transform(menus,mMenuType);

        // 设置LayoutManager
        switch (mMenuType) {
            case 0:
                // Type 0 is a vertical grid with at most five columns: 3 items give 3 spans, 8
                // items give 5 spans over two rows, and an empty list falls back to 1 span.
                mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), this.menus.size() > 5 ? 5 : (this.menus.size() == 0 ? 1 : this.menus.size())));
                break;
            case 1:
                if(this.menus.size() > 5) {
                    // In type 1, more than five items become a single row that scrolls sideways;
                    // five or fewer share one grid row.
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                }
                else {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),this.menus.size()));
                }
                break;
            case 2:
                // 定死了两排
                if (this.menus.size() > 5) {
                    // In type 2, more than five items are laid out in two rows that scroll
                    // sideways, filled column by column.
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
                }
                else {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), this.menus.size()));
                }
                break;
        }

        // 设置Adapter
        mAdapter = new BinderAdapter(this.menus, itemViewBinder);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // 设定是否需要导航(例如: 多个菜单的情况下才需要显示导航)
        needNav();
        // createNav reads the scroll extent and range, so it is posted to run on a later turn of
        // the message loop, after the new adapter and layout manager have had a chance to lay out.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // 创建导航
                createNav();
            }
        });
    }

    private void init(Context context) {
        // Inflated without a parent and added at the end of init, so the layout params of the
        // layout root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.uibiz_menu_container,null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_container);

        // 导航
        mLayoutNav = (LinearLayout) view.findViewById(R.id.ll_nav);
        mNavView = view.findViewById(R.id.nav);

        // 监听滚动状态, 用于设定导航滚动的位置
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollNav();
            }
        });
        this.addView(view);
    }

    private void needNav() {
        if(menus == null) {
            isNeedNav = false;
            return;
        }
        // && binds tighter than ||: type 1 needs more than 5 items, type 2 needs more than 10, and
        // type 0 never shows the indicator.
        if(mMenuType == 1 && menus.size() > 5
                || mMenuType == 2 && menus.size() > 10) {
            isNeedNav = true;
        } else {
            isNeedNav = false;
        }
    }

    /**
     * 滚动导航
     */
    private void scrollNav() {
        if(!isNeedNav) {
            return;
        }
        int ratingX = mRecyclerView.computeHorizontalScrollRange();
        int scrollX = mRecyclerView.computeHorizontalScrollOffset();
        // A range of zero means nothing has been laid out yet; returning here avoids dividing by
        // zero.
        if(ratingX == 0 ) {
            return;
        }
        // Maps the list offset onto the track: with range 2000, offset 500 and track width 200,
        // the thumb moves to 50.
        int resultX = scrollX * mNavLayoutWidth / ratingX;
        mNavView.setTranslationX(resultX);
    }

    /**
     * 创建导航
     */
    private void createNav() {
        if(isNeedNav) {
            mLayoutNav.setVisibility(View.VISIBLE);
            // 按可见区域占总滚动范围的比例计算导航宽度
            int offset = mRecyclerView.computeHorizontalScrollExtent();
            int range = mRecyclerView.computeHorizontalScrollRange();
            if(range == 0) {
                return;
            }
            // Thumb width is the visible share of the track: extent 1000 over range 2000 on a
            // track 200 wide gives 100. The track is already visible even when the range check
            // returns early.
            int resultWidth = offset * mNavLayoutWidth / range;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(resultWidth,mNavLayoutHeight);
            mNavView.setLayoutParams(params);
            mNavView.requestLayout();
        } else {
            mLayoutNav.setVisibility(View.INVISIBLE);
        }
    }
}
