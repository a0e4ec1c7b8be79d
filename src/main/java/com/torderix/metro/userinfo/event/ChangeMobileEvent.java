/*
 * Carries a new mobile number, set through the constructor into a public field.
 */
package com.torderix.metro.userinfo.event;

public class ChangeMobileEvent {

    public String mobile;

    public ChangeMobileEvent(String mobile) {
        this.mobile = mobile;
    }
}
