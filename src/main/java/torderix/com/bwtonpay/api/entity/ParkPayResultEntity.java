package torderix.com.bwtonpay.api.entity;

/**
 * app/pay/queryPayOrderResult: a parking/ticket payment's state (101 / 106 created, 102 paying, 103 paid, 104 / 105
 * failed) and why it failed.
 */
public class ParkPayResultEntity {
    /**
     * Kept as the server's string, for example "103" when paid, so compare it as text.
     */
    private String pay_status;
    private String fail_reason;

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getFailReason() {
        return fail_reason;
    }
}
