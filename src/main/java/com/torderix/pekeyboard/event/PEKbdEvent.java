/*
 * Holds the keyboard name and info string that PekBdReceiver posts to onEventPayPassword.
 */
package com.torderix.pekeyboard.event;

public class PEKbdEvent {

    private String PEKbdName;
    private String PEKbdInfo;

    public PEKbdEvent(String PEKbdName, String PEKbdInfo) {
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
