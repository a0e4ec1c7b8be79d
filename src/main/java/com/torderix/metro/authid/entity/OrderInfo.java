/*
 * Carries a message, a payment flow number and the order information string in snake-case fields
 * behind camel-case accessors. Its toString shows the order information and flow number, leaves
 * out msg, and labels the output "Result".
 */
package com.torderix.metro.authid.entity;

/**
 *  create payment Order Information
 */
public class OrderInfo {

    private String msg;

    // order serial number
    private String pay_flow_no;

    // payment order information
    private String order_info;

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


    @Override
    public String toString() {
        return "Result{" +
                "orderInfo='" + order_info + '\'' +
                ", payFlowNo='" + pay_flow_no + '\'' +
                '}';
    }
}
