package com.torderix.metro.sharedata.event;

/**
 * A push message arrived: its type (1 ride, 101/102 account messages, ...), title and content.
 */
public class PushEvent {
    public int type;
    public String title;
    public String content;

    /**
     * Both strings are stored as given with no check, so receivers must handle a null title or
     * content.
     */
    public PushEvent(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }
}
