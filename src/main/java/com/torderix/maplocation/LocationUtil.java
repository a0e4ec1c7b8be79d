/*
 * Checks and requests Android runtime permissions for an activity and reports location-related
 * device state. Each request code doubles as an index into the permission table. requestPermission
 * turns a code such as 5 into the permission at that slot and checks it. It then reports the
 * permission granted through a PermissionGrant callback, shows a rationale dialog whose OK button
 * re-requests it, or asks the system directly. Requests that reach the system finish
 * asynchronously in the activity's own permission-result handling. Separate helpers test fine
 * location permission, test whether GPS is on, and open the location settings screen.
 */
package com.torderix.maplocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Description: 地图定位工具类
 */
public class LocationUtil {

    public static final String UTIL_PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO; //语音

    public static final String UTIL_PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS; //委托账户
    public static final String UTIL_PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE; //电话状态信息
    public static final String UTIL_PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE; //拨打电话
    public static final String UTIL_PERMISSION_CAMERA = Manifest.permission.CAMERA; //相机
    public static final String UTIL_PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION; //地理信息
    public static final String UTIL_PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION; //粗略地理信息
    public static final String UTIL_PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE; //SD卡读取信息
    public static final String UTIL_PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE; //SD卡写入信息
    public static final String UTIL_PERMISSION_USE_FINGERPRINT = Manifest.permission.USE_FINGERPRINT; //指纹识别权限
    public static final String UTIL_PERMISSION_WRITE_SETTINGS = Manifest.permission.WRITE_SETTINGS; //修改系统设置的权限（修改系统设置的权限）需单独动态申请

    /**
     * Each code equals its permission's position in map_requestPermissions: 2 is READ_PHONE_STATE,
     * 5 fine location, 6 coarse location, 7 external read, 8 external write; reordering the array
     * breaks this pairing.
     */
    public static final int UTIL_CODE_READ_PHONE_STATE = 2;
    public static final int UTIL_CODE_ACCESS_FINE_LOCATION = 5;
    public static final int UTIL_CODE_ACCESS_COARSE_LOCATION = 6;
    public static final int UTIL_CODE_READ_EXTERNAL_STORAGE = 7;
    public static final int UTIL_CODE_WRITE_EXTERNAL_STORAGE = 8;

    /**
     * Valid request codes run from 0 to 10, one per entry; any code outside that range makes
     * requestPermission return silently.
     */
    private static final String[] map_requestPermissions = {
            UTIL_PERMISSION_RECORD_AUDIO,
            UTIL_PERMISSION_GET_ACCOUNTS,
            UTIL_PERMISSION_READ_PHONE_STATE,
            UTIL_PERMISSION_CALL_PHONE,
            UTIL_PERMISSION_CAMERA,
            UTIL_PERMISSION_ACCESS_FINE_LOCATION,
            UTIL_PERMISSION_ACCESS_COARSE_LOCATION,
            UTIL_PERMISSION_READ_EXTERNAL_STORAGE,
            UTIL_PERMISSION_WRITE_EXTERNAL_STORAGE,
            UTIL_PERMISSION_USE_FINGERPRINT,
            UTIL_PERMISSION_WRITE_SETTINGS,
    };

