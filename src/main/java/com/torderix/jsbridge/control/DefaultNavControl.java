/*
 * Wraps a BwtNavBar built in the constructor and forwards every INavigatorControl call to it, so
 * the bar itself is the view that getRootView returns and that show and hide toggle.
 */
package com.torderix.jsbridge.control;

import android.content.Context;
import android.view.View;

import com.torderix.jsbridge.INavigatorControl;
import com.torderix.jsbridge.view.widget.BwtNavBar;

/**
 * 导航栏
 *
 */
public class DefaultNavControl implements INavigatorControl {

    private final BwtNavBar mRootView;
    private Context mContext;
    public INavOnClick mClickListener;


    /**
     * The click listener is handed to the bar here, so taps on its buttons reach navClickListener
     * directly; assigning a new mClickListener later does not rewire the bar.
     */
    public DefaultNavControl(Context mContext, INavOnClick navClickListener) {
        this.mContext = mContext;
        this.mClickListener = navClickListener;
        mRootView = new BwtNavBar(mContext);
        mRootView.setNavClickListener(navClickListener);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the bar also gives up its layout space while hidden.
        mRootView.setVisibility(View.GONE);
    }


    @Override
    public void hideBack() {
        mRootView.hideBack();
    }

    @Override
    public void showBack() {
        mRootView.showBack();
    }

    @Override
    public void setTitle(String title, String type, boolean hideTitle, String eventName) {
        mRootView.setTitle(title, type, hideTitle, eventName);
    }

    @Override
    public void addCustomTitleView(View titleView) {
        mRootView.addCustomTitleView(titleView);
    }

    @Override
    public void setLeftBtn(boolean enable, int type, String text, String eventName) {
        mRootView.setLeftBtn(enable, type, text, eventName);
    }

    @Override
    public void setRightBtn(boolean enable, int type, String text, String eventName) {
        mRootView.setRightBtn(enable, type, text, eventName);
    }

    @Override
    public boolean showLeftBtn(int buttonIndex) {
        return mRootView.showLeftBtn(buttonIndex);
    }

    @Override
    public boolean showRightBtn(int buttonIndex) {
        return mRootView.showRightBtn(buttonIndex);
    }

    @Override
    public void hideLeftBtn(int buttonIndex) {
        mRootView.hideLeftBtn(buttonIndex);
    }

    @Override
    public void hideRightBtn(int buttonIndex) {
        mRootView.hideRightBtn(buttonIndex);
    }


}
