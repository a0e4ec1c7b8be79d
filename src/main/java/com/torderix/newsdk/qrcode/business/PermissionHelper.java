/*
 * Requests Android runtime permissions through a transparent helper activity and reports the
 * outcome. A static instance holds the request lists and callbacks; PermissionActivity reads it,
 * may hand off to a rationale handler, asks the system for the permissions, and on the result
 * sorts each one into granted, denied or denied forever before calling and clearing the callbacks.
 * The class needs AppContextHolder's context when first loaded, because the manifest list is read
 * in a static initializer.
 */
package com.torderix.newsdk.qrcode.business;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class PermissionHelper {

    /**
     * Filled once at class load from the app's own package info; an empty list if the lookup
     * fails.
     */
    private static final List<String> manifestPermissions = getAppPermissions();

    /**
     * 得到清单文件中注册的所有权限列表
     *
     * @return 权限列表
     */
    public static List<String> getAppPermissions() {
        return getPackagePermissions(AppContextHolder.getContext().getPackageName());
    }

    public static List<String> getPackagePermissions(final String packageName) {
        Context context = AppContextHolder.getContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo =
                    pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // Null when the manifest declares no permissions, which becomes an empty list.
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions == null) {
                return Collections.emptyList();
            }
            return Arrays.asList(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    private static boolean isPermissionGranted(final String permission) {
        // Before API 23 permissions are granted at install time, so each one counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PackageManager.PERMISSION_GRANTED
                == ContextCompat.checkSelfPermission(AppContextHolder.getContext(), permission);
    }


    private ResultCallback resultCallback;
    private RationaleHandler rationaleHandler;

    private List<String> requestedPermissions;
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private List<String> foreverDeniedPermissions;


    @RequiresApi(api = Build.VERSION_CODES.M)
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            // The flags are added before super.onCreate so the window never takes touches; with
            // WATCH_OUTSIDE_TOUCH an outside touch still reaches dispatchTouchEvent.
            getWindow()
                    .addFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

            // With no pending request the activity logs an error and closes; super.onCreate still
            // runs first, as Android requires.
            if (instance == null) {
                super.onCreate(savedInstanceState);
                Log.e("PermissionUtils", "request permissions failed");
                finish();
                return;
            }

            if (instance.activityCallback != null) {
                instance.activityCallback.onActivity(this);
            }
            super.onCreate(savedInstanceState);

            // When a rationale is shown the activity closes here without a system request.
            if (instance.handleRationale(this)) {
                finish();
                return;
            }
            if (null != instance.requestedPermissions) {
                int length = instance.requestedPermissions.size();
                if (length <= 0) {
                    finish();
                    return;
                }
                // Request code 1 is fixed; the result callback ignores the code and the arrays and
                // re-reads each permission's state instead.
                requestPermissions(instance.requestedPermissions.toArray(new String[length]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(
                int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            instance.finishRequest(this);
            finish();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Any touch reaching the activity closes it and is consumed.
            finish();
            return true;
        }
    }

    public interface SimpleCallback {
        void onAllGranted();

        void onNotAllGranted();
    }

    public interface ResultCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    public interface RationaleHandler {

        void showRationale(RationaleAction shouldRequest);

        interface RationaleAction {

        }
    }

    public interface ActivityCallback {
        void onActivity(Activity activity);
    }

    private static PermissionHelper instance;

    private SimpleCallback simpleCallback;
    private ActivityCallback activityCallback;
    private Set<String> uniquePermissions;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean handleRationale(Activity activity) {
        // The first requested permission that needs a rationale triggers it: the lists are
        // classified, the handler gets a RationaleResponder for this helper, and the handler is
        // cleared either way, so it is consulted at most once.
        if (rationaleHandler != null) {
            for (String permission : requestedPermissions) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {

                    classifyPermissions(activity);

                    rationaleHandler.showRationale(new RationaleResponder(this));
                    rationaleHandler = null;
                    return true;
                }
            }

            rationaleHandler = null;
        }
        return false;
    }

    private void classifyPermissions(Activity activity) {
        grantedPermissions = new ArrayList<>();
        deniedPermissions = new ArrayList<>();
        foreverDeniedPermissions = new ArrayList<>();
        for (String permission : requestedPermissions) {
            if (isPermissionGranted(permission)) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
                // A denied permission with no rationale to show is also listed as denied forever,
                // so it appears in both lists.
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    foreverDeniedPermissions.add(permission);
                }
            }
        }
    }

    private void notifyResult() {
        if (simpleCallback != null) {
            // Everything counts as granted when nothing was requested or the distinct requested
            // count equals the granted count; e.g. 3 requested and 2 granted leads to
            // onNotAllGranted and onDenied with the missing one in deniedPermissions.
            if (requestedPermissions.size() == 0
                    || uniquePermissions.size() == grantedPermissions.size()) {
                simpleCallback.onAllGranted();
            } else {
                if (!deniedPermissions.isEmpty()) {
                    simpleCallback.onNotAllGranted();
                }
            }
            // Callbacks are nulled after use, so each request reports once.
            simpleCallback = null;
        }
        if (resultCallback != null) {
            if (requestedPermissions.size() == 0
                    || uniquePermissions.size() == grantedPermissions.size()) {
                resultCallback.onGranted(grantedPermissions);
            } else {
                if (!deniedPermissions.isEmpty()) {
                    resultCallback.onDenied(foreverDeniedPermissions, deniedPermissions);
                }
            }
            resultCallback = null;
        }
        this.rationaleHandler = null;
        this.activityCallback = null;
    }

    private void finishRequest(Activity activity) {
        classifyPermissions(activity);
        notifyResult();
    }
}
