/*
 * Two-column card section. The constructor inflates the layout and sets up a two-span
 * GridLayoutManager. It also attaches a BinderAdapter that reads this view's data list through a
 * CoupleViewBinder. setData then refills that list from a ModuleGroupV3 and refreshes the adapter.
 * Groups with fewer than two items hide the whole view, and an odd count drops the last item so
 * every row is full. A click listener set here is handed to the binder, which reports the clicked
 * cell as an index into data.
 */
package com.torderix.msx.uiwidget.components.couple;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 双列展示
 */
public class BwtCoupleView extends LinearLayout {
    /**
     * The adapter holds this same list instance, so setData clears and refills it in place rather
     * than replacing it.
     */
    private final List<ModuleItemV3> data = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private BinderAdapter mAdapter;
    private CoupleViewBinder mViewBinder;
    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvSubTitle;

    public BwtCoupleView(Context context) {
        this(context, null);
    }

    public BwtCoupleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BwtCoupleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.uibiz_couple_view, this);
        mRecyclerView = findViewById(R.id.uibiz_couple_recyclerview);
        mTvTitle = findViewById(R.id.uibiz_tv_couple_title);
        mTvSubTitle = findViewById(R.id.uibiz_tv_couple_subtitle);
        // Two spans per row is why formatData trims the list to an even count.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mViewBinder = new CoupleViewBinder();
        mAdapter = new BinderAdapter(data, mViewBinder);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setData(ModuleGroupV3 group) {
        data.clear();
        // data is cleared before this check, so a hidden view holds no stale items; for example, a
        // one-item group leaves data empty and the view GONE.
        if (group == null || group.getItemList() == null || group.getItemList().size() < 2) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        data.addAll(formatData(group.getItemList()));
        // With no group name the subtitle is hidden too, even if the group has a subtitle.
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
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the last element of an odd-length list: 5 items give subList(0, 4), while 4 items are
     * returned as they are; the result may be a view of the caller's list, but setData copies it
     * into data at once with addAll.
     */
    private List<ModuleItemV3> formatData(List<ModuleItemV3> list) {
        if (list.size() % 2 == 0) {
            return list;
        }
        return list.subList(0, list.size() - 1);
    }

    /**
     * Clicks before this is called are ignored; the listener receives positions in data.
     */
    public void setOnListItemClickListener(OnListItemClickListener listener) {
        if (mViewBinder != null) {
            mViewBinder.setOnListItemClickListener(listener);
        }
    }
}
