/*
 * Reads a gray-theme flag from the server on a background thread and stores it in shared
 * preferences, posting a "STIG_GrayTheme" event only when the stored value changes.
 * requestNetForGet sets mContext before the thread starts; calling jsonParsing directly on a new
 * instance leaves the context null for the preference calls.
 */
package com.lansalix.metrolib.httpservice;

import android.content.Context;

import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.SPUtil;
import com.torderix.router.IAppBaseConfig;
import com.lansalix.metrolib.constant.IFirstEnterAppConstant;
import com.lansalix.metrolib.model.IJsonConstant;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenGrayThemeService implements IAppBaseConfig, IJsonConstant, IFirstEnterAppConstant {

    Context mContext = null;

    public void requestNetForGet(Context context) {
        mContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonString = WebServiceUtils.get(IAppBaseConfig.OPEN_GRAY_THEME_URL);
                    jsonParsing(jsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void jsonParsing(String jsonString) throws JSONException {
        try {
            LogUtils.i("openGrayTheme->jsonString:" + jsonString);
            // A null response stores and posts nothing.
            if (jsonString == null) return;
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getJSONObject("data").has("open_gray_theme")) {
                LogUtils.i("openGrayTheme->jsonString:" + jsonObject.getJSONObject("data").getString("open_gray_theme"));
                // A non-integer value throws into the catch and nothing changes. The stored
                // default is 0, so on a first run a server value of 0 posts nothing, while 1
                // stores 1 and posts the event once.
                int curve = jsonObject.getJSONObject("data").getInt("open_gray_theme");
                int sc = SPUtil.getInt(mContext, "stig_first_enter_app_sp", "STIG_SP_IS_GRAY_THEME_OK", 0);
                if (sc != curve) {
                    SPUtil.put(mContext, "stig_first_enter_app_sp", "STIG_SP_IS_GRAY_THEME_OK", curve);
                    EventBus.getDefault().post(new CommBizEvent("STIG_GrayTheme", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
