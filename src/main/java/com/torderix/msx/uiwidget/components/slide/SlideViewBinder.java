/*
 * Creates and fills the item views for the horizontal slide list; each holder shows an item's name
 * and a rounded, center-cropped icon loaded with Glide. bind records the item's position as a view
 * tag and makes this single binder the click listener of every item view. onClick reads that tag
 * back to report the tapped position.
 */
package com.torderix.msx.uiwidget.components.slide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.ItemViewBinder;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;

public class SlideViewBinder implements ItemViewBinder<ModuleItemV3, SlideViewBinder.SlideHolder>, View.OnClickListener {


    private OnListItemClickListener onListItemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    @Override
    public SlideHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return new SlideHolder(layoutInflater.inflate(R.layout.uibiz_slide_item, viewGroup, false));
    }

    @Override
    public void bind(ModuleItemV3 item, SlideHolder slideHolder, int position, int listSize) {

        // The position is kept as a tag because one listener, this binder, serves every item view
        // and needs it to tell them apart.
        slideHolder.itemView.setTag(R.id.tag_position, position);
        slideHolder.itemView.setOnClickListener(this);

        slideHolder.tvItem.setText(item.getItemName());
        // CenterCrop runs before RoundedCorners, so the image is first cropped to the view's shape
        // and then given 4-pixel corners; the placeholder shows until the load finishes.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(4)).placeholder(R.drawable.uibiz_default_placeholder);
        Glide.with(slideHolder.ivItem.getContext()).load(item.getItemIcon()).apply(options).into(slideHolder.ivItem);
        // Layout params are rebuilt on every bind because holders are recycled: a view that was
        // last in the list can be reused at a middle position and must lose the wider margin. With
        // listSize 4, positions 0 to 2 get a 5 dp right margin and position 3 gets 10 dp.
        if (position == listSize - 1) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtil.dp2px(slideHolder.itemView.getContext(), 10f);
            slideHolder.itemView.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtil.dp2px(slideHolder.itemView.getContext(), 5f);
            slideHolder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is read only when a listener exists, so taps made before one is set are ignored.
        if (onListItemClickListener != null) {
            int position = (int) v.getTag(R.id.tag_position);
            onListItemClickListener.onItemClick(position);
        }
    }

    static class SlideHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivItem;
        private TextView tvItem;

        private SlideHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivItem = (ImageView) itemView.findViewById(R.id.uibiz_iv_slide);
            tvItem = (TextView) itemView.findViewById(R.id.uibiz_tv_slide);
        }
    }
}
