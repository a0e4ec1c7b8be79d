/*
 * Describes one installed core version: its version string, load path, expected hash and
 * signature. verify reads the bundle content through ResourceManager and checks it against the
 * expected hash with SaltedMd5, caching the outcome. compareTo orders instances by version through
 * VersionUtils, and VersionManager relies on this to sort its queue and walk back to older
 * versions.
 */
package com.torderix.sdk.core.hotupdate.version;

import androidx.annotation.NonNull;

import com.torderix.sdk.hotupdate.resource.BundleConfig;
import com.torderix.sdk.hotupdate.resource.ResourceManager;
import com.torderix.sdk.hotupdate.util.VersionUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SaltedMd5;
import com.torderix.sdk.support.SdkUtils;

public class VersionInfo implements Comparable {

    private String version;

    private String path;

    private String hashCode;

    private String signature;

    private boolean checked;//是否校验
    private boolean verified;

    private BundleConfig saltSource;

    //资源校验
    public boolean verify() {
        // checked is set only when the bundle files existed. A result caused by missing files is
        // not cached, so the next call looks again.
        if (checked) {
            return verified;
        }

        if (!ObjectUtils.isNull(saltSource) && saltSource.filesExist()) {
            String content = ResourceManager.readBundleContent(saltSource);

            //列印 md5
            String md5 = SaltedMd5.encryptWithSalt(content);
            // The salted MD5 of the content is logged on every check, even when no expected hash
            // is set.
            SdkUtils.logDebug("MD5 WITH salt:   " + version + " -> " + md5);

            // A null content or a null expected hash counts as failed rather than throwing.
            if (ObjectUtils.isNotNull(content, hashCode)) {
                verified = SaltedMd5.verifySalted(content, hashCode);
            } else {
                verified = false;
            }
            checked = true;
            SdkUtils.logDebug("MD5 WITH salt check result :   " + verified);

        } else {
            verified = false;
        }


        return verified;
    }


    public void setSaltSource(BundleConfig saltSource) {
        this.saltSource = saltSource;
    }


    public VersionInfo() {
    }


    public VersionInfo(String version, String filePath, String md5, String signature) {
        this.version = version;
        this.path = filePath;
        this.hashCode = md5;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "VersionPojo{" +
                "version='" + version + '\'' +
                ", path='" + path + '\'' +
                ", hashCode='" + hashCode +  '\'' +
                '}';
    }

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int compareTo(@NonNull Object object) {
        // The cast is unchecked, so comparing with an object that is not a VersionInfo throws
        // ClassCastException.
        return this.compareVersion((VersionInfo) object);
    }

    public int compareVersion(@NonNull VersionInfo d2) {
        try {
            return VersionUtils.compareVersion(version, d2.version);
        } catch (Exception e) {
            e.printStackTrace();
            // A comparison that throws returns -1, matching VersionComparator's fallback.
            return -1;
        }
    }
}
