package com.torderix.newsdk.qrcode.jsbridge;

import com.torderix.newsdk.qrcode.business.json.reflect.TypeToken2;
import com.torderix.newsdk.qrcode.entity.CityInfo;

import java.util.List;

/**
 * Captures the generic List<CityInfo> type so the JSON parser can build a typed city list.
 */
class CityListTypeToken extends TypeToken2<List<CityInfo>> {
    final CoreExecutor owner;

    CityListTypeToken(CoreExecutor executor) {
        owner = executor;
    }
}
