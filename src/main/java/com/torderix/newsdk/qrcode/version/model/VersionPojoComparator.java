package com.torderix.newsdk.qrcode.version.model;

import java.util.Comparator;

public class VersionPojoComparator implements Comparator<VersionPojo> {
    @Override
    public int compare(VersionPojo versionPojo, VersionPojo t1) {
        try {
            return com.torderix.newsdk.qrcode.hotupdate.util.VersionComparator
                    .compareVersions(versionPojo.getVersion(), t1.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
