/*
 * Selects entries of a directory listing whose names end with the CORE directory name; the
 * directory argument is not consulted.
 */
package com.torderix.newsdk.qrcode.hotupdate.storage;

import com.torderix.newsdk.qrcode.hotupdate.request.ModuleType;

import java.io.File;
import java.io.FilenameFilter;

class CoreZipFilter implements FilenameFilter {
    final PackageStore owner;

    CoreZipFilter(PackageStore owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(ModuleType.CORE.getDirName());
    }
}
