/*
 * Horizontal scroll view that reads an optional src drawable from its scene_horizontalScrollView
 * attributes. When src is set, the drawable is shown as a full-size, centred, unscaled ImageView
 * child.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.torderix.metro.scene.R;

public class SenceHorizontalScrollView extends HorizontalScrollView {
    /**
     * There is no Context-only constructor, so each path goes through the attribute set and runs
     * initHorizontalScrollView.
     */
    public SenceHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHorizontalScrollView(context, attrs);
    }

    public SenceHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHorizontalScrollView(context, attrs);
    }

    private void initHorizontalScrollView(Context context, AttributeSet attrs){
        // The attributes are resolved against the theme, with no default style attribute or style
        // resource.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.scene_horizontalScrollView, 0, 0);
        try{
            Drawable drawable = typedArray.getDrawable(R.styleable.scene_horizontalScrollView_src);
            if(drawable != null){
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setImageDrawable(drawable);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                // HorizontalScrollView accepts only one direct child, so with src set this
                // ImageView takes that slot. Adding any further child then throws
                // IllegalStateException.
                addView(imageView);
            }
        }finally {
            // Recycling in finally returns the TypedArray even if reading the drawable throws.
            typedArray.recycle();
        }
    }
}
