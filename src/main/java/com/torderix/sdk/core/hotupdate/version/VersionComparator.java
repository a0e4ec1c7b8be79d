/*
 * A raw Comparator that orders VersionInfo objects by their version strings through VersionUtils.
 */
package com.torderix.sdk.core.hotupdate.version;

import com.torderix.sdk.hotupdate.util.VersionUtils;

import java.util.Comparator;

public class VersionComparator implements Comparator{
    public int compareVersions(VersionInfo pojo1,VersionInfo pojo2){
        try {
            return VersionUtils.compareVersion(pojo1.getVersion(),pojo2.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the comparison throws, -1 is returned, so the first argument sorts before the
        // second.
        return -1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareVersions((VersionInfo) o1, (VersionInfo) o2);
    }
}
