package torderix.com.bwtonpay.tools;

import android.content.Context;

import com.torderix.metro.tools.SPUtil;

/**
 * The pay data the parking/ticket pay keeps while an outside app (WeChat) pays: the cashier's DataUtil (flow number,
 * callback, clearAll, same file) plus the ticket order and the result page's countdown.
 */
public class DataUtil extends com.torderix.metro.cashier.utils.DataUtil {
    /**
     * Every key below lives in this one file, so clearing the file also drops the ticket order and
     * the countdown.
     */
    private static final String SP_FILE_NAME_PAY = "TORDERIX_PAYSP";
    private static final String SP_KEY_TICKET_ORDER_ID = "ticket_order_id";
    private static final String SP_KEY_COUNTDOWN_DESC = "countdown_desc";
    private static final String SP_KEY_COUNTDOWN_SECOND = "countdown_second";

    public static void saveTicketOrderId(Context context, String ticketOrderId) {
        SPUtil.put(context, SP_FILE_NAME_PAY, SP_KEY_TICKET_ORDER_ID, ticketOrderId);
    }

    public static String getTicketOrderId(Context context) {
        // Returns "" when no ticket order has been saved.
        return SPUtil.getString(context, SP_FILE_NAME_PAY, SP_KEY_TICKET_ORDER_ID, "");
    }

    public static void saveCountDownDesc(Context context, String desc) {
        SPUtil.put(context, SP_FILE_NAME_PAY, SP_KEY_COUNTDOWN_DESC, desc);
    }

    public static String getCountDownDesc(Context context) {
        return SPUtil.getString(context, SP_FILE_NAME_PAY, SP_KEY_COUNTDOWN_DESC, "");
    }

    /**
     * Stored as an int under its own key, so a read has to ask for an int, not a string.
     */
    public static void saveCountDownSecond(Context context, int second) {
        SPUtil.put(context, SP_FILE_NAME_PAY, SP_KEY_COUNTDOWN_SECOND, second);
    }
}
