/*
 * Plain holder of pay_flow_no, order_info and msg with no annotations, so a name-based mapper such
 * as Gson binds the same JSON keys to these snake_case fields.
 */
package com.torderix.metro.cashier.api.entity;

public class OrderInfo{

    private String pay_flow_no;
    private String order_info;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderInfo() {
        return order_info;
    }

    public void setOrderInfo(String orderInfo) {
        this.order_info = orderInfo;
    }

    public String getPayFlowNo() {
        return pay_flow_no;
    }

    public void setPayFlowNo(String payFlowNo) {
        this.pay_flow_no = payFlowNo;
    }

    @Override
    public String toString() {
        // The output is labelled "Result" and leaves out msg.
        return "Result{" + "orderInfo='" + order_info + '\''
                + ", payFlowNo='" + pay_flow_no + '\'' + '}';
    }

}
