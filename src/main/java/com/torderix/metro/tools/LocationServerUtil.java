/*
 * Checks whether the device location service is on. When it is not, toOpenGPS offers a dialog
 * whose confirm button opens the system location settings, while its cancel button reports back
 * through CancelListener.
 */
package com.torderix.metro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.torderix.metro.uikit.dialog.BwtAlertDialog;

public class LocationServerUtil {

    /**
     * 取消监听
     */
    public interface CancelListener {
        void cancel();
    }


    /**
     * 判断定位服务是否开启
     *
     * @return true 表示开启
     */
    public static boolean isLocationEnabled(Context context) {
        // From API 19 the single LOCATION_MODE setting is read; a missing setting counts as off,
        // and any non-zero mode counts as on.
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != 0;
        } else {
            //判断是否有允许的定位提供者
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Older systems keep a list of allowed providers instead; a null or empty list means
            // none is allowed.
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    /**
     * 去开启
     *
     * @param activity       上下文
     * @param cancelListener 取消点击回调
     */
    public static void toOpenGPS(final Activity activity, final CancelListener cancelListener) {
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("手机定位服务未开启，无法获取到您的准确位置信息，是否前往开启？");
        builder.setButtons(new String[]{"取消", "去开启"}, (dialog, i) -> {

            // Index 0 is the cancel label and 1 the open label, matching the array order above.
            // cancelListener is called without a null check, so a caller must pass one.
            if (0 == i) {
                cancelListener.cancel();
                dialog.dismiss();
            }
            if (1 == i) {
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(locationIntent);
                dialog.dismiss();
            }
        });
        builder.create().show();

    }
}
