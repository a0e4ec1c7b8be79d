package com.torderix.metro.mine.common.business.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torderix.metro.R;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.album.BwtPicSelectActivity;
import com.torderix.photoalbum.album.PicSelectAdapter;
import com.torderix.photoalbum.bean.ImageBean;

import java.io.File;

/**
 * The feedback page's photos (TorderixAlbum.getPics()) and, while fewer than the maximum are
 * picked, an "add" cell that offers the camera or the album.
 */
public class FeedbackGridAdapter extends BaseAdapter {

    private final Activity mActivity;
    /**
     * Side of each square cell, in pixels.
     */
    private final int mItemWidth;

    public FeedbackGridAdapter(GridView gridView, Activity activity, int itemWidth) {
        mActivity = activity;
        mItemWidth = itemWidth;
    }

    private boolean canAdd() {
        // Once the picked count reaches MAX_PICS, the add cell disappears.
        return TorderixAlbum.getPics().size() < PicSelectAdapter.MAX_PICS;
    }

    @Override
    public int getCount() {
        // Example: with 2 photos picked and room for more, the count is 3, and the last cell is
        // the add cell.
        return TorderixAlbum.getPics().size() + (canAdd() ? 1 : 0);
    }

    @Override
    public ImageBean getItem(int position) {
        // Only the trailing add cell yields null, and getView relies on that to tell it apart.
        return position < TorderixAlbum.getPics().size() ? TorderixAlbum.getPics().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView. Its size and listener are set
        // again on every bind.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mActivity);
        image.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final ImageBean bean = getItem(position);
        if (bean == null) {
            image.setImageResource(R.drawable.mine_add_pic2);
            // The listener is set on every bind, since a recycled view still carries the previous
            // cell's listener.
            image.setOnClickListener(v -> choosePicture());
        } else {
            Glide.with(mActivity).load(new File(bean.path)).into(image);
            image.setOnClickListener(v -> {
                // Tapping a photo unpicks it. isChecked is cleared so the album shows it
                // unselected, and the add cell returns if the list was full.
                bean.isChecked = false;
                TorderixAlbum.getPics().remove(bean);
                notifyDataSetChanged();
            });
        }
        return image;
    }

    private void choosePicture() {
        new BwtAlertDialog.Builder(mActivity)
                .setButtons(new String[]{mActivity.getString(R.string.mine_take_photo), mActivity.getString(R.string.mine_choose_from_album)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // which 0 is the first button, the camera. Any other value opens
                                // the album.
                                if (which == 0) {
                                    TorderixAlbum.toTakePhotoPage(mActivity);
                                } else {
                                    Intent intent = new Intent(mActivity, BwtPicSelectActivity.class);
                                    intent.putExtra("action", BwtPicSelectActivity.ACTION_SUGGSTION);
                                    // The result comes back to mActivity's onActivityResult under
                                    // REQUEST_SINGLE_SELECT.
                                    mActivity.startActivityForResult(intent, TorderixAlbum.REQUEST_SINGLE_SELECT);
                                }
                            }
                        })
                .create()
                .show();
    }
}
