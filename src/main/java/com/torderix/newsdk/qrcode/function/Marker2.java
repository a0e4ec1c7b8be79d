/*
 * Declares an empty interface, so implementers gain no methods or behavior.
 */
package com.torderix.newsdk.qrcode.function;

public interface Marker2 {
}
