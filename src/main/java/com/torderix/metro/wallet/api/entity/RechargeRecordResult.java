/*
 * Models a paged list of trade records: RechargeRecordResult wraps one TradeInfos, which carries
 * page number, page size, total count and total pages alongside the rows for the current page.
 * Each row is a ListBean whose fields are nearly all raw strings, including prices, amounts, times
 * and ids, so any arithmetic or date handling happens in callers. ListBean mostly pairs camelCase
 * getters with snake_case setters, and a few accessors map to fields with different names. The
 * only derived value is getIconType, which turns the icon_type string into an int with 0 as the
 * fallback.
 */
package com.torderix.metro.wallet.api.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RechargeRecordResult {

    /**
     * Null until set or filled from a payload, so reaching the rows through
     * getTrade_infos().getList() needs a null check at both levels.
     */
    private TradeInfos trade_infos;


    public TradeInfos getTrade_infos() {
        return trade_infos;
    }

    public void setTrade_infos(TradeInfos trade_infos) {
        this.trade_infos = trade_infos;
    }


    /**
     * Static nested class, so it can be created without an outer instance; it groups the paging
     * counters with the page's rows.
     */
    public static class TradeInfos {

        /**
         * The counters are stored as given: total_page is not derived from total_count and
         * page_size, so they can disagree if the payload says so.
         */
        private int page_no;
        private int page_size;
        private int total_count;
        private int total_page;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public int getPage_no() {
            return page_no;
        }

        public void setPage_no(int page_no) {
            this.page_no = page_no;
        }

        public int getPage_size() {
            return page_size;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        /**
         * Declared after the paging accessors but part of the same object; the field is rows while
         * its accessors use the name list.
         */
        private List<ListBean> rows;

        /**
         * Hands back the stored list itself, so changes made through it change this object's rows.
         */
        public List<ListBean> getList() {
            return rows;
        }

        public void setList(List<ListBean> rows) {
            this.rows = rows;
        }

        /**
         * Serializable, and every field is a String or boolean, so a row can go into a Bundle or
         * Intent as one Serializable value.
         */
        public static class ListBean implements Serializable {
            /**
             * Kept as strings rather than numbers, so values such as prices keep whatever
             * formatting the payload used, and filling the object can't fail on parsing.
             */
            private String base_price;
            private String refund_id;
            private String user_id;
            private String in_station_time;
            private String out_station_time;
            private String status;
            private String create_time;
            private String refund_type;
            private String biz_trade_no;
            private String total_price;
            private String service_id;
            private String total_amount;
            private String card_num;
            private String card_bank;
            private String out_station_name;
            private String in_station_name;
            private String external_id;
            private String trade_id;
            private String title;
            private String title_desc;
            private String trade_time;
            private String trade_time_title;
            private String status_title;
            private String status_desc;
            private String total_price_desc;
            private String total_amount_desc;
            private String model;
            private String model_title;
            private String model_desc;
            private String number;
            private String number_title;
            private String number_desc;
            private String order_title;
            private String order_desc;
            private String type;
            private String type_title;
            private String type_desc;
            private String biz_type;
            /**
             * Primitive boolean, so an absent value reads as false.
             */
            private boolean is_offer;
            private String city_name;
            private String city_id;
            private String trip_no;
            private String icon_type;
            private String order_id;

            /**
             * Getter named is_offer() after the field, unlike the getX pattern of the others,
             * which matters to anything that finds properties by getter name.
             */
            public boolean is_offer() {
                return is_offer;
            }

            public void setIs_offer(boolean is_offer) {
                this.is_offer = is_offer;
            }

            /**
             * Getters here use camelCase names while setters keep the snake_case field name, for
             * example getTitleDesc and setTitle_desc over title_desc; both read and write the same
             * field.
             */
            public String getTitleDesc() {
                return title_desc;
            }

            public void setTitle_desc(String title_desc) {
                this.title_desc = title_desc;
            }

            /**
             * Named TransId but returns trade_id; setTrans_id below writes the same field, so the
             * pair stays consistent despite the name.
             */
            public String getTransId() {
                return trade_id;
            }

            public void setTrans_id(String trade_id) {
                this.trade_id = trade_id;
            }

            public String getCreateTime() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            /**
             * user_id is a String here, unlike the long user_id in the coupon entries.
             */
            public String getUserId() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTypeTitle() {
                return type_title;
            }

            public void setType_title(String type_title) {
                this.type_title = type_title;
            }

            public String getTypeDesc() {
                return type_desc;
            }

            public void setType_desc(String type_desc) {
                this.type_desc = type_desc;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTradeTime() {
                return trade_time;
            }

            public void setTrade_time(String trade_time) {
                this.trade_time = trade_time;
            }

            public String getTradeTimeTitle() {
                return trade_time_title;
            }

            public void setTrade_time_title(String trade_time_title) {
                this.trade_time_title = trade_time_title;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatusTitle() {
                return status_title;
            }

            public void setStatus_title(String status_title) {
                this.status_title = status_title;
            }

            public String getStatusDesc() {
                return status_desc;
            }

            public void setStatus_desc(String status_desc) {
                this.status_desc = status_desc;
            }

            public String getTotalPriceDesc() {
                return total_price_desc;
            }

            public void setTotal_price_desc(String total_price_desc) {
                this.total_price_desc = total_price_desc;
            }

            public String getTotalAmountDesc() {
                return total_amount_desc;
            }

            public void setTotal_amount_desc(String total_amount_desc) {
                this.total_amount_desc = total_amount_desc;
            }

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public String getModelTitle() {
                return model_title;
            }

            public void setModel_title(String model_title) {
                this.model_title = model_title;
            }

            public String getModelDesc() {
                return model_desc;
            }

            public void setModel_desc(String model_desc) {
                this.model_desc = model_desc;
            }

            public String getNumberTitle() {
                return number_title;
            }

            public void setNumber_title(String number_title) {
                this.number_title = number_title;
            }

            public String getNumberDesc() {
                return number_desc;
            }

            public void setNumber_desc(String number_desc) {
                this.number_desc = number_desc;
            }

            public String getOrderTitle() {
                return order_title;
            }

            public void setOrder_title(String order_title) {
                this.order_title = order_title;
            }

            public String getOrderDesc() {
                return order_desc;
            }

            public void setOrder_desc(String order_desc) {
                this.order_desc = order_desc;
            }

            public String getRefundId() {
                return refund_id;
            }

            public void setRefund_id(String refund_id) {
                this.refund_id = refund_id;
            }

            public String getInStationName() {
                return in_station_name;
            }

            public void setIn_station_name(String in_station_name) {
                this.in_station_name = in_station_name;
            }

            public String getOutStationName() {
                return out_station_name;
            }

            public void setOut_station_name(String out_station_name) {
                this.out_station_name = out_station_name;
            }

            public String getInStationTime() {
                return in_station_time;
            }

            public void setIn_station_time(String in_station_time) {
                this.in_station_time = in_station_time;
            }

            public String getOutStationTime() {
                return out_station_time;
            }

            public void setOut_station_time(String out_station_time) {
                this.out_station_time = out_station_time;
            }

            public String getTripNo() {
                return trip_no;
            }

            public void setTrip_no(String trip_no) {
                this.trip_no = trip_no;
            }

            public String getExternalId() {
                return external_id;
            }

            public void setExternal_id(String external_id) {
                this.external_id = external_id;
            }

            /**
             * Turns icon_type into an int, giving 0 whenever no number can be read: null or empty
             * gives 0, any text containing 其他 gives 0 even if it also holds digits, and otherwise
             * parseInt decides, so "3" gives 3, "-2" gives -2 and "3.0" gives 0.
             */
            public int getIconType() {
                if(!TextUtils.isEmpty(icon_type)){
                    // Checked before parsing, so a value such as 其他2 never reaches parseInt and
                    // yields 0 rather than throwing.
                    if(icon_type.contains("其他")){
                        return 0;
                    } else{
                        // Any other non-numeric text also gives 0.
                        try {
                            return Integer.parseInt(icon_type);
                        } catch (NumberFormatException e) {
                            return 0;
                        }
                    }
                }
                // Reached only when icon_type is null or empty, since both inner branches return.
                return 0;
            }

            /**
             * Unlike the other setters this one uses camelCase, so the setter name and the field
             * name icon_type differ.
             */
            public void setIconType(String icon_type) {
                this.icon_type = icon_type;
            }

        }
    }

}
