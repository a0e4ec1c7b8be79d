/*
 * Shows a spinning loading indicator inside an ImageView, tinted from the bwt_color attribute or
 * white by default. init builds the drawable once during construction. startLoading and
 * stopLoading toggle visibility and animation together, and destroy stops and drops the drawable,
 * after which start and stop only change visibility.
 */
package com.torderix.metro.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torderix.metro.uikit.loading.render.LoadingDrawable;
import com.torderix.metro.uikit.loading.render.MaterialLoadingRenderer;
import com.torderix.metro.wallet.R;

public class WalletLoadingImageView extends ImageView {
    private LoadingDrawable loadingDrawable;

    /**
     * 0xffffffff is opaque white, used when the layout sets no bwt_color.
     */
    private int DEFAULT_COLOR_PRIMARY = 0xffffffff;
    private int colorPrimary;

    public WalletLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WalletLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WalletLoadingImageView);
        colorPrimary = a.getColor(R.styleable.WalletLoadingImageView_bwt_color, DEFAULT_COLOR_PRIMARY);
        a.recycle();
        loadingDrawable = new LoadingDrawable(new MaterialLoadingRenderer(context,
                new int[]{colorPrimary, colorPrimary, colorPrimary}));
        setImageDrawable(loadingDrawable);
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
        // Starting only when not already running makes repeated calls harmless, and the null check
        // covers calls made after destroy.
        if (loadingDrawable != null && !loadingDrawable.isRunning()) {
            loadingDrawable.start();
        }
    }

    public void stopLoading() {
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        setVisibility(View.INVISIBLE);
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
    }

    public void destroy() {
        setImageDrawable(null);
        if (loadingDrawable != null) {
            if (loadingDrawable.isRunning()) {
                loadingDrawable.stop();
            }
            loadingDrawable = null;
        }
    }
}
