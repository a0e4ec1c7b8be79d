/*
 * Pull-to-refresh header for SmartRefreshLayout. While the drag stays below full height, onMoving
 * shows one of 19 still frames, chosen in bands of 0.05 of drag progress. When the drag reaches
 * full height it starts the refreshing animation once per drag. Entering the Refreshing state
 * loads and starts that animation again, and onFinish stops both animations and re-arms the drag.
 * pullDownAnim, refreshingAnim and hasSetPullDownAnim carry state across these callbacks.
 */
package com.torderix.metro.homepage.changchun;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torderix.metro.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * description: 下拉刷新的刷新头部
 */
public class TorderixRefreshHeader extends LinearLayout implements RefreshHeader {
    private ImageView mImage;
    /**
     * Started by onMoving when the drag reaches full height.
     */
    private AnimationDrawable pullDownAnim;
    /**
     * Started by onStateChanged on Refreshing. It is kept apart from pullDownAnim so that onFinish
     * can stop each one.
     */
    private AnimationDrawable refreshingAnim;
    /**
     * True once the full-height animation has started in the current drag. It is cleared when the
     * drag drops below full height and in onFinish.
     */
    private boolean hasSetPullDownAnim = false;

    public TorderixRefreshHeader(Context context) {
        this(context, null);
    }

    public TorderixRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TorderixRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final View inflate = View.inflate(context, R.layout.torderix_refresh_header, this);
        mImage = inflate.findViewById(R.id.torderix_refresh_header);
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
        if (percent < 1 && hasSetPullDownAnim) {
            hasSetPullDownAnim = false;
        }

        // 按下拉进度依次切换 19 帧图片
        if (0 < percent && percent <= 0.05) {
            // Frame n covers the band from 0.05 times (n - 1), exclusive, to 0.05 times n,
            // inclusive. For example, a percent of 0.37 lies in the band above 0.35 up to 0.4 and
            // shows image 8. The bands do not overlap, so at most one of these independent checks
            // matches. A percent of 0 or below matches none and leaves the previous image.
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_1);
        }
        if (0.05 < percent && percent <= 0.1) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_2);
        }
        if (0.1 < percent && percent <= 0.15) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_3);
        }
        if (0.15 < percent && percent <= 0.2) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_4);
        }
        if (0.2 < percent && percent <= 0.25) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_5);
        }
        if (0.25 < percent && percent <= 0.3) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_6);
        }
        if (0.3 < percent && percent <= 0.35) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_7);
        }
        if (0.35 < percent && percent <= 0.4) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_8);
        }
        if (0.4 < percent && percent <= 0.45) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_9);
        }
        if (0.45 < percent && percent <= 0.5) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_10);
        }
        if (0.5 < percent && percent <= 0.55) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_11);
        }
        if (0.55 < percent && percent <= 0.6) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_12);
        }
        if (0.6 < percent && percent <= 0.65) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_13);
        }
        if (0.65 < percent && percent <= 0.7) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_14);
        }
        if (0.7 < percent && percent <= 0.75) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_15);
        }
        if (0.75 < percent && percent <= 0.8) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_16);
        }
        if (0.8 < percent && percent <= 0.85) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_17);
        }
        if (0.85 < percent && percent <= 0.9) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_18);
        }
        // The last band stops just before 1, so a percent of exactly 1 falls through to the
        // animation branch below instead of to a still frame.
        if (0.9 < percent && percent < 1) {
            mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_19);
        }

        // At full height no band matches, so the animation is loaded only once per drag. Dropping
        // below 1 clears the flag and lets a still frame replace it; reaching 1 again restarts it.
        if (percent >= 1 && !hasSetPullDownAnim) {
            mImage.setImageResource(R.drawable.torderix_anim_pull_refreshing);
            pullDownAnim = (AnimationDrawable) mImage.getDrawable();
            pullDownAnim.start();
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
        // Translate makes the header move together with the content while it is pulled down.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                // Resets the image to the first frame when a new pull begins.
                mImage.setImageResource(R.mipmap.torderix_pull_refresh_image_1);
                break;
            case Refreshing:
                // The drawable is loaded again even if pullDownAnim is already running from the
                // drag. The reference is stored in refreshingAnim so that onFinish can stop it.
                mImage.setImageResource(R.drawable.torderix_anim_pull_refreshing);
                refreshingAnim = (AnimationDrawable) mImage.getDrawable();
                refreshingAnim.start();
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Both animations are stopped, and the flag is cleared so that the next pull can start the
        // full-height animation again. Returning 0 asks for no extra delay before the layout
        // finishes.
        if (pullDownAnim != null && pullDownAnim.isRunning()) {
            pullDownAnim.stop();
        }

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
}
