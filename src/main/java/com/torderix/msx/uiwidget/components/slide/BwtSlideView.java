/*
 * Shows a horizontally scrolling row of ModuleItemV3 entries under an optional title and subtitle
 * taken from a ModuleGroupV3. init inflates the layout and wires a RecyclerView to a BinderAdapter
 * that draws each item with SlideViewBinder. setData refills the item list and refreshes the
 * adapter. Item taps are reported through the listener kept by that binder.
 */
package com.torderix.msx.uiwidget.components.slide;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.BinderAdapter;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BwtSlideView extends FrameLayout {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    private TextView mTvSubTitle;

    /**
     * This list is handed to the adapter in init; setData clears and refills this same object
     * rather than replacing it, then notifies the adapter.
     */
    private final List<ModuleItemV3> data = new ArrayList<>();
    private SlideViewBinder mViewBinder;
    private BinderAdapter mAdapter;

    public BwtSlideView(Context context) {
        this(context, null);
    }

    public BwtSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BwtSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.uibiz_slide_view, this);
        mTvTitle = (TextView) findViewById(R.id.uibiz_tv_slide_title);
        mTvSubTitle = (TextView) findViewById(R.id.uibiz_tv_slide_subtitle);
        mRecyclerView = (RecyclerView) findViewById(R.id.uibiz_slide_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mViewBinder = new SlideViewBinder();
        mAdapter = new BinderAdapter(data, mViewBinder);
        mRecyclerView.setAdapter(mAdapter);

    }

    public void setData(ModuleGroupV3 entity) {
        // The list is cleared before the checks, so rejected input leaves it empty.
        data.clear();
        // Fewer than three items hides the whole row: two items give GONE, while three or more are
        // shown.
        if (entity == null || entity.getItemList() == null || entity.getItemList().size() < 3) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        data.addAll(entity.getItemList());

        // Title and subtitle are shown or hidden together, based only on the group name; a blank
        // subtitle still leaves its TextView visible when a group name exists.
        if (TextUtils.isEmpty(entity.getGroupName())) {
            mTvTitle.setVisibility(GONE);
            mTvSubTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
            mTvSubTitle.setVisibility(VISIBLE);

            mTvTitle.setText(entity.getGroupName());
            mTvSubTitle.setText(entity.getSubGroupName());
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The listener is stored on the binder, which reads it at tap time, so it can be set before or
     * after setData.
     */
    public void setOnListItemClickListener(OnListItemClickListener itemClickListener) {
        if (mViewBinder != null) mViewBinder.setOnListItemClickListener(itemClickListener);
    }

}
