package com.torderix.metro.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Reads the result of a runtime permission request.
 */
public class PermissionUtil {

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode, boolean isAllGranted);
    }

    /**
     * Tells the grant whether every requested permission was granted; when one was refused and
     * needToastShow is set, a toast says which.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant, boolean needToastShow) {
        // A null or empty result, as when the request was interrupted, counts as not granted.
        boolean allGranted = grantResults != null && grantResults.length > 0;
        String refused = null;
        if (grantResults != null) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    // Only the first refused permission is named. When its name is missing, no
                    // toast appears, but the callback still gets false.
                    if (refused == null && permissions != null && i < permissions.length) {
                        refused = permissions[i];
                    }
                }
            }
        }
        if (!allGranted && needToastShow && activity != null && refused != null) {
            Toast.makeText(activity, "未授予权限: " + refused, Toast.LENGTH_SHORT).show();
        }
        // The callback runs whether or not a toast was shown, with the same requestCode it was
        // given.
        if (grant != null) {
            grant.onPermissionGranted(requestCode, allGranted);
        }
    }
}
