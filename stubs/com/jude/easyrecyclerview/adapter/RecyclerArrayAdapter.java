// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview): not served by any registry (JCenter only).
// A RecyclerView adapter over a list with a "more" footer: after data is added the footer shows the
// more view and asks the OnMoreListener for the next page when it comes into view; adding no data or
// stopMore() shows the no-more view instead; clear() removes the footer until data comes again.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_FOOTER = -1;
    private static final int STATUS_NONE = 0;
    private static final int STATUS_MORE = 1;
    private static final int STATUS_NO_MORE = 2;

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    protected final Context mContext;
    private final List<T> mObjects = new ArrayList<>();
    private int mMoreLayout;
    private OnMoreListener mOnMoreListener;
    private int mNoMoreLayout;
    private View mNoMoreView;
    private int mErrorLayout;
    private OnErrorListener mOnErrorListener;
    private int mStatus = STATUS_NONE;
    private boolean mLoadingMore;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mObjects.addAll(collection);
        }
        if (mOnMoreListener != null) {
            mStatus = collection == null || collection.isEmpty() ? STATUS_NO_MORE : STATUS_MORE;
        }
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        mStatus = STATUS_NONE;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    public void setMore(int res, OnMoreListener listener) {
        mMoreLayout = res;
        mOnMoreListener = listener;
    }

    public void setNoMore(int res) {
        mNoMoreLayout = res;
        mNoMoreView = null;
    }

    public void setNoMore(View view) {
        mNoMoreView = view;
    }

    /** Kept for the error footer; nothing here pauses loading, so it is not shown. */
    public void setError(int res, OnErrorListener listener) {
        mErrorLayout = res;
        mOnErrorListener = listener;
    }

    public void stopMore() {
        mStatus = STATUS_NO_MORE;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    public void resumeMore() {
        mStatus = STATUS_MORE;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return mStatus == STATUS_MORE && mMoreLayout != 0
                || mStatus == STATUS_NO_MORE && (mNoMoreView != null || mNoMoreLayout != 0);
    }

    @Override
    public int getItemCount() {
        // The count is the data rows plus at most one footer, for "more" or "no more"; the library
        // also counts the headers and footers added to it, which this stub cannot hold.
        return mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every data row gets view type 0, unlike the library, whose getItemViewType asks an
        // overridable getViewType; a subclass here builds all its rows in OnCreateViewHolder from
        // that one type.
        return position == mObjects.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return OnCreateViewHolder(parent, viewType);
        }
        FrameLayout footer = new FrameLayout(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder<Object>(footer) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() != TYPE_FOOTER) {
            holder.setData(getItem(position));
            return;
        }
        FrameLayout footer = (FrameLayout) holder.itemView;
        footer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(footer.getContext());
        if (mStatus == STATUS_MORE) {
            View more = inflater.inflate(mMoreLayout, footer, false);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnMoreListener.onMoreClick();
                }
            });
            footer.addView(more);
            if (!mLoadingMore) {
                mLoadingMore = true;
                footer.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnMoreListener.onMoreShow();
                    }
                });
            }
        } else {
            View noMore = mNoMoreView != null ? mNoMoreView : inflater.inflate(mNoMoreLayout, footer, false);
            if (noMore.getParent() instanceof ViewGroup) {
                ((ViewGroup) noMore.getParent()).removeView(noMore);
            }
            footer.addView(noMore);
        }
    }
}
