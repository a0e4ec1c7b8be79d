/*
 * Web view activity whose URL comes from a processer chosen by the intent's "type" and "url"
 * extras, and which can skip building the URL when login is required. Subclasses set the type
 * extra, and optionally the login flag, before calling super.onCreate so preProcessIntent sees
 * them.
 */
package com.torderix.metro.base.webview;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torderix.metro.base.webview.process.IWebViewUriProcesser;
import com.torderix.metro.base.webview.process.ProcesserFactory;
import com.torderix.metro.sharedata.UserManager;

public class BwtCustomWebviewActivity extends BwtWebviewActivity {

    private static final String KEY = "type";

    private IWebViewUriProcesser mWebViewUriProcesser;

    /**
     * Defaults to true; BwtCommonWebviewActivity sets it to false before onCreate.
     */
    private boolean needLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The processer must be chosen before the parent's onCreate, as generateUrl depends on it.
        preProcessIntent();
        super.onCreate(savedInstanceState);
    }

    private void preProcessIntent() {
        Intent intent = getIntent();
        IWebViewUriProcesser uriProcesser = ProcesserFactory.getProcess(intent.getStringExtra(KEY), getApplicationContext(), intent.getStringExtra("url"));
        setUrlPorcesser(uriProcesser);
    }

    /**
     * 设置 url 的拼接规则类
     *
     * @param processer url 拼接规则类
     */
    public void setUrlPorcesser(@NonNull IWebViewUriProcesser processer) {
        mWebViewUriProcesser = processer;
    }

    /**
     * 设置加载是否需要登录
     *
     * @param needLogin true需要登录，false不需要登录，默认需要登录
     */
    public void setParamsByLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    @Override
    protected void generateUrl() {
        if (needLogin && !UserManager.getInstance(this).isLogin()) {// 需要登录但当前未登录时，不生成url
            return;
        }

        // When the login check above returns early, mUrl keeps whatever value it already had.
        mUrl = mWebViewUriProcesser.generateUrl();
    }
}
