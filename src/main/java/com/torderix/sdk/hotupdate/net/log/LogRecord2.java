/*
 * A serializable log entry whose constructor captures the caller's fields, a JSON dump of the
 * device terminal info, and the current time in milliseconds.
 */
package com.torderix.sdk.hotupdate.net.log;

import com.torderix.sdk.error.DataHelper2;
import com.torderix.a.a.response.TerminalInfo2;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.google.gson.annotations.SerializedName;

public class LogRecord2 {

    /**
     * Shared across all records and fetched from DataHelper2 only while it is still null, so later
     * records reuse the first lookup.
     */
    private static TerminalInfo2 deviceInfo;

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "level")
    private String level;

    @SerializedName(value = "moduleId")
    private String moduleId;

    @SerializedName(value = "userId")
    private String userId;

    @SerializedName(value = "clientInfo")
    private String clientInfo;

    @SerializedName(value = "otherData")
    private String otherData;

    @SerializedName(value = "time")
    private long time;

    public LogRecord2() {
        if (deviceInfo == null) {
            deviceInfo = DataHelper2.getTerminalInfo();
        }
    }

    public LogRecord2(String type, String level, String moduleId, String userId, String otherData) {
        // Runs the no-arg constructor first so deviceInfo is filled before it is serialized into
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
