/*
 * Drives a fixed home page list in a RecyclerView: position 0 is a notice carousel, 1 a paged
 * menu, 2 and 3 ad banners, and any later position an empty view. Notice and menu holders are kept
 * as single cached instances, and ad holders are collected in creation order. This lets the
 * setters and refreshAdDatas push new data straight into them without a rebind. Data set before
 * those holders exist is kept in fields and applied at the next bind. The host must forward
 * onResume and onPause so banner cycling and notice looping start and stop with it.
 */
package com.torderix.metro.homepage.common.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.ADViewHolder;
import com.torderix.metro.homepage.NoticeModuleHolder;
import com.torderix.metro.homepage.ViewHolder;
import com.torderix.metro.homepage.ViewPageModuleViewHolder;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The type constants double as positions: onBindViewHolder and refreshAdDatas compare position
     * against AD_MODULE, meaning position 2, so renumbering these also moves the first banner.
     */
    private final int COMMON_MODULE = -1;
    private final int NOTICE_MODULE = 0;
    private final int MENU_MODULE = 1;
    private final int AD_MODULE = 2;

    /**
     * This is the item count taken from the constructor. With 4 the list shows notice, menu and
     * two banners; with 5 one empty view follows.
     */
    public int mModuleTypes = 0;

    private List<AnnouncementInfo> mNoticeList = new ArrayList<>();
    private boolean mShowRedDot = false;
    private List<ADViewHolder> mAdHolderList = new ArrayList<>();
    private int mCurrentCity = 0;

    private String mModuleCode;

    /**
     * Starts true so the first bind of the menu holder does a forced refresh.
     * setViewPageModuleDatas recomputes it on each call.
     */
    private boolean mForcRefreshViewPage = true;

    private NoticeModuleHolder mNoticeHolder;
    private ViewPageModuleViewHolder mViewPageHolder;
    private Context mContext;

    private List<ModuleInfo> moduleInfos;

    public HomePageAdapter(Context context, int moduleTypes) {
        this.mContext = context;
        this.mModuleTypes = moduleTypes;
    }

    public void onResume() {
        for (ADViewHolder holder : mAdHolderList) {
            if (holder.mImageCycleView != null)
                holder.mImageCycleView.onResume();
        }
        if (mNoticeHolder != null)
            mNoticeHolder.carouselView.startLooping();
    }

    public void onPause() {
        for (ADViewHolder holder : mAdHolderList) {
            if (holder.mImageCycleView != null)
                holder.mImageCycleView.onPause();
        }
        if (mNoticeHolder != null)
            mNoticeHolder.carouselView.stopLooping();
    }

    /**
     * A fresh layout is inflated for each type. For menu and notice, the holder is built only the
     * first time and reused afterwards.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case MENU_MODULE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_menu_module, parent, false);
                if (mViewPageHolder == null)
                    mViewPageHolder = new ViewPageModuleViewHolder(mContext,itemView);
                holder = mViewPageHolder;
                break;
            case AD_MODULE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_ad_module, parent, false);
                holder = new ADViewHolder(mContext, itemView);
                if (!mAdHolderList.contains(holder)) {
                    mAdHolderList.add((ADViewHolder) holder);
                }
                break;
            case NOTICE_MODULE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_notice_module, parent, false);
                if (mNoticeHolder == null)
                    mNoticeHolder = new NoticeModuleHolder(mContext,itemView);
                holder = mNoticeHolder;
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_empty_view, parent, false);
                holder = new ViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ADViewHolder) {
            ((ADViewHolder) holder).setSpecialView(position);
            // Position 2 gets the first default image, placement string and 165; position 3 gets
            // the second ones and 114. Other positions keep only the setSpecialView(position)
            // call.
            if (position == AD_MODULE) {
                ((ADViewHolder) holder).setSpecialView(R.mipmap.hp_ic_ad_default);
                ((ADViewHolder) holder).setImageParams("MSX_BN_00001", 165);
            } else if (3 == position) {
                ((ADViewHolder) holder).setSpecialView(R.mipmap.hp_ic_ad_moren);
                ((ADViewHolder) holder).setImageParams("MSX_BN_00002",114);
            }
        } else if (holder instanceof ViewPageModuleViewHolder) {
            ((ViewPageModuleViewHolder) holder).setModuleDatas(mForcRefreshViewPage, moduleInfos,8);
            ((ViewPageModuleViewHolder) holder).setModuleViewRedDotStatus(mModuleCode, mShowRedDot);
        } else if (holder instanceof NoticeModuleHolder) {
            ((NoticeModuleHolder) holder).setNoticeModuleData(mNoticeList);
        }
    }

    @Override
    public int getItemCount() {
        return mModuleTypes;
    }

    public void setNoticeNoduleDatas(List<AnnouncementInfo> noticeDatas) {
        this.mNoticeList = noticeDatas;
        if (mNoticeHolder != null)
            mNoticeHolder.setNoticeModuleData(mNoticeList);
    }

    /**
     * Rebinds the first two collected ad holders as positions 2 and 3 directly, without notifying
     * RecyclerView. With only one holder, only the first is refreshed.
     */
    public void refreshAdDatas() {
        if (mAdHolderList != null) {
            if (mAdHolderList.size() > 0)
                onBindViewHolder(mAdHolderList.get(0), AD_MODULE);
            if (mAdHolderList.size() > 1)
                onBindViewHolder(mAdHolderList.get(1), 3);
        }
    }

    /**
     * For example, with mCurrentCity at 0, a call with 0 keeps the flag false. A call with 5 sets
     * it true and stores 5, and a repeat with 5 sets it false again.
     */
    public void setViewPageModuleDatas(List<ModuleInfo> moduleInfos, int positionId) {
        // Force a full refresh of the menu pages only when the city changes
        if (mCurrentCity == positionId)
            mForcRefreshViewPage = false;
        else
            mForcRefreshViewPage = true;
        mCurrentCity = positionId;
        this.moduleInfos = moduleInfos;
        if (mViewPageHolder != null)
            mViewPageHolder.setModuleDatas(mForcRefreshViewPage, this.moduleInfos,8);
    }

    public void setViewpageModuleRedDot(String moduleCode, boolean isShow) {
        this.mModuleCode = moduleCode;
        this.mShowRedDot = isShow;
        if (mViewPageHolder != null)
            mViewPageHolder.setModuleViewRedDotStatus(mModuleCode, mShowRedDot);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return NOTICE_MODULE;
        } else if (1 == position) {
            return MENU_MODULE;
        } else if (2 == position) {
            return AD_MODULE;
        } else if (3 == position) {
            return AD_MODULE;
        }
        return COMMON_MODULE;
    }
}
