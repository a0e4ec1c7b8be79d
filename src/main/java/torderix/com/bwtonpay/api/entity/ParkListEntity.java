/*
 * Holds a paged parking-record reply: string paging counters plus a list of rows. Each row carries
 * plate, lot, city, amount, times, status and order fields, all kept as raw strings with no
 * conversion.
 */
package torderix.com.bwtonpay.api.entity;

import java.util.List;

public class ParkListEntity {

    /**
     * The paging values are strings, so callers must parse them before doing arithmetic.
     * queryParkList always asks for page 1 with size 10.
     */
    private String total_count;
    private String page_no;
    private String page_size;
    private String total_page;
    /**
     * Stays null until set, so getRows can return null.
     */
    private List<ParkListRows> rows;

    /**
     * A non-static inner class: each row holds a reference to its enclosing ParkListEntity, and
     * code outside must create one as outer.new ParkListRows().
     */
    public class ParkListRows {
        private String is_need_pay;
        private String car_num;
        private String operation_desc;
        private String out_time;
        private String pay_money_online;
        private String park_lot_record_id;
        private String in_time;
        private String show_status_desc;
        private String park_lot_name;
        private String order_id;
        private String show_status;
        private String city_name;

        public String getPark_lot_record_id() {
            return park_lot_record_id;
        }

        public void setPark_lot_record_id(String park_lot_record_id) {
            this.park_lot_record_id = park_lot_record_id;
        }

        //返回停车车牌号
        public String getCar_num() {
            return car_num;
        }

        public void setCar_num(String car_num) {
            this.car_num = car_num;
        }

        //返回停车地址
        public String getPark_lot_name() {
            return park_lot_name;
        }

        public void setPark_lot_name(String park_lot_name) {
            this.park_lot_name = park_lot_name;
        }

        //返回城市名称
        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        //返回停车金额
        public String getPay_money_online() {
            return pay_money_online;
        }

        public void setPay_money_online(String pay_money_online) {
            this.pay_money_online = pay_money_online;
        }

        //返回停车订单号
        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        //返回入场时间
        public String getIn_time() {
            return in_time;
        }

        public void setIn_time(String in_time) {
            this.in_time = in_time;
        }

        //出场时间
        public String getOut_time() {
            return out_time;
        }

        public void setOut_time(String out_time) {
            this.out_time = out_time;
        }

        //状态
        public String getShow_status() {
            return show_status;
        }

        public void setShow_status(String show_status) {
            this.show_status = show_status;
        }

        /**
         * Returned as a raw string, not converted to a boolean.
         */
        public String getIs_need_pay() {
            return is_need_pay;
        }

        public void setIs_need_pay(String is_need_pay) {
            this.is_need_pay = is_need_pay;
        }

        public String getShow_status_desc() {
            return show_status_desc;
        }

        public void setShow_status_desc(String show_status_desc) {
            this.show_status_desc = show_status_desc;
        }

        public String getOperation_desc() {
            return operation_desc;
        }

        public void setOperation_desc(String operation_desc) {
            this.operation_desc = operation_desc;
        }
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getPage_no() {
        return page_no;
    }

    public void setPage_no(String page_no) {
        this.page_no = page_no;
    }

    public String getPage_size() {
        return page_size;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }

    public String getTotal_page() {
        return total_page;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }

    public List<ParkListRows> getRows() {
        return rows;
    }

    public void setRows(List<ParkListRows> rows) {
        this.rows = rows;
    }
}
