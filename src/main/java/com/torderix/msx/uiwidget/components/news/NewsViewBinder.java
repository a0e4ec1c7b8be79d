/*
 * Binds one news entry to each RecyclerView row. createViewHolder inflates the row layout into a
 * NewsHolder that caches its child views, and bind fills in the title, brief, author avatar and
 * name, update time and cover image. Every row shares this binder as its click listener. bind
 * stores the row's position as a view tag, and onClick reads it back and forwards it to the
 * listener set through setOnListItemClickListener, if one is set.
 */
package com.torderix.msx.uiwidget.components.news;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.basebiz.api.entity.NewsEntity;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.ItemViewBinder;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

public class NewsViewBinder implements ItemViewBinder<NewsEntity, NewsViewBinder.NewsHolder>, View.OnClickListener {

    private OnListItemClickListener onListItemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    @Override
    public NewsHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new NewsHolder(inflater.inflate(R.layout.uibiz_news_item_content, parent, false));
    }

    @Override
    public void bind(NewsEntity entity, NewsHolder holder, int position, int count) {
        // The position tag is written on every bind, before the listener is attached, because
        // onClick casts this tag back to Integer to identify the row.
        holder.itemView.setTag(R.id.tag_position, position);
        holder.itemView.setOnClickListener(this);
        holder.tvTitle.setText(entity.getTitle());
        holder.tvContent.setText(entity.getBrief());
        holder.sdvAuthor.setImageURI(Uri.parse(entity.getLifeAccountAvator()));
        holder.tvAuthor.setText(entity.getLifeAccountTitle());
        holder.tvTime.setText(entity.getUpdateTime());
        // Only the first image is shown; with no images the view is cleared.
        if (entity.getImgs() != null && entity.getImgs().size() > 0) {
            holder.ivItem.setImageURI(Uri.parse(entity.getImgs().get(0)));
        } else {
            holder.ivItem.setImageURI((Uri) null);
        }
        // The divider is hidden only under the last row: with count 3, rows 0 and 1 show it and
        // row 2 does not. INVISIBLE rather than GONE keeps every row the same height.
        if (position == count - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (onListItemClickListener != null) {
            // The listener receives the position captured when the row was last bound, not one
            // looked up at click time.
            onListItemClickListener.onItemClick((Integer) v.getTag(R.id.tag_position));
        }
    }

    static class NewsHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private SimpleDraweeView ivItem;
        private SimpleDraweeView sdvAuthor;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvAuthor;
        private TextView tvTime;
        private View divider;

        private NewsHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivItem = itemView.findViewById(R.id.uibiz_iv_content);
            tvTitle = itemView.findViewById(R.id.uibiz_tv_title);
            tvContent = itemView.findViewById(R.id.uibiz_tv_content);
            sdvAuthor = itemView.findViewById(R.id.uibiz_sdv);
            tvAuthor = itemView.findViewById(R.id.uibiz_tv_author);
            tvTime = itemView.findViewById(R.id.uibiz_tv_time);
            divider = itemView.findViewById(R.id.uibiz_view_divider);
        }
    }


}
