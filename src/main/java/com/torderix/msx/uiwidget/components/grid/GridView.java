/*
 * Four-column grid section, built like the two-column view. init inflates the layout and attaches
 * a four-span GridLayoutManager. It also sets a BinderAdapter that reads this view's data list
 * through a GridViewBinder. setData hides the view when the group is null or empty. Otherwise it
 * copies every item in unchanged, sets or hides the title and subtitle, and notifies the adapter.
 * Item clicks come back from the binder as positions in data.
 */
package com.torderix.msx.uiwidget.components.grid;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.BinderAdapter;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 每行四列的宫格展示
 */
public class GridView extends FrameLayout {
    /**
     * The adapter holds this same list instance, so it is only ever cleared and refilled in place.
     */
    private final List<ModuleItemV3> data = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private BinderAdapter mAdapter;
    private GridViewBinder mViewBinder;
    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvSubTitle;

    public GridView(@NonNull Context context) {
        this(context, null);
    }

    public GridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.uibiz_grid_view, this);
        mTvTitle = findViewById(R.id.uibiz_tv_grid_title);
        mTvSubTitle = findViewById(R.id.uibiz_tv_grid_subtitle);
        mRecyclerView = findViewById(R.id.uibiz_rv_grid);
        // No trimming is done for four spans: for example, 6 items fill one row and leave two
        // empty cells in the second.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mViewBinder = new GridViewBinder();
        mAdapter = new BinderAdapter(data, mViewBinder);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setData(ModuleGroupV3 group) {
        data.clear();
        // Any group with at least one item is shown; data is already cleared, so a hidden grid
        // keeps no old items.
        if (group == null || group.getItemList() == null || group.getItemList().size() < 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        data.addAll(group.getItemList());
        // With no group name the subtitle is hidden as well, even when the group has a subtitle.
        if (TextUtils.isEmpty(group.getGroupName())) {
            mTvTitle.setText("");
            mTvTitle.setVisibility(GONE);
            mTvSubTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
            mTvSubTitle.setVisibility(VISIBLE);
            mTvTitle.setText(group.getGroupName());
            mTvSubTitle.setText(group.getSubGroupName());
        }
        if (TextUtils.isEmpty(mTvTitle.getText().toString())) {
            mTvTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
        }
        // The whole list was replaced, so the adapter does a full refresh rather than per-item
        // updates.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards to the binder made in init; clicks made before a listener is set are ignored.
     */
    public void setOnListItemClickListener(OnListItemClickListener listener) {
        if (mViewBinder != null) {
            mViewBinder.setOnListItemClickListener(listener);
        }
    }
}
