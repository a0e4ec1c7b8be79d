/*
 * Reads named settings from the modules.properties asset. The file is loaded once into a static
 * Properties object shared by all callers. A missing key, or a file that failed to load, yields an
 * empty string rather than null.
 */
package com.torderix.yisdk.jsbridge.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.Properties;

public class ModuleConfig {
    static Properties properties;

    public static String getModuleProperty(Context context, String name) {
        if (properties == null) {
            try {
                // The object is assigned before the asset is opened, so after a failed load it
                // stays non-null and later calls do not retry.
                properties = new Properties();
                AssetManager am = context.getAssets();
                InputStream inputStream = am.open("modules.properties");
                properties.load(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String rtn = "";
        if (properties != null) {
            rtn = properties.getProperty(name);
        }
        return rtn != null ? rtn : "";
    }
}
