/*
 * Offers the same three-app chooser as StigMarkerUtil but starts a route to the destination
 * instead of showing a marker. showNavigation builds the dialog and sends each row through
 * getMapAddress to either navigation or showDownLoad. navigation turns target codes 1–3 into app
 * launches and 4–6 into web pages. The three goto methods build route-planning URIs and start an
 * activity, printing launch failures. Prompt text here comes from string resources rather than
 * literals.
 */
package com.torderix.metro.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.R;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

import java.net.URISyntaxException;

/**
 * Every method is static and relies on isInstallByread, getMapAddress and downLoad from
 * StigMapBaseUtil.
 */
public class StigNavigationUtil extends StigMapBaseUtil {
    /* 弹出选择导航地图的对话框
     * 目标app 1： 百度地图 2：高德 3：腾讯
     * latitude_b 目标点纬度 longitude_b 目标点经度
     * */
    public static void showNavigation(final Context context, final double latitude_b, final double longitude_b, final String endName) {
        // Created without content and shown before the layout is set, since AlertDialog installs
        // its own layout on first show and would replace one set earlier.
        final Dialog mNavigationDialog = new AlertDialog.Builder(context).create();
        mNavigationDialog.setCanceledOnTouchOutside(true);
        mNavigationDialog.show();
        Window window = mNavigationDialog.getWindow();
        window.setContentView(R.layout.hp_dialog_choose_navigation);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hp_yuan_jiao_xiao_white));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width subtracts dp2px(context, 70) from the screen width in pixels; a 1440-pixel
        // screen with a 280-pixel result gives 1160.
        lp.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context, 70);
        window.setAttributes(lp);
        TextView tv_baidu = window.findViewById(R.id.tv_baidu);
        TextView tv_gaode = window.findViewById(R.id.tv_gaode);
        TextView tv_tengxun = window.findViewById(R.id.tv_tengxun);
        LinearLayout linearLayout_baidu = window.findViewById(R.id.layout_baidu);
        LinearLayout linearLayout_gaode = window.findViewById(R.id.layout_gaode);
        LinearLayout linearLayout_tx = window.findViewById(R.id.layout_tx);
        //有关是否安装地图app的显示设置
        if (!isInstallByread(context, "com.baidu.BaiduMap")) {
            tv_baidu.setTextColor(context.getResources().getColor(R.color.bwt_edittext_hint));
            tv_baidu.setText(tv_baidu.getText().toString() + "(未安装)");
        }
        // Appended before the install check, so when that app is missing its label ends with both
        // suffixes.
        tv_gaode.setText(tv_gaode.getText().toString() + "_推荐");
        if (!isInstallByread(context, "com.autonavi.minimap")) {
            tv_gaode.setTextColor(context.getResources().getColor(R.color.bwt_edittext_hint));
            tv_gaode.setText(tv_gaode.getText().toString() + "(未安装)");
        }
        if (!isInstallByread(context, "com.tencent.map")) {
            tv_tengxun.setTextColor(context.getResources().getColor(R.color.bwt_edittext_hint));
            tv_tengxun.setText(tv_tengxun.getText().toString() + "(未安装)");
        }
        //点击事件
        linearLayout_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null from getMapAddress starts the route in the app at once (target 1);
                // otherwise the array feeds the download prompt, with 4 as the web-route target.
                String[] s = getMapAddress(context, 1, "com.baidu.BaiduMap");
                if (s == null) {
                    navigation(context, 1, latitude_b, longitude_b, endName);
                } else {
                    showDownLoad(s, 1, context, "com.baidu.BaiduMap", 4, latitude_b, longitude_b, endName);
                }
                // The chooser is dismissed after either path; the download prompt is its own
                // dialog and remains open.
                mNavigationDialog.dismiss();
            }
        });

        linearLayout_gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Second row: app target 2, web target 5.
                String[] s = getMapAddress(context, 2, "com.autonavi.minimap");
                if (s == null) {
                    navigation(context, 2, latitude_b, longitude_b, endName);
                } else {
                    showDownLoad(s, 2, context, "com.autonavi.minimap", 5, latitude_b, longitude_b, endName);
                }
                mNavigationDialog.dismiss();
            }
        });

        linearLayout_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Third row: app target 3, web target 6.
                String[] s = getMapAddress(context, 3, "com.tencent.map");
                if (s == null) {
                    navigation(context, 3, latitude_b, longitude_b, endName);
                } else {
                    showDownLoad(s, 3, context, "com.tencent.map", 6, latitude_b, longitude_b, endName);
                }
                mNavigationDialog.dismiss();
            }
        });

        // Cancel closes the chooser without starting any route.
        window.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationDialog.dismiss();
            }
        });

    }

    /**
     * Asks whether to download the missing app or open the route on the web; a null s shows
     * nothing. Title, message and button labels come from string resources, with s[0] placed
     * between the two message parts and s[1] used as the download argument.
     */
    public static void showDownLoad(final String[] s, final int action, final Context context, final String packageName, final int nextAction, final double latitude_b, final double longitude_b, final String endName) {
        if (s != null) {
            new BwtAlertDialog.Builder(context)
                    .setTitle(context.getResources().getString(R.string.bwt_hint))
                    .setMessage(context.getResources().getString(R.string.base_dialog_notinstall) + s[0] + context.getResources().getString(R.string.base_dialog_notinstall_hint))
                    .setButtons(new CharSequence[]{context.getResources().getString(R.string.base_dialog_to_download),
                            context.getResources().getString(R.string.base_dialog_to_web_map)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Button index 0 downloads, 1 opens the web route with nextAction, and
                            // other values are ignored.
                            switch (which) {
                                case 0:
                                    //下载
                                    downLoad(s[1], context);
                                    break;
                                case 1:  //网页版地图
                                    // The web route runs only for action 1, 2 or 3, and then
                                    // always with nextAction, e.g. 6 leading to
                                    // gotoTengxunNavigation in web mode.
                                    switch (action) {
                                        case 1: navigation(context, nextAction, latitude_b, longitude_b, endName);break;
                                        case 2: navigation(context, nextAction, latitude_b, longitude_b, endName);break;
                                        case 3: navigation(context, nextAction, latitude_b, longitude_b, endName);break;
                                    }
                                    break;
                                default:
                            }
                        }
                    })
                    .create()
                    .show();

        }
    }

    /**
     * Targets 1–3 open the route in the app through mode 1 of the matching goto method and 4–6
     * open it on the web through mode 2; any other value is ignored. For example, 4 calls
     * gotoBaiduNavition(2, ...).
     */
    public static void navigation(Context context, int target, double latitude_b, double longitude_b, String endName) {
        switch (target) {
            case 1:
                gotoBaiduNavition(1, context, latitude_b, longitude_b, endName);
                break;
            case 2:
                gotoGaodeNavigation(1, context, latitude_b, longitude_b, endName);
                break;
            case 3:
                gotoTengxunNavigation(1, context, latitude_b, longitude_b, endName);
                break;
            case 4:   //打开网页版
                gotoBaiduNavition(2, context, latitude_b, longitude_b, endName);
                break;
            case 5:
                gotoGaodeNavigation(2, context, latitude_b, longitude_b, endName);
                break;
            case 6:
                gotoTengxunNavigation(2, context, latitude_b, longitude_b, endName);
                break;
            default:
        }

    }

    /**
     * Starts a route to the named point; data 1 uses the app, any other value a browser page.
     */
    public static void gotoGaodeNavigation(int data, Context context, double latitude_b, double longitude_b, String endName) {
        //data =1 appName; data = 2 webName ;
        if (data == 1) {
            // The destination goes into dlat and dlon, latitude first, and no start-point
            // parameters are set.
            String uri = "amapuri://route/plan/?sourceApplication=长春E出行&dlat="+latitude_b+"&dlon="+longitude_b+"&dname="+endName+"&dev=0&t=2";
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                // The package makes the intent explicit; if that app cannot take it,
                // ActivityNotFoundException is caught and printed.
                intent.setPackage("com.autonavi.minimap");
                intent.setData(Uri.parse(uri));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String url;
            // The web page takes the destination as latitude,longitude followed by the name in
            // parentheses, e.g. to=43.88,125.32(name).
            url = "http://m.amap.com/?(&to=" + latitude_b + "," + longitude_b + "(" +endName+ ")"+"&type=2&opt=1&dev=0" ;
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Only activities that accept links match, and any exception from the launch is
                // printed, not rethrown.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //开启百度地图app
    public static void gotoBaiduNavition(int data, Context context, double latitude_b, double longitude_b, String endName) {
        //data =1 appName; data = 2 webName ;
        String appUrl;
        // Mode 1 opens a walking route in the app and any other value the web page; both declare
        // gcj02 coordinates through coord_type.
        if (data == 1) {
            try {
                // origin is left empty and the destination is written
                // latlng:latitude,longitude|name:endName; the #Intent fragment names the scheme
                // and the package that the parsed intent targets.
                appUrl = "intent://map/direction?origin=&destination=latlng:" + latitude_b + "," + longitude_b + "|name:" + endName + "&mode=walking&coord_type=gcj02&src=长春E出行"
                        + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                // Intent.getIntent reads that fragment to build the intent; a syntax error or a
                // missing handler is caught and printed.
                Intent intent = Intent.getIntent(appUrl);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String url;
            // The web route adds a fixed region value and output=html, keeping walking mode and
            // the same destination format.
            url = "http://api.map.baidu.com/direction?&destination=latlng:" + latitude_b + "," + longitude_b + "|name:" + endName + "&region=" + "无锡" + "&mode=walking&coord_type=gcj02&output=html&src=长春E出行";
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

    //开启腾讯地图app
    public static void gotoTengxunNavigation(int data, Context context, double latitude_b, double longitude_b, String endName) {
        //data =1 appName; data = 2 webName ;
        if (data == 1) {
            // A walking route to endName at tocoord latitude,longitude, e.g. tocoord=43.88,125.32;
            // no package is set, so any app handling this scheme may answer.
            String uri = "qqmap://map/routeplan?type=walk&&to="+endName+"&tocoord="+latitude_b+","+longitude_b+"&policy=0&referer=长春E出行";
            try {
                Intent intent = Intent.getIntent(uri);
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String url;
            // The web form repeats the app form's parameters over http.
            url = "http://apis.map.qq.com/uri/v1/routeplan?type=walk&&to="+endName+"&tocoord="+latitude_b+","+longitude_b+"&policy=0&referer=长春E出行";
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

}
