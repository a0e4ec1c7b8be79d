/*
 * Holds one monitoring record whose fields Gson writes under the names given in SerializedName;
 * the terminal information is fetched once per process and embedded as JSON in clientInfo.
 */
package com.torderix.newsdk.qrcode.hotupdate.request.model;

import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.google.gson.annotations.SerializedName;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.draneria.entity.TerminalInfo;

public class RequestBody2 {

    @SerializedName("type")
    private String type;

    @SerializedName("level")
    private String level;

    @SerializedName("moduleId")
    private String moduleId;

    @SerializedName("userId")
    private String userId;

    @SerializedName("clientInfo")
    private String clientInfo;

    @SerializedName("otherData")
    private String otherData;

    @SerializedName("time")
    private long time;

    /**
     * Static, so Gson leaves it out of the JSON and every instance shares the first lookup.
     */
    private static TerminalInfo deviceInfo;

    public RequestBody2() {
        if (null == deviceInfo) {
            deviceInfo = DataHelper2.getTerminalInfo();
        }
    }

    public RequestBody2(String type, String level, String moduleId,
                        String userId, String otherData) {
        // Calling this() first makes sure deviceInfo is loaded before it is serialized into
        // clientInfo.
        this();
        this.type = type;
        this.level = level;
        this.moduleId = moduleId;
        this.userId = userId;
        this.clientInfo = JsonUtils.toJson(deviceInfo);
        this.otherData = otherData;
        this.time = System.currentTimeMillis();
    }
}
