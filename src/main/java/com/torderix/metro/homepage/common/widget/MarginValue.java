package com.torderix.metro.homepage.common.widget;

/**
 * Layout width and height (px or a LayoutParams constant) of a home divider, per city.
 */
public class MarginValue {
    public int paramWidth;
    public int paramHeigh;

    public MarginValue(int paramWidth, int paramHeigh) {
        this.paramWidth = paramWidth;
        this.paramHeigh = paramHeigh;
    }
}
