/*
 * Shows a web page from a URL passed in the launching Intent and keeps the user on it until a
 * confirm button, locked during a countdown, is tapped to close the screen. onCreate runs
 * initView, then initWebViewSettings, then initData, because both later steps use the web view and
 * title bar found in initView. initData reads the URL, title and three back/close flags from the
 * Intent, attaches the page clients and the "commonFunc" script bridge, then loads the page. The
 * flags read there also govern the title bar's left button and the Back key.
 */
package com.lansalix.metrolib.webbrowser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.constant.IJavaScriptConstant;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.webbrowser.JavaScriptInterface.ComonJavaScriptMethod;
import com.lansalix.metrolib.webbrowser.JavaScriptInterface.JavaScriptInterfaceUtils;
import com.lansalix.metrolib.widget.CountDownTextView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 隐私详情阅读类
 * 
 */
public class WebConfirmActivity extends BaseActivity implements OnTitleBarListener, IJavaScriptConstant {

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private Handler uiHandler;
	private String defaultUrl = null;// 跳转的URL地址
	private String defaultTitle = null;// 跳转的标题
	private TitleBar titleBar;
	/**
	 * Bridge object exposed to page scripts as "commonFunc"; it is created even when there is no
	 * Intent.
	 */
	private ComonJavaScriptMethod comonJavaScriptMethod = null;
	/**
	 * The three flags default to true and are overwritten from Intent extras in initData, each
	 * falling back to true when its extra is absent.
	 */
	private boolean allowBack = true;// 是否允许返回
	private boolean showBackBtn = true;// 是否显示返回按钮
	private boolean allowClose = true;// 是否允许关闭
	private CountDownTextView countDownTv;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_x5_webbrower);
		initView();
		initWebViewSettings();
		initData();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		comonJavaScriptMethod = new ComonJavaScriptMethod(this, mWebView);
		Intent intent = getIntent();
		// Without an Intent the method stops here, so no clients are attached and no page is
		// loaded.
		if (intent == null) return;
		defaultUrl = intent.getStringExtra("STIG_targetURL");
		defaultTitle = intent.getStringExtra("STIG_screenTitle");
		allowBack = intent.getBooleanExtra("STIG_webBrowserAllowBack", true);
		showBackBtn = intent.getBooleanExtra("STIG_webBrowserShowBackBtn", true);
		allowClose = intent.getBooleanExtra("STIG_webBrowserAllowClose", true);
		// Runs before loadUrl so the fixed title is already set and the title bar's left button
		// already shown or hidden when the page starts loading.
		initActivitySetting();
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// Registered before loadUrl so scripts on the first page can already call "commonFunc".
		mWebView.addJavascriptInterface(comonJavaScriptMethod, "commonFunc");
		mWebView.loadUrl(defaultUrl);
		LogUtils.i("loadUrl："+ defaultUrl);
		com.lansalix.metrolib.utils.LogUtils.i("X5 Core: " + QbSdk.getTbsVersion(this));
	}
	
	// 确认协议，关闭当前页面
	private void confirmProtocol() {
		finish();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mProgressBar = (ProgressBar) findViewById(R.id.pb_web_progress);
		titleBar = findViewById(R.id.titlebar);
		// The left icon is a close icon; onLeftClick only finishes the screen when allowClose is
		// true.
		titleBar.setLeftIcon(R.drawable.stig_ic_header_close);

		mWebView = findViewById(R.id.wv_web_view);
		countDownTv = findViewById(R.id.countDownTv);
		// Main-looper handler handed to the script-prompt and URL-override helpers.
		uiHandler = new Handler(Looper.getMainLooper());
		titleBar.setOnTitleBarListener(this);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// 显示确认按钮，倒计时结束前不可点击
			countDownTv.setVisibility(View.VISIBLE);
			countDownTv.setNormalText("我已详细阅读隐私许可协议")
					.setCountDownText("我已详细阅读隐私许可协议(",")")
					.setCloseKeepCountDown(false)
					.setCountDownClickable(false)
					.setShowFormatTime(true)
					.setOnCountDownFinishListener(new CountDownTextView.OnCountDownFinishListener() {
						@Override
						public void onFinish() {
						}
					})
					.setOnClickListener (new View.OnClickListener(){

						@Override
						public void onClick(View view) {
							confirmProtocol();
						}
				}) ;
			// The countdown starts as soon as the views are bound, before any page has loaded.
			countDownTv.startCountDown(40);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSettings() {
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setAllowFileAccess(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setSavePassword(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置 LayoutAlgorithm 为 NARROW_COLUMNS
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 是否可以进行缩放
		webSetting.setSupportZoom(true);
		// 设置内置的缩放控件
		webSetting.setBuiltInZoomControls(true);
		// 隐藏原生的缩放控件
		webSetting.setDisplayZoomControls(false);
		// Viewport在web端对应的元素的宽度
		webSetting.setUseWideViewPort(true);
		// 支持多窗口
		webSetting.setSupportMultipleWindows(true);
		webSetting.setLoadWithOverviewMode(true);
		// App cache and storage are enabled, but LOAD_NO_CACHE below makes each load fetch fresh
		// content.
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Mixed-content mode only exists from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		webSetting.setJavaScriptEnabled(true);

		// Images load automatically only on API 19 and above; below that, automatic image loading
		// is switched off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSetting.setLoadsImagesAutomatically(true);
		} else {
			webSetting.setLoadsImagesAutomatically(false);
		}
	}

	@Override
	public void onLeftClick(View v) {
		// When closing is disallowed the left button does nothing, even if it is visible.
		if (allowClose) {
			finish();
		}
	}

	@Override
	public void onRightClick(View v) {

	}

	@Override
	public void onTitleClick(View v) {
		// Tapping the title calls the page's nativeToJSCallBlack function with a greeting and the
		// current millisecond time; if the page lacks that function, nothing visible happens.
		mWebView.loadUrl("javascript:nativeToJSCallBlack('Hello Web!  " + System.currentTimeMillis() + "')");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The web view is resumed before the base activity and paused in onPause before the base
		// activity, so it follows the screen's visible state.
		X5WebViewLifecycleUtils.onResume(mWebView);
		super.onResume();

	}

	@Override
	protected void onPause() {
		X5WebViewLifecycleUtils.onPause(mWebView);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		X5WebViewLifecycleUtils.onDestroy(mWebView);
		super.onDestroy();
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
			return super.onJsAlert(webView, url, message, jsResult);
		}

		@Override
		public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
			// Script prompts are routed to the shared helper, which decides how to handle the
			// message and whether the event counts as handled.
			return JavaScriptInterfaceUtils.dealOnJsPrompt(this, WebConfirmActivity.this, uiHandler, webView, url, message, defaultValue, jsPromptResult);
		}

		@Override
		public void onReceivedTitle(WebView webView, String title) {
			if (title != null) {
				LogUtils.i("WebConfirmActivity::onReceivedTitle：" + title);
			}

			// The page's own title is shown only when no title came in the Intent.
			if (defaultTitle == null && title != null) titleBar.setTitle(title);
		}

		@Override
		public void onProgressChanged(WebView webView, int progress) {
			// Progress is a percentage from 0 to 100 reported by the web view.
			mProgressBar.setProgress(progress);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			LogUtils.i("WebConfirmActivity::onConsoleMessage：" + consoleMessage.message());

			return super.onConsoleMessage(consoleMessage);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
			// Both HTTP and load errors call showError, while every finished load, including a
			// failed one, still calls showComplete in onPageFinished.
			showError();
			LogUtils.i("WebConfirmActivity::onReceivedHttpError：" + webResourceResponse.getStatusCode());
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			showError();
		}

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			LogUtils.i("WebConfirmActivity::onPageFinished");
			mProgressBar.setVisibility(View.GONE);
			showComplete();
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
			// SSL errors are always cancelled, so pages with certificate problems are not loaded.
			sslErrorHandler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// URL navigation is decided by the shared helper; returning true stops the web view
			// from loading the URL itself.
			return JavaScriptInterfaceUtils.dealShouldOverrideUrlLoading(this, WebConfirmActivity.this, uiHandler, webView, url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks web history when allowed; with no history it closes only if allowClose
		// is true, otherwise the key press is ignored because super is never called.
		if (allowBack && mWebView.canGoBack()) {
			mWebView.goBack();
		} else if (allowClose) {
			finish();
		}
	}

	/**
	 * 初始化ActivitySetting
	 */
	private void initActivitySetting() {

		// With an empty URL the title and left-button settings are left as they are.
		if (TextUtils.isEmpty(defaultUrl)) {
			return;
		}

		if (defaultTitle != null) titleBar.setTitle(defaultTitle);

		// Hiding uses INVISIBLE rather than GONE, so the left slot keeps its space, and
		// clickability is switched off so the hidden button cannot be tapped.
		if (showBackBtn) {
			titleBar.getLeftView().setVisibility(View.VISIBLE);
			titleBar.getLeftView().setClickable(true);
		} else {
			titleBar.getLeftView().setVisibility(View.INVISIBLE);
			titleBar.getLeftView().setClickable(false);
		}
	}


}
