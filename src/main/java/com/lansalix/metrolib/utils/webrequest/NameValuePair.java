/*
 * Name and value pair used for query parameters, form fields and JSON keys.
 */
package com.lansalix.metrolib.utils.webrequest;

public interface NameValuePair {

    /**
     * 名称
     */
    String getName();

    /**
     * 值
     */
    String getValue();

}
