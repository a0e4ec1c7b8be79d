// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): not served by any registry (JCenter only).
// Holds a header, the content and a footer (its children, in that order, as in the layouts). Dragging the
// content down from its top tells the header and the listener how far it moved; letting go starts a
// refresh (header shown, onRefresh) that finishRefresh ends. Dragging up at the bottom, with load more
// enabled, starts a load (footer shown, onLoadMore) that finishLoadMore ends. Each state change reaches
// the header, the footer and the listener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

/**
 * Stacks its children one under another and only shows or hides the header and footer. The content
 * never slides. In the library, the layout moves the content by the drag offset and animates it
 * back.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mContent;
    private OnMultiPurposeListener mListener;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableLoadMore = true;
    private float mDownY;
    private final int mTouchSlop;
    private final int mDefaultSpinnerHeight;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultSpinnerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The kernel handed to the header and footer has no methods here, so they cannot move the
        // spinner or change the state through it as they can in the library.
        RefreshKernel kernel = new RefreshKernel() {
        };
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setVisibility(GONE);
            mRefreshHeader.onInitialized(kernel, mDefaultSpinnerHeight, mDefaultSpinnerHeight * 2);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setVisibility(GONE);
            mRefreshFooter.onInitialized(kernel, mDefaultSpinnerHeight, mDefaultSpinnerHeight * 2);
        }
    }

    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshFooter getRefreshFooter() {
        return mRefreshFooter;
    }

    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing) {
                    return;
                }
                if (mRefreshHeader != null) {
                    // The duration that onFinish returns is ignored here, and the header is hidden
                    // at once; the library keeps the finished header shown for that long before
                    // closing.
                    mRefreshHeader.onFinish(SmartRefreshLayout.this, true);
                    if (mListener != null) {
                        mListener.onHeaderFinish(mRefreshHeader, true);
                    }
                }
                setState(RefreshState.RefreshFinish);
                hide(mRefreshHeader);
                setState(RefreshState.None);
            }
        }, delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Loading) {
                    return;
                }
                if (mRefreshFooter != null) {
                    mRefreshFooter.onFinish(SmartRefreshLayout.this, true);
                    if (mListener != null) {
                        mListener.onFooterFinish(mRefreshFooter, true);
                    }
                }
                setState(RefreshState.LoadFinish);
                hide(mRefreshFooter);
                setState(RefreshState.None);
            }
        }, delayed);
        return this;
    }

    private void hide(RefreshInternal internal) {
        if (internal != null) {
            internal.getView().setVisibility(GONE);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
        if (mListener != null) {
            mListener.onStateChanged(this, old, state);
        }
    }

    private void startRefresh() {
        int height = mDefaultSpinnerHeight;
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, height, height * 2);
            if (mListener != null) {
                mListener.onHeaderReleased(mRefreshHeader, height, height * 2);
            }
            mRefreshHeader.getView().setVisibility(VISIBLE);
        }
        setState(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, height, height * 2);
            if (mListener != null) {
                mListener.onHeaderStartAnimator(mRefreshHeader, height, height * 2);
            }
        }
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        int height = mDefaultSpinnerHeight;
        if (mRefreshFooter != null) {
            mRefreshFooter.onReleased(this, height, height * 2);
            if (mListener != null) {
                mListener.onFooterReleased(mRefreshFooter, height, height * 2);
            }
            mRefreshFooter.getView().setVisibility(VISIBLE);
        }
        setState(RefreshState.Loading);
        if (mRefreshFooter != null) {
            mRefreshFooter.onStartAnimator(this, height, height * 2);
            if (mListener != null) {
                mListener.onFooterStartAnimator(mRefreshFooter, height, height * 2);
            }
        }
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean idle = mState == RefreshState.None || mState == RefreshState.PullDownToRefresh
                || mState == RefreshState.PullUpToLoad;
        if (mContent != null && idle) {
            float dy = ev.getY() - mDownY;
            int height = mDefaultSpinnerHeight;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dy > mTouchSlop && !mContent.canScrollVertically(-1)) {
                        setState(RefreshState.PullDownToRefresh);
                        if (mRefreshHeader != null) {
                            int offset = (int) Math.min(dy, height * 2);
                            mRefreshHeader.onMoving(true, offset / (float) height, offset, height, height * 2);
                            if (mListener != null) {
                                mListener.onHeaderMoving(mRefreshHeader, true, offset / (float) height, offset, height, height * 2);
                            }
                        }
                    } else if (-dy > mTouchSlop && mEnableLoadMore && !mContent.canScrollVertically(1)) {
                        setState(RefreshState.PullUpToLoad);
                        if (mRefreshFooter != null) {
                            int offset = (int) Math.min(-dy, height * 2);
                            mRefreshFooter.onMoving(true, offset / (float) height, offset, height, height * 2);
                            if (mListener != null) {
                                mListener.onFooterMoving(mRefreshFooter, true, offset / (float) height, offset, height, height * 2);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A pull goes from PullDownToRefresh straight to Refreshing, and a push from
                    // PullUpToLoad straight to Loading. The library's ReleaseToRefresh,
                    // RefreshReleased, ReleaseToLoad and LoadReleased states are never set here,
                    // and onMoving is never called with isDragging false.
                    if (mState == RefreshState.PullDownToRefresh && dy >= height) {
                        startRefresh();
                    } else if (mState == RefreshState.PullUpToLoad && -dy >= height) {
                        startLoadMore();
                    } else {
                        setState(RefreshState.None);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
