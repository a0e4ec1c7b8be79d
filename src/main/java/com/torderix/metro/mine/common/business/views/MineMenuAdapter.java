/*
 * Binds a list of IMenuView items to plain RecyclerView rows, each showing an icon, a title, a red
 * dot and a divider. A click reports the bound item to an optional listener. The list is replaced
 * as a whole through setData, which refreshes every row. Divider size depends on whether the next
 * item shares the current item's module template, so related items are separated thinly and groups
 * are separated by a thicker bar.
 */
package com.torderix.metro.mine.common.business.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.tools.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 我的页菜单子项适配器
 */
public class MineMenuAdapter extends RecyclerView.Adapter<MineMenuAdapter.MenuViewHolder> {

    private Context mContext;
    /**
     * Stays null until setData runs; getItemCount reports 0 meanwhile.
     */
    private List<IMenuView> mDataList;
    private OnMineMenuItemClickListener mListener;

    public MineMenuAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<IMenuView> menuViewList) {
        mDataList = menuViewList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnMineMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One click listener is made per holder. It reads the item from the view tag at click
        // time, so a recycled holder reports the item it currently shows.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.mine_item_mine_menu, null);
        MenuViewHolder holder = new MenuViewHolder(itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped when no listener has been set.
                if (mListener != null) {
                    IMenuView menuView = (IMenuView) v.getTag();
                    mListener.onItemClick(menuView);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {

        // Guards against a null list and an out-of-range position before indexing.
        if (mDataList != null && position < mDataList.size()) {
            IMenuView menuView = mDataList.get(position);
            // An empty icon URL sets a null URI, which clears any image left over from a recycled
            // row.
            holder.ivIcon.setImageURI(TextUtils.isEmpty(menuView.getIconUrl()) ? null : Uri.parse(menuView.getIconUrl()));
            holder.tvTitle.setText(menuView.getTitle());
            // 红点显隐
            holder.ivRedDot.setVisibility(menuView.isShowRedDot() ? View.VISIBLE : View.INVISIBLE);
            // The tag is what the click listener reads, so it must be set on every bind.
            holder.itemView.setTag(menuView);
            // Every row's divider is visible except the last one.
            holder.viewDivider.setVisibility(position < mDataList.size() - 1? View.VISIBLE : View.INVISIBLE);
            if(position != mDataList.size() - 1) {
                // Same template means a thin 1dp divider inset 15dp on each side; a change of
                // template gives a full-width 5dp bar. For templates A, A, B, row 0 gets the thin
                // line, row 1 the thick bar, and row 2, the last, keeps its old params.
                if (mDataList.get(position).getModuleTemplate().equals(mDataList.get(position + 1).getModuleTemplate())) {
                    Logger.d("mineadapter",mDataList.get(position).getTitle() + "+++" + mDataList.get(position + 1).getTitle());
                    // dp2px converts the dp size to pixels for this context's screen density.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 1));
                    params.setMargins(DensityUtil.dp2px(mContext, 15), 0, DensityUtil.dp2px(mContext, 15), 0);
                    holder.viewDivider.setLayoutParams(params);
                } else {
                    Logger.d("mineadapter",mDataList.get(position).getTitle() + "---" + mDataList.get(position + 1).getTitle());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5));
                    params.setMargins(0, 0, 0, 0);
                    holder.viewDivider.setLayoutParams(params);
                }
            }
        } else {
            // This fallback only clears the title and red dot; icon, tag and divider keep whatever
            // the recycled holder last showed.
            holder.tvTitle.setText("");
            holder.ivRedDot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivIcon;
        TextView tvTitle;
        ImageView ivRedDot;
        View viewDivider;
        public MenuViewHolder(View view) {
            super(view);
            ivIcon = (SimpleDraweeView) view.findViewById(R.id.iv_mine_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_mine_title);
            ivRedDot = (ImageView) view.findViewById(R.id.iv_mine_reddot);
            viewDivider = view.findViewById(R.id.view_divider);
        }
    }

    /**
     * Implemented by the host to receive the IMenuView bound to a clicked row.
     */
    public interface OnMineMenuItemClickListener {
        void onItemClick(IMenuView menuView);
    }
}
