package torderix.com.bwtonpay.business.unionpay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import torderix.com.bwtonpay.PayManager;

/**
 * UnionPay's WAP cashier: shows the pay form (HTML) the order call returned in a WebView. UnionPay is billing and
 * not reachable here, so nothing is paid on this page; leaving it reports cancel to the listener set last.
 */
public class UnionPayActivity extends Activity {
    /**
     * Static, so the listener set last is the one every instance of this page reports to, and it
     * stays set after the page closes.
     */
    private static PayManager.OnPayListener sOnPayListener;

    public static void setOnPayListener(PayManager.OnPayListener listener) {
        sOnPayListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links and form posts inside this WebView rather than handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String html = getIntent().getStringExtra("html");
        // Without the "html" extra, failure is reported and the page closes before anything loads.
        if (html == null) {
            if (sOnPayListener != null) {
                sOnPayListener.onPayState(PayManager.PAY_FAIL, "支付信息有误");
            }
            finish();
            return;
        }
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed() {
        // Every back press reports cancel. A page closed another way reports nothing.
        super.onBackPressed();
        if (sOnPayListener != null) {
            sOnPayListener.onPayState(PayManager.PAY_CANCEL, "支付已取消");
        }
    }
}
