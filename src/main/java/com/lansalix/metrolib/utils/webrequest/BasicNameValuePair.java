/*
 * Request parameter as a fixed name and value: both are set once in the constructor, may be null
 * since nothing checks them, and the getters return them unchanged.
 */
package com.lansalix.metrolib.utils.webrequest;

/**
 * A request parameter: a name and its value.
 */
public class BasicNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
