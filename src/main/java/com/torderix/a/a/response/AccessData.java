/*
 * Holds the access-token result that Gson reads from snake_case keys, and turns its refresh fields
 * and certificate list into a RuleConfig once the required fields are present.
 */
package com.torderix.a.a.response;

import com.torderix.sdk.support.ObjectUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccessData {
    @SerializedName("access_public_secret")
    private String accessPublicSecret;

    @SerializedName("access_private_secret")
    private String accessPrivateSecret;

    @SerializedName("access_app_id")
    private String accessAppId;

    /**
     * This is a primitive int, so it is zero when access_expires_in is missing from the payload.
     */
    @SerializedName("access_expires_in")
    private int accessExpiresIn;

    /*******刷新标识*********/

    @SerializedName("refresh_period")
    private int refreshPeriod;


    @SerializedName("rule_refresh_time")
    private String ruleRefreshTime;

    @SerializedName("auth_refresh_time")
    private String authRefreshTime;

    /**
     * 规则列表数据
     */
    @SerializedName("cert_list")
    private List<AuthConfig> certList;

    /**
     * Creation time in milliseconds, set by the field initializer when the object is built.
     */
    private long timestamp = System.currentTimeMillis();

    public long getTimestamp() {
        return timestamp;
    }

    public void setAccessPublicSecret(String publicSecret){
        this.accessPublicSecret = publicSecret;
    }

    public String getAccessPublicSecret(){
        return this.accessPublicSecret;
    }

    public void setAccessPrivateSecret(String secret){
        this.accessPrivateSecret = secret;
    }

    public String getAccessPrivateSecret(){
        return this.accessPrivateSecret;
    }

    public String getAccessAppId() {
        return accessAppId;
    }

    public int getAccessExpiresIn(){
        return this.accessExpiresIn;
    }


    /**
     * Valid only when both refresh-time strings are non-empty and the certificate list has
     * elements. refreshPeriod, the app id and the secrets are not checked.
     */
    public boolean isValid() {
        if (!ObjectUtils.allNotEmpty(new String[]{this.authRefreshTime, this.ruleRefreshTime})) {
            return false;
        } else if (!ObjectUtils.hasElements(this.certList)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null for an invalid payload, so callers must check the result. The new RuleConfig
     * holds the same certList reference that this object holds, and it gets its own creation
     * timestamp.
     */
    public RuleConfig toRuleConfig() {
        if (!isValid()) {
            return null;
        }


        RuleConfig data = new RuleConfig();
        data.setAuthRefreshTime(authRefreshTime);
        data.setRefreshPeriod(refreshPeriod);
        data.setRuleRefreshTime(ruleRefreshTime);
        data.setCertList(certList);
        return data;
    }
}
