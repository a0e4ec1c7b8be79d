package com.lansalix.metrolib.common;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialogs of this library (see dialog.WaitDialog).
 */
public class BaseDialog extends Dialog {

    /**
     * Plain dialog; WaitDialog builds its content from code.
     */
    public BaseDialog(Context context) {
        super(context);
    }
}
