package com.torderix.jsbridge;

import android.view.View;

/**
 * Controls the native navigation bar above the page. Left and right buttons are addressed by an
 * index counted from the left within their own group.
 */
public interface INavigatorControl {

    View getRootView();

    /**
     * 设置左边按钮组左起序号index的按钮是否显示
     *
     * @param isShow
     * @param index
     * @param iconImage
     * @param text
     */
    void setLeftBtn(boolean isShow, int index, String iconImage, String text);

    /**
     * 设置右边按钮组左起序号index的按钮是否显示
     *
     * @param isShow
     * @param index
     * @param iconImage
     * @param text
     */
    void setRightBtn(boolean isShow, int index, String iconImage, String text);

    /**
     * 显示左边按钮组左起序号index的按钮
     *
     * @param index
     * @return 返回false表示setLeftBtn没有被调用过
     */
    boolean showLeftBtn(int index);

    /**
     * 显示右边按钮组左起序号index的按钮
     *
     * @param index
     * @return 返回false表示setRightBtn没有被调用过
     */
    boolean showRightBtn(int index);

    /**
     * 隐藏左边按钮组左起序号index的按钮
     *
     * @param index
     */
    void hideLeftBtn(int index);

    /**
     * 隐藏右边按钮组左起序号index的按钮
     *
     * @param index
     */
    void hideRightBtn(int index);

    void addCustomTitleView(View view);

    /**
     * direction is passed through unchanged, and NavigatorApi defaults it to "bottom".
     */
    void setTitle(String title, String subTitle, boolean canClick, String direction);

    void show();

    void hide();

    void showBack();

    void hideBack();


    /**
     * User actions on the navigation bar. The index tells which left or right button was tapped.
     */
    interface INavOnClick {
        void onNbSearch(String input);

        void onNbSearchClear();

        void onNbRight(View v, int index);

        void onNbLeft(View v, int index);

        void onNbTitle(View v);

        void onNbBack();
    }
}
