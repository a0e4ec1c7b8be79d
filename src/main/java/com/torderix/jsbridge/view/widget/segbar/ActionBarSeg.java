/*
 * Builds a horizontal strip of equal-width text tabs, one per title, with the first tab selected
 * at the start. Each tab's click listener scans the layout's children so that only the clicked tab
 * stays selected. It then reports that tab's index to the callback.
 */
package com.torderix.jsbridge.view.widget.segbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of titles in the navigation bar (setMultiTitle); the chosen one is selected and its
 * position goes to the callback.
 */
public class ActionBarSeg {
    private final Context mContext;
    private final String[] mTitles;
    private final SegActionCallBack mCallBack;

    public ActionBarSeg(Context context, String[] titles, SegActionCallBack callBack) {
        this.mContext = context;
        // A null title array becomes an empty one, so create returns an empty layout instead of
        // failing.
        this.mTitles = titles == null ? new String[0] : titles;
        this.mCallBack = callBack;
    }

    public View create() {
        final LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        for (int i = 0; i < mTitles.length; i++) {
            // This is a final copy of i for the listener, so tapping the third tab reports 2.
            final int position = i;
            TextView item = new TextView(mContext);
            item.setText(mTitles[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 8, 24, 8);
            item.setSelected(i == 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < layout.getChildCount(); j++) {
                        layout.getChildAt(j).setSelected(j == position);
                    }
                    if (mCallBack != null) {
                        mCallBack.segAction(position);
                    }
                }
            });
            // A width of 0 with weight 1 splits the row evenly; with three titles, each tab takes
            // a third.
            layout.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        return layout;
    }
}
