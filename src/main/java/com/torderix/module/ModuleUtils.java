/*
 * Converts local module records and the loaded core version into ModuleInfo2 items, and turns a
 * per-type map of those items into a JSON array listing each type's local versions.
 */
package com.torderix.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torderix.sdk.core.hotupdate.version.VersionInfo;
import com.torderix.sdk.core.hotupdate.module.pojo.LocalModule;
import com.torderix.sdk.core.hotupdate.module.pojo.ModuleInfo2;
import com.torderix.sdk.hotupdate.net.UpdateType;
import com.torderix.sdk.support.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ModuleUtils {


    @Nullable
    public static ModuleInfo2 toModuleItem(LocalModule pojo) {
        if (ObjectUtils.isEmpty(pojo)) {
            return null;
        }
        // Only the version is copied; the module id and name stay unset.
        ModuleInfo2 item = new ModuleInfo2();
        item.setVersion(pojo.getVersion());
        return item;
    }

    /**
     * VersionInfo转化成 ModuleInfo2
     */
    @Nullable
    public static ModuleInfo2 toModuleItemFromLoad(VersionInfo pojo) {
        if (ObjectUtils.isEmpty(pojo)) {
            return null;
        }
        ModuleInfo2 item = new ModuleInfo2();
        // Always tags the item as the CORE type, whatever kind of version record is passed in.
        item.setModuleId(UpdateType.CORE.getCode());
        item.setName(UpdateType.CORE.getName());
        item.setVersion(pojo.getVersion());
        return item;
    }


    /**
     * JSON 请求体
     */
    @Nullable
    public static String toJson(@NonNull Map<UpdateType, List<ModuleInfo2>> maps) {
        // Null or empty input gives null rather than an empty array.
        if (ObjectUtils.isEmpty(maps) || maps.isEmpty()) {
            return null;
        }
        Set<UpdateType> set = maps.keySet();
        JSONArray all = new JSONArray();
        // Array order follows the map's key iteration; a HashMap key set has no fixed order.
        for (UpdateType key : set) {
            JSONObject obj = new JSONObject();
            List<ModuleInfo2> list = maps.get(key);
            JSONArray arrayVersion = new JSONArray();
            if (ObjectUtils.isNotEmpty(list)) {
                for (ModuleInfo2 item : list) {
                    if (ObjectUtils.isNotEmpty(item)) {
                        arrayVersion.put(item.getVersion());
                    }
                }
            }
            try {
                // Gives one object per type, for example
                // {"localVersions":["1.0","1.1"],"name":<type name>,"moduleId":<type code>}; null
                // items are left out of localVersions, and a type with no items gets an empty
                // array.
                obj.put("localVersions", arrayVersion);
                obj.put("name", key.getName());
                obj.put("moduleId", key.getCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            all.put(obj);
        }
        return all.toString();
    }


    /**
     * An empty list gives null. Null modules map to null items, which stay in the result and are
     * skipped later by toJson.
     */
    public static List<ModuleInfo2> toModuleItems(List<LocalModule> pojoList) {
        if (!ObjectUtils.isNotEmpty(pojoList)) {
            return null;
        }
        List<ModuleInfo2> items = new ArrayList<>();
        for (LocalModule pojo : pojoList) {
            items.add(toModuleItem(pojo));
        }
        return items;
    }

}
