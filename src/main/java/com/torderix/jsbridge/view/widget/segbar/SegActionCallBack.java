/*
 * Single-method callback that hands an int position to its implementer.
 */
package com.torderix.jsbridge.view.widget.segbar;

public interface SegActionCallBack {
    void segAction(int position);
}
