/*
 * One method, toQrcodeHex, renders a payload as a hex string.
 */
package com.torderix.offlineqrcode;

/**
 * 二维码hex字符串源
 */
interface QrcodeHexSource {
    String toQrcodeHex();
}
