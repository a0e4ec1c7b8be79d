package com.torderix.metro.sharedata.event;

/**
 * The user logged out.
 */
public class LogoutEvent {
}
