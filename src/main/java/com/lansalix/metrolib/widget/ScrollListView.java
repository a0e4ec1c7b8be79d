/*
 * A ListView that measures itself as tall as all of its rows, so it can sit inside a scrolling
 * parent and show every row without scrolling itself; only the height spec handed to ListView is
 * changed.
 */
package com.lansalix.metrolib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在ScrollView中嵌套ListView
 * 测量时使用AT_MOST的最大高度，使ListView展开显示全部内容
 */

public class ScrollListView extends ListView {

	public ScrollListView(Context context) {
		super(context);

	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ScrollListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size below the two mode bits of a MeasureSpec, and AT_MOST
		// with such a large bound makes ListView add up the heights of all rows instead of
		// stopping at the parent's height.
		int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
	}
}
