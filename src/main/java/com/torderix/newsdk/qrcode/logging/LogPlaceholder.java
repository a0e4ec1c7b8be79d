/*
 * Declares an empty package-private class with no members.
 */
package com.torderix.newsdk.qrcode.logging;

class LogPlaceholder {

}
