/*
 * Stores the Context handed to its InitMethod-annotated init method in a field it never reads.
 */
package com.torderix.metro;

import android.content.Context;

import com.torderix.metro.annotations.InitMethod;

public class BwtSceneModule {
    @SuppressWarnings("unused")
    private Context mContext;

    public BwtSceneModule() {

    }

    @InitMethod
    public void init(Context context) {
        mContext = context;
    }
}
