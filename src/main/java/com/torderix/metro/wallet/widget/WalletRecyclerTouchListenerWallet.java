package com.torderix.metro.wallet.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Swipe-to-reveal rows of a RecyclerView: a left swipe on a row slides its foreground view (fgId) aside to show the
 * background (bgId) with its option views; a tap on a shown option, or a long press on a row, reports the row.
 * Rows listed as unswipeable / unclickable are left alone, and taps on independent views pass through. The activity
 * hands its touches back through WalletOnActivityTouchListener so that a touch outside the open row closes it.
 */
public class WalletRecyclerTouchListenerWallet implements RecyclerView.OnItemTouchListener, WalletOnActivityTouchListener {

    public interface RecyclerTouchListenerHelper {
        void setOnActivityTouchListener(WalletOnActivityTouchListener listener);
    }

    public interface OnRowLongClickListener {
        void onRowLongClicked(int position);
    }

    public interface OnSwipeOptionsClickListener {
        void onSwipeOptionClicked(int viewId, int position);
    }

    private final RecyclerView mRecyclerView;
    private final GestureDetector mGestures;
    private final List<Integer> mUnSwipeableRows = new ArrayList<>();
    private final List<Integer> mUnClickableRows = new ArrayList<>();
    private final List<Integer> mIndependentViews = new ArrayList<>();
    private final List<Integer> mOptionViews = new ArrayList<>();
    private int mFgId;
    private int mBgId;
    private boolean mSwipeable;
    private boolean mLongClickable;
    private OnRowLongClickListener mLongClickListener;
    private OnSwipeOptionsClickListener mOptionsListener;
    private View mOpenFg;
    private int mOpenPosition = RecyclerView.NO_POSITION;

    public WalletRecyclerTouchListenerWallet(Activity activity, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (activity instanceof RecyclerTouchListenerHelper) {
            ((RecyclerTouchListenerHelper) activity).setOnActivityTouchListener(this);
        }
        mGestures = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionAt(e);
                if (mLongClickable && mLongClickListener != null && position != RecyclerView.NO_POSITION
                        && !mUnClickableRows.contains(position)) {
                    mLongClickListener.onRowLongClicked(position);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX < 0) {
                    open(positionAt(e1));
                } else {
                    close();
                }
                return true;
            }
        });
    }

    public WalletRecyclerTouchListenerWallet setIndependentViews(Integer... viewIds) {
        mIndependentViews.clear();
        mIndependentViews.addAll(Arrays.asList(viewIds));
        return this;
    }

    public WalletRecyclerTouchListenerWallet setUnSwipeableRows(Integer... rows) {
        mUnSwipeableRows.clear();
        mUnSwipeableRows.addAll(Arrays.asList(rows));
        return this;
    }

    public WalletRecyclerTouchListenerWallet setUnClickableRows(Integer... rows) {
        mUnClickableRows.clear();
        mUnClickableRows.addAll(Arrays.asList(rows));
        return this;
    }

    public WalletRecyclerTouchListenerWallet setSwipeOptionViews(Integer... viewIds) {
        mOptionViews.clear();
        mOptionViews.addAll(Arrays.asList(viewIds));
        return this;
    }

    public WalletRecyclerTouchListenerWallet setLongClickable(boolean longClickable, OnRowLongClickListener listener) {
        mLongClickable = longClickable;
        mLongClickListener = listener;
        return this;
    }

    public WalletRecyclerTouchListenerWallet setSwipeable(int foregroundId, int backgroundId, OnSwipeOptionsClickListener listener) {
        mSwipeable = true;
        mFgId = foregroundId;
        mBgId = backgroundId;
        mOptionsListener = listener;
        return this;
    }

    private int positionAt(MotionEvent e) {
        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(child);
    }

    private void open(int position) {
        close();
        RecyclerView.ViewHolder holder = position == RecyclerView.NO_POSITION ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
        if (!mSwipeable || holder == null || mUnSwipeableRows.contains(position)) {
            return;
        }
        View fg = holder.itemView.findViewById(mFgId);
        View bg = holder.itemView.findViewById(mBgId);
        if (fg != null && bg != null) {
            bg.setVisibility(View.VISIBLE);
            fg.setTranslationX(-bg.getWidth());
            mOpenFg = fg;
            mOpenPosition = position;
        }
    }

    private void close() {
        if (mOpenFg != null) {
            mOpenFg.setTranslationX(0);
        }
        mOpenFg = null;
        mOpenPosition = RecyclerView.NO_POSITION;
    }

    private static boolean hit(View view, MotionEvent e) {
        Rect r = new Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(r) && r.contains((int) e.getRawX(), (int) e.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP && mOpenPosition != RecyclerView.NO_POSITION) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(mOpenPosition);
            for (int id : mOptionViews) {
                if (holder != null && hit(holder.itemView.findViewById(id), e)) {
                    int position = mOpenPosition;
                    close();
                    mOptionsListener.onSwipeOptionClicked(id, position);
                    return true;
                }
            }
        }
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        for (int id : mIndependentViews) {
            if (child != null && hit(child.findViewById(id), e) && e.getActionMasked() != MotionEvent.ACTION_MOVE) {
                return false;
            }
        }
        mGestures.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mGestures.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void getTouchCoordinates(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mOpenFg != null && !hit((View) mOpenFg.getParent(), ev)) {
            close();
        }
    }
}
