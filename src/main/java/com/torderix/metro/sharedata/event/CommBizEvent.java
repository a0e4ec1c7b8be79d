package com.torderix.metro.sharedata.event;

/**
 * Generic business event: a key naming what happened ("BWTBindCard", "BWTPaySuccess", ...) and its
 * content as text.
 */
public class CommBizEvent {
    /**
     * Subscribers filter on key. QrScanActivity uses scan_from_activity_id as the key.
     */
    public String key;
    public String content;

    public CommBizEvent(String key, String content) {
        this.key = key;
        this.content = content;
    }
}
