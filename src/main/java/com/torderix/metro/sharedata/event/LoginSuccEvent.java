package com.torderix.metro.sharedata.event;

/**
 * The user logged in.
 */
public class LoginSuccEvent {
}
