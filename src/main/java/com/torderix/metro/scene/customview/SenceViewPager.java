package com.torderix.metro.scene.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that scrolls a linked background HorizontalScrollView along with its pages, in
 * proportion: the last page shows the end of the background.
 */
public class SenceViewPager extends ViewPager {
    private HorizontalScrollView mLinkedView;

    public SenceViewPager(Context context) {
        super(context);
    }

    public SenceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureWithMyListener(HorizontalScrollView linkedView) {
        mLinkedView = linkedView;
    }

    /**
     * @param offsetPixels scroll offset within the page, or the whole scroll when position is 0
     * @param position     page the offset is counted from
     */
    public void manageScrollWithMyListeners(int offsetPixels, int position) {
        if (mLinkedView == null || getAdapter() == null || mLinkedView.getChildCount() == 0) {
            return;
        }
        // Example: 3 pages, 1080 px wide, gives pagerRange 2160. A 3000 px background in a 1080 px
        // view gives linkedRange 1920. Page 1 plus 540 px scrolls the background to 1620 × 1920 /
        // 2160 = 1440.
        int pagerRange = (getAdapter().getCount() - 1) * getWidth();
        int linkedRange = mLinkedView.getChildAt(0).getWidth() - mLinkedView.getWidth();
        // With a single page, or a background no wider than its view, there is nothing to scroll.
        // This check also avoids dividing by zero.
        if (pagerRange <= 0 || linkedRange <= 0) {
            return;
        }
        // long, so scroll × linkedRange cannot overflow int before the division.
        long scroll = (long) position * getWidth() + offsetPixels;
        mLinkedView.scrollTo((int) (scroll * linkedRange / pagerRange), 0);
    }
}
