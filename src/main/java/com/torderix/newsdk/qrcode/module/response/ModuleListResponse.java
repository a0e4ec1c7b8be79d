/*
 * Module list response: besides the status code from BaseResponse2, Gson fills modules from the
 * data array.
 */
package com.torderix.newsdk.qrcode.module.response;

import com.google.gson.annotations.SerializedName;
import com.torderix.newsdk.qrcode.module.model.ModulePojo;

import java.util.List;

public class ModuleListResponse extends BaseResponse2 {

    @SerializedName(value = "data")
    private List<ModulePojo> modules;

    /**
     * Null when the response has no data field, since Gson then leaves the field unset.
     */
    public List<ModulePojo> getModules() {
        return modules;
    }
}
