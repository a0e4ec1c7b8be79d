/*
 * Binds a module item to a grid tile that holds only an image. createViewHolder inflates the tile
 * into a CoupleHolder. bind tags the tile with its position, makes this binder its click listener
 * and has Glide load the item's icon into the rounded image view. onClick reads the tagged
 * position back and passes it to the listener set through setOnListItemClickListener, and does
 * nothing while none is set.
 */
package com.torderix.msx.uiwidget.components.quarter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.ItemViewBinder;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

public class QuarterViewBinder implements ItemViewBinder<ModuleItemV3, QuarterViewBinder.CoupleHolder>, View.OnClickListener {

    private OnListItemClickListener onListItemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    @Override
    public CoupleHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new CoupleHolder(inflater.inflate(R.layout.uibiz_quarter_item, parent, false));
    }

    @Override
    public void bind(ModuleItemV3 item, CoupleHolder holder, int position, int count) {
        // Glide is given the image view's own context, which ties the load to that context's
        // lifecycle. The icon is center-cropped before RoundedCorners(4) rounds its corners, so
        // the rounding applies to the cropped tile. The placeholder shows until the load finishes.
        final Context context = holder.ivItem.getContext();
        // The position is stored on the tile view so the one shared listener can tell tiles apart.
        holder.itemView.setTag(R.id.tag_position, position);
        holder.itemView.setOnClickListener(this);
        //圆角占位图
        Glide.with(context)
                .load(item.getItemIcon())
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(4))
                        .placeholder(R.drawable.uibiz_default_placeholder))
                .into(holder.ivItem);
        Glide.with(holder.ivItem.getContext())
                .load(item.getItemIcon())
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(4))
                        .placeholder(R.drawable.uibiz_default_placeholder))
                .into(holder.ivItem);
    }

    @Override
    public void onClick(View v) {
        if (onListItemClickListener != null) {
            onListItemClickListener.onItemClick((Integer) v.getTag(R.id.tag_position));
        }
    }

    /**
     * Looks up the tile's image view once, when the holder is created, so bind does not search the
     * layout on every rebind.
     */
    static class CoupleHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private RoundedImageView ivItem;

        private CoupleHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivItem = itemView.findViewById(R.id.uibiz_iv_quarter);
        }
    }


}
