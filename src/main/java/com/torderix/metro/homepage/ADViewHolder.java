/*
 * Binds one ad banner row. The holder finds the ImageCycleView once at construction.
 * setImageParams then gives the banner an ad space id, an auto-close flag, a computed height and a
 * separator line, and setSpecialView sets its default image. Every public method returns without
 * effect when the banner view was not found in the item layout.
 */
package com.torderix.metro.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;

public class ADViewHolder extends RecyclerView.ViewHolder {
    public ImageCycleView mImageCycleView;
    private Context mContext;


    public ADViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        mImageCycleView = (ImageCycleView) itemView.findViewById(R.id.cyc_banner);
    }

    public void setImageParams(String spaceId, int image_height,boolean needAutoClose) {
        if (mImageCycleView == null) {
            return;
        }

        mImageCycleView.setSpaceId(spaceId);
        mImageCycleView.setNeedAutoClose(needAutoClose);


        // The constant 375 and the requested image_height go to TorderixAdManager, and its result
        // is used unchanged as the banner's height below.
        int actualHeight =   TorderixAdManager.getInstance().getActualHeight(mContext, 375, image_height);


        // Full width and the computed height, replacing whatever layout params the banner had
        // before.
        ViewGroup.LayoutParams imageParams = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,actualHeight);
        mImageCycleView.setLayoutParams(imageParams);
        mImageCycleView.setLine(5, ContextCompat.getColor(mContext, R.color.hp_bg_color));

    }

    /**
     * The two-argument form keeps auto-close on by passing true.
     */
    public void setImageParams(String spaceId, int image_height) {

        setImageParams(spaceId,image_height,true);
    }

    public void setSpecialView(int res){
        if (mImageCycleView == null) {
            return;
        }

        mImageCycleView.setDefaultImage(res);
    }
}
