/*
 * Gson fills the four fields from the snake_case keys named in SerializedName. Only isDefault can
 * change after parsing.
 */
package com.torderix.metro.authid.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One real-name channel of app/auth/channel/list (is_default 1 = preselected).
 */
public class ChannelListInfo {
    @SerializedName("channel_code")
    private String channelCode;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("channel_logo")
    private String channelLogo;
    /**
     * This is an int flag, not a boolean; it stays 0 when the key is absent, because Gson leaves
     * primitives at their default.
     */
    @SerializedName("is_default")
    private int isDefault;

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
