/*
 * Holds app update details in private fields that have no getters or setters.
 */
package com.lansalix.metrolib.model;

public class UpdateModel {
    private int versionCode;
    private String versionName;
    private String updateUrl;
    private String isForceUpdate;
    private String updateTime;
    private String updateConent;
}
