/*
 * Holds the reply that carries a login URL and a state number: two top-level strings plus a nested
 * body object, with plain getters and setters and no checks on any value.
 */
package com.torderix.metro.homepage.common.api.entity;

public class CityLiveJumpUrlResponse {

    private String RSPCD;
    private String RSPMSG;
    private CityLiveJumpUrlBody BODY;

    public String getRSPCD() {
        return RSPCD;
    }

    public void setRSPCD(String RSPCD) {
        this.RSPCD = RSPCD;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }

    public void setRSPMSG(String RSPMSG) {
        this.RSPMSG = RSPMSG;
    }

    public CityLiveJumpUrlBody getBODY() {
        return BODY;
    }

    public void setBODY(CityLiveJumpUrlBody BODY) {
        this.BODY = BODY;
    }

    /**
     * This is a non-static inner class, so constructing it with new needs an existing
     * CityLiveJumpUrlResponse instance. STATE reads 0 when it is never set.
     */
    public class CityLiveJumpUrlBody {

        private String AUTH_LOGIN_URL;
        private int STATE;

        public String getAUTH_LOGIN_URL() {
            return AUTH_LOGIN_URL;
        }

        public void setAUTH_LOGIN_URL(String AUTH_LOGIN_URL) {
            this.AUTH_LOGIN_URL = AUTH_LOGIN_URL;
        }

        public int getSTATE() {
            return STATE;
        }

        public void setSTATE(int STATE) {
            this.STATE = STATE;
        }
    }
}
