/*
 * Converts module records into the shapes the update request needs. Local modules and the current
 * core version become ModulePojo entries carrying their version, and the core entry also carries
 * its module id and name. mapToJson turns a per-type map of such entries into the JSON array text
 * that is sent to the server.
 */
package com.torderix.newsdk.qrcode.modules;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.module.model.LocalModulePojo;
import com.torderix.newsdk.qrcode.module.model.ModulePojo;
import com.torderix.newsdk.qrcode.hotupdate.request.ModuleType;
import com.torderix.newsdk.qrcode.version.model.VersionPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleMapper {

    /**
     * Only the version is copied; every other field of the entry stays unset.
     */
    public static ModulePojo toModuleEntry(LocalModulePojo model) {
        if (CheckUtils.isNull(model)) {
            return null;
        }
        ModulePojo entry = new ModulePojo();
        entry.setVersion(model.getVersion());
        return entry;
    }

    /**
     * Null or empty input gives null rather than an empty list; a null element yields a null entry
     * in the result.
     */
    public static List<ModulePojo> toModuleEntries(List<LocalModulePojo> modelList) {
        if (!CheckUtils.isNotEmpty(modelList)) {
            return null;
        }
        List<ModulePojo> entries = new ArrayList<ModulePojo>();
        for (LocalModulePojo current : modelList) {
            entries.add(toModuleEntry(current));
        }
        return entries;
    }

    public static ModulePojo fromRequestInfo(VersionPojo model) {
        if (CheckUtils.isNull(model)) {
            return null;
        }
        ModulePojo entry = new ModulePojo();
        entry.setModuleId(ModuleType.CORE.getTypeId());
        entry.setName(ModuleType.CORE.getCode());
        entry.setVersion(model.getVersion());
        return entry;
    }

    /**
     * Null or empty maps give null. Otherwise there is one object per key, e.g. {H5: [1.0.0,
     * 1.1.0]} gives [{"localVersions":["1.0.0","1.1.0"],"name":<H5 code>,"moduleId":<H5 id>}].
     * Objects follow the key set's iteration order, null entries are skipped, and a type with no
     * entries still gets an empty localVersions array.
     */
    public static String mapToJson(Map<ModuleType, List<ModulePojo>> modules) {
        if (CheckUtils.isNull(modules)
                || modules.isEmpty()) {
            return null;
        }
        Set<ModuleType> sets = modules.keySet();
        JSONArray moduleArray = new JSONArray();
        for (ModuleType current : sets) {
            JSONObject moduleObj = new JSONObject();
            List<ModulePojo> moduleVersions =
                    modules.get(current);
            JSONArray versionList = new JSONArray();
            if (CheckUtils.isNotEmpty(moduleVersions)) {
                for (ModulePojo moduleVersion : moduleVersions) {
                    if (CheckUtils.isNotNull(moduleVersion)) {
                        versionList.put(moduleVersion.getVersion());
                    }
                }
            }
            try {
                moduleObj.put("localVersions", versionList);
                moduleObj.put("name", current.getCode());
                moduleObj.put("moduleId", current.getTypeId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleArray.put(moduleObj);
        }
        return moduleArray.toString();
    }

}
