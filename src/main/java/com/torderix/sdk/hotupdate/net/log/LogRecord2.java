package com.torderix.sdk.hotupdate.net.log;

import com.torderix.sdk.error.DataHelper2;
import com.torderix.a.a.response.TerminalInfo2;
import com.torderix.sdk.support.JsonUtils;
import com.torderix.sdk.support.json.annotation.JsonKey;

public class LogRecord2 {

    private static TerminalInfo2 deviceInfo;

    @JsonKey(value = "type")
    private String type;

    @JsonKey(value = "level")
    private String level;

    @JsonKey(value = "moduleId")
    private String moduleId;

    @JsonKey(value = "userId")
    private String userId;

    @JsonKey(value = "clientInfo")
    private String clientInfo;

    @JsonKey(value = "otherData")
    private String otherData;

    @JsonKey(value = "time")
    private long time;

    public LogRecord2() {
        if (deviceInfo == null) {
            deviceInfo = DataHelper2.getTerminalInfo();
        }
    }

    public LogRecord2(String type, String level, String moduleId, String userId, String otherData) {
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
