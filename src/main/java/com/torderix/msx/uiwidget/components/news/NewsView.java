/*
 * Shows a news module: a title and subtitle row, a "more" link and a vertical list of news
 * entries. Every constructor reaches init, which inflates the layout, finds the views and wires a
 * RecyclerView to a BinderAdapter that draws each entry through a NewsViewBinder. setData refills
 * the shared entry list from a ModuleGroupV3 and hides the whole view when the group has no news.
 * The remaining setters toggle the more link and pass clicks, on the link or on a list item, to
 * listeners supplied by the caller.
 */
package com.torderix.msx.uiwidget.components.news;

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
import com.torderix.metro.basebiz.api.entity.NewsEntity;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.BinderAdapter;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NewsView extends FrameLayout {

    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mTvMore;
    /**
     * Handed to the adapter in init and afterwards only cleared and refilled in place, so the
     * adapter keeps working on this same list instance.
     */
    private final List<NewsEntity> data = new ArrayList<>();
    private BinderAdapter mAdapter;
    private NewsViewBinder mViewBinder;


    private Context mContext;

    public NewsView(@NonNull Context context) {
        this(context, null);
    }

    public NewsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.uibiz_news_module, this);
        mRecyclerView = findViewById(R.id.uibiz_rv_news);
        mTvTitle = findViewById(R.id.uibiz_tv_news_title);
        mTvSubTitle = findViewById(R.id.uibiz_tv_news_subtitle);
        mTvMore = findViewById(R.id.uibiz_tv_more);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The binder is kept in a field so setOnListItemClickListener can reach it later; item
        // clicks are handled by the binder, not by the RecyclerView.
        mViewBinder = new NewsViewBinder();
        mAdapter = new BinderAdapter(data, mViewBinder);
        mRecyclerView.setAdapter(mAdapter);
    }


    public void setData(ModuleGroupV3 data) {
        // The list is cleared before the checks, so a null group, a null news list or an empty one
        // leaves the list empty and the view GONE.
        this.data.clear();
        if (data == null || data.getBizNews() == null || data.getBizNews().size() < 1) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        this.data.addAll(data.getBizNews());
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
        // Title visibility is settled from the text the TextView actually holds, so an empty title
        // never takes up space in the header.
        if (TextUtils.isEmpty(mTvTitle.getText().toString())) {
            mTvTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setShowMore(boolean showMore) {
        mTvMore.setVisibility(showMore ? VISIBLE : GONE);
    }


    public void setOnMoreClicklistener(View.OnClickListener listener) {
        mTvMore.setOnClickListener(listener);
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        if (mViewBinder != null) {
            mViewBinder.setOnListItemClickListener(onListItemClickListener);
        }
    }
}
