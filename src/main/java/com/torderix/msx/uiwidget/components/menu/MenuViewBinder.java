/*
 * Renders menu cells that show a Glide-loaded icon, a corner badge and a name; null entries are
 * drawn as blank slots that cannot be clicked. The layout and the click listener are fixed at
 * construction. When re-layout is requested, each cell is sized to a fifth of the parent's
 * measured width. bind tags each real cell with its position, and onClick, shared by all cells,
 * reads the tag back and reports it.
 */
package com.torderix.msx.uiwidget.components.menu;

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

public class MenuViewBinder implements ItemViewBinder<ModuleItemV3,MenuViewBinder.MenuViewHolder>, View.OnClickListener {

    private final int mLayoutId;
    /**
     * When true, each cell gets a fixed width of one fifth of the parent instead of the width set
     * in the item layout.
     */
    private final boolean isNeedReLayout;
    private final OnListItemClickListener onListItemClickListener;

    public MenuViewBinder(int mLayoutId, boolean isNeedReLayout, OnListItemClickListener onListItemClickListener) {
        this.mLayoutId = mLayoutId;
        this.isNeedReLayout = isNeedReLayout;
        this.onListItemClickListener = onListItemClickListener;
    }

    @Override
    public MenuViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        View view = inflater.inflate(mLayoutId,parent,false);
        // 是否需要动态设置
        if(isNeedReLayout) {
            // Relies on the parent already being measured: a parent 1080 pixels wide gives cells
            // 216 wide, while a parent measured as 0 gives cells of width 0.
            int parentWidth = parent.getMeasuredWidth();
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(parentWidth / 5, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
        }
        return new MenuViewHolder(view);
    }

    @Override
    public void bind(ModuleItemV3 item, MenuViewHolder holder, int position, int totalNumber) {
        // Null items hide their views with INVISIBLE, so the empty slot keeps its size in the
        // grid.
        if (item == null) {
            holder.ivMenu.setVisibility(View.INVISIBLE);
            holder.tvMenu.setVisibility(View.INVISIBLE);
            holder.ivSub.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setTag(R.id.tag_position, null);

        } else {
            // Tag and listener are set only on real items; blank slots clear them.
            holder.itemView.setTag(R.id.tag_position,position);
            holder.itemView.setOnClickListener(this);
            holder.ivMenu.setVisibility(View.VISIBLE);
            holder.tvMenu.setVisibility(View.VISIBLE);
            holder.ivSub.setVisibility(View.VISIBLE);

            Glide.with(holder.ivMenu.getContext())
                    .load(item.getItemIcon())
                    .apply(RequestOptions.placeholderOf(R.drawable.uibiz_default_placeholder))
                    .into(holder.ivMenu);

            // The badge is loaded for every real item, whatever the corner mark URL holds.
            Glide.with(holder.ivMenu.getContext())
                    .load(item.getCornerMarkUrl())
                    .into(holder.ivSub);

            holder.tvMenu.setText(item.getItemName());

        }

    }

    @Override
    public void onClick(View view) {
        if(onListItemClickListener != null) {
            // Only cells bound from a non-null item have this listener, so the tag here is always
            // the Integer set in bind.
            int position = (int) view.getTag(R.id.tag_position);
            onListItemClickListener.onItemClick(position);
        }
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView ivMenu;
        private TextView tvMenu;
        private ImageView ivSub;

        private MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivMenu = itemView.findViewById(R.id.iv_menu);
            tvMenu = itemView.findViewById(R.id.tv_menu);
            ivSub =  itemView.findViewById(R.id.iv_sub);
        }
    }
}
