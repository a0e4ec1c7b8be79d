package torderix.com.bwtonpay.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The parking result page's countdown ring: the cashier's CircularProgressBar.
 */
public class CircularProgressBar extends com.torderix.metro.cashier.widget.CircularProgressBar {

    /**
     * The two-argument constructor is the one layout inflation calls. Both only pass through.
     */
    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
