/*
 * Holds the pay_flow_no string returned by the SMS-code request.
 */
package torderix.com.bwtonpay.api.entity;

public class MsgCodeResult {
    private String pay_flow_no;

    public String getPayFlowNo() {
        return pay_flow_no;
    }

    public void setPayFlowNo(String pay_flow_no) {
        this.pay_flow_no = pay_flow_no;
    }

}
