/*
 * Binds the news section, which is a title text and an XBNewsModuleView list. For city 3201 the
 * constructor replaces the title with a bold, partly colored HTML title. The setters change the
 * title's size and margins. setNewsDatas hides the title when the list is empty and then passes
 * the list on.
 */
package com.torderix.metro.homepage;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.api.entity.NewsInfo;
import com.torderix.metro.homepage.common.homepage.xbnews.XBNewsModuleView;
import com.torderix.metro.sharedata.CityManager;

import java.util.List;

public class NewsModuleHolder extends RecyclerView.ViewHolder {
    private XBNewsModuleView mNewsView;
    private TextView mTvTitle;

    public NewsModuleHolder(View itemView) {
        super(itemView);
        mNewsView = (XBNewsModuleView) itemView.findViewById(R.id.hp_news_recyclerview);
        mTvTitle = (TextView) itemView.findViewById(R.id.hp_news_title);
        if (3201 == CityManager.getCurrCityId()) {
            mTvTitle.setText(Html.fromHtml("<b>-  地铁<font color='#D83727'>资讯</font>  -</b>"));
        }
    }

    public void setLayoutParam(int w, int h, int lm, int tm) {

        // Forwards -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) as the title size, and passes w, h, lm
        // and tm through as the left, top, right and bottom margins.
        setLayoutParam(-1, -2, w, h, lm, tm);
    }

    public void setLayoutParam(int ti_w, int ti_h, int lm, int tm, int rm, int bm) {
        if (mTvTitle == null) {
            return;
        }

        // Replaces the title's existing layout params, so margins set earlier are lost.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ti_w, ti_h);
        llp.setMargins(lm, tm, rm, bm);
        mTvTitle.setLayoutParams(llp);

    }

    public void setNewsDatas(List<NewsInfo> entities) {
        if (mNewsView == null) {
            return;
        }

        // A null list leaves the title's visibility as it was, but it is still handed to the news
        // view.
        if (entities != null) {
            mTvTitle.setVisibility(entities.size() > 0 ? View.VISIBLE : View.GONE);
        }

        mNewsView.showNewsDatas(entities);
    }

    public void setMargins(int lm, int tm, int rm, int bm) {
        if (mTvTitle == null) {
            return;
        }

        // Has the same effect as the six-argument setLayoutParam with MATCH_PARENT width and
        // WRAP_CONTENT height.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2);
        llp.setMargins(lm, tm, rm, bm);
        mTvTitle.setLayoutParams(llp);
    }

}
