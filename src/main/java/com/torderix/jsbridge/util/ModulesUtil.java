/*
 * Reads string switches from the assets file modules.properties. It loads the file once into a
 * static Properties that later calls share, and returns an empty string when a key is missing.
 */
package com.torderix.jsbridge.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class ModulesUtil {
    static Properties props;

    /**
     * 读取 modules.properties 中的开关值，配置时需要指定BWTJSBridge.*    如：BWTJSBridge.setTitle=false
     * @param context 上下文
     * @param key BWTJSBridge.*  如：BWTJSBridge.setTitle=false  对应 key为BWTJSBridge.setTitle
     * @return  配置值，未配置时为空字符串
     */
    public static String getProperties(Context context ,  String key){
        // If opening or loading throws, props stays a non-null object with nothing or only part
        // loaded, so the file is not read again and missing keys come back as empty strings.
        if (props ==null){
            try {
                props = new Properties();
                InputStream open = context.getAssets().open("modules.properties");
                props.load(open);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        String property = props!=null? props.getProperty(key) : "";
        return property!=null ? property : "";
    }
}
