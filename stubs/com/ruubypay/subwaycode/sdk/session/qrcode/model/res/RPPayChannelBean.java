// Stand-in for the Beijing ride-code SDK (com.ruubypay.subwaycode.sdk): a private SDK no registry serves.
// The app only hands it on as JSON.
package com.ruubypay.subwaycode.sdk.session.qrcode.model.res;

public class RPPayChannelBean {
}
