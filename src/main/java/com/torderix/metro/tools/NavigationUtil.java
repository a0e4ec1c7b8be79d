/*
 * Starts driving directions from a start point to a named destination in one of three map apps, or
 * in their web pages. showNavigation shows a chooser, and each choice calls navigation with an
 * action code. That call launches a route and returns null, or, when the app for code 1 or 2 is
 * missing, returns its display name and download address. showDownLoad takes that array and offers
 * either the download page or the web route, which it opens by calling navigation again with code
 * 4 or 5. Destination coordinates pass through map_bd2gd for the GAODEMAP and TANGXUNMAP routes
 * but go unchanged to the BAIDUMAP route.
 */
package com.torderix.metro.tools;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.torderix.R;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class NavigationUtil {

    /**
     * 高德、腾讯、百度地图包名
     */
    public static final class MapPackageName {
        /**
         * Package names checked by isInstallByread; the BAIDUMAP one also appears literally inside
         * the intent URI built in gotoBaiduNavition.
         */
        public static final String GAODEMAP = "com.autonavi.minimap";
        public static final String BAIDUMAP = "com.baidu.BaiduMap";
        public static final String TANGXUNMAP = "com.tencent.map";
    }

    /**
     * 导航选择对话框
     */
    public static void showNavigation(Context context, double latitude_a, double longitude_a,
                                      double latitude_b, double longitude_b, String endName) {
        Dialog mNavigationDialog = new AlertDialog.Builder(context).create();
        mNavigationDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window content is set, because an AlertDialog installs
        // its own layout when first shown and would replace content set earlier.
        mNavigationDialog.show();
        Window window = mNavigationDialog.getWindow();
        window.setContentView(R.layout.hp_dialog_choose_navigation);
        window.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.hp_yuan_jiao_xiao_white));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is the screen width in pixels minus DensityUtil.dp2px of 70; if that gives 210
        // on a 1080-pixel screen, the dialog is 870 pixels wide.
        int width=context.getResources().getDisplayMetrics().widthPixels-DensityUtil.dp2px(context,70);
        attributes.width =width;
        window.setAttributes(attributes);

        TextView baiduView = window.findViewById(R.id.tv_baidu);
        TextView gaodeView = window.findViewById(R.id.tv_gaode);
        TextView tengxunView = window.findViewById(R.id.tv_tengxun);

        // Missing apps only get the hint text colour and stay clickable; the TANGXUNMAP entry is
        // not checked because its route always opens as a web URL.
        boolean isInstall = NavigationUtil.isInstallByread(context, MapPackageName.BAIDUMAP);
        if(!isInstall){
            baiduView.setTextColor(context.getResources().getColor(R.color.bwt_edittext_hint));
        }
        isInstall = NavigationUtil.isInstallByread(context, MapPackageName.GAODEMAP);
        if(!isInstall){
            gaodeView.setTextColor(context.getResources().getColor(R.color.bwt_edittext_hint));
        }

        baiduView.setOnClickListener(view->{
            // Action 1 opens the app; a non-null result means it is missing, and showDownLoad then
            // gets action 1 with 4 as the web fallback code.
            String[] url = NavigationUtil.navigation(context, MapPackageName.BAIDUMAP, 1, latitude_a,longitude_a,latitude_b,longitude_b,endName);
            showDownLoad(url,1,context,MapPackageName.BAIDUMAP, 4,latitude_a,longitude_a,latitude_b,longitude_b,endName);
        });
        gaodeView.setOnClickListener(view->{
            String[] url = NavigationUtil.navigation(context, MapPackageName.GAODEMAP, 2,latitude_a,longitude_a,latitude_b,longitude_b,endName);
            showDownLoad(url,2,context, MapPackageName.GAODEMAP, 5,latitude_a,longitude_a,latitude_b,longitude_b,endName);
        });
        tengxunView.setOnClickListener(view->{
            // Action 3 skips the install check, so navigation returns null here and showDownLoad
            // shows nothing; its action 0 would match no fallback case anyway.
            String[] url = NavigationUtil.navigation(context, MapPackageName.TANGXUNMAP, 3,latitude_a,longitude_a,latitude_b,longitude_b,endName);
            showDownLoad(url,0,context, MapPackageName.TANGXUNMAP, 3,latitude_a,longitude_a,latitude_b,longitude_b,endName);
        });

        window.findViewById(R.id.ll_cancel).setOnClickListener(view->{
            mNavigationDialog.dismiss();
        });
    }

    /**
     * 未安装地图时提示下载或使用网页地图
     */
    public static void showDownLoad(String[] url,int action,Context context,String packageName,int nextAction,
                                    double latitude_a, double longitude_a,
                                    double latitude_b, double longitude_b, String endName){
        // A null array means navigation already started a route, so no prompt is needed; otherwise
        // url holds the app name at index 0 and the download address at index 1.
        if (url != null) {
            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.bwt_hint))
                    .setMessage(
                            context.getResources().getString(R.string.base_dialog_notinstall) + url[0]
                                    + context.getResources().getString(R.string.base_dialog_notinstall_hint))
                    .setButtons(
                            new CharSequence[]{context.getResources().getString(R.string.base_dialog_to_download),
                                    context.getResources().getString(R.string.base_dialog_to_web_map)},
                            (dialog, which) -> {
                                // which is the tapped button's index in the array above: 0 for
                                // download, 1 for the web map.
                                switch (which) {
                                    case 0:
                                        try {
                                            Uri uri = Uri.parse(url[1]);
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            intent.setData(uri);
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 1:
                                        // Only actions 1 and 2 have a fallback. Both call
                                        // navigation with nextAction, 4 or 5, which skips the
                                        // install check and opens the web route, so the null it
                                        // returns is ignored. Any other action, such as the 0
                                        // passed for TANGXUNMAP, does nothing.
                                        switch (action) {
                                            case 1:
                                                NavigationUtil.navigation(context, packageName, nextAction,latitude_a,longitude_a,latitude_b,longitude_b,endName);
                                                break;
                                            case 2:
                                                NavigationUtil.navigation(context, packageName, nextAction,latitude_a,longitude_a,latitude_b,longitude_b,endName);
                                                break;
                                        }
                                        break;
                                }
                            }).create().show();
        }
    }

    /**
     * 地图路线导航
     *
     * @param mapPackageName 地图包名
     * @param action         导航方式
     *
     *                       返回null表示已跳转 否则返回地图名称和下载地址
     */
    public static String[] navigation(Context context, String mapPackageName, int action, double latitude_a, double longitude_a,
                                      double latitude_b, double longitude_b, String endName) {
        // applicationName and url are filled only for actions 1 to 3; for 4 and 5 they stay empty,
        // but those actions never reach the return that hands them out.
        String applicationName = "";
        String url = "";
        switch (action) {
            case 1:
                applicationName = context.getString(R.string.navigationutil_baidu_map);
                url = "http://map.baidu.com/zt/client/index/";
                break;
            case 2:
                applicationName = context.getString(R.string.navigationutil_gaode_map);
                url = "http://mobile.amap.com/";
                break;
            case 3:
                applicationName = context.getString(R.string.navigationutil_tencent_map);
                url = "http://map.qq.com/mobile/";
                break;
        }
        boolean isInstall = true;
        // Only actions 1 and 2 open a native app, so only they are checked; actions 3 to 5 open
        // web pages and are treated as installed.
        if (action < 3) {
            isInstall = isInstallByread(context, mapPackageName);
        }
        if (!isInstall) {
            // For example, action 2 with GAODEMAP not installed returns the
            // navigationutil_gaode_map string and the download address set in case 2, and no route
            // is started.
            return new String[]{applicationName, url};
        }
        // Actions 1 and 2 take the native branch (type 1) and 4 and 5 the web branch (type 2) of
        // the same methods, while 3 opens the TANGXUNMAP web route; any other code launches
        // nothing and still returns null.
        switch (action) {
            case 1:
                gotoBaiduNavition(1, context, latitude_a, longitude_a, latitude_b, longitude_b, endName);
                break;
            case 2:
                gotoGaodeNavigation(1, context, latitude_a, longitude_a, latitude_b, longitude_b, endName);
                break;
            case 3:
                gotoTengxunNavigation(context, latitude_a, longitude_a, latitude_b, longitude_b, endName);
                break;
            case 4:
                gotoBaiduNavition(2, context, latitude_a, longitude_a, latitude_b, longitude_b, endName);
                break;
            case 5:
                gotoGaodeNavigation(2, context, latitude_a, longitude_a, latitude_b, longitude_b, endName);
                break;
        }
        return null;
    }


    /**
     * 进入高德导航页面
     *
     * @param type 1:native 2:H5
     */
    public static void gotoGaodeNavigation(int type, Context context, double latitude_a, double longitude_a,
                                           double latitude_b, double longitude_b, String endName) {
        // Only the destination is converted; the start point is sent as given. The result holds
        // latitude at index 0 and longitude at index 1.
        double[] bd2gd = map_bd2gd(latitude_b, longitude_b);
        if (type == 1) {
            String url = "androidamap://route?sourceApplication=" + "长春E出行" + "&slat=" + latitude_a + "&slon=" + longitude_a + "&sname=我的位置&dlat=" +
                    bd2gd[0] + "&dlon=" + bd2gd[1] + "&dname=" + endName + "&dev=0&m=0&t=0";
            try {
                // Intent.getIntent parses the URI string into an intent; a malformed string, or no
                // app that handles it, is only logged.
                context.startActivity(Intent.getIntent(url));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // The web form writes each point as latitude,longitude followed by a label in
            // parentheses.
            String url = "http://m.amap.com/?from=" + latitude_a + "," + longitude_a + "(我的位置)&to=" + bd2gd[0] + "," + bd2gd[1] + "(" +
                    endName + ")&type=0&opt=1&dev=0";
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 进入百度地图导航页面
     *
     * @param type 1:native 2:H5
     */
    public static void gotoBaiduNavition(int type, Context context, double latitude_a, double longitude_a,
                                         double latitude_b, double longitude_b, String endName) {
        // Unlike the other two routes, the destination is passed here without map_bd2gd
        // conversion.
        if (type == 1) {
            // The intent: URI carries its own scheme and package after the #Intent marker, so
            // getIntent builds an intent aimed at the BAIDUMAP package.
            String url = "intent://map/direction?origin=latlng:" + latitude_a + "," + longitude_a + "|name:我的位置&destination=latlng:" +
                    latitude_b + "," + longitude_b + "|name:" + endName + "&mode=driving&src=" + "长春E出行" + "#Intent;scheme=bdapp;" +
                    "package=com.baidu.BaiduMap;end";
            try {
                context.startActivity(Intent.getIntent(url));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // The web fallback uses the same origin and destination syntax, plus output=html and a
            // fixed region parameter.
            String url = "http://api.map.baidu.com/direction?origin=latlng:" + latitude_a + "," + longitude_a + "|name:我的位置&destination=latlng:"
                    + latitude_b + "," + longitude_b + "|name:" + endName + "&region=无锡&" + "mode=driving&output=html&src=" + "长春E出行";
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进入腾讯地图导航页面
     */
    public static void gotoTengxunNavigation(Context context, double latitude_a, double longitude_a,
                                             double latitude_b, double longitude_b, String endName) {
        double[] bd2gd = map_bd2gd(latitude_b, longitude_b);
        // Always opens as a web URL through ACTION_VIEW with the browsable category, whether or
        // not the app is installed; the system picks the app or browser that handles it.
        String url = "http://apis.map.qq.com/uri/v1/routeplan?type=drive&from=我的位置&fromcoord=" + latitude_a + "," + longitude_a + "&to=" +
                endName + "&tocoord=" + bd2gd[0] + "," + bd2gd[1] + "&policy=0&referer=" + "长春E出行";
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看是否安装地图
     *
     * @param uri 地图包名
     */
    public static boolean isInstallByread(Context context, String uri) {
        // Asks the package manager; the manifest's <queries> names the map apps so they are visible.
        return CommonUtil.isAppInstalled(context, uri);
    }

    /**
     * 百度地图坐标转高德地图坐标
     */
    private static double[] map_bd2gd(double lat0, double lon0) {
        // Shifts the point by 0.0065 in longitude and 0.006 in latitude, turns it into polar
        // radius z and angle theta with small sine and cosine corrections, then converts back,
        // writing latitude to index 0 and longitude to index 1.
        double[] latlon = new double[2];
        double x = lon0 - 0.0065, y = lat0 - 0.006;
        // Example: input latitude 0.006 and longitude 0.0065 gives x = y = 0, so z = 0 and theta =
        // -0.000003, and the output is latitude 0, longitude 0.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        latlon[1] = z * Math.cos(theta);
        latlon[0] = z * Math.sin(theta);
        return latlon;
    }

    /**
     * Utf-8编码
     */
    public static String Utf8URLencode(String str) {
        try {
            // Null or empty input returns null. Otherwise form encoding is used, so a space
            // becomes + and non-ASCII characters become percent-escaped UTF-8 bytes; "a b" gives
            // "a+b".
            if (!TextUtils.isEmpty(str)) {
                return URLEncoder.encode(str, "UTF-8").toString();
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on the platform, so this path is not expected; if reached,
            // the method falls through and returns null.
            e.printStackTrace();
        }
        return null;
    }


}
