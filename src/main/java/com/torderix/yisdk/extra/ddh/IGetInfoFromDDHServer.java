/*
 * Callback given a string map when server information is needed.
 */
package com.torderix.yisdk.extra.ddh;

import java.util.Map;

public interface IGetInfoFromDDHServer {
    void needGetInfoFromDDHServer(Map<String, String> map);
}
