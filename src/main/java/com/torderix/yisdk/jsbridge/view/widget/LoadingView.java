/*
 * Shows a looping frame animation taken from an inflated layout and controls when it runs.
 * showLoading does not start the animation itself: it registers preDrawListener, which starts the
 * animation just before the next draw and then unregisters itself. hideLoading removes any pending
 * listener and stops the animation, so a hide that comes before that draw keeps the animation from
 * starting.
 */
package com.torderix.yisdk.jsbridge.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torderix.yisdk.R;

public class LoadingView extends FrameLayout {
    private ImageView loadingImage;
    private AnimationDrawable animation;
    private Context context;


    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View loadingView = inflater.inflate(R.layout.yxsdk_jsbridge_view_loading, this);
        loadingImage = loadingView.findViewById(R.id.iv_loading);
        // The image's drawable must be an AnimationDrawable or the cast throws; a missing drawable
        // leaves animation null, and every later use checks for that.
        animation = (AnimationDrawable) loadingImage.getDrawable();
    }

    public void showLoading() {
        if (loadingImage == null) {
            return;
        }
        // the animation is started on the next draw pass
        loadingImage.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public void hideLoading() {
        if (loadingImage != null) {
            // Removing the pending listener matters when hide comes before the next draw, since
            // the listener would otherwise start the animation after the stop.
            loadingImage.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * Returning true lets every draw proceed. The listener removes itself after starting the
     * animation, so stopping the animation lasts until showLoading is called again.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (animation != null) {
                animation.start();
            }
            loadingImage.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
    };
}
