/*
 * Binds banner entries to image rows, inflating each row view from the layout id given at
 * construction. Binding loads the entry's image URL with Glide and stores the row position as a
 * view tag. It also attaches one click listener shared by all rows, which reads that tag to learn
 * which item was clicked.
 */
package com.torderix.msx.uiwidget.components.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.ItemViewBinder;
import com.torderix.msx.uiwidget.entity.BannerEntity;

public class BannerViewBinder implements ItemViewBinder<BannerEntity, BannerViewBinder.BannerViewHolder> {

    private final int mLayoutId;
    private final View.OnClickListener clickListener;

    public BannerViewBinder(int layoutId, View.OnClickListener clickListener) {
        mLayoutId = layoutId;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public BannerViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(mLayoutId, parent, false);
        return new BannerViewHolder(itemView);
    }

    @Override
    public void bind(@NonNull BannerEntity bannerEntity, @NonNull BannerViewHolder holder, int position, int size) {

        // Shows the placeholder drawable until the image has loaded.
        Glide.with(holder.ivItem.getContext())
                .load(bannerEntity.getImageUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.uibiz_default_placeholder))
                .into(holder.ivItem);
        // The shared listener cannot tell rows apart otherwise; BwtBanner reads this tag back as
        // an int.
        holder.ivItem.setTag(R.id.tag_position, position);
        holder.ivItem.setOnClickListener(clickListener);
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivItem;

        private BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated layout must contain a view with id iv_item, or ivItem is null and the
            // getContext call in bind throws.
            ivItem = itemView.findViewById(R.id.iv_item);
        }
    }
}
