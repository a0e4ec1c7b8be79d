/*
 * Exposes the response's single ticket_order object through getters only; no code here assigns any
 * field.
 */
package torderix.com.bwtonpay.api.entity;

/**
 * app/ticketOrder/info: the ticket order a scanned "YGP" code names (amounts in fen).
 */
public class TicketOrderResult {
    private TicketOrder ticket_order;

    public TicketOrder getTicket_order() {
        return ticket_order;
    }

    public static class TicketOrder {
        private String ticket_order_id;
        private String biz_trade_no;
        /**
         * Amounts are whole ints, so 12.50 yuan is held as 1250.
         */
        private int payment_amount;
        private int discount_amount;
        /**
         * merchant_id and merchantId are two separate fields, each with its own getter, and
         * neither falls back to the other.
         */
        private String merchant_id;
        private String merchantId;
        private String service_id;
        private String product_name;
        private String notify_url;

        public String getTicket_order_id() {
            return ticket_order_id;
        }

        public String getBiz_trade_no() {
            return biz_trade_no;
        }

        public int getPayment_amount() {
            return payment_amount;
        }

        public int getDiscount_amount() {
            return discount_amount;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getService_id() {
            return service_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getNotify_url() {
            return notify_url;
        }
    }
}
