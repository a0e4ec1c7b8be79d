/*
 * Holds the keyboard name and info that PayKeyboardReceive posts, for every keyboard name and with
 * no filtering.
 */
package com.torderix.pekeyboard.event;

public class TorderixPEKbdEvent {

    private String PEKbdName;
    private String PEKbdInfo;

    public TorderixPEKbdEvent(String PEKbdName, String PEKbdInfo) {
        this.PEKbdName = PEKbdName;
        this.PEKbdInfo = PEKbdInfo;
    }

    public String getPEKbdInfo() {
        return PEKbdInfo;
    }

    public String getPEKbdName() {
        return PEKbdName;
    }

}
