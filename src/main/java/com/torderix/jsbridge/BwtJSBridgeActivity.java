/*
 * Hosts one H5 page: onCreate reads the page description from the intent, puts the navigation bar
 * above the web view and hands both to a WebControl that loads the page. Lifecycle calls and
 * activity results are passed on to that WebControl, so it must exist before they arrive, which
 * onCreate ensures. Back presses and navigation bar clicks become page events through the
 * WebControl's AutoCallbackEvent when the page registered a port for them; otherwise WebControl
 * goes back a page. The activity also serves as the IWebContainer that gives bridge methods its
 * views, progress bar and page entity.
 */
package com.torderix.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torderix.jsbridge.control.DefaultNavControl;
import com.torderix.jsbridge.control.WebControl;
import com.torderix.jsbridge.entity.PageStyle;
import com.torderix.jsbridge.entity.WebPageEntity;
import com.torderix.jsbridge.view.BwtWebView;
import com.torderix.metro.base.BaseActivity;

/**
 * The BWTJSBridge container page (route msx://m.torderix.com/hybird): the navigation bar, a
 * progress bar and the page's BwtWebView, with WebControl answering the page's BWTJSBridge calls.
 * The page comes as a WebPageEntity under WebPageEntity.ENTITY_KEY, or as a "url" extra.
 */
public class BwtJSBridgeActivity extends BaseActivity implements IWebContainer, INavigatorControl.INavOnClick {
    /**
     * Page being shown; set in onCreate and replaceable through setWebPageEntity.
     */
    private WebPageEntity mWebPageEntity;
    private DefaultNavControl mNavControl;
    private WebControl mWebControl;
    private BwtWebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    public String getPageTitle() {
        // Empty title until onCreate has set the entity.
        return mWebPageEntity == null ? "" : mWebPageEntity.getPageTitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jsbridge_activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A serialized WebPageEntity takes precedence over a plain url extra.
        Object entity = getIntent().getSerializableExtra(WebPageEntity.ENTITY_KEY);
        if (entity instanceof WebPageEntity) {
            mWebPageEntity = (WebPageEntity) entity;
        } else {
            String url = getIntent().getStringExtra("url");
            // A missing or empty url falls back to WebControl.BLANK with a title bar, so the
            // entity is set whichever extras came.
            mWebPageEntity = new WebPageEntity(TextUtils.isEmpty(url) ? WebControl.BLANK : url, PageStyle.TITLEBAR);
        }
        mWebView = findViewById(R.id.jsbridge_webview);
        mProgressBar = findViewById(R.id.jsbridge_progress);
        mNavControl = new DefaultNavControl(this, this);
        LinearLayout root = findViewById(R.id.jsbridge_layout_root);
        // Index 0 places the navigation bar before every other child of the root layout.
        root.addView(mNavControl.getRootView(), 0);
        if (mWebPageEntity.getPageStyle() == PageStyle.NOBAR) {
            // The bar stays in the layout and is only hidden; it is still titled below.
            mNavControl.hide();
        }
        mNavControl.setTitle(mWebPageEntity.getPageTitle(), "", false, "bottom");
        // Built only once the views and the navigation bar are in place; loadWebPage then starts
        // loading the entity's page.
        mWebControl = new WebControl(this, mWebView, mWebPageEntity);
        mWebControl.loadWebPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebControl.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebControl.onPause();
    }

    @Override
    protected void onDestroy() {
        // WebControl is torn down before the activity's own onDestroy.
        mWebControl.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to WebControl together with its request code.
        mWebControl.onResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A page that hooked the system back button handles it itself.
        if (mWebControl.containsPort("OnClickBack")) {
            mWebControl.getAutoCallbackEvent().onClickBack();
        } else {
            // Without such a hook, WebControl.loadLastPage handles going back.
            mWebControl.loadLastPage(false);
        }
    }

    @Override
    public Activity getCurActivity() {
        return this;
    }

    @Override
    public WebPageEntity getWebPageEntity() {
        return mWebPageEntity;
    }

    @Override
    public void setWebPageEntity(WebPageEntity webPageEntity) {
        mWebPageEntity = webPageEntity;
    }

    @Override
    public INavigatorControl getNavControl() {
        return mNavControl;
    }

    @Override
    public WebControl getWebControl() {
        return mWebControl;
    }

    @Override
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    public void enableLongClick(boolean isEnable) {
        mWebView.setLongClickable(isEnable);
        // When disabled, a listener that returns true consumes the long press, so the web view's
        // own long-click handling does not run; enabling removes that listener.
        mWebView.setOnLongClickListener(isEnable ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public BwtWebView getWebView() {
        return mWebView;
    }

    /**
     * Search box input is not passed on to the page.
     */
    @Override
    public void onNbSearch(String input) {
    }

    @Override
    public void onNbSearchClear() {
    }

    @Override
    public void onNbRight(View v, int index) {
        mWebControl.getAutoCallbackEvent().onClickNbRight(index);
    }

    @Override
    public void onNbLeft(View v, int index) {
        mWebControl.getAutoCallbackEvent().onClickNbLeft(index);
    }

    @Override
    public void onNbTitle(View v) {
        // The title counts as one item, so the page always receives index 0.
        mWebControl.getAutoCallbackEvent().onClickNbTitle(0);
    }

    @Override
    public void onNbBack() {
        // Same rule as onBackPressed, but keyed on the navigation bar's own back button event.
        if (mWebControl.containsPort("OnClickNbBack")) {
            mWebControl.getAutoCallbackEvent().onClickNbBack();
        } else {
            mWebControl.loadLastPage(false);
        }
    }
}
