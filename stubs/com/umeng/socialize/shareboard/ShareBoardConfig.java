// Stand-in for the Umeng share SDK (com.umeng.socialize): not served by any registry (vendor SDK).
// The looks of the share board: its title and cancel button are used, the other looks are left out.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    String mTitleText = "分享";
    boolean mTitleVisibility = true;
    String mCancelButtonText = "取消";
    boolean mCancelButtonVisibility = true;

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        mTitleVisibility = visible;
        return this;
    }

    public ShareBoardConfig setTitleText(String text) {
        mTitleText = text;
        return this;
    }

    public ShareBoardConfig setTitleTextColor(int color) {
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        mCancelButtonVisibility = visible;
        return this;
    }

    public ShareBoardConfig setCancelButtonText(String text) {
        mCancelButtonText = text;
        return this;
    }

    public ShareBoardConfig setCancelButtonTextColor(int color) {
        return this;
    }

    public ShareBoardConfig setCancelButtonBackground(int color) {
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundColor(int color) {
        return this;
    }

    public ShareBoardConfig setMenuItemTextColor(int color) {
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }

    public ShareBoardConfig setIndicatorColor(int normalColor, int selectedColor) {
        return this;
    }

    public ShareBoardConfig setStatusBarHeight(int height) {
        return this;
    }

    public String getTitleText() {
        return mTitleVisibility ? mTitleText : null;
    }

    public String getCancelButtonText() {
        return mCancelButtonVisibility ? mCancelButtonText : null;
    }
}
