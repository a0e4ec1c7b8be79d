package com.torderix.metro.sharedata.event;

/**
 * The server reported the session token expired (0005); the user was logged out.
 */
public class TokenOverdueEvent {
}
