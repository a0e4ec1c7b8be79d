package com.torderix.metro.bwtadui.cycleview;

/**
 * Callback for banner taps. The index is the 0-based advert position, and it is 0 in single-image
 * mode.
 */
public interface ViewContract {
    /**
     * 广告点击回调
     * @param index
     */
    void viewClick(int index);
}
