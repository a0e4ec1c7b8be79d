/*
 * Describes one installed module version: its version string, directory path, expected hash and a
 * ModuleFiles verifier. verifyHash loads the module content through PackageStore and checks it
 * against hashCode with HashUtils, caching a finished result. compareTo orders instances with
 * VersionComparator, and reorderQueue in VersionManager sorts on it.
 */
package com.torderix.newsdk.qrcode.version.model;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.HashUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.hotupdate.storage.ModuleFiles;
import com.torderix.newsdk.qrcode.hotupdate.storage.PackageStore;

public class VersionPojo implements Comparable<VersionPojo> {
    private String version;
    private String path;
    private String hashCode;
    private String extraInfo;
    /**
     * Source of the files hashed in verifyHash; it must be set through setVerifier before the
     * check can pass.
     */
    private ModuleFiles verifier;

    /**
     * checked records that valid holds the result of a finished content check; both start false.
     */
    private boolean checked;
    private boolean valid;

    public VersionPojo() {
    }

    public VersionPojo(String version, String path, String hashCode, String extraInfo) {
        this.version = version;
        this.path = path;
        this.hashCode = hashCode;
        this.extraInfo = extraInfo;
    }

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public boolean verifyHash() {
        if (checked) {
            return valid;
        }

        // A missing or invalid verifier yields false without setting checked, so a call after
        // setVerifier runs the check again.
        if (CheckUtils.isNull(verifier) || !verifier.isValid()) {
            valid = false;
            return valid;
        }

        String content = PackageStore.loadModuleContent(verifier);
        // Logs, at debug level, the token computed from the loaded content next to the version.
        QrCodeUtils.logDebug("MD5 WITH salt:   " + version + " -> " + HashUtils.generateToken(content));
        // Empty content or an empty expected hash counts as a failed check.
        if (CheckUtils.allNotEmpty(content, hashCode)) {
            valid = HashUtils.verifyToken(content, hashCode);
        } else {
            valid = false;
        }

        // From here on the result is fixed; later calls return valid without reloading content.
        checked = true;
        QrCodeUtils.logDebug("MD5 WITH salt check result :   " + valid);
        return valid;
    }

    public void setVerifier(ModuleFiles verifier) {
        this.verifier = verifier;
    }

    @Override
    public String toString() {
        return "VersionPojo{" +
                "version='" + version + '\'' +
                ", path='" + path + '\'' +
                ", hashCode='" + hashCode + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull VersionPojo other) {
        try {
            return com.torderix.newsdk.qrcode.hotupdate.util.VersionComparator.compareVersions(this.version, other.version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
