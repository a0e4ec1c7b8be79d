package com.torderix.metro.homepage.common.widget;

/**
 * Padding of a home module in dp, per city.
 */
public class PaddingValue {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public PaddingValue(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
