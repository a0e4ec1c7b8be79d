/*
 * Binds pictures into square grid cells and turns taps into picks. For feedback, the pick is kept
 * in two places that are updated together here: each ImageBean's isChecked flag drives its
 * checkbox, and TorderixAlbum.getPics() holds the same beans for the caller. The count listener
 * supplies the total that is checked against MAX_PICS, and the selected listener is told after
 * each change.
 */
package com.torderix.photoalbum.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torderix.R;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.bean.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of the picker. For feedback (ACTION_SUGGSTION) a tap picks or unpicks up to
 * MAX_PICS pictures into TorderixAlbum.getPics(); for an avatar (ACTION_HEAD_IMG) a tap picks the
 * one picture and closes the picker, or hands it to the crop page when the picker was opened to crop.
 */
public class PicSelectAdapter extends BaseAdapter {

    public static final int MAX_PICS = 3;

    private final Activity mActivity;
    private final int mItemWidth;
    private final int mAction;
    private final BwtPicSelectActivity.OnImageSelectedCountListener mCountListener;
    private BwtPicSelectActivity.OnImageSelectedListener mSelectedListener;
    private List<ImageBean> mImageBeans = new ArrayList<>();

    public PicSelectAdapter(Activity activity, GridView gridView, int itemWidth,
                            BwtPicSelectActivity.OnImageSelectedCountListener countListener) {
        // The short constructor always opens in feedback mode.
        this(activity, gridView, itemWidth, BwtPicSelectActivity.ACTION_SUGGSTION, countListener);
    }

    public PicSelectAdapter(Activity activity, GridView gridView, int itemWidth, int action,
                            BwtPicSelectActivity.OnImageSelectedCountListener countListener) {
        mActivity = activity;
        mItemWidth = itemWidth;
        mAction = action;
        mCountListener = countListener;
    }

    public void setmImageBeans(List<ImageBean> imageBeans) {
        mImageBeans = imageBeans == null ? new ArrayList<>() : imageBeans;
        notifyDataSetChanged();
    }

    public void setOnImageSelectedListener(BwtPicSelectActivity.OnImageSelectedListener listener) {
        mSelectedListener = listener;
    }

    @Override
    public int getCount() {
        return mImageBeans.size();
    }

    @Override
    public ImageBean getItem(int position) {
        return mImageBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.album_item_pic, parent, false);
            // Set only when a cell is inflated; recycled cells keep the square mItemWidth size.
            convertView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
        }
        final ImageBean bean = getItem(position);
        ImageView image = convertView.findViewById(R.id.album_iv_pic);
        CheckBox check = convertView.findViewById(R.id.album_cb_pic);
        Glide.with(mActivity).load(new File(bean.path)).into(image);
        check.setVisibility(mAction == BwtPicSelectActivity.ACTION_SUGGSTION ? View.VISIBLE : View.GONE);
        // Applied on every bind because a recycled cell may have been showing another picture.
        check.setChecked(bean.isChecked);
        // A new listener per bind captures this row's bean, so a recycled cell never acts on the
        // picture it showed before.
        convertView.setOnClickListener(v -> onPicClick(bean));
        return convertView;
    }

    private void onPicClick(ImageBean bean) {
        if (mAction == BwtPicSelectActivity.ACTION_HEAD_IMG) {
            TorderixAlbum.setSinglePath(bean.path);
            // The crop extra is the one toSingleSelectAndCropPage put on the picker's intent.
            if (mActivity.getIntent().getBooleanExtra("crop", false)) {
                Intent crop = TorderixAlbum.cropIntent(mActivity, Uri.fromFile(new File(bean.path)));
                // FLAG_ACTIVITY_FORWARD_RESULT hands the picker's pending result to the crop app,
                // so the crop result reaches the activity that opened the picker under 1013 and
                // the picker can finish at once; it needs startActivity, not
                // startActivityForResult.
                crop.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                mActivity.startActivity(crop);
            } else {
                mActivity.setResult(Activity.RESULT_OK);
            }
            // The picker closes in both branches; in the crop branch it sets no result itself,
            // since the crop app now owns it.
            mActivity.finish();
            return;
        }
        // Unpicking is always allowed; a new pick is refused once the count reaches MAX_PICS. With
        // 3 picked, tapping a fourth shows the toast and changes nothing, and tapping one of the
        // three drops the count to 2.
        if (!bean.isChecked && mCountListener.getImageSelectedCount() >= MAX_PICS) {
            Toast.makeText(mActivity, mActivity.getString(R.string.album_max_pics, MAX_PICS), Toast.LENGTH_SHORT).show();
            return;
        }
        bean.isChecked = !bean.isChecked;
        if (bean.isChecked) {
            TorderixAlbum.getPics().add(bean);
        } else {
            // ImageBean has no equals of its own, so this removes only this very object.
            TorderixAlbum.getPics().remove(bean);
        }
        if (mSelectedListener != null) {
            mSelectedListener.notifyChecked();
        }
        // Redraws the grid so the checkbox follows the flag just flipped.
        notifyDataSetChanged();
    }
}
