package com.torderix.maplocation;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.torderix.maplocation.gaode.MetroLoaction;
import com.torderix.metro.annotations.InitMethod;

/**
 * Static entry points for the gaode location helper. The instance is kept in a public static
 * field.
 */
public class LocationModule {
    @InitMethod
    public void init(final Context context) {
    }

    public static  MetroLoaction metroLoaction;

    /**
     * 高德定位初始化
     * @param context
     */
    public static void initGaode(Context context){
        // The map SDKs (location, and search for the nearby stations) refuse every call made
        // before their privacy flags are set, so they come first.
        //隐私合规更新
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        metroLoaction = MetroLoaction.getInstance(context);
        if (metroLoaction != null) {
            metroLoaction.initLocation();
            metroLoaction.startLocation();
        }
    }
    /**
     * 销毁定位
     */
    public static void destroyLocation(){
        // Does nothing if initGaode was never called.
        if (metroLoaction != null) {
            metroLoaction.destroyLocation();
        }
    }
}
