package com.torderix.metro.sharedata.event;

/**
 * The app went to the background.
 */
public class EnterBackgroundEvent {
}
