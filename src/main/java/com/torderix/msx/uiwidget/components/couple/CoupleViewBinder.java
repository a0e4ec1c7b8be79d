/*
 * Creates and fills the cells of the two-column list. createViewHolder inflates one cell layout
 * into a CoupleHolder, and bind writes an item's name, description and icon into it. The binder
 * itself is the click listener for every cell. bind stores the adapter position as a tag on the
 * cell, so onClick can read it back and pass it to the listener set by the hosting view.
 */
package com.torderix.msx.uiwidget.components.couple;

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

public class CoupleViewBinder implements ItemViewBinder<ModuleItemV3, CoupleViewBinder.CoupleHolder>, View.OnClickListener {

    private OnListItemClickListener onListItemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    @Override
    public CoupleHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.uibiz_couple_item, viewGroup, false);
        return new CoupleHolder(inflate);
    }

    @Override
    public void bind(ModuleItemV3 moduleItemV3, CoupleHolder coupleHolder, int position, int viewType) {
        // Holders are recycled, so the tag is rewritten on every bind; otherwise a click would
        // report the position of an item shown earlier in this cell.
        coupleHolder.itemView.setTag(R.id.tag_position, position);
        coupleHolder.itemView.setOnClickListener(this);

        coupleHolder.tvTitle.setText(moduleItemV3.getItemName());
        coupleHolder.tvContent.setText(moduleItemV3.getItemDesc());
        // The placeholder shows until the icon loads, and because the request targets the
        // ImageView, Glide replaces any earlier request made for this recycled view.
        Glide
                .with(coupleHolder.ivItem.getContext())
                .load(moduleItemV3.getItemIcon())
                .apply(RequestOptions.placeholderOf(R.drawable.uibiz_default_placeholder))
                .into(coupleHolder.ivItem);

    }

    /**
     * bind sets the tag before attaching this listener, so the tag is always an Integer here; with
     * no listener set, the click is dropped.
     */
    @Override
    public void onClick(View v) {
        if (onListItemClickListener != null) {
            onListItemClickListener.onItemClick(((Integer) v.getTag(R.id.tag_position)));
        }
    }

    /**
     * Looks up the cell's subviews once at creation, so each bind skips the findViewById calls.
     */
    static class CoupleHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivItem;
        private TextView tvTitle;
        private TextView tvContent;

        private CoupleHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.ivItem = itemView.findViewById(R.id.uibiz_iv_couple);
            this.tvTitle = itemView.findViewById(R.id.uibiz_tv_title);
            this.tvContent = itemView.findViewById(R.id.uibiz_tv_content);

        }
    }
}
