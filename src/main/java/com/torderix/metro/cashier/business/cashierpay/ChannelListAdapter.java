/*
 * Renders each ShowChannelInfo from the presenter's merged list as one row: logo, name, and,
 * depending on state, a dimmed unavailable notice or a discount line. Rows are reused, so each
 * bind first resets visibility, alpha and title colour to the normal payable look and then applies
 * the entry's state. The final "add channel" entry is recognised by its name and gets a fixed add
 * icon.
 */
package com.torderix.metro.cashier.business.cashierpay;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torderix.metro.cashier.R;
import com.torderix.metro.cashier.api.entity.ShowChannelInfo;
import com.torderix.metro.tools.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ChannelListAdapter extends BaseQuickAdapter<ShowChannelInfo, BaseViewHolder> {

  private Context mContext;

  public ChannelListAdapter(Context context, List<ShowChannelInfo> data) {
    super(R.layout.cashier_channel_list_item, data);
    mContext = context;
  }

  @Override protected void convert(BaseViewHolder helper, ShowChannelInfo data) {
    // The logo is loaded from a URL only when one is present.
    if (!StringUtil.isEmpty(data.getLogoUrl())) {
      ((SimpleDraweeView) helper.getView(R.id.sdv_channellist_logo)).setImageURI(Uri.parse(data.getLogoUrl()));
    }
    helper.setText(R.id.tv_cashier_channel_title, data.getName());
    // These resets undo the dimming and labels a reused row may carry from a previous entry.
    helper.getView(R.id.tv_cashier_channel_unablesec).setVisibility(View.GONE);
    helper.getView(R.id.tv_cashier_channel_discount).setVisibility(View.GONE);
    helper.getView(R.id.sdv_channellist_logo).setAlpha(1.0f);
    ((TextView) helper.getView(R.id.tv_cashier_channel_title)).setTextColor(mContext.getResources().getColor(R.color.cashier_pay_title));
    // Matching is by display name against the string the presenter gives the add entry, so a real
    // channel with that exact name would be drawn as the add row.
    if (mContext.getResources().getString(R.string.cashier_pay_add_channel).equals(data.getName())) {
      ((SimpleDraweeView) helper.getView(R.id.sdv_channellist_logo)).setImageResource(R.mipmap.cashier_pay_channel_add);
    } else if (!data.getCanPay()) {
      // Unpayable rows dim the logo to 30% and show the server's reason, or a default text when
      // none is given.
      helper.getView(R.id.sdv_channellist_logo).setAlpha(0.3f);
      helper.getView(R.id.tv_cashier_channel_unablesec).setVisibility(View.VISIBLE);
      ((TextView) helper.getView(R.id.tv_cashier_channel_unablesec)).setText(
          TextUtils.isEmpty(data.getNotSupportDesc()) ? mContext.getResources().getString(R.string.cashier_pay_channel_unable) : data.getNotSupportDesc()
      );
      ((TextView) helper.getView(R.id.tv_cashier_channel_title)).setTextColor(mContext.getResources().getColor(R.color.cashier_pay_memo));
    } else if (!TextUtils.isEmpty(data.getDiscountDesc())) {
      // The discount line appears only on payable rows, so an unpayable row never shows its
      // discount text.
      helper.getView(R.id.tv_cashier_channel_discount).setVisibility(View.VISIBLE);
      ((TextView) helper.getView(R.id.tv_cashier_channel_discount)).setText(data.getDiscountDesc());
    }
  }
}
