/*
 * Empty marker type that bounds the view parameter of home page presenters.
 */
package com.torderix.metro.homepage.common.base;

public interface BaseHomePageView {
}
