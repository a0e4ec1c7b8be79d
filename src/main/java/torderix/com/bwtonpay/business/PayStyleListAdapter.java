/*
 * Binds ExternalChannelInfo entries to rows of the same pay-list layout used for parking channels
 * and tracks one selected row. Unlike the parking adapter, a row with no logo URL but with
 * external id "1" gets a bundled add-bank icon. The description view is hidden first and shown
 * again only for channels that cannot pay.
 */
package torderix.com.bwtonpay.business;

import android.net.Uri;
import android.view.View;

import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.api.entity.ExternalChannelInfo;

import com.torderix.metro.tools.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PayStyleListAdapter extends BaseQuickAdapter<ExternalChannelInfo, BaseViewHolder>
{
    /**
     * -1 means no row shows the check mark until setSelectedIndex stores a position.
     */
    private int selectedIndex = -1;

    public PayStyleListAdapter(List<ExternalChannelInfo> data)
    {
        super(R.layout.bwtpay_item_pay_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExternalChannelInfo item)
    {

        // A logo URL wins; only when it is empty is the external id compared with "1" to choose
        // the local add-bank icon.
        if (!StringUtil.isEmpty(item.getLogo_url()))
        {
            ((SimpleDraweeView) helper.getView(R.id.ivLogo)).setImageURI(Uri.parse(item.getLogo_url()));
        } else if (item.getExternalId().equals("1"))
        {
            ((SimpleDraweeView) helper.getView(R.id.ivLogo)).setImageResource(R.mipmap.bwtpay_ic_add_bank);
        }
        helper.getView(R.id.tv_paychannel_desc).setVisibility(View.GONE);
        helper.setText(R.id.tv_paychannel_title, item.getName());
        if (item.getCanPay() != 0 && item.isAbleToUse())
        {
            helper.setAlpha(R.id.tv_paychannel_title, 1f);
            helper.setAlpha(R.id.tv_paychannel_desc, 1f);
            helper.setAlpha(R.id.iv_paychannel_choose, 1f);
            helper.getView(R.id.tv_paychannel_desc).setVisibility(View.GONE);
        } else
        {
            // The reason text is set before the view is made visible at the end of this branch.
            helper.setText(R.id.tv_paychannel_desc, item.getNotSupportDesc());
            helper.setAlpha(R.id.tv_paychannel_title, 0.3f);
            helper.setAlpha(R.id.tv_paychannel_desc, 0.3f);
            helper.setAlpha(R.id.iv_paychannel_choose, 0.3f);
            helper.getView(R.id.tv_paychannel_desc).setVisibility(View.VISIBLE);
        }
        // Only the row whose adapter position equals selectedIndex shows the check mark.
        helper.getView(R.id.iv_paychannel_choose).setVisibility(helper.getAdapterPosition() == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
