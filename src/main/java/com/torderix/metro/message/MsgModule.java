package com.torderix.metro.message;

import android.content.Context;

import com.torderix.metro.annotations.InitMethod;

/**
 * The message module's entry, called last but one at start by BwtAutoModuleRegister; the message
 * pages themselves are not part of this program.
 */
public class MsgModule {
    @SuppressWarnings("unused")
    private Context mContext;

    @InitMethod
    public void init(Context context) {
        mContext = context;
    }
}
