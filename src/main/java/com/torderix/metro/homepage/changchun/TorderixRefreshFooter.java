/*
 * Load-more footer for SmartRefreshLayout that shows an image and an optional line of text. When
 * an upward drag reaches the footer's full height, onMoving starts a pull-up animation once per
 * drag. Entering the Refreshing state swaps in a refreshing animation, and onFinish stops
 * whichever animation is running and re-arms the drag. onMoving, onStateChanged and onFinish share
 * refreshingAnim and hasSetPullDownAnim.
 */
package com.torderix.metro.homepage.changchun;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torderix.metro.R;
import com.torderix.metro.tools.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * description: 加载更多的刷新底部
 */
public class TorderixRefreshFooter extends FrameLayout implements RefreshFooter {
    private ImageView mImage;
    private TextView mTvContent;
    /**
     * Holds whichever animation was started last, either the pull-up or the refreshing one, so
     * that onFinish can stop it.
     */
    private AnimationDrawable refreshingAnim;
    /**
     * True once the pull-up animation has started in the current drag. It is cleared when the drag
     * falls below full height or in onFinish, so onMoving does not restart the animation on every
     * call.
     */
    private boolean hasSetPullDownAnim = false;

    public TorderixRefreshFooter(Context context) {
        this(context, null);
    }

    public TorderixRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TorderixRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final View inflate = View.inflate(context, R.layout.torderix_refresh_footer, this);
        // The image id is looked up in the footer's own layout, even though its name refers to the
        // header.
        mImage = inflate.findViewById(R.id.torderix_refresh_header);
        mTvContent = inflate.findViewById(R.id.torderix_refresh_content);
        mImage.setScaleX(1f);
        mImage.setScaleY(1f);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Trace: a percent of 0.8 clears the flag; the next call at 1.0 loads and starts the
        // animation; a later call at 1.2 changes nothing, because the flag is set.
        if (percent < 1 && hasSetPullDownAnim) {
            hasSetPullDownAnim = false;
        }
        if (percent >= 1 && !hasSetPullDownAnim) {
            mImage.setImageResource(R.drawable.torderix_anim_pull_up);
            // The cast requires the drawable resource to be an animation list; any other drawable
            // type would throw here.
            refreshingAnim = (AnimationDrawable) mImage.getDrawable();
            refreshingAnim.start();
            hasSetPullDownAnim = true;
        }

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move together with the content while it is dragged.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case Refreshing:
                mImage.setImageResource(R.drawable.torderix_anim_pull_refreshing);
                refreshingAnim = (AnimationDrawable) mImage.getDrawable();
                refreshingAnim.start();
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Only a running animation is stopped. Returning 0 asks the layout for no extra delay
        // before it finishes.
        if (refreshingAnim != null && refreshingAnim.isRunning()) {
            refreshingAnim.stop();
        }
        hasSetPullDownAnim = false;
        return 0;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false reports that this footer does not handle the no-more-data state itself.
        return false;
    }

    /**
     * 设置底部加载更多的内容
     *
     * @param contentStr "" 或 “加载更多”等文字内容
     */
    public void setFootViewText(String contentStr) {
        // Empty text hides the TextView with GONE so it takes up no space; any other text is set
        // and the view is shown.
        if (StringUtil.isEmpty(contentStr)) {
            mTvContent.setVisibility(GONE);
        } else {
            mTvContent.setText(contentStr);
            mTvContent.setVisibility(VISIBLE);
        }
    }
}
