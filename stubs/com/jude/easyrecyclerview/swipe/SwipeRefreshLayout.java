// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview): not served by any registry (JCenter only).
// The library's own swipe-to-refresh layout: here androidx's, whose listener type it shares.
package com.jude.easyrecyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public interface OnRefreshListener extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    }

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
