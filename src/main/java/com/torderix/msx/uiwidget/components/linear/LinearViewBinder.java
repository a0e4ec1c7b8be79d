/*
 * Renders one ModuleItemV3 per list row: a title, a Glide-loaded icon with a placeholder, an
 * optional corner mark and a divider. It also reports row clicks by position. One instance is the
 * click listener for every row. bind stores the adapter position in each row's tag under
 * R.id.tag_position, and onClick reads it back before calling the listener given to
 * setOnListItemClickListener.
 */
package com.torderix.msx.uiwidget.components.linear;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.ItemViewBinder;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;

public class LinearViewBinder implements ItemViewBinder<ModuleItemV3, LinearViewBinder.SlideHolder>, View.OnClickListener {
    /**
     * Read at click time, so it may be set or replaced after rows are bound; while it is null,
     * clicks do nothing.
     */
    private OnListItemClickListener onListItemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    @Override
    public SlideHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        // The layoutId argument is not used: every row inflates the same item layout and takes
        // only its layout params from parent, without being attached to it.
        return new SlideHolder(inflater.inflate(R.layout.uibiz_linear_item, parent, false));
    }

    @Override
    public void bind(ModuleItemV3 item, SlideHolder holder, int position, int totalNumber) {
        // The tag is rewritten on each bind because a recycled row still carries the position of
        // the item it showed before.
        holder.itemView.setTag(R.id.tag_position, position);
        holder.itemView.setOnClickListener(this);

        // region 内容

        holder.tvItem.setText(item.getItemName());
        Glide.with(holder.ivItem.getContext()).
                load(item.getItemIcon())
                .apply(RequestOptions.placeholderOf(R.drawable.uibiz_default_placeholder))
                .into(holder.ivItem);

        // endregion

        // region 角标

        boolean isNotEmpty = !TextUtils.isEmpty(item.getCornerMarkUrl());

        // A null or empty mark URL hides the mark without starting a Glide load.
        if (isNotEmpty) {
            holder.ivMark.setVisibility(View.VISIBLE);
            Glide.with(holder.ivItem.getContext())
                    .load(item.getCornerMarkUrl())
                    .into(holder.ivMark);
        } else {
            // 设置INVISIBLE, 不会影响布局
            holder.ivMark.setVisibility(View.INVISIBLE);
        }

        // endregion

        // region 分割线

        if (position == totalNumber - 1) {
            // Only the last row hides its divider: with totalNumber 4, position 3 hides it and
            // positions 0 to 2 show it.
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // endregion
    }

    static class SlideHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView ivItem;
        private TextView tvItem;
        private TextView tvContent;
        private ImageView ivMark;
        private View divider;

        private SlideHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivItem = itemView.findViewById(R.id.uibiz_iv_icon);
            tvItem = itemView.findViewById(R.id.uibiz_tv_title);
            tvContent = itemView.findViewById(R.id.uibiz_tv_content);
            ivMark = itemView.findViewById(R.id.uibiz_iv_reddot);
            divider = itemView.findViewById(R.id.uibiz_view_divider);
        }
    }

    @Override
    public void onClick(View view) {
        if(onListItemClickListener != null) {
            // The cast unboxes the Integer set in bind; every clickable row has one, because bind
            // sets the tag before it sets the listener.
            int position = (int) view.getTag(R.id.tag_position);
            onListItemClickListener.onItemClick(position);
        }
    }
}