    /**
     * The granted callback runs only when the permission is already held or the platform predates
     * runtime permissions; the dialog and system-request paths leave the answer to the activity's
     * result callback.
     */
    private static void requestPermission(Activity activity, int requestCode, PermissionGrant permissionGrant, boolean needToastShow) {
        if (activity == null) {
            return;
        }
        if (requestCode < 0 || requestCode >= map_requestPermissions.length) {
            return;
        }
        String requestPermission = map_requestPermissions[requestCode];
        //验证是否许可权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (permissionGrant != null) {
                permissionGrant.onPermissionGranted(activity, requestCode, needToastShow);
            }
            return;
        }
        int isNeedGrantPermission = PackageManager.PERMISSION_GRANTED;
        // If the check throws, the method optionally toasts a hint to enable the permission by
        // hand and stops without calling back.
        try {
            isNeedGrantPermission = ActivityCompat.checkSelfPermission(activity, requestPermission);
        } catch (RuntimeException e) {
            //无法获取取权限时，提示手动开启。
            if (needToastShow) {
                Toast.makeText(activity, "please open this permission", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        //需要授权
        if (isNeedGrantPermission != PackageManager.PERMISSION_GRANTED) {
            //解释为什么要申请改权限
            //如果之前拒绝过这个权限申请，则再次提示用户为什么需要这个权限,判断api，如果是23以上的版本，调用shouldShowRequestPermissionRationale系统api，判断返回的状态，true,false
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission)) {
                shouldShowRationale(activity, requestCode, requestPermission);
            } else {//如果从来没有拒绝过,直接调用系统请求授权api
                ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, requestCode);
            }
        } else {//如果已经被授权
            if (permissionGrant != null) {
                permissionGrant.onPermissionGranted(activity, requestCode, needToastShow);
            }
        }
    }

    /**
     * The message ends with the permission string, e.g. android.permission.ACCESS_FINE_LOCATION
     * for code 5; OK re-issues the system request with the same code.
     */
    private static void shouldShowRationale(final Activity activity, final int requestCode, final String requestPermission) {
        // 警告对话框：为什么要申请权限
        String message = "没有此权限，无法开启这个功能，请开启权限。" + map_requestPermissions[requestCode];
        showMessageOKCancel(activity, "Rationale: " + message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, requestCode);
                    }
                });
    }

    /**
     * Cancel has no listener, so declining leaves the permission unrequested and nothing is
     * reported back.
     */
    private static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    public interface PermissionGrant {
        void onPermissionGranted(Activity activity, int requestCode, boolean needToastShow);
    }

    /**
     * Shows a toast only when needToastShow is true; codes 2, 5, 6, 7 and 8 have messages, and any
     * other code shows nothing.
     */
    public static PermissionGrant mPermissionGrant = new PermissionGrant() {
        @Override
        public void onPermissionGranted(Activity activity, int requestCode, boolean needToastShow) {
            if (!needToastShow) {
                return;
            }
            switch (requestCode) {
                case UTIL_CODE_READ_PHONE_STATE:
                    Toast.makeText(activity, "Result Permission Grant UTIL_CODE_READ_PHONE_STATE", Toast.LENGTH_SHORT).show();
                    break;
                case UTIL_CODE_WRITE_EXTERNAL_STORAGE:
                    Toast.makeText(activity, "Result Permission Grant UTIL_CODE_WRITE_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;
                case UTIL_CODE_READ_EXTERNAL_STORAGE:
                    Toast.makeText(activity, "Result Permission Grant UTIL_CODE_READ_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;
                case UTIL_CODE_ACCESS_FINE_LOCATION:
                    Toast.makeText(activity, "Result Permission Grant UTIL_CODE_ACCESS_FINE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                case UTIL_CODE_ACCESS_COARSE_LOCATION:
                    Toast.makeText(activity, "Result Permission Grant UTIL_CODE_ACCESS_COARSE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Issues the phone state, fine location and external write requests back to back without
     * waiting for answers, and returns true whatever their outcome, so the result says nothing
     * about what is granted.
     */
    public static boolean checkPermission(Activity activity, boolean needToastShow) {
        requestPermission(activity, UTIL_CODE_READ_PHONE_STATE, mPermissionGrant, needToastShow);
        requestPermission(activity, UTIL_CODE_ACCESS_FINE_LOCATION, mPermissionGrant, needToastShow);
        requestPermission(activity, UTIL_CODE_WRITE_EXTERNAL_STORAGE, mPermissionGrant, needToastShow);
        return true;
    }

    /**
     * Description: 检查相应权限是否打开
     */
    @SuppressLint("WrongConstant")
    public static boolean checkLocationPermission(Activity activity) {
        // Checks fine location only; an app holding just coarse location gets false.
        int isGrantPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        return isGrantPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Description: 判断GPS是否开启
     */
    public static boolean getGPSOpenStatus(Context context) {
        // Only the GPS provider counts, so network-based location being on still yields false when
        // GPS is off.
        boolean isGPSenabled = true;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            isGPSenabled = false;
        }
        return isGPSenabled;
    }

    public static void openGpsSetting(Activity activity) {
        try {
            // Launched for result with request code 0; if no activity can handle the intent the
            // exception is printed and swallowed, so the caller gets no signal.
            Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(mIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
