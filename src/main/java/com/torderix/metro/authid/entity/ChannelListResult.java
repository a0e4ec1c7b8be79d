/*
 * Holds the channel entries that Gson reads from the JSON key "auth_channel_list", exposed as
 * channelList.
 */
package com.torderix.metro.authid.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelListResult {
    @SerializedName("auth_channel_list")
    private List<ChannelListInfo> channelList;

    public List<ChannelListInfo> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelListInfo> channelList) {
        this.channelList = channelList;
    }
}
