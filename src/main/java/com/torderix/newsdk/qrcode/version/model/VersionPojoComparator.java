/*
 * Comparator form of the VersionPojo ordering that compares the two version strings with
 * VersionComparator.
 */
package com.torderix.newsdk.qrcode.version.model;

import java.util.Comparator;

public class VersionPojoComparator implements Comparator<VersionPojo> {
    @Override
    public int compare(VersionPojo versionPojo, VersionPojo other) {
        try {
            return com.torderix.newsdk.qrcode.hotupdate.util.VersionComparator
                    .compareVersions(versionPojo.getVersion(), other.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the comparison throws, -1 is returned, ranking the first argument lower, the same
        // fallback as VersionPojo.compareTo.
        return -1;
    }
}
