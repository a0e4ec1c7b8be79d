/*
 * Empty abstract base with no members; AuthChecker extends it.
 */
package com.torderix.newsdk.qrcode.check;

public abstract class CheckBase {
}
