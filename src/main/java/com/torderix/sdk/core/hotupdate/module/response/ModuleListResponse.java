package com.torderix.sdk.core.hotupdate.module.response;

import com.torderix.sdk.core.hotupdate.module.pojo.ModuleInfo2;
import com.torderix.sdk.core.support.json.annotation.JsonField;

import java.util.List;

public class ModuleListResponse extends BaseResponse2 {


    @JsonField(value = "data")
    private List<ModuleInfo2> modules;


    public List<ModuleInfo2> getModules() {
        return modules;
    }


}
