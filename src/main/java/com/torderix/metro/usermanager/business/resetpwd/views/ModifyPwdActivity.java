/*
 * Runs the parent reset-password screen's creation with mAction already set to 1, because the
 * assignment comes before super.onCreate.
 */
package com.torderix.metro.usermanager.business.resetpwd.views;

import android.os.Bundle;

public class ModifyPwdActivity extends ResetPwdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAction = 1;
        super.onCreate(savedInstanceState);
    }
}
