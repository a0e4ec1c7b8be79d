/*
 * Renders verification channels as rows with a name, a logo loaded from the channel's logo URI,
 * and a check mark on the row whose isDefault flag is 1. mDefaultPosition tracks the checked row:
 * convert updates it as rows bind, and setCheckItem moves the flag between two items and rebinds
 * both.
 */
package com.torderix.metro.authid.business.autonymverify;

import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.entity.ChannelListInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AutonymVerifyAdapter extends BaseQuickAdapter<ChannelListInfo, BaseViewHolder> {

    /**
     * Starts as the constructor's position and is overwritten whenever a row with isDefault 1 is
     * bound.
     */
    private int mDefaultPosition;

    public AutonymVerifyAdapter(List<ChannelListInfo> data, int defaultPosition) {
        super(R.layout.authid_item_verify_channel, data);
        this.mDefaultPosition = defaultPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelListInfo item) {
        if (item == null){
            return;
        }
        helper.setText(R.id.authid_tv_verify_channel,item.getChannelName());
        SimpleDraweeView mSdv = helper.getView(R.id.authid_sdv);
        mSdv.setImageURI(Uri.parse(item.getChannelLogo()));
        // The else branch clears the drawable because recycled row views may still carry an
        // earlier check mark.
        if (1 == item.getIsDefault()){
            mDefaultPosition = helper.getAdapterPosition();
            ((TextView)helper.getView(R.id.authid_tv_verify_channel)).setCompoundDrawablesWithIntrinsicBounds(null,
                    null, ContextCompat.getDrawable(mContext,R.mipmap.authid_ic_checked),null);
        }else {
            ((TextView)helper.getView(R.id.authid_tv_verify_channel)).setCompoundDrawablesWithIntrinsicBounds(null,
                    null,null,null);
        }
    }

    public void setCheckItem(int position) {
        // Example: with mDefaultPosition 0, setCheckItem(2) sets item 2's flag to 1 and item 0's
        // to 0, then rebinds rows 2 and 0; binding row 2 sets mDefaultPosition to 2. Choosing the
        // already checked row does nothing.
        if (position == mDefaultPosition) {
            return;
        }
        this.getData().get(position).setIsDefault(1);
        this.getData().get(mDefaultPosition).setIsDefault(0);
        notifyItemChanged(position);
        notifyItemChanged(mDefaultPosition);
    }
}
