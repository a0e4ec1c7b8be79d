/*
 * Shows a four-tile grid module with an optional title and subtitle. init inflates the layout and
 * sets up a RecyclerView with a four-column GridLayoutManager, fed by a BinderAdapter and a
 * QuarterViewBinder. setData takes a ModuleGroupV3 and hides the view unless it has at least four
 * items. Otherwise it copies the first four into the shared list and notifies the adapter. Item
 * clicks reach the listener given to setOnListItemClickListener through the binder.
 */
package com.torderix.msx.uiwidget.components.quarter;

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

public class BwtQuarterView extends LinearLayout {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private final List<ModuleItemV3> data = new ArrayList<>();
    private BinderAdapter mAdapter;
    private QuarterViewBinder mViewBinder;


    public BwtQuarterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BwtQuarterView(Context context) {
        this(context, null);
    }

    public BwtQuarterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.uibiz_quarter_view, this);
        mRecyclerView = findViewById(R.id.uibiz_quarter_recyclerview);
        mTvTitle = findViewById(R.id.uibiz_tv_quarter_title);
        mTvSubTitle = findViewById(R.id.uibiz_tv_quarter_subtitle);
        // Four columns match the four items setData keeps, so the grid fills exactly one row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this.mContext, 4));
        mViewBinder = new QuarterViewBinder();
        mAdapter = new BinderAdapter(data, mViewBinder);
        mRecyclerView.setAdapter(mAdapter);
    }


    public void setData(ModuleGroupV3 data) {
        this.data.clear();
        // With fewer than four items the whole module is hidden instead of showing a partial row:
        // three items give GONE, while five or more are cut to four by formatData.
        if (data == null || data.getItemList() == null || data.getItemList().size() < 4) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        this.data.addAll(formatData(data.getItemList()));
        if (TextUtils.isEmpty(data.getGroupName())) {
            mTvTitle.setText("");
            mTvTitle.setVisibility(GONE);
            mTvSubTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
            mTvSubTitle.setVisibility(VISIBLE);
            mTvTitle.setText(data.getGroupName());
            mTvSubTitle.setText(data.getSubGroupName());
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
     * Lists of four or fewer items come back unchanged; longer ones come back as a subList view of
     * the first four, so six items give items 0 to 3. The view is only read by addAll, which
     * copies the elements into data, so the view itself is not kept.
     */
    private List<ModuleItemV3> formatData(List<ModuleItemV3> list) {
        List<ModuleItemV3> result = list;
        if (result.size() > 4) {
            result = list.subList(0, 4);
        }
        return result;
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        if (mViewBinder != null) {
            mViewBinder.setOnListItemClickListener(onListItemClickListener);
        }
    }


}
