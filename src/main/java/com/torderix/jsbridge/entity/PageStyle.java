/*
 * Enumerates the page styles NOBAR, TITLEBAR and SEACHBAR that a WebPageEntity carries.
 */
package com.torderix.jsbridge.entity;

public enum PageStyle {
    NOBAR, TITLEBAR, SEACHBAR
}
