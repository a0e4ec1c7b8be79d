/*
 * BaseAction model carrying a token's name, value and label, set by its constructor.
 */
package com.torderix.yisdk.webview.common.model;

public class TokenInfo extends BaseAction {

    public String name;
    public String value;
    public String label;

    public TokenInfo(String name,String value,String label){
        this.name = name;
        this.value = value;
        this.label = label;
    }
}
