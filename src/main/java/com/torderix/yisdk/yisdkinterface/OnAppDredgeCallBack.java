package com.torderix.yisdk.yisdkinterface;

import androidx.annotation.NonNull;

/**
 * Callback that receives an access token, member number and non-null DredgeBackListener.
 */
public interface OnAppDredgeCallBack {

    void onAppDredge(String accessToken, String memberNo, @NonNull DredgeBackListener dredgeBackListener);

}
