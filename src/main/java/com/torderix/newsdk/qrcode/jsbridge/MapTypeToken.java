package com.torderix.newsdk.qrcode.jsbridge;

import com.torderix.newsdk.qrcode.business.json.reflect.TypeToken2;

import java.util.Map;

class MapTypeToken extends TypeToken2<Map<String, String>> {

    final JsBridge bridge;

    MapTypeToken(JsBridge bridge) {
        this.bridge = bridge;
    }
}
