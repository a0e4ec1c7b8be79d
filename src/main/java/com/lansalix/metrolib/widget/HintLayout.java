/*
 * Builds its children in code, with no layout file: a vertical, centred box with an icon above a
 * centred text fills the frame. show and hide switch the whole layout's visibility, while setIcon
 * and setHint change the two child views.
 */
package com.lansalix.metrolib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The status page of a screen (empty, error, waiting): an icon over a line of text, shown in
 * place of the content by StatusManager.
 */
public class HintLayout extends FrameLayout {

    private final ImageView iconView;
    private final TextView hintView;

    public HintLayout(Context context) {
        this(context, null);
    }

    public HintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in the constructor, so both child views exist once it returns and the setters can
        // be called at any time after.
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        box.addView(iconView);
        box.addView(hintView);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setHint(CharSequence text) {
        hintView.setText(text);
    }
}
