package com.lansalix.metrolib.nfc.model;

import com.lansalix.metrolib.nfc.VerifyRecvIsoCmd;

/**
 * One card answer: the whole response (data followed by the status word), the status word, and
 * whether it is 9000.
 */
public class RecvModel {
    public byte[] responsebyte;
    public byte SW1;
    public byte SW2;
    public boolean isTrue;

    public RecvModel(byte[] response) {
        responsebyte = response == null ? new byte[0] : response;
        if (responsebyte.length >= 2) {
            SW1 = responsebyte[responsebyte.length - 2];
            SW2 = responsebyte[responsebyte.length - 1];
            isTrue = VerifyRecvIsoCmd.verifyIsoCmd(SW1, SW2);
        }
    }
}
