/*
 * Empty package-private class with no fields or methods.
 */
package com.torderix.newsdk.qrcode.version.manager;

class Placeholder {

}
