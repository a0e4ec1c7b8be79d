/*
 * Carries the PermissionHelper that raised a rationale; it defines no behavior.
 */
package com.torderix.newsdk.qrcode.business;

class RationaleResponder implements PermissionHelper.RationaleHandler.RationaleAction {
  final PermissionHelper permissionHelper;

  RationaleResponder(PermissionHelper permissionHelper) {
    this.permissionHelper = permissionHelper;
  }
}
