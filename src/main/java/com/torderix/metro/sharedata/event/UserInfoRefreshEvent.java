package com.torderix.metro.sharedata.event;

/**
 * The stored user was refreshed.
 */
public class UserInfoRefreshEvent {
}
