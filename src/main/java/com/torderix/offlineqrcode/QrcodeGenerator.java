/*
 * Contract for turning straeid, areaid and an AuthConfig into QrcodeData.
 */
package com.torderix.offlineqrcode;

import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.QrcodeData;

public interface QrcodeGenerator {
    QrcodeData generate(String straeid, String areaid, AuthConfig config);
}
