/*
 * Lists the news passed in by the home page as plain titles and opens a tapped item in
 * X5WebActivity, handing over its URL and title in the STIG_ extras. The list is built once in
 * onCreate; the row positions and the news list share the same order, so a position maps straight
 * back to its item.
 */
package com.lansalix.metrolib.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.model.NewsMoreItem;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * All the home page's news (extra "MetroLib.newsList"); a news item opens its page.
 */
public class NewsMoreActivity extends BaseActivity implements OnTitleBarListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        ((TitleBar) findViewById(R.id.titlebar)).setOnTitleBarListener(this);
        // Null when the extra is missing; the list then has no rows, so the click handler never
        // runs.
        final List<NewsMoreItem> news = getIntent().getParcelableArrayListExtra("MetroLib.newsList");
        List<String> titles = new ArrayList<>();
        if (news != null) {
            // Titles are added in list order, so row i is news.get(i).
            for (NewsMoreItem item : news) {
                titles.add(item.Title);
            }
        }
        ListView list = findViewById(R.id.news_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, X5WebActivity.class);
            // news is read without a null check; rows exist only when news was non-null.
            intent.putExtra("STIG_targetURL", news.get(position).Url);
            intent.putExtra("STIG_screenTitle", news.get(position).Title);
            startActivity(intent);
        });
    }

    @Override
    public void onLeftClick(View v) {
        // The title bar's back button closes the screen; title and right clicks do nothing.
        finish();
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }
}
