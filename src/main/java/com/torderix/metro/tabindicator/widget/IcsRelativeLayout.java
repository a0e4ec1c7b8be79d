/*
 * Builds a bottom tab bar from three children: a white 50dp strip pinned to the bottom, a 0.5dp
 * grey divider placed above that strip, and a transparent horizontal row, also bottom-aligned,
 * that holds the tab views. The row wraps its content, so tabs taller than the strip rise above
 * the divider. The add, remove, count and get methods act only on that row, never on the strip or
 * divider.
 */
package com.torderix.metro.tabindicator.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torderix.metro.R;
import com.torderix.metro.tabindicator.util.Utils;
import com.torderix.metro.tools.DensityUtil;

public class IcsRelativeLayout extends RelativeLayout {
    private LinearLayout mLinearLayout;

    public IcsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public IcsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Every constructor builds the strip, divider and tab row, so mLinearLayout is set on all
     * instances and the child-view methods can use it.
     */
    public IcsRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view = new View(context);
        // The id anchors the divider's ABOVE rule; without it the divider has nothing to sit on.
        view.setId(R.id.tab_tab_bottom_layouot);
        view.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Utils.getWidth(context), DensityUtil.dp2px(context, 50F));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(view, params);

        View view2 = new View(context);
        final RelativeLayout.LayoutParams rules2 = new RelativeLayout.LayoutParams(
                Utils.getWidth(context), DensityUtil.dp2px(context, 0.5f));
        view2.setBackgroundColor(Color.parseColor("#e0e0e0"));
        rules2.addRule(RelativeLayout.ABOVE, R.id.tab_tab_bottom_layouot);
        addView(view2, rules2);

        // The row is added after the strip and divider, so it draws on top of them.
        mLinearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams rules = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rules.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLinearLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
        mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        mLinearLayout.setGravity(Gravity.BOTTOM);
        // The 4dp bottom padding lifts the tabs slightly off the bottom edge.
        mLinearLayout.setPadding(0, 0, 0, DensityUtil.dp2px(context, 4F));
        mLinearLayout.setLayoutParams(rules);
        setBackgroundColor(Color.TRANSPARENT);
        addView(mLinearLayout);
    }

    public void addChildView(View view, int width, boolean isBig) {
        // A big tab is 76dp tall, 26dp more than the 50dp strip, so it sticks up past the divider;
        // a normal tab matches the strip's height.
        int height = isBig ? DensityUtil.dp2px(getContext(), 76F) : DensityUtil.dp2px(getContext(), 50F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mLinearLayout.addView(view, params);
    }

    public void removeAllChildView() {
        // Only the tabs are cleared; the strip and divider stay.
        mLinearLayout.removeAllViews();
    }

    public int getChildViewCount() {
        // This counts tabs in the row, not the layout's own three children.
        return mLinearLayout.getChildCount();
    }

    public View getChildViewAt(int index) {
        return mLinearLayout.getChildAt(index);
    }

}
