package com.torderix.metro.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.torderix.metro.R;

/**
 * The Router's 404 page (RouteConsts.BWT_404_CLASS): opened for a route the route table does not
 * know; shows the route it was given in the "url" extra.
 */
public class PageNotFoundActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is built in code, so it needs no layout resource.
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        String url = getIntent().getStringExtra("url");
        // Without a url extra, only the message is shown; otherwise the route follows on its own
        // line.
        textView.setText(getString(R.string.router_page_not_found) + (url == null ? "" : "\n" + url));
        setContentView(textView);
    }
}
