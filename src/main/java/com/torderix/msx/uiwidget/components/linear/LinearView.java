/*
 * Shows a titled vertical list of ModuleItemV3 rows. The constructor inflates the layout and wires
 * a RecyclerView to a BinderAdapter over the data list, rendered by a single LinearViewBinder.
 * setData then refills that same list, sets the header texts and notifies the adapter. Click
 * listeners go through the binder, so they can be set before or after data arrives.
 */
package com.torderix.msx.uiwidget.components.linear;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.BinderAdapter;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LinearView extends FrameLayout {

    private Context mContext;
    private BinderAdapter mAdapter;
    /**
     * Final and handed to the adapter once in init; setData refills this list rather than
     * replacing it.
     */
    private final List<ModuleItemV3> data = new ArrayList<>();
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private RecyclerView mRecyclerView;
    /**
     * Kept so that a click listener set later reaches the binder that already renders the rows.
     */
    private LinearViewBinder mViewBinder;

    public LinearView(@NonNull Context context) {
        this(context, null);
    }

    public LinearView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the views and the adapter exist before any setData
        // call.
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.uibiz_linear_view, this);

        mTvTitle = findViewById(R.id.uibiz_tv_linear_title);
        mTvSubTitle = findViewById(R.id.uibiz_tv_linear_subtitle);
        mRecyclerView = findViewById(R.id.uibiz_rv_linear);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mViewBinder = new LinearViewBinder();
        mAdapter = new BinderAdapter(data, mViewBinder);
        mRecyclerView.setAdapter(mAdapter);

    }

    public void setData(ModuleGroupV3 group) {
        // Cleared before the checks, so a null or empty group also empties the list, and the whole
        // view is then hidden with GONE.
        data.clear();
        if (group == null || group.getItemList() == null || group.getItemList().size() < 1) {
            this.setVisibility(View.GONE);
            return;
        }

        this.setVisibility(View.VISIBLE);

        data.addAll(group.getItemList());

        // An empty group name hides both header lines, even when a subtitle is present.
        if(TextUtils.isEmpty(group.getGroupName())) {
            mTvTitle.setText("");
            mTvTitle.setVisibility(GONE);
            mTvSubTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
            mTvSubTitle.setVisibility(VISIBLE);
            mTvTitle.setText(group.getGroupName());
            mTvSubTitle.setText(group.getSubGroupName());
        }

        // Title visibility is worked out again from the text the title now shows.
        if(TextUtils.isEmpty(mTvTitle.getText().toString())) {
            mTvTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
        }



        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }


    public void setOnListItemClickListener(OnListItemClickListener clickListener) {
        if(mViewBinder != null) {
            mViewBinder.setOnListItemClickListener(clickListener);
        }
    }
}
