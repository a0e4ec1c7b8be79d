/*
 * Models a list reply for city live activities: the same two top-level strings as the jump URL
 * reply, plus a body holding a count and a list of activity records. Each record is a flat set of
 * strings and ints, with times and URLs kept as raw strings and no parsing or validation here. The
 * three classes only store what is set on them, so any rules about the values belong to the code
 * that fills or reads them.
 */
package com.torderix.metro.homepage.common.api.entity;

import java.util.List;

public class CityLiveResponse {
    private String RSPCD;
    private String RSPMSG;
    /**
     * BODY is null until set, so callers reading BODY and then LIST must check each level before
     * use.
     */
    private CityLiveBody BODY;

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

    public CityLiveBody getBODY() {
        return BODY;
    }

    public void setBODY(CityLiveBody BODY) {
        this.BODY = BODY;
    }

    /**
     * Like CityLiveData, this is a non-static inner class, so new instances need an enclosing
     * CityLiveResponse.
     */
    public class CityLiveBody {
        /**
         * COUNT and LIST are set independently, so nothing here keeps COUNT equal to LIST.size().
         * Use the list length when iterating.
         */
        private int COUNT;
        /**
         * The setter stores the caller's list itself, so later changes to that list show through
         * getLIST.
         */
        private List<CityLiveData> LIST;

        public int getCOUNT() {
            return COUNT;
        }

        public void setCOUNT(int COUNT) {
            this.COUNT = COUNT;
        }

        public List<CityLiveData> getLIST() {
            return LIST;
        }

        public void setLIST(List<CityLiveData> LIST) {
            this.LIST = LIST;
        }
    }

    public class CityLiveData {

        private String ACTIVITY_ID;
        private String MAIN_TITLE;
        private String SUB_TITLE;
        private String MERCHANT_ID;
        private String MASTER_PIC;
        private String SMALL_MASTER_PIC;
        private String SHARE_PIC;
        private String ACTIVITY_TYPE;
        private String JUMP_URL;
        /**
         * Int fields such as STATE, TOP and HAS_GIFT read 0 when never set, which cannot be told
         * apart from an explicit 0.
         */
        private int STATE;
        private int TOP;
        /**
         * START_TIME and END_TIME stay as strings with no format imposed, so any comparison must
         * parse them first.
         */
        private String START_TIME;
        private String END_TIME;
        private int HAS_GIFT;
        /**
         * The three gift counters are independent fields, and nothing recomputes
         * GIFT_REMAING_COUNT from the other two. For a total of 50 with 20 taken, the remaining
         * value is whatever was set, not 30 by rule.
         */
        private int GIFT_TOTAL_COUNT;
        private int GIFT_GET_COUNT;
        private int GIFT_REMAING_COUNT;
        /**
         * This has the same field name as in CityLiveJumpUrlBody, but the two classes share no
         * type, so a value must be copied by hand between them.
         */
        private String AUTH_LOGIN_URL;
        private int PLATFORM;
        private int PAGE_VIEWS;

        public String getACTIVITY_ID() {
            return ACTIVITY_ID;
        }

        public void setACTIVITY_ID(String ACTIVITY_ID) {
            this.ACTIVITY_ID = ACTIVITY_ID;
        }

        public String getMAIN_TITLE() {
            return MAIN_TITLE;
        }

        public void setMAIN_TITLE(String MAIN_TITLE) {
            this.MAIN_TITLE = MAIN_TITLE;
        }

        public String getSUB_TITLE() {
            return SUB_TITLE;
        }

        public void setSUB_TITLE(String SUB_TITLE) {
            this.SUB_TITLE = SUB_TITLE;
        }

        public String getMERCHANT_ID() {
            return MERCHANT_ID;
        }

        public void setMERCHANT_ID(String MERCHANT_ID) {
            this.MERCHANT_ID = MERCHANT_ID;
        }

        public String getMASTER_PIC() {
            return MASTER_PIC;
        }

        public void setMASTER_PIC(String MASTER_PIC) {
            this.MASTER_PIC = MASTER_PIC;
        }

        public String getSMALL_MASTER_PIC() {
            return SMALL_MASTER_PIC;
        }

        public void setSMALL_MASTER_PIC(String SMALL_MASTER_PIC) {
            this.SMALL_MASTER_PIC = SMALL_MASTER_PIC;
        }

        public String getSHARE_PIC() {
            return SHARE_PIC;
        }

        public void setSHARE_PIC(String SHARE_PIC) {
            this.SHARE_PIC = SHARE_PIC;
        }

        public String getACTIVITY_TYPE() {
            return ACTIVITY_TYPE;
        }

        public void setACTIVITY_TYPE(String ACTIVITY_TYPE) {
            this.ACTIVITY_TYPE = ACTIVITY_TYPE;
        }

        public String getJUMP_URL() {
            return JUMP_URL;
        }

        public void setJUMP_URL(String JUMP_URL) {
            this.JUMP_URL = JUMP_URL;
        }

        public int getSTATE() {
            return STATE;
        }

        public void setSTATE(int STATE) {
            this.STATE = STATE;
        }

        public int getTOP() {
            return TOP;
        }

        public void setTOP(int TOP) {
            this.TOP = TOP;
        }

        public String getSTART_TIME() {
            return START_TIME;
        }

        public void setSTART_TIME(String START_TIME) {
            this.START_TIME = START_TIME;
        }

        public String getEND_TIME() {
            return END_TIME;
        }

        public void setEND_TIME(String END_TIME) {
            this.END_TIME = END_TIME;
        }

        public int getHAS_GIFT() {
            return HAS_GIFT;
        }

        public void setHAS_GIFT(int HAS_GIFT) {
            this.HAS_GIFT = HAS_GIFT;
        }

        public int getGIFT_TOTAL_COUNT() {
            return GIFT_TOTAL_COUNT;
        }

        public void setGIFT_TOTAL_COUNT(int GIFT_TOTAL_COUNT) {
            this.GIFT_TOTAL_COUNT = GIFT_TOTAL_COUNT;
        }

        public int getGIFT_GET_COUNT() {
            return GIFT_GET_COUNT;
        }

        public void setGIFT_GET_COUNT(int GIFT_GET_COUNT) {
            this.GIFT_GET_COUNT = GIFT_GET_COUNT;
        }

        public int getGIFT_REMAING_COUNT() {
            return GIFT_REMAING_COUNT;
        }

        public void setGIFT_REMAING_COUNT(int GIFT_REMAING_COUNT) {
            this.GIFT_REMAING_COUNT = GIFT_REMAING_COUNT;
        }

        public String getAUTH_LOGIN_URL() {
            return AUTH_LOGIN_URL;
        }

        public void setAUTH_LOGIN_URL(String AUTH_LOGIN_URL) {
            this.AUTH_LOGIN_URL = AUTH_LOGIN_URL;
        }

        /**
         * PAGE_VIEWS is an int, so a count above Integer.MAX_VALUE cannot be held here.
         */
        public int getPAGE_VIEWS() {
            return PAGE_VIEWS;
        }

        public void setPAGE_VIEWS(int PAGE_VIEWS) {
            this.PAGE_VIEWS = PAGE_VIEWS;
        }

        public int getPLATFORM() {
            return PLATFORM;
        }

        public void setPLATFORM(int PLATFORM) {
            this.PLATFORM = PLATFORM;
        }
    }

}
