// Stand-in for the UnionPay payment plugin (com.unionpay): a billing service, not served and not
// rebuilt. startPay opens UPPayStandInActivity, which answers the caller's onActivityResult with
// "pay_result" = answer: "cancel" (unpaid) unless a test sets it.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** What the stand-in answers; only tests change it. */
    static volatile String answer = "cancel";

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, UPPayStandInActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
        return 0;
    }
}
