/*
 * Wraps a list of certificate entries; with no SerializedName, Gson matches the JSON key
 * certificatesInfos to the field name.
 */
package com.torderix.metro.authid.entity;

import java.util.List;

public class CertInfoResponse {
    private List<CertInfoResult> certificatesInfos;

    public List<CertInfoResult> getCertificatesInfos() {
        return certificatesInfos;
    }

    public void setCertificatesInfos(List<CertInfoResult> certificatesInfos) {
        this.certificatesInfos = certificatesInfos;
    }
}
