/*
 * Draws a top bar with a weather view, either an image logo or a text title, a message icon that
 * can blink for notifications, and a QR icon, and turns taps on these into element codes for one
 * OnElementClickListener. Colors come from one of two paths: changeToolbarStyle swaps in fixed
 * white or black drawables, while onOffsetChangedToToolbar and onOffsetChangedToolbarBgAlpha
 * recolor the icons and fade the background from a progress value. isTransformFinish records
 * whether the last progress reached 1. enableChangeCity, set from XML or by setWeatherClickable,
 * controls both the weather arrow and whether weather taps are reported.
 */
package com.torderix.msx.uiwidget.components.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.weather.BwtWeatherView;
import com.torderix.metro.homepage.common.util.DrawableTintHelper;
import com.torderix.metro.homepage.common.util.HomePageUtil;

public class BwtToolBar extends FrameLayout implements View.OnClickListener {
    public static final int TOOLBAR_STYLE_WHITE = 0;
    public static final int TOOLBAR_STYLE_BLACK = 1;
    /**
     * These codes are passed to OnElementClickListener.onClick to say which part was tapped.
     */
    public static final int ELEMENT_WEATHER = 0;
    public static final int ELEMENT_RIGHT = 1;
    public static final int ELEMENT_RIGHT_QR = 2;

    public static final int LOGO_TYPE_IMG = 0;
    public static final int LOGO_TYPE_TEXT = 1;

    private BwtWeatherView mWeatherView;
    private ImageView mIvLogo;
    private TextView mTvTitle;
    private  MessageIconView mIvRight;
    private ImageView mIvRightQR;
    private int mStyle = TOOLBAR_STYLE_WHITE;
    private boolean enableChangeCity = true;

    public BwtToolBar(@NonNull Context context) {
        this(context, null);
    }

