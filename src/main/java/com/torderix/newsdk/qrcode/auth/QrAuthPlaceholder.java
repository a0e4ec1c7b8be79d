/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torderix.newsdk.qrcode.auth;

class QrAuthPlaceholder {
}
