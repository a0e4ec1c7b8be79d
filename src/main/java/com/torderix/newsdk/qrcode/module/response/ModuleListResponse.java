package com.torderix.newsdk.qrcode.module.response;

import com.torderix.newsdk.qrcode.business.json.annotation.JsonField;
import com.torderix.newsdk.qrcode.module.model.ModulePojo;

import java.util.List;

public class ModuleListResponse extends BaseResponse2 {

    @JsonField(value = "data")
    private List<ModulePojo> modules;

    public List<ModulePojo> getModules() {
        return modules;
    }
}
