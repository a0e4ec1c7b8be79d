package com.torderix.metro.bwtadui.base;

/*
 * 广告相关view基类约束
 */
public interface BaseAdView {
}
