/*
 * Plain data holder for one payment channel as delivered to OnGetPayChannelListCallBack and
 * OnGetAllPayChannelListCallBack listeners, with display fields and state values.
 */
package com.torderix.draneria.entity;

public class PayChannelEntity {
    public String iconUrl;
    /**
     * payWay is a string here, while SignPayChannelEntity holds it as an int.
     */
    public String payWay;
    public String payWayName;
    public int priority; //序号，用于排序
    public String pwId;
    /**
     * Boxed, so it can be null when the state is absent; unboxing getPwState() into an int would
     * then throw NullPointerException.
     */
    public Integer pwState;  //状态
    /**
     * Primitive, so an unset value reads 0.
     */
    public int signState;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public int getPriority() {
        return priority;
    }

    public String getPwId() {
        return pwId;
    }

    public Integer getPwState() {
        return pwState;
    }

    public int getSignState() {
        return signState;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPwId(String pwId) {
        this.pwId = pwId;
    }

    public void setPwState(Integer pwState) {
        this.pwState = pwState;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }
}
