/*
 * Binds ParkPayListData entries to rows of the shared pay-list layout and marks one row as chosen.
 * convert dims and explains rows whose channel cannot pay, and setSelectedIndex moves the check
 * mark by storing a position and redrawing every row.
 */
package torderix.com.bwtonpay.business;

import android.net.Uri;
import android.view.View;

import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.api.entity.ParkPayListResponse;

import com.torderix.metro.tools.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 停车缴费渠道列表
 */
public class ParkPayListAdapter extends BaseQuickAdapter<ParkPayListResponse.ParkPayListData, BaseViewHolder>
{
    /**
     * Adapter position of the checked row; -1 matches no row, so nothing is checked until
     * setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public ParkPayListAdapter(List<ParkPayListResponse.ParkPayListData> data)
    {
        super(R.layout.bwtpay_item_pay_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParkPayListResponse.ParkPayListData item)
    {
        if (!StringUtil.isEmpty(item.getLogo_url()))
        {
            ((SimpleDraweeView) helper.getView(R.id.ivLogo)).setImageURI(Uri.parse(item.getLogo_url()));
        }
        helper.setText(R.id.tv_paychannel_title, item.getName());
        // A row is active only if can_pay is non-zero and bind_status is not 105; for example,
        // can_pay 1 with bind_status 105 takes the else branch and shows the reason text.
        if (item.getCan_pay() != 0 && item.isAbleToUse())
        {
            helper.getView(R.id.tv_paychannel_desc).setVisibility(View.GONE);
            helper.setAlpha(R.id.tv_paychannel_title, 1f);
            helper.setAlpha(R.id.tv_paychannel_desc, 1f);
            helper.setAlpha(R.id.iv_paychannel_choose, 1f);

        } else
        {
            helper.getView(R.id.tv_paychannel_desc).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_paychannel_desc, item.getNot_support_desc());
            helper.setAlpha(R.id.tv_paychannel_title, 0.3f);
            helper.setAlpha(R.id.tv_paychannel_desc, 0.3f);
            helper.setAlpha(R.id.iv_paychannel_choose, 0.3f);
        }
        // INVISIBLE rather than GONE keeps the check mark's space in the row while hiding it.
        helper.getView(R.id.iv_paychannel_choose).setVisibility(helper.getAdapterPosition() == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
        // Redraws all rows so that both the previously checked position and the new one update.
        notifyDataSetChanged();
    }
}
