/*
 * BaseAction model holding a key, value and label, set by its constructor.
 */
package com.torderix.yisdk.webview.common.model;

public class ServiceInfo extends BaseAction {

    public String key;
    public String value;
    public String label;

    public ServiceInfo(String key, String value, String label){
        this.key = key;
        this.value = value;
        this.label = label;
    }
}
