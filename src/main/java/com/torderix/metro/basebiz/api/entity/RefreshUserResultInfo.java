package com.torderix.metro.basebiz.api.entity;

/**
 * Answer of app/user/getUserInfo: the user, the account figures and the step info.
 */
public class RefreshUserResultInfo {
    private UserInfo user;
    private StepInfo step_info;
    private String shareId;
    private int coupon_num;
    private int remain_card;
    private long remain_charge;
    private int pay_type;

    public UserInfo getUser() {
        return user;
    }

    public StepInfo getStep_info() {
        return step_info;
    }

    public String getShareId() {
        return shareId;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public int getRemain_card() {
        return remain_card;
    }

    public long getRemain_charge() {
        return remain_charge;
    }

    public int getPay_type() {
        return pay_type;
    }

    /**
     * The user as the server sends it (flags 1 = yes).
     */
    public static class UserInfo {
        private String user_id;
        private String reg_date;
        private String mobile_phone;
        private int id_type;
        private String id_no;
        private int sex;
        private String birthday;
        private String user_name;
        private String user_image_path;
        private String profession;
        private int city_id;
        private String city;
        private String nickname;
        private int real_name_auth;
        private int real_name_chk;
        private int real_name_open;
        private int real_name_reg;

        public String getUser_id() {
            return user_id;
        }

        public String getReg_date() {
            return reg_date;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public int getId_type() {
            return id_type;
        }

        public String getId_no() {
            return id_no;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_image_path() {
            return user_image_path;
        }

        public String getProfession() {
            return profession;
        }

        public int getCity_id() {
            return city_id;
        }

        public String getCity() {
            return city;
        }

        public String getNickname() {
            return nickname;
        }

        public int getReal_name_auth() {
            return real_name_auth;
        }

        public int getReal_name_chk() {
            return real_name_chk;
        }

        public int getReal_name_open() {
            return real_name_open;
        }

        public int getReal_name_reg() {
            return real_name_reg;
        }
    }

    /**
     * Walking and ride distances of the user.
     */
    public static class StepInfo {
        private int subway_meter;
        private double sum_distance;
        private int step_number;
        private double sum_distance_history;

        public int getSubway_meter() {
            return subway_meter;
        }

        public double getSum_distance() {
            return sum_distance;
        }

        public int getStep_number() {
            return step_number;
        }

        public double getSum_distance_history() {
            return sum_distance_history;
        }
    }
}
