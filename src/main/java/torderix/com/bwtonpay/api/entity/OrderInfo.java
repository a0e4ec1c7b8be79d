/*
 * Holds the getOrderInfo reply: a message, the order_info signature string, and a pay flow number.
 */
package torderix.com.bwtonpay.api.entity;

public class OrderInfo {

    /**
     * msg : 提示信息
     * order_info : 签名字符串
     * pay_flow_no : 支付流水号
     */

    private String msg;
    private String order_info;
    private String pay_flow_no;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderInfo() {
        return order_info;
    }

    public void setOrderInfo(String order_info) {
        this.order_info = order_info;
    }

    public String getPayFlowNo() {
        return pay_flow_no;
    }

    public void setPayFlowNo(String pay_flow_no) {
        this.pay_flow_no = pay_flow_no;
    }

    /**
     * The output omits msg and is labelled "Result", not the class name.
     */
    @Override
    public String toString() {
        return "Result{" +
                "orderInfo='" + order_info + '\'' +
                ", payFlowNo='" + pay_flow_no + '\'' +
                '}';
    }
}
