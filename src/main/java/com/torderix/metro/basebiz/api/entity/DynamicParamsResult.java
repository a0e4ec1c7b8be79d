/*
 * Holds one parsed parameter response: a nested DynamicParamsSysItem plus seven long values and a
 * token string. Each is exposed through a plain getter and setter pair, with no checks or
 * conversions.
 */
package com.torderix.metro.basebiz.api.entity;

public class DynamicParamsResult {
    /**
     * Stays null until setSys is called or a parser fills it, so callers must check it before
     * reading its fields.
     */
    private DynamicParamsSysItem sys;
    /**
     * All seven long fields default to 0 when never set, so a 0 cannot be told apart from a value
     * that was never supplied.
     */
    private long adv;
    private long ann;
    private long city;
    private long line;
    private long mod;
    private long rel;
    private long sta;
    private String token;

    public DynamicParamsSysItem getSys() {
        return sys;
    }

    public void setSys(DynamicParamsSysItem sys) {
        this.sys = sys;
    }

    public long getAdv() {
        return adv;
    }

    public void setAdv(long adv) {
        this.adv = adv;
    }

    public long getAnn() {
        return ann;
    }

    public void setAnn(long ann) {
        this.ann = ann;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public long getLine() {
        return line;
    }

    public void setLine(long line) {
        this.line = line;
    }

    public long getMod() {
        return mod;
    }

    public void setMod(long mod) {
        this.mod = mod;
    }

    public long getRel() {
        return rel;
    }

    public void setRel(long rel) {
        this.rel = rel;
    }

    public long getSta() {
        return sta;
    }

    public void setSta(long sta) {
        this.sta = sta;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
