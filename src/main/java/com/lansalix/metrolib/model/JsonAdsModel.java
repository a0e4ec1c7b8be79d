package com.lansalix.metrolib.model;

/**
 * Public-field holder for a home banner: picture, title, link, text and its type.
 */
public class JsonAdsModel {
    /**
     * Filled from JSON by field name, so renaming a field breaks the mapping.
     */
    public String pic;
    public String title;
    public String url;
    public String synopsis;
    public int adtype;
}
