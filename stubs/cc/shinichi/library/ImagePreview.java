// Stand-in for the ImagePreview library (cc.shinichi.library, a big-image viewer): not served by
// the registry here. Keeps the options set on it; start() shows the image full screen in a dialog
// (loaded with Glide), closed by a tap when click-close is on.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cc.shinichi.library.view.listener.OnBigImageClickListener;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener;
import cc.shinichi.library.view.listener.OnOriginProgressListener;

public class ImagePreview {

    public enum LoadStrategy {Default, AlwaysOrigin, AlwaysThumb, NetworkAuto}

    public static final int PROGRESS_THEME_CIRCLE_TEXT = 1;

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private String image;
    private boolean enableClickClose = true;
    private int errorPlaceHolder;
    private OnBigImageClickListener clickListener;
    private OnBigImageLongClickListener longClickListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * This stub ignores the index and always reports position 0 to the listeners, while the
     * library opens the preview at that position.
     */
    public ImagePreview setIndex(int index) {
        return this;
    }

    public ImagePreview setImage(String image) {
        this.image = image;
        return this;
    }

    /**
     * Here the load strategy, zoom duration, error toast, drag-close, close and download buttons,
     * indicator, page-change listener and progress layout are all ignored. The library applies
     * each of them.
     */
    public ImagePreview setLoadStrategy(LoadStrategy strategy) {
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int millis) {
        return this;
    }

    public ImagePreview setShowErrorToast(boolean show) {
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enable) {
        enableClickClose = enable;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enable) {
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enable) {
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        return this;
    }

    public ImagePreview setCloseIconResId(int resId) {
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        return this;
    }

    public ImagePreview setDownIconResId(int resId) {
        return this;
    }

    public ImagePreview setShowIndicator(boolean show) {
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int resId) {
        errorPlaceHolder = resId;
        return this;
    }

    public ImagePreview setBigImageClickListener(OnBigImageClickListener listener) {
        clickListener = listener;
        return this;
    }

    public ImagePreview setBigImageLongClickListener(OnBigImageLongClickListener listener) {
        longClickListener = listener;
        return this;
    }

    public ImagePreview setBigImagePageChangeListener(OnBigImagePageChangeListener listener) {
        return this;
    }

    public ImagePreview setProgressLayoutId(int theme, OnOriginProgressListener listener) {
        return this;
    }

    public void start() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(context);
        view.setBackgroundColor(Color.BLACK);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v, 0);
            }
            if (enableClickClose) {
                dialog.dismiss();
            }
        });
        view.setOnLongClickListener(v -> longClickListener != null && longClickListener.onLongClick(v, 0));
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(image).error(errorPlaceHolder).into(view);
        dialog.show();
    }
}