    public BwtToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BwtToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * True once the last onOffsetChangedToToolbar call had a progress of 1 or more; any progress
     * of 0 or less resets it.
     */
    private boolean isTransformFinish = false;
    private boolean isClearUIMode = false;

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The XML attribute is read only when the view is built from a layout; with no attrs,
            // city change stays enabled. The TypedArray must be recycled after reading.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BwtToolBar);
            enableChangeCity = typedArray.getBoolean(R.styleable.BwtToolBar_enableChangeCity, true);
            typedArray.recycle();
        }

        // Inflating with this view as root attaches the children to it, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.uibiz_toolbar, this);
        mWeatherView = (BwtWeatherView) findViewById(R.id.weather_view);
        mIvLogo = (ImageView) findViewById(R.id.uibiz_iv_logo);
        mTvTitle = (TextView) findViewById(R.id.uibiz_tv_title);
        mIvRight = (MessageIconView) findViewById(R.id.uibiz_iv_right);
        mIvRightQR = (ImageView) findViewById(R.id.uibiz_iv_right_qr);

        mWeatherView.setArrowIsShow(enableChangeCity);

        // The weather view is registered too; onClick forwards its taps only while city change
        // is enabled.
        mWeatherView.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mIvRightQR.setOnClickListener(this);
    }

    /**
     * 切换 状态
     */

    public void changeToolbarStyle(int style) {
        // Any value other than TOOLBAR_STYLE_BLACK, such as 5, is treated as white.
        if (style == TOOLBAR_STYLE_BLACK) {
            mStyle = TOOLBAR_STYLE_BLACK;
        } else {
            mStyle = TOOLBAR_STYLE_WHITE;
        }
        if (mStyle == TOOLBAR_STYLE_WHITE) {
            mWeatherView.changeStyle(0);
            mIvLogo.setImageResource(R.drawable.stig_uibiz_toolbar_logo_white);
            mTvTitle.setTextColor(getResources().getColor(R.color.uibiz_weather_text_color_white));
            mIvRight.setImageResource(R.drawable.uibiz_toolbar_message_white);
            mIvRightQR.setImageResource(R.drawable.uibiz_toolbar_qr_white);
        } else if (mStyle == TOOLBAR_STYLE_BLACK) {
            mWeatherView.changeStyle(1);
            mIvLogo.setImageResource(R.drawable.stig_uibiz_toolbar_logo_black);
            mTvTitle.setTextColor(getResources().getColor(R.color.uibiz_weather_text_color_black));
            mIvRight.setImageResource(R.drawable.uibiz_toolbar_message_black);
            mIvRightQR.setImageResource(R.drawable.uibiz_toolbar_qr_black);
        }
    }

    /**
     * 切换 状态
     */

    public void setClearUIMode(boolean isClearUIMode) {
        this.isClearUIMode = isClearUIMode;

        if (this.isClearUIMode) {
            // INVISIBLE keeps the QR icon's space in the layout, so the other elements do not
            // shift in clear UI mode.
            mIvRightQR.setVisibility(View.INVISIBLE);
        } else {
            mIvRightQR.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 元素点击事件回调
     */
    public interface OnElementClickListener {
        /**
         * @param element 元素 element
         */
        void onClick(int element);
    }

    public void setClickListener(OnElementClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置消息提醒icon
     */
    public void setReddotIsShow(boolean hasMessageNotify) {
        mIvRight.setNotify(hasMessageNotify);
    }

    /**
     * 设置图片 或者 文字logo
     */

    public void setLogoType(int type) {


        // Any type other than LOGO_TYPE_TEXT shows the image logo and hides the title.
        if (type == LOGO_TYPE_TEXT) {
            mTvTitle.setVisibility(VISIBLE);
            mIvLogo.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(GONE);
            mIvLogo.setVisibility(VISIBLE);
        }

    }

    /**
     * 设置 天气 是否 可点击
     */
    public void setWeatherClickable(boolean enableChangeCity) {
        // The arrow and the flag change; weather clicks are still delivered to this view either
        // way, and the flag decides whether they reach the callback.
        mWeatherView.setArrowIsShow(enableChangeCity);
        this.enableChangeCity = enableChangeCity;
    }

    private OnElementClickListener clickListener;

    @Override
    public void onClick(View v) {
        // With no listener every tap is dropped, including taps on the weather view.
        if (clickListener == null) return;
        if (v.getId() == R.id.uibiz_iv_right) {
            clickListener.onClick(ELEMENT_RIGHT);
        } else if (v.getId() == R.id.uibiz_iv_right_qr) {
            clickListener.onClick(ELEMENT_RIGHT_QR);
        } else if (v.getId() == R.id.weather_view && enableChangeCity) {
            clickListener.onClick(ELEMENT_WEATHER);
        }
    }

    public boolean hastransformFinish() {
        return isTransformFinish;
    }

    /**
     * 根据进度更新 toolbar 内容
     *
     * @param progress  改变的百分比
     * @param textColor 文字起始颜色
     */
    public void onOffsetChangedToToolbar(float progress, int textColor, int finishcolor) {
        // Uses one start and end pair for both the text colors and the icon colors.
        onOffsetChangedToToolbar(progress, textColor, finishcolor, textColor, finishcolor);
    }

    public void onOffsetChangedToToolbar(float progress, int textStartColor, int colorFinal, int colorStart, int colorFinish) {
        // For progress above 0 the colors come from HomePageUtil.caculateColor, given the start
        // color, end color and progress; progress of 0 or less uses the start colors directly. The
        // logo is tinted with the icon color pair, while the weather icon, message icon and QR
        // icon all take the text color.
        if (progress > 0) {
            isTransformFinish = progress >= 1;
            int textColor = HomePageUtil.caculateColor(textStartColor, colorFinal, progress);
            int imgTintColor = HomePageUtil.caculateColor(colorStart, colorFinish, progress);

            mWeatherView.setWeatherTextColor(textColor);
            mWeatherView.setWeatherImgTintColor(textColor);
            mTvTitle.setTextColor(textColor);

            // Drawables are loaded from resources on every call rather than reusing the image
            // currently shown.
            mIvLogo.setImageDrawable(DrawableTintHelper.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.stig_uibiz_toolbar_logo_white), imgTintColor));
            mIvRight.setImageDrawable(DrawableTintHelper.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.uibiz_toolbar_message_black), textColor));
            mIvRightQR.setImageDrawable(DrawableTintHelper.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.uibiz_toolbar_qr_black), textColor));
        } else {
            isTransformFinish = false;
            mWeatherView.setWeatherTextColor(textStartColor);
            mWeatherView.setWeatherImgTintColor(textStartColor);
            mTvTitle.setTextColor(textStartColor);

            mIvLogo.setImageDrawable(DrawableTintHelper.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.stig_uibiz_toolbar_logo_white), colorStart));

            mIvRight.setImageDrawable(DrawableTintHelper.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.uibiz_toolbar_message_black), textStartColor));
            mIvRightQR.setImageDrawable(DrawableTintHelper.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.uibiz_toolbar_qr_black), textStartColor));
        }
    }

    /**
     * 根据进度更新 toolbar 背景化 渐变
     */
    public void onOffsetChangedToolbarBgAlpha(float progress, int toolbarBgColor) {
        // Progress maps to alpha as 255 times progress, truncated and then clamped to 0..255: 0.5
        // gives 127, 1.2 gives 306 and is clamped to 255, and -0.1 gives -25 and is clamped to 0.
        int alpha = (int) (255 * progress);
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        // Only the red, green and blue parts of toolbarBgColor are kept; its own alpha is replaced
        // by the computed one.
        int r = Color.red(toolbarBgColor);
        int g = Color.green(toolbarBgColor);
        int b = Color.blue(toolbarBgColor);
        this.setBackgroundColor(Color.argb(alpha, r, g, b));
    }
}
