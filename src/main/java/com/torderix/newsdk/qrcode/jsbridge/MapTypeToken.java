/*
 * Gson type token that captures Map<String, String> at runtime, so a JSON object can be
 * deserialized into a string-to-string map; its constructor only stores the bridge.
 */
package com.torderix.newsdk.qrcode.jsbridge;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, String>> {

    final JsBridge bridge;

    MapTypeToken(JsBridge bridge) {
        this.bridge = bridge;
    }
}
