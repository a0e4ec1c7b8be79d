/*
 * Public event holding a reminder action code plus reminder text, times and id strings.
 */
package com.torderix.metro.base.webview.common;

public class RemindEvent {
    public int action =0;
    public String remindText; // 站位名称
    public String remindTimes; //提醒次数
    public String remindId;// 站位Id

    /**
     * Argument order puts remindTimes before remindText, unlike the field order, so callers must
     * not swap them.
     */
    public RemindEvent(int action, String remindTimes, String remindText, String remindId) {
        this.action = action;
        this.remindText = remindText;
        this.remindTimes = remindTimes;
        this.remindId = remindId;
    }
}
