/*
 * Holds the pay-channel query reply: an SMS-auth setting, binding prompts, a first-time flag, a
 * user hint, and two lists, one of ChannelInfo and one of ExternalChannelInfo entries.
 */
package torderix.com.bwtonpay.api.entity;

import java.util.List;

import com.torderix.metro.cashier.api.entity.ChannelInfo;

public class ChannelListResult {

    /**
     * 付款验证方式：
     * 0-无需短信验证
     * 其他-短信验证码，默认值为1
     */
    private int auth_type=1;
    private boolean go_bind;
    private String go_bind_tip;
    private String go_bind_alert;
    private boolean is_first;
    private String user_hint;
    private List<ChannelInfo> pay_channel;
    private List<ExternalChannelInfo> external_channel;

    /**
     * True for any auth_type other than 0, including the initial 1 when nothing has set it; for
     * example, 2 also means SMS auth is needed.
     */
    public boolean needSmsAuth() {
        return auth_type != 0;
    }

    /**
     * Only a setter exists, so callers read auth_type solely through needSmsAuth.
     */
    public void setAuthType(int authType) {
        auth_type = authType;
    }

    /**
     * The getter is named isfirst, not isFirst.
     */
    public boolean isfirst() {
        return is_first;
    }

    public void setIsfirst(boolean isfirst) {
        this.is_first = isfirst;
    }

    public String getUser_hint() {
        return user_hint;
    }

    public void setUser_hint(String user_hint) {
        this.user_hint = user_hint;
    }


    /**
     * Returns null until a list has been set; an empty list and a missing list are different cases
     * for callers.
     */
    public List<ChannelInfo> getPayChannel() {
        return pay_channel;
    }

    public void setPayChannel(List<ChannelInfo> pay_channel) {
        this.pay_channel = pay_channel;
    }


    public List<ExternalChannelInfo> getExternalChannel() {
        return external_channel;
    }

    public void setExternalChannel(List<ExternalChannelInfo> external_channel) {
        this.external_channel = external_channel;
    }

    public boolean isGoBind() {
        return go_bind;
    }

    public void setGoBind(boolean go_bind) {
        this.go_bind = go_bind;
    }

    public String getGoBindTip() {
        return go_bind_tip;
    }

    public void setGoBindTip(String go_bind_tip) {
        this.go_bind_tip = go_bind_tip;
    }

    public String getGoBindAlert() {
        return go_bind_alert;
    }

    public void setGoBindAlert(String go_bind_alert) {
        this.go_bind_alert = go_bind_alert;
    }
}
