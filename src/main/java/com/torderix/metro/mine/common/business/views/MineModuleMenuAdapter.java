/*
 * Binds IMenuView items for the menu list that MineFragment uses, on top of the BaseQuickAdapter
 * base so header rows can sit above the items. Each row gets a title, red dot and icon, and a
 * divider sized by whether the next item shares its module template. One row, matched by module
 * code, can also show a coupon badge whose count comes from setCouponNum.
 */
package com.torderix.metro.mine.common.business.views;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torderix.metro.R;
import com.torderix.metro.mine.common.MineConstants;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MineModuleMenuAdapter extends BaseQuickAdapter<IMenuView, BaseViewHolder> {

    /**
     * Null until setCouponNum is called, so no badge is shown before then.
     */
    private String mCouponNum;

    public MineModuleMenuAdapter(List<IMenuView> data) {
        super(R.layout.mine_item_mine_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMenuView item) {
        // Adapter positions count header rows, so the header count is subtracted to get the data
        // index; with one account header, adapter position 3 maps to data item 2.
        int position = helper.getAdapterPosition()-getHeaderLayoutCount();
        if (getData() != null && position < getData().size()) {
            helper.setText(R.id.tv_mine_title,item.getTitle());
            // 红点显隐
            helper.getView(R.id.iv_mine_reddot).setVisibility(item.isShowRedDot() ? View.VISIBLE : View.INVISIBLE);
            ((SimpleDraweeView)helper.getView(R.id.iv_mine_icon)).setImageURI(TextUtils.isEmpty(item.getIconUrl()) ? null : Uri.parse(item.getIconUrl()));

            // The last row's divider params are left unchanged.
            if(position != getData().size() - 1) {
                if (getData().get(position).getModuleTemplate().equals(getData().get(position + 1).getModuleTemplate())) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 1));
                    params.setMargins(DensityUtil.dp2px(mContext, 15), 0, DensityUtil.dp2px(mContext, 15), 0);
                    // New params replace the layout's own, so the BELOW rule is added again to
                    // keep the divider under the title.
                    params.addRule(RelativeLayout.BELOW, R.id.tv_mine_title);
                    helper.getView(R.id.view_divider).setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5));
                    params.setMargins(0, 0, 0, 0);
                    params.addRule(RelativeLayout.BELOW, R.id.tv_mine_title);
                    helper.getView(R.id.view_divider).setLayoutParams(params);
                }
            }
        } else {
            helper.setText(R.id.tv_mine_title,"");
            helper.getView(R.id.iv_mine_reddot).setVisibility(View.INVISIBLE);
        }
        // The badge shows only on the DISCOUNT_COUPON row with a non-empty count other than "0"; a
        // count of "3" there gives the formatted hint, while "0" or any other row gives empty
        // text.
        if(StringUtil.isEmpty(mCouponNum) || !MineConstants.DISCOUNT_COUPON.equals(item.getModuleCode()) || "0".equals(mCouponNum)){
            helper.setText(R.id.mine_tv_coupon,"");
        }else {
            helper.setText(R.id.mine_tv_coupon,String.format(mContext.getResources().getString(R.string.mine_coupon_hint),mCouponNum));
        }

    }

    public void setCouponNum(String couponNum){
        mCouponNum = couponNum;
        // The coupon row's position is not tracked, so every row is rebound to update its badge.
        notifyDataSetChanged();
    }
}
