package com.torderix.msx.uiwidget.components.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.torderix.msx.uiwidget.R;

/**
 * Weather text of the toolbar with the arrow that marks it as the city switch. Style 0 is white
 * (over a picture), style 1 black.
 */
public class BwtWeatherView extends LinearLayout {
    private final TextView mTvWeather;
    private final ImageView mIvArrow;

    public BwtWeatherView(Context context) {
        this(context, null);
    }

    public BwtWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvWeather = new TextView(context);
        mIvArrow = new ImageView(context);
        mIvArrow.setImageDrawable(DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.uibiz_weather_arrow).mutate()));
        addView(mTvWeather);
        addView(mIvArrow);
    }

    public void setArrowIsShow(boolean show) {
        mIvArrow.setVisibility(show ? VISIBLE : GONE);
    }

    public void changeStyle(int style) {
        int color = ContextCompat.getColor(getContext(), style == 0 ? R.color.uibiz_weather_text_color_white : R.color.uibiz_weather_text_color_black);
        setWeatherTextColor(color);
        setWeatherImgTintColor(color);
    }

    public void setWeatherTextColor(int color) {
        mTvWeather.setTextColor(color);
    }

    public void setWeatherImgTintColor(int color) {
        DrawableCompat.setTint(mIvArrow.getDrawable(), color);
    }
}
