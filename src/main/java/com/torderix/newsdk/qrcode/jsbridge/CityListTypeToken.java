/*
 * Subclasses Gson's TypeToken to capture List<CityInfo>, so JSON city lists deserialize into typed
 * objects.
 */
package com.torderix.newsdk.qrcode.jsbridge;

import com.google.gson.reflect.TypeToken;
import com.torderix.newsdk.qrcode.entity.CityInfo;

import java.util.List;

class CityListTypeToken extends TypeToken<List<CityInfo>> {
    final CoreExecutor owner;

    CityListTypeToken(CoreExecutor executor) {
        owner = executor;
    }
}
