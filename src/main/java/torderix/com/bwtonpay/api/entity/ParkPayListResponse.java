/*
 * Holds the parking-payment channel list reply: account-level flags for real-name binding,
 * first-use hints and authorization mode, plus a list of ParkPayListData entries, one per payment
 * channel. Each entry carries a channel's name, id, logo, bind status and can-pay status. The
 * adapter reads can_pay together with isAbleToUse to decide whether a row is selectable. Beyond
 * plain getters and setters, the only logic is the SMS check, the usability check and the fallback
 * text for an unsupported channel.
 */
package torderix.com.bwtonpay.api.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * ParkPayListResponse
 * <p>
 * 停车缴费服务列表
 */
public class ParkPayListResponse
{
    private boolean go_bind;         //是否实名
    private String  go_bind_tip;     //需要实名提示
    private String  go_bind_alert;     //提示框
    private boolean is_first;        //是否首次
    private String  user_hint;       //首次使用提醒
    private int     auth_status;     //免密状态
    /**
     * Defaults to 1, so needSmsAuth reports true until a value of 0 is stored.
     */
    private int     auth_type = 1;   //0免密 1短信
    private List<ParkPayListData> external_channel;
    private int     open_add_bank;   //导流到绑卡页

    /**
     * Returns true for every auth_type except 0, so an unrecognised value such as 2 is also
     * treated as needing SMS.
     */
    public boolean needSmsAuth()
    {
        return auth_type != 0;
    }

    public void setAuthType(int auth_type)
    {
        this.auth_type = auth_type;
    }

    public boolean isGo_bind()
    {
        return go_bind;
    }

    public void setGo_bind(boolean go_bind)
    {
        this.go_bind = go_bind;
    }

    public String getGo_bind_tip()
    {
        return go_bind_tip;
    }

    public void setGo_bind_tip(String go_bind_tip)
    {
        this.go_bind_tip = go_bind_tip;
    }

    public String getGo_bind_alert()
    {
        return go_bind_alert;
    }

    public void setGo_bind_alert(String go_bind_alert)
    {
        this.go_bind_alert = go_bind_alert;
    }

    public boolean is_first()
    {
        return is_first;
    }

    public void setIs_first(boolean is_first)
    {
        this.is_first = is_first;
    }

    public String getUser_hint()
    {
        return user_hint;
    }

    public void setUser_hint(String user_hint)
    {
        this.user_hint = user_hint;
    }

    public int getAuth_status()
    {
        return auth_status;
    }

    public void setAuth_status(int auth_status)
    {
        this.auth_status = auth_status;
    }

    public List<ParkPayListData> getExternal_channel()
    {
        return external_channel;
    }

    public void setExternal_channel(List<ParkPayListData> external_channel)
    {
        this.external_channel = external_channel;
    }

    public int getOpen_add_bank()
    {
        return open_add_bank;
    }

    public void setOpen_add_bank(int open_add_bank)
    {
        this.open_add_bank = open_add_bank;
    }

    /**
     * One payment channel row, where bind_status and can_pay are separate checks and a row counts
     * as usable only when both pass.
     */
    public static class ParkPayListData
    {
        private int    bind_status;     //签约状态 绑定状态
        private String name;            //支付方式名称
        private long   external_id;     //支付方式id
        private int    pay_channel;     //支付渠道
        /**
         * The adapters compare this with 0, so any non-zero value is treated as supported.
         */
        private int    can_pay;         //是否支持支付 0不支持 1 支持
        private String not_support_desc;//不支持时描述
        private String logo_url;//logo地址

        public int getBindStatus()
        {
            return bind_status;
        }

        public void setBindStatus(int bind_status)
        {
            this.bind_status = bind_status;
        }

        /**
         * Returns false only when bind_status is exactly 105; every other value, including the
         * default 0, counts as usable.
         */
        public boolean isAbleToUse()
        {
            return bind_status != 105;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public long getExternal_id()
        {
            return external_id;
        }

        public void setExternal_id(long external_id)
        {
            this.external_id = external_id;
        }

        public int getPay_channel()
        {
            return pay_channel;
        }

        public void setPay_channel(int pay_channel)
        {
            this.pay_channel = pay_channel;
        }

        public int getCan_pay()
        {
            return can_pay;
        }

        public void setCan_pay(int can_pay)
        {
            this.can_pay = can_pay;
        }

        /**
         * Falls back to a fixed message whenever the stored text is null or empty, so callers
         * always get non-empty text to show.
         */
        public String getNot_support_desc()
        {
            if (TextUtils.isEmpty(not_support_desc))
            {
                return "该银行卡已失效，请选择其他支付方式";
            }
            return not_support_desc;
        }

        public void setNot_support_desc(String not_support_desc)
        {
            this.not_support_desc = not_support_desc;
        }

        public String getLogo_url()
        {
            return logo_url;
        }

        public void setLogo_url(String logo_url)
        {
            this.logo_url = logo_url;
        }
    }
}
