package com.torderix.metro.sharedata.event;

/**
 * The app came back to the foreground.
 */
public class BackToForegroundEvent {
}
