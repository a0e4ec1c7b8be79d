/*
 * Makes the status bar text and icons dark on several Android builds. setLightStatusBar tries MIUI
 * by reflection, then Meizu by reflection, then an OPPO manufacturer check, then the standard
 * light-status-bar flag on M and later. The first route that succeeds ends the chain. The
 * reflection helpers return false when the vendor class or field is missing, which lets other
 * devices fall through. setStatusBarColor sets the bar color first and then runs the same chain.
 */
package com.torderix.yisdk.jsbridge.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * 将状态栏字体及图标设置为深色，依次尝试MIUI、魅族、OPPO及系统方式
     */
    public static void setLightStatusBar(Activity activity) {
        // Below KitKat nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // miui
            boolean miuiResult = setMiuiLightStatusBar(activity.getWindow(), true);
            if (miuiResult) return;
            // meizu
            boolean meizuResult = setMeizuLightStatusBar(activity.getWindow(), true);
            if (meizuResult) return;
            // 小米 魅族 OPPO 暂时只处理这几种
            if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
                // OPPO devices end the chain here. From M the light flag is set, while older
                // versions pass false, which clears the bit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    applyStatusBarIconFlag(true, activity);
                } else {
                    applyStatusBarIconFlag(false, activity);
                }
                return;
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //设置状态栏 label (即黑色字体颜色) //文字反色
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * 设置状态栏颜色并将状态栏字体设置为深色
     */
    public static void setStatusBarColor(Activity activity, int id) {
        // Below Lollipop neither the color nor the icon mode changes; the color is read from the
        // resource id passed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(id));
            setLightStatusBar(activity);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

        }
    }


    /**
     * OPPO
     * 修改OPPO手机状态栏文字颜色
     */
    private static void applyStatusBarIconFlag(boolean darkStatusBarText, Activity activity) {
        final Window window = activity.getWindow();
        // This flag lets the window draw its own status bar background.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Starts from the current visibility bits so that only one bit is set or cleared and the
        // other flags stay as they are.
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkStatusBarText) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Before M the raw bit 0x00000010 is toggled in place of the M constant.
            if (darkStatusBarText) {
                systemUiVisibility |= 0x00000010;
            } else {
                systemUiVisibility &= ~0x00000010;
            }
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * 魅族
     * 设置状态栏字体图标为深色
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuLightStatusBar(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both members are looked up by reflection; on builds without them
                // getDeclaredField throws and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit comes from a static field, hence the null target, and is merged into
                // this window's meizuFlags value.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes applies the changed layout params to the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 小米
     * 设置状态栏字体图标为深色
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiLightStatusBar(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Class.forName throws when this MIUI class is absent, which leaves result false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags gets the flag as both arguments to set it, or 0 and the flag to
                // clear it.
                if (dark) {
                    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }
}
