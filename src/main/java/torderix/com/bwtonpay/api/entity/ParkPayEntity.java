/*
 * Holds the reply of the parking pay-order request: a signature string, a pay flow number, a
 * message, and an integer countdown with its description.
 */
package torderix.com.bwtonpay.api.entity;

public class ParkPayEntity {

    /**
     * order_info : 签名字符串
     * pay_flow_no : 支付流水号
     */

    private String order_info;
    private String pay_flow_no;
    private String msg;  // 提示信息
    private int countdown;
    private String countdown_desc;


    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }

    public String getPay_flow_no() {
        return pay_flow_no;
    }

    public void setPay_flow_no(String pay_flow_no) {
        this.pay_flow_no = pay_flow_no;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * A primitive int, so it reads 0 when nothing has set it.
     */
    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getCountdown_desc() {
        return countdown_desc;
    }

    public void setCountdown_desc(String countdown_desc) {
        this.countdown_desc = countdown_desc;
    }
}
