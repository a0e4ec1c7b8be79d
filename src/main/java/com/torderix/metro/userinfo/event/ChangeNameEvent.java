/*
 * Carries a new nickname, set through the constructor into a public field.
 */
package com.torderix.metro.userinfo.event;

public class ChangeNameEvent {

    public String nickname;

    public ChangeNameEvent(String nickname) {
        this.nickname = nickname;
    }
}
