/*
 * Holds a primary value, a secondary value and an on/off flag. All three can only be written here,
 * and the flag starts false.
 */
package com.torderix.a.a.response;

/**
 * 配置项
 */
public class Options {

    private String primaryValue;

    private String secondaryValue;
    /**
     * 是否开启，缺省关闭
     */
    private boolean enabled = false;

    public void setPrimaryValue(String primaryValue) {
        this.primaryValue = primaryValue;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSecondaryValue(String secondaryValue) {
        this.secondaryValue = secondaryValue;
    }
}
