package com.torderix.metro.homepage.common.api.entity;

import java.io.Serializable;

/**
 * Answer of app/account/bindCardGuide: whether to show the real-name binding guide, and its text.
 */
public class VerifyBindStatusResult implements Serializable {
    /**
     * The JSON key is the field name "isBind".
     */
    private boolean isBind;
    private String tips;

    public boolean isBind() {
        return isBind;
    }

    public String getTips() {
        return tips;
    }
}
