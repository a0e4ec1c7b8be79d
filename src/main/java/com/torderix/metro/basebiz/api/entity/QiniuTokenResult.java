package com.torderix.metro.basebiz.api.entity;

/**
 * Answer of app/suggestion/getUpToken (an upload token); its callers read no field of it.
 */
public class QiniuTokenResult {
}
