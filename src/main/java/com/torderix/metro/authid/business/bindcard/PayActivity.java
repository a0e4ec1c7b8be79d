/*
 * Shows an HTML page handed in as a string extra in the inherited WebView and reports the outcome
 * to a static PayManager.OnPayListener. That listener, with an optional cancel message, must be
 * set through setOnPayListener before the activity starts. shouldOverrideUrlLoading watches
 * navigation: a URL with "transNumber" just before its first '=' reports state 1, and a URL
 * matching the payment callback hosts reports -1. File, http(s) and about:blank pages load in
 * place, and other schemes open in an external browser. Leaving by back reports 1 if success was
 * seen and 0 otherwise. The HTML is saved in instance state so a recreated activity reloads the
 * same page.
 */
package com.torderix.metro.authid.business.bindcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.metro.authid.business.PayManager;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

/**
 * 支付相关activity
 */

public class PayActivity extends BwtWebviewActivity {

    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_HTML = "html";

    public static final String EXTRA_KEY_PAY_FLOW_NO = "pay_flow_no";


    /**
     * Request code that onActivityResult matches before passing a chosen file back to the page.
     */
    private static final int REQ_CODE_FILE_CHOOSER = 100;
    private static final String TAG = PayActivity.class.getSimpleName();

    /**
     * Static, so the last listener set is shared by every instance and stays until replaced.
     */
    private static PayManager.OnPayListener mOnPayListener;
    /**
     * Empty means showCancelDialog loads the default confirm text, which it then keeps here.
     */
    private static String alertMsg = "";
    protected String mHtmlData;

    /**
     * Becomes true on the first finished page while mNetworkError is false and is never reset
     * afterwards.
     */
    protected boolean mInited = false;
    protected boolean mNetworkError = false;

    //文件选择回调
    private ValueCallback mUploadMessage;
    //是否支付成功
    private boolean mIsPaySucc = false;

    /**
     * Leaves any earlier alertMsg in place; only the two-argument overload replaces it.
     */
    public static void setOnPayListener(PayManager.OnPayListener onPayListener) {
        mOnPayListener = onPayListener;
    }

    public static void setOnPayListener(String msg, PayManager.OnPayListener onPayListener) {
        mOnPayListener = onPayListener;
        alertMsg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra wins; saved state is used only when the extra is absent after
        // recreation.
        mHtmlData = getIntent().getStringExtra(EXTRA_KEY_HTML);
        if (savedInstanceState != null && mHtmlData == null) {
            mHtmlData = savedInstanceState.getString(EXTRA_KEY_HTML);
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_HTML, mHtmlData);
    }

    /**
     * A full-screen custom view is closed first without reporting anything. Otherwise the listener
     * gets 1 with the success text or 0 with the cancel text, and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (mCustomView != null) {
            hideCustomViews();
        } else {
            if (mIsPaySucc) {//支付成功
                if (mOnPayListener != null) {
                    mOnPayListener.onPayState(1, getString(R.string.authid_bind_succ));
                }
            } else {
                if (mOnPayListener != null) {
                    mOnPayListener.onPayState(0, getString(R.string.authid_bind_cancel));
                }
            }
            finish();
        }
    }


    /**
     * Button 0 only dismisses the dialog; button 1 reports state 0 and finishes.
     */
    private void showCancelDialog() {
        if (alertMsg.equals("")) {
            alertMsg = getString(R.string.authid_bwtpay_confirm_cancel_pay);
        }

        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(PayActivity.this);
        builder.setTitle(getResources().getString(R.string.authid_hint)).setMessage(alertMsg)
                .setButtons(getResources().getStringArray(R.array.cancel_dialog_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                break;
                            case 1:
                                if (mOnPayListener != null) {
                                    mOnPayListener.onPayState(0, getString(R.string.authid_bind_cancel));
                                }
                                finish();
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * Cancel, a non-OK result or missing data all deliver null. The callback is cleared after each
     * delivery so it is never answered twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_FILE_CHOOSER) {
            if (null == mUploadMessage) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result == null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else {
                // From Lollipop on, the file chooser callback expects a Uri array; older versions
                // take a single Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mUploadMessage.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessage.onReceiveValue(result);
                }
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void initView() {
        // Top-bar back goes through onBackPressed, so it reports the same state as the system back
        // key.
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                onBackPressed();
            }

            @Override
            public void onClickRight() {

            }
        });
        initWebviews();
        if (mWebView != null) {

            // With a null base URL the HTML string is loaded as UTF-8 text/html.
            mWebView.loadDataWithBaseURL(null, mHtmlData, "text/html", "UTF-8", null);
        }
    }


    private void initWebviews() {
        if (mWebView != null) {

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (mInited == false && !mNetworkError) {
                        mInited = true;
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                    // 证书错误时取消加载
                    super.onReceivedSslError(view, handler, sslError);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }


                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    Log.d(TAG, "-->URL " + url);
                    // Needs the first '=' at index 11 or more so the 11-character slice before it
                    // starts at 0 or later. For "ab?transNumber=42", '=' is at 14 and the slice
                    // from 3 to 14 is "transNumber", so success is reported. Only the first '=' is
                    // checked.
                    if (!TextUtils.isEmpty(url) && url.length() > 16 && url.indexOf("=") > 10) {
                        String transnumber = url.substring(url.indexOf("=") - 11, url.indexOf("="));
                        Log.d(TAG, "-->transnumber " + transnumber);
                        if ("transNumber".equals(transnumber)) {
                            mIsPaySucc = true;
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayState(1, getString(R.string.authid_bind_succ));
                            }
                            finish();
                            return true;
                        }
                    }

                    //回调地址
                    if (!TextUtils.isEmpty(url) && callbackUrlContainsBwtUrl(url)) {
                        mIsPaySucc = false;
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayState(-1, getString(R.string.authid_bind_fail));
                        }
                        finish();
                        return true;
                    } else if (Uri.parse(url).getScheme().startsWith("file")) {
                        return false;
                    } else if (Uri.parse(url).getScheme().startsWith("http")) {
                        return false;
                    } else if ("about:blank".equals(url)) {
                        return false;
                    } else {
                        // Any other scheme opens in an external browser, and returning true keeps
                        // the WebView from trying to load it.
                        CommonUtil.launchBrowser(PayActivity.this, url);
                        return true;
                    }
                }
            });

        }

    }

    /**
     * Substring match, so a URL containing the host anywhere, even in its query, counts. Without a
     * configured base URL a fixed list of four hosts is used instead.
     */
    private boolean callbackUrlContainsBwtUrl(String url) {
        if (StringUtil.isEmpty(ApiConstants.getInstance().getBaseUrl())) {
            return url.contains("api.payment.example")
                    || url.contains("cs.payment.example")
                    || url.contains("203.0.113.10")
                    || url.contains("portal.transit.example");
        } else {
            return url.contains(ApiConstants.getInstance().getBaseUrl());
        }
    }




    /**
     * Full-screen view hosted in mFullScreenContainer on the decor view; while it is set, back
     * only closes it.
     */
    private View mCustomView;
    private FrameLayout mFullScreenContainer;

    /**
     * Restores the status bar, detaches the container from the decor view, clears both references
     * and shows the WebView again.
     */
    private void hideCustomViews() {
        if (mCustomView == null) {
            return;
        }

        // Hide the custom view.
        setStatusBarVisibe(true);

        // Remove the custom view from its container.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(mFullScreenContainer);
        mFullScreenContainer = null;
        mCustomView = null;

        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void setStatusBarVisibe(boolean show) {
        int flag = show ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The mask limits the change to the full-screen bit: show true clears it and false sets
        // it.
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


}
