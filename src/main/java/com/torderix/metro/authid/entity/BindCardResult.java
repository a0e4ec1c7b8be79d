/*
 * Holds a single "bind_html" string from a Gson-parsed response, exposed through camel-case
 * accessors.
 */
package com.torderix.metro.authid.entity;

import com.google.gson.annotations.SerializedName;

public class BindCardResult {
    @SerializedName("bind_html")
    private String bind_html;

    public String getBindHtml() {
        return bind_html;
    }

    public void setBindHtml(String bind_html) {
        this.bind_html = bind_html;
    }
}
