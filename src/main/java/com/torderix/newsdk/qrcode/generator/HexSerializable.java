/*
 * Declares a single toHex method for types rendering themselves as hex.
 */
package com.torderix.newsdk.qrcode.generator;

interface HexSerializable {

    String toHex();
}
