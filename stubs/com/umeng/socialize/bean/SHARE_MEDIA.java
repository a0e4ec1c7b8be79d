// Stand-in for the Umeng share SDK (com.umeng.socialize): not served by any registry (vendor SDK).
package com.umeng.socialize.bean;

/**
 * Only three platforms here; the real SHARE_MEDIA also has SINA, QZONE and many others.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
