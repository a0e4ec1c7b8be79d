/*
 * Holds the createParkOrder reply; both of its values match parameters of PayApi.toCreateParkPay.
 */
package torderix.com.bwtonpay.api.entity;

public class ParkCreateOrderEntity {

    private String product_name;
    private String biz_trade_no;

    public String getBiz_trade_no() {
        return biz_trade_no;
    }

    public void setBiz_trade_no(String biz_trade_no) {
        this.biz_trade_no = biz_trade_no;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
