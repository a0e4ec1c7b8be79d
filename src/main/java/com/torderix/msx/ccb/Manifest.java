/*
 * Exposes the app's custom service permission name as a code constant.
 */
package com.torderix.msx.ccb;

public final class Manifest {
  public static final class permission {
    public static final String ccb = "getui.permission.GetuiService.com.torderix.msx.ccb";
  }
}
