/*
 * Shows the images picked for feedback in a horizontal strip, drawing one extra cell after the
 * selected images. getCount adds that cell, getItem returns a new empty ImageBean for it, and
 * getView draws it invisible so it only takes up space. When isAdd is true, position 0 shows an
 * add icon, and the image cells show a delete button and open a preview when tapped. Both actions
 * only report the position to listeners the caller sets. When isAdd is false, the strip only shows
 * images.
 */
package com.torderix.metro.mine.changchun.helpcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torderix.photoalbum.bean.ImageBean;
import com.lansalix.metrolib.R;

import java.util.List;

/**
 * 注释：反馈图片选择adapter
 */

public class HorizontalListViewAdapter extends BaseAdapter {
    /**
     * The caller's list, read in place; null makes getCount 0 so nothing is drawn.
     */
    private List<ImageBean> selectedImage = null;
    private Context context = null;
    private int screenWidth = 0;

    private onDeleteListener onDelete;
    private onPreViewListener onPreView;

    /**
     * Read only in getView, so a change takes effect only when the rows are drawn again.
     */
    public boolean isAdd = true;

    public HorizontalListViewAdapter(Context context, int screenWidth, List<ImageBean> list) {
        this.context = context;
        this.screenWidth = screenWidth;
        selectedImage = list;
    }

    @Override
    public int getCount() {
        if (selectedImage == null) {
            return 0;
        }
        // The extra cell is the last position. With 3 images the count is 4 and position 3 is the
        // spacer. With an empty list the count is 1 and position 0 is both the add cell and the
        // last cell.
        return selectedImage.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (selectedImage == null) {
            return null;
        }
        // The spacer gets a fresh ImageBean, which is never null, so getView goes on to draw it.
        if (position == getCount() - 1) {
            return new ImageBean();
        }
        return selectedImage.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (selectedImage == null) {
            return 0;
        }
        // The spacer has no image id and always reports 0.
        if (position == getCount() - 1) {
            return 0;
        }
        return selectedImage.get(position).id;
    }

    public onDeleteListener getOnDeleteListener() {
        return onDelete;
    }

    public void setOnDeleteListener(onDeleteListener od) {
        onDelete = od;
    }

    public onPreViewListener getOnPreView() {
        return onPreView;
    }

    public void setOnPreView(onPreViewListener od) {
        onPreView = od;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        // The tag holds the ViewHolder, so a reused view skips the inflate and the view lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_image_sel, null);
            vh = new ViewHolder();
            vh.selImage = convertView.findViewById(R.id.sel_image);
            vh.deleteBtn = convertView.findViewById(R.id.delete);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ImageBean imageBean = (ImageBean) getItem(position);
        // Only happens when selectedImage is null.
        if (imageBean == null) {
            return convertView;
        }

        if (isAdd){
            vh.selImage.setVisibility(View.VISIBLE);
            // Tested before the last-cell check, so with an empty list the single cell shows the
            // add icon, not the spacer. In this mode position 0 never shows the list's first
            // image.
            if (position == 0) {
                vh.selImage.setImageResource(R.drawable.mine_add_pic2);
                vh.deleteBtn.setVisibility(View.GONE);

                // The no-op listeners replace any listeners a reused view still holds, so it
                // cannot fire delete or preview for an earlier position.
                vh.deleteBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View paramAnonymousView) {
                    }
                });
                vh.selImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }else if (position == getCount() - 1) {
                vh.selImage.setVisibility(View.INVISIBLE);
                vh.deleteBtn.setVisibility(View.GONE);

                vh.deleteBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View paramAnonymousView) {
                    }
                });
                vh.selImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }else {
                // Cells without a path return before Glide and before their listeners are set.
                if (imageBean.path == null) {
                    return convertView;
                }

                //开源框架设置图片
                Glide.with(context)
                        .load(imageBean.path)
                        .into(vh.selImage);

                vh.deleteBtn.setVisibility(View.VISIBLE);

                vh.deleteBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View paramAnonymousView) {
                        // Nothing happens without a listener. If the listener removes the entry
                        // from the list given to the constructor, the redraw shows the smaller
                        // strip, since the adapter reads that same list.
                        if (onDelete != null) {
                            onDelete.onItemDelete(position);
                            notifyDataSetChanged();
                        }
                    }
                });
                vh.selImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onPreView != null) {
                            // The position passed on counts the add cell at 0, so a listener maps
                            // it onto its list itself.
                            onPreView.onItemPreView(position);
                        }
                    }
                });
            }
        }else {
            // In view-only mode no listeners are set and no delete buttons show. The image cells
            // start at position 0.
            vh.selImage.setVisibility(View.VISIBLE);
            if (position == getCount() - 1) {
                vh.selImage.setVisibility(View.INVISIBLE);
                vh.deleteBtn.setVisibility(View.GONE);

            }else {
                if (imageBean.path == null) {
                    return convertView;
                }

                //开源框架设置图片
                Glide.with(context)
                        .load(imageBean.path)
                        .into(vh.selImage);

                vh.deleteBtn.setVisibility(View.GONE);

            }
        }
        return convertView;
    }

    /**
     * Holds the two child views of a cell, looked up once per inflated view.
     */
    class ViewHolder {

        ImageView selImage;
        ImageButton deleteBtn;
    }

    /**
     * Called with the adapter position of the cell whose delete button was tapped.
     */
    public interface onDeleteListener {
        void onItemDelete(int position);
    }

    public interface onPreViewListener {
        void onItemPreView(int position);
    }
}
