// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview): not served by any registry (JCenter only).
// A RecyclerView inside a swipe-to-refresh layout, with a progress view shown until the adapter's
// first data and an empty view shown while the adapter holds no rows.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.swipe.SwipeRefreshLayout;

public class EasyRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout mSwipeLayout;
    private final RecyclerView mRecycler;
    private final FrameLayout mEmptyView;
    private final ProgressBar mProgressView;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * XML attributes go to FrameLayout only, unlike the library, which reads its empty, progress
     * and error layouts from them; here the empty view comes only from setEmptyView.
     */
    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeLayout = new SwipeRefreshLayout(context);
        mSwipeLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mSwipeLayout.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyView = new FrameLayout(context);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void setEmptyView(int emptyLayout) {
        mEmptyView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(emptyLayout, mEmptyView, true);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeLayout.setEnabled(true);
        mSwipeLayout.setOnRefreshListener(listener);
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        // Only onChanged is heard, unlike the library's observer, which also updates on ranges
        // inserted, removed, changed or moved; an adapter that notifies only by ranges keeps its
        // old view.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                update(adapter);
            }
        });
        update(adapter);
    }

    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
        showProgress();
    }

    private void update(RecyclerView.Adapter adapter) {
        mSwipeLayout.setRefreshing(false);
        int count = adapter instanceof RecyclerArrayAdapter
                ? ((RecyclerArrayAdapter) adapter).getCount() : adapter.getItemCount();
        if (count == 0 && mEmptyView.getChildCount() > 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    private void showProgress() {
        mProgressView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
        mSwipeLayout.setVisibility(GONE);
    }

    private void showRecycler() {
        mProgressView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mSwipeLayout.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        mProgressView.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
        mSwipeLayout.setVisibility(GONE);
    }
}
