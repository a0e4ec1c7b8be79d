/*
 * Empty abstract base with no members, extended by LoginChecker.
 */
package com.torderix.qrcode.sdk.checker;

public abstract class BaseChecker {
}
