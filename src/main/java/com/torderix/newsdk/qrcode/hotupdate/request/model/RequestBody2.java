package com.torderix.newsdk.qrcode.hotupdate.request.model;

import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.json.annotation.JsonField;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.entity.TerminalInfo;

public class RequestBody2 {

    @JsonField("type")
    private String type;

    @JsonField("level")
    private String level;

    @JsonField("moduleId")
    private String moduleId;

    @JsonField("userId")
    private String userId;

    @JsonField("clientInfo")
    private String clientInfo;

    @JsonField("otherData")
    private String otherData;

    @JsonField("time")
    private long time;

    private static TerminalInfo deviceInfo;

    public RequestBody2() {
        if (null == deviceInfo) {
            deviceInfo = DataHelper2.getTerminalInfo();
        }
    }

    public RequestBody2(String type, String level, String moduleId,
                        String userId, String otherData) {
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
