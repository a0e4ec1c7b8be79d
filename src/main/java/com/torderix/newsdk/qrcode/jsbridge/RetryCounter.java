/*
 * Counts consecutive failed core loads for one version. With a threshold of 3, isExhausted turns
 * true at the third increment and stays true until reset sets the count back to zero.
 */
package com.torderix.newsdk.qrcode.jsbridge;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.version.model.VersionPojo;

import java.util.Map;

class RetryCounter {
    private int count = 0;
    private int threshold = 3;

    public RetryCounter() {

    }

    public void increment() {
        count++;
    }

    public boolean isExhausted() {
        return threshold <= count;
    }

    public void reset() {
        count = 0;
    }


    /**
     * Returns null when the map or the version is null. Otherwise it returns the stored counter,
     * creating and storing one on first use.
     */
    public static RetryCounter getOrCreate(Map<VersionPojo, RetryCounter> retryCounters, VersionPojo info) {

        if (!CheckUtils.allNotNull(retryCounters, info)) return null;

        RetryCounter counter = retryCounters.get(info);

        if (CheckUtils.isEmpty(counter)) {
            counter = new RetryCounter();
            retryCounters.put(info, counter);
        }

        return counter;
    }
}
