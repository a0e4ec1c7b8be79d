package com.torderix.msx.uiwidget.entity;

/**
 * One banner picture and the background colour ("#RRGGBB" or "#AARRGGBB") drawn behind it.
 */
public class BannerEntity {
    private String imageUrl;
    private String color;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
