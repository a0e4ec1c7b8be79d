/*
 * Home-page helpers for four jobs: reading a string from the app manifest's meta-data, showing
 * three full-screen guide dialogs, turning a timestamp string into a short relative label, and
 * blending two ARGB colors. All three dialog methods follow one recipe: inflate a layout, set it
 * as the content, strip the decor padding, set a fade animation, make the window full width and
 * height, then show it. dateToRule relies on dateToStamp for parsing. The int color overload
 * formats its inputs as hex strings, hands them to the string overload, and parses the result
 * back, with getHexString padding each channel.
 */
package com.torderix.metro.homepage.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页工具类
 */
public class HomePageUtil {
    /**
     * Returns "" when the package lookup fails or the app has no meta-data, and null when the key
     * is absent or its value is not a string, since Bundle.getString returns null in those cases.
     */
    public static String getMetaDataByKey(final Context context, final String key) {
        String data = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(context.getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                data = bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return data;
    }

    /**
     * Shows a transparent, undimmed full-screen guide; tapping anywhere on it runs the callback
     * and then closes it. Closing it with the back button skips the callback.
     */
    public static void showWxCityGuide(Context context, GuideDismissCallback callback) {
        Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.hp_guide_wx_city_site, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.dismiss();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.hp_center_alpha_animation);
        window.setBackgroundDrawableResource(R.color.hp_transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0f;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * y is a screen coordinate; the guide's "known" button is padded up so that it sits above it.
     */
    public static void showWxTravelGuide(Context context, int y, GuideDismissCallback callback) {
        Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.hp_guide_wx_travel, null);
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first call because the setPadding below triggers another
                        // layout pass, which would otherwise run this again. The tap handler is
                        // only attached here, so taps before the first layout do nothing.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // keep the "known" button above the given screen position
                        int bottom = ScreenUtil.getHeight(context) - y - view.findViewById(R.id.hp_iv_guide_known).getMeasuredHeight() - DensityUtil.dp2px(context, 25);
                        // Example: a 2000px screen, y of 1500, a 120px button and 25dp = 75px give
                        // a padding of 305. A y close to the screen bottom would make it negative,
                        // so it is clamped to 0 and the button rests at the bottom.
                        bottom = bottom < 0 ? 0 : bottom;
                        view.setPadding(0, 0, 0, bottom);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.dismiss();
                                dialog.dismiss();
                            }
                        });
                    }
                });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.hp_center_alpha_animation);
            window.setBackgroundDrawableResource(R.color.hp_translucent_50);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = 0f;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows the city name in a top-anchored full-screen guide; only the iv_guide_hnow view closes
     * it, touches outside don't cancel it, and there is no callback.
     */
    public static void showChangeCityGuide(Context context,String city) {
        Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.hp_guide_change_city, null);
        view.findViewById(R.id.iv_guide_hnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView mChangeCityTv = view.findViewById(R.id.tv_guide_city);
        mChangeCityTv.setText(city);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.hp_center_alpha_animation);
        window.setBackgroundDrawableResource(R.color.hp_black_translucent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.TOP;
        window.setAttributes(attributes);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public interface GuideDismissCallback{
        void dismiss();
    }

    /**
     * format  yyyy/MM/dd HH:mm:ss  格式的时间  计算规则
     * 一分钟内：显示为“刚刚”，
     * 一分钟后一天前：显示为23:00（具体时刻，24小时制）
     * 一天前及以上：显示为04/15，
     */
    public static String dateToRule(String dateString){
        try {
            // dateToStamp returns 0 for text it cannot parse, which then lands in the
            // older-than-a-day branch and formats the epoch.
            long dateStamp = dateToStamp(dateString);
            Date date = new Date(dateStamp);

            // A future time gives a negative difference and also shows "刚刚". Example: at 12:00:30,
            // an input of 12:00:00 gives "刚刚"; an input 23 hours back gives its HH:mm; one 25
            // hours back gives MM/dd.
            if (System.currentTimeMillis() - dateStamp < 60*1000){
                return "刚刚";
            }else if (System.currentTimeMillis() - dateStamp < 24*60*60*1000 ){
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                return simpleDateFormat.format(date);
            }else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd");
                return simpleDateFormat.format(date);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Reached only when a NumberFormatException escapes the block above; the input is then
        // returned unchanged.
        return dateString;
    }

    /**
     * 将字符串转为时间戳
     */
    public static long dateToStamp(String dateString) {
        long timeStamp = 0;
        // Parsed in the device's default time zone; a ParseException leaves the result at 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
            timeStamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * 颜色过渡
     */
    public static int caculateColor(int startColor,int endColor,float fraction){
        // %08x prints the int as eight unsigned hex digits in ARGB order, so 0xFF112233 becomes
        // "#ff112233"; zero is written out directly with the same result.
        String startColorStr = startColor != 0 ? "#"+String.format("%08x", startColor) : "#00000000";
        String endColorStr = endColor != 0 ? "#"+String.format("%08x", endColor) : "#00000000";

        // The string overload returns #AARRGGBB, which Color.parseColor accepts.
        return Color.parseColor(caculateColor(startColorStr,endColorStr,fraction));
    }
    /* 颜色过渡
     * @param color1  过渡的开始颜色
     * @param color2  过渡的结束颜色
     * @param fraction 在0~1之间， 0的时候为开始颜色，1的时候为结束颜色，0.5的时候为两种颜色的正中间颜色，返回过度的中间颜色
     */
    public static String caculateColor(String color1, String color2, float fraction) {
        // Both inputs must be 9-character #AARRGGBB strings; a 7-character #RRGGBB leaves
        // substring(7) empty, and parseInt throws NumberFormatException.
        int alpha1 = Integer.parseInt(color1.substring(1, 3), 16); // 透明度
        int red1 = Integer.parseInt(color1.substring(3, 5), 16);   // 红色值
        int green1 = Integer.parseInt(color1.substring(5, 7), 16); // 绿色值
        int blue1 = Integer.parseInt(color1.substring(7), 16);     // 蓝色值
        int alpha2 = Integer.parseInt(color2.substring(1, 3), 16); // 透明度
        int red2 = Integer.parseInt(color2.substring(3, 5), 16);   // 红色值
        int green2 = Integer.parseInt(color2.substring(5, 7), 16); // 绿色值
        int blue2 = Integer.parseInt(color2.substring(7), 16);     // 蓝色值
        // Each channel moves linearly and the cast truncates toward zero. Example: #ff000000 to
        // #ffffffff at 0.5 gives a red of 127.5, cut to 127, so the result is "#ff7f7f7f". A
        // fraction outside 0 to 1 can push a channel beyond 0–255, producing a string that
        // Color.parseColor rejects.
        int alpha = (int) (alpha1 + (alpha2 - alpha1) * fraction); // 透明度
        int red = (int) (red1 + (red2 - red1) * fraction);         // 红色值
        int green = (int) (green1 + (green2 - green1) * fraction); // 绿色值
        int blue = (int) (blue1 + (blue2 - blue1) * fraction);     // 蓝色值
        return ("#" + getHexString(alpha) + getHexString(red) + getHexString(green) + getHexString(blue));
    }

    public static String getHexString(int channel) {
        String hex = Integer.toHexString(channel);
        // Pads one-digit values so channels 0–255 always give two digits, e.g. 10 becomes "0a";
        // values above 255 come out longer.
        if (hex.length() == 1) {
            hex = "0" + hex;
        }
        return hex;
    }


}
