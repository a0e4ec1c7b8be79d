package com.lansalix.metrolib.nfc.model;

/**
 * Marks a checker of card status words (see VerifyRecvIsoCmd).
 */
public interface RecvIsoCmd {
}
