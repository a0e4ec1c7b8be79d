package com.torderix.metro.uikit.guide;

/**
 * EventBus event about a guide overlay; the main tab page subscribes to it.
 */
public class GuideShowEvent {
}
