package com.torderix.jsbridge.bridge;

/**
 * 每个模块实现类的标记接口
 */

public interface IBridgeImpl {

}
