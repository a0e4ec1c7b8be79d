/*
 * Wraps the list of refund rows with plain getters. Each row keeps the time and title of three
 * stages as strings, so no date parsing or ordering happens here. It also carries an int
 * refund_status whose values are not interpreted in this class.
 */
package com.torderix.metro.wallet.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * app/refund/query: the user's refund applications, each with the time and title of its steps (applied, pending,
 * refunded) and its status.
 */
public class RefundScheduleResult {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    /**
     * Only the row type is Serializable, so a single row can be put in an Intent or Bundle while
     * the outer result cannot.
     */
    public static class Rows implements Serializable {
        private int refund_status;
        private String refund_apply_time;
        private String refund_apply_title;
        private String refund_pending_time;
        private String refund_pending_title;
        private String refund_time;
        private String refund_title;

        public int getRefund_status() {
            return refund_status;
        }

        public String getRefund_apply_time() {
            return refund_apply_time;
        }

        public String getRefund_apply_title() {
            return refund_apply_title;
        }

        public String getRefund_pending_time() {
            return refund_pending_time;
        }

        public String getRefund_pending_title() {
            return refund_pending_title;
        }

        public String getRefund_time() {
            return refund_time;
        }

        public String getRefund_title() {
            return refund_title;
        }
    }
}
