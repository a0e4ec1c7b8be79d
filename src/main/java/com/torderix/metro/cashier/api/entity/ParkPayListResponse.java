/*
 * Holds a reply listing payment channels. It carries flags about card binding, SMS checks and
 * adding banks, plus a list of external channels as nested ParkPayListData entries. Two derived
 * checks turn raw codes into booleans: needSmsAuth reads auth_type and isAbleToUse reads
 * bind_status. getNot_support_desc substitutes a fixed message when the server text is blank.
 * Everything else is plain getters and setters with no validation.
 */
package com.torderix.metro.cashier.api.entity;

import android.text.TextUtils;

import java.util.List;

public class ParkPayListResponse {

    //auth_type=0表示无需短信验证， 可以直接绑定银行卡支付
    //其他值表示需要短信验证
    private int auth_type = 1;
    private boolean go_bind;
    private String go_bind_tip;
    private String go_bind_alert;
    private boolean is_first;
    private String user_hint;
    private int auth_status;
    /**
     * Stays null until set, and the getter hands back this same list reference, so callers must
     * allow for null and share any changes they make to it.
     */
    private List<ParkPayListData> external_channel;
    private int open_add_bank;


    /** 是否需要风控认证 */
    public boolean needSmsAuth() {
        // Any nonzero value counts as needing SMS, not only 1; for example, a value of 2 also
        // returns true.
        return auth_type != 0;
    }

    /**
     * Unlike the other accessors, this is named in camel case, but it writes the same auth_type
     * field that needSmsAuth reads.
     */
    public void setAuthType(int authType) {
        auth_type = authType;
    }

    public boolean isGo_bind() {
        return go_bind;
    }

    public void setGo_bind(boolean go_bind) {
        this.go_bind = go_bind;
    }

    public String getGo_bind_tip() {
        return go_bind_tip;
    }

    public void setGo_bind_tip(String go_bind_tip) {
        this.go_bind_tip = go_bind_tip;
    }

    public String getGo_bind_alert() {
        return go_bind_alert;
    }

    public void setGo_bind_alert(String go_bind_alert) {
        this.go_bind_alert = go_bind_alert;
    }

    public boolean is_first() {
        return is_first;
    }

    public void setIs_first(boolean is_first) {
        this.is_first = is_first;
    }

    public String getUser_hint() {
        return user_hint;
    }

    public void setUser_hint(String user_hint) {
        this.user_hint = user_hint;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public List<ParkPayListData> getExternal_channel() {
        return external_channel;
    }

    public void setExternal_channel(List<ParkPayListData> external_channel) {
        this.external_channel = external_channel;
    }

    public int getOpen_add_bank() {
        return open_add_bank;
    }

    public void setOpen_add_bank(int open_add_bank) {
        this.open_add_bank = open_add_bank;
    }

    /**
     * One external channel entry; bind_status decides whether it can be chosen, and
     * not_support_desc supplies the text shown when it cannot.
     */
    public static class ParkPayListData {
        private int bind_status;
        private String name;
        private long external_id;
        private int pay_channel;
        /**
         * Kept as a raw int and not consulted by isAbleToUse, which looks only at bind_status.
         */
        private int can_pay;
        private String not_support_desc;
        private String logo_url;

        public int getBindStatus() {
            return bind_status;
        }

        public void setBindStatus(int bind_status) {
            this.bind_status = bind_status;
        }

        //105表示银行卡已失效已解绑，不能选择该银行支付
        public boolean isAbleToUse() {
            // Only the exact code 105 disables the entry; every other status, including the
            // default 0, counts as usable.
            return bind_status != 105;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getExternal_id() {
            return external_id;
        }

        public void setExternal_id(long external_id) {
            this.external_id = external_id;
        }

        public int getPay_channel() {
            return pay_channel;
        }

        public void setPay_channel(int pay_channel) {
            this.pay_channel = pay_channel;
        }

        public int getCan_pay() {
            return can_pay;
        }

        public void setCan_pay(int can_pay) {
            this.can_pay = can_pay;
        }

        //不能使用时，提示内容
        public String getNot_support_desc() {
            // TextUtils.isEmpty is true for both null and "", so either returns the built-in
            // message; a string of spaces is not empty and is returned unchanged.
            if (TextUtils.isEmpty(not_support_desc)) {
                return "该银行卡已失效，请选择其他支付方式";
            }
            return not_support_desc;
        }

        public void setNot_support_desc(String not_support_desc) {
            this.not_support_desc = not_support_desc;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }
    }
}
