/*
 * A module list response: Gson binds its JSON data array into ModuleInfo2 entries, and success
 * comes from the inherited code check.
 */
package com.torderix.sdk.core.hotupdate.module.response;

import com.torderix.sdk.core.hotupdate.module.pojo.ModuleInfo2;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModuleListResponse extends BaseResponse2 {


    @SerializedName(value = "data")
    private List<ModuleInfo2> modules;


    public List<ModuleInfo2> getModules() {
        return modules;
    }


}
