/*
 * Creates and fills the grid cells. createViewHolder inflates one cell into a SlideHolder. bind
 * sets the item's name and loads its icon through Glide with a placeholder. It shows a corner-mark
 * image only when the item has a mark URL. One binder instance listens to clicks on all cells,
 * reads the position that bind stored in the cell's tag and forwards it to the listener set by the
 * hosting grid view.
 */
package com.torderix.msx.uiwidget.components.grid;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.ItemViewBinder;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;

public class GridViewBinder implements ItemViewBinder<ModuleItemV3, GridViewBinder.SlideHolder>, View.OnClickListener {

    private OnListItemClickListener onListItemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    @Override
    public SlideHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.uibiz_grid_item, viewGroup, false);
        return new SlideHolder(inflate);
    }

    @Override
    public void bind(ModuleItemV3 moduleItemV3, SlideHolder slideHolder, int position, int viewType) {
        // Recycled cells change position, so the tag is refreshed on every bind before the click
        // listener can read it.
        slideHolder.itemView.setTag(R.id.tag_position, position);
        slideHolder.itemView.setOnClickListener(this);

        slideHolder.tvItem.setText(moduleItemV3.getItemName());
        Glide
                .with(slideHolder.ivItem.getContext())
                .load(moduleItemV3.getItemIcon())
                .apply(RequestOptions.placeholderOf(R.drawable.uibiz_default_placeholder))
                .into(slideHolder.ivItem);

        // A recycled cell may still show the previous item's mark, so it must be hidden
        // explicitly; INVISIBLE rather than GONE keeps the mark's space reserved in the layout.
        if (TextUtils.isEmpty(moduleItemV3.getCornerMarkUrl())) {
            slideHolder.ivMark.setVisibility(View.INVISIBLE);
        } else {
            slideHolder.ivMark.setVisibility(View.VISIBLE);
            // Uses the icon view's context, which is the same cell's context as the mark view's.
            Glide.with(slideHolder.ivItem.getContext())
                    .load(moduleItemV3.getCornerMarkUrl())
                    .into(slideHolder.ivMark);
        }
    }

    /**
     * The tag read here is always an Integer, because bind sets it before attaching this listener;
     * with no listener set, the click is dropped.
     */
    @Override
    public void onClick(View v) {
        if (onListItemClickListener != null) {
            onListItemClickListener.onItemClick(((Integer) v.getTag(R.id.tag_position)));
        }
    }

    /**
     * Holds the cell's icon, label and corner-mark views, looked up once when the cell is created.
     */
    static class SlideHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivItem;
        private TextView tvItem;
        private ImageView ivMark;

        private SlideHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivItem = itemView.findViewById(R.id.uibiz_iv_icon);
            tvItem = itemView.findViewById(R.id.uibiz_tv_content);
            ivMark = itemView.findViewById(R.id.uibiz_iv_reddot);

        }
    }
}
