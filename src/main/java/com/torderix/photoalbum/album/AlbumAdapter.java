/*
 * Feeds a ListView of picture folders; each row shows a cover, the folder name and the picture
 * count. The entry at position 0 with a null folder name is drawn as the all-photos row, and for
 * it the count and cover come from the full scan in MyBimp rather than from the entry itself.
 */
package com.torderix.photoalbum.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torderix.R;
import com.torderix.photoalbum.bean.AlbumBean;
import com.torderix.photoalbum.util.MyBimp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the picker: the first, empty entry is "all photos".
 */
public class AlbumAdapter extends BaseAdapter {

    private final Context mContext;
    private final int mIconSize;
    private List<AlbumBean> mData = new ArrayList<>();

    public AlbumAdapter(Context context, int iconSize, ListView listView) {
        mContext = context;
        mIconSize = iconSize;
    }

    public void setData(List<AlbumBean> data) {
        // A null list becomes empty so getCount never fails; a given list is kept, not copied, so
        // later changes to it show after the next notify.
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AlbumBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.album_item_dir, parent, false);
        }
        AlbumBean album = getItem(position);
        boolean all = position == 0 && album.folderName == null;
        int count = all ? MyBimp.AblumBitmap.size() : album.sets.size();
        // The cover is the first picture of the list, which is the newest when the list comes from
        // AlbumHelper's date-descending scan; an empty list gives no cover.
        String cover = all ? (MyBimp.AblumBitmap.isEmpty() ? null : MyBimp.AblumBitmap.get(0).path)
                : (album.sets.isEmpty() ? null : album.sets.get(0).path);
        ImageView icon = convertView.findViewById(R.id.album_iv_dir);
        // The icon is forced square to the size given at construction on each bind.
        icon.getLayoutParams().width = mIconSize;
        icon.getLayoutParams().height = mIconSize;
        if (cover != null) {
            Glide.with(mContext).load(new File(cover)).into(icon);
        }
        ((TextView) convertView.findViewById(R.id.album_tv_dir)).setText(
                (all ? mContext.getString(R.string.album_all_photo) : album.folderName) + " (" + count + ")");
        return convertView;
    }
}
