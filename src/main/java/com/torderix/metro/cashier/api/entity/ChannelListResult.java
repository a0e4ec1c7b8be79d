package com.torderix.metro.cashier.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * app/order/payChannel/query: the user's bound quick-pay cards and the pay channels of the order's business.
 */
public class ChannelListResult {
    /**
     * Either list is null when its key is missing, so null and empty must both be handled.
     */
    @SerializedName("bind_card_list")
    private List<BindCardInfo> bindCardList;
    @SerializedName("channel_list")
    private List<ChannelInfo> channelList;

    public List<BindCardInfo> getBindCardList() {
        return bindCardList;
    }

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }
}
