package com.torderix.metro.qrcode;

/**
 * Posted (EventBus) when a scanned code has been handed to its page, so the scanner page closes.
 */
public class QrScanClosePageEvent {
}
