/*
 * Counts hits per VersionInfo: getOrCreate keeps one counter per version in a map the caller
 * supplies, and callers call increment and then test the counter against a limit that is fixed at
 * one.
 */
package com.torderix.a.a.counter;

import com.torderix.sdk.core.hotupdate.version.VersionInfo;
import com.torderix.sdk.support.ObjectUtils;

import java.util.Map;

/**
 * 计数器，中间变量
 */
class HitCounter {
    private int count = 0;
    private int limit = 1;

    public HitCounter(){}

    /**
     * Returns null if the map or the version is null. Otherwise it reuses the stored counter or
     * puts a new one, so every call for one version shares a single count.
     */
    public static HitCounter getOrCreate(Map<VersionInfo, HitCounter> map, VersionInfo version) {
        if (!ObjectUtils.areNotNull(map, version)) {
            return null;
        }
        HitCounter hitCounter = map.get(version);
        if (ObjectUtils.isNull(hitCounter)) {
            hitCounter = new HitCounter();
            map.put(version, hitCounter);
        }
        return hitCounter;
    }

    public void increment() {
        count++;
    }

    /**
     * Because limit is always 1, this becomes true after the first increment: count 0 gives false
     * and count 1 gives true.
     */
    public boolean isLimitReached() {
        return limit <= count;
    }
}
