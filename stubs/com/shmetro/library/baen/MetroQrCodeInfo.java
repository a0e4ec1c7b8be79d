// Stand-in for the Shanghai metro ride-code library (com.shmetro.library): a private SDK no registry serves.
// The account data the code is made from, as fetched by the app.
package com.shmetro.library.baen;

public class MetroQrCodeInfo {
    private String bluetoothAddress;
    private String cardMac;
    private String processDataMac;
    private String cardType;
    private String certCode;
    private int qrInterval;
    private String factor;
    private String location;
    private byte operatorOS;
    private String processKey;
    private String userToken;

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public void setCardMac(String cardMac) {
        this.cardMac = cardMac;
    }

    public void setProcessDataMac(String processDataMac) {
        this.processDataMac = processDataMac;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCertCode(String certCode) {
        this.certCode = certCode;
    }

    public void setQrInterval(int qrInterval) {
        this.qrInterval = qrInterval;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOperatorOS(byte operatorOS) {
        this.operatorOS = operatorOS;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
