/*
 * Wraps a list of coupon entries, each a ListBean whose snake_case fields hold the coupon's texts,
 * times, ids and status, with camelCase accessors over them. The list field is named rows while
 * its accessors are getList and setList, so a mapper that binds by field name looks for the rows
 * key.
 */
package com.torderix.metro.wallet.api.entity;

import java.io.Serializable;
import java.util.List;

public class CouponListResult {

    private List<ListBean> rows;

    /**
     * Returns the stored reference itself, which is null until setList runs or a parsed payload
     * fills rows.
     */
    public List<ListBean> getList() {
        return rows;
    }

    public void setList(List<ListBean> rows) {
        this.rows = rows;
    }

    /**
     * Serializable so a whole entry can travel as one value, for example in an Android Bundle
     * extra; every field is a primitive or a String, which Java serialization handles without
     * extra work.
     */
    public static class ListBean implements Serializable {
        String coupon_title;
        String coupon_content;
        String assign_time;
        String used_time;
        long coupon_id;
        int coupon_status;
        String coupon_subtitle;
        long user_id;
        String remark;
        /**
         * The one private field; the others are package-private, so classes in this package can
         * read them without the accessors.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getCouponId() {
            return coupon_id;
        }

        public void setCouponId(long coupon_id) {
            this.coupon_id = coupon_id;
        }

        public long getUserId() {
            return user_id;
        }

        public void setUserId(long user_id) {
            this.user_id = user_id;
        }

        public String getCouponTitle() {
            return coupon_title;
        }

        public void setCouponTitle(String coupon_title) {
            this.coupon_title = coupon_title;
        }

        public String getCouponSubtitle() {
            return coupon_subtitle;
        }

        public void setCouponSubtitle(String coupon_subtitle) {
            this.coupon_subtitle = coupon_subtitle;
        }

        public String getCouponContent() {
            return coupon_content;
        }

        public void setCouponContent(String coupon_content) {
            this.coupon_content = coupon_content;
        }

        public String getAssignTime() {
            return assign_time;
        }

        public void setAssignTime(String assign_time) {
            this.assign_time = assign_time;
        }

        public int getCouponStatus() {
            return coupon_status;
        }

        public void setCouponStatus(int coupon_status) {
            this.coupon_status = coupon_status;
        }

        public String getUsedTime() {
            return used_time;
        }

        public void setUsedTime(String used_time) {
            this.used_time = used_time;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
