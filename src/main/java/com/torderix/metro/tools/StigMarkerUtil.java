/*
 * Shows a chooser dialog of three map apps and opens a named marker at a given latitude and
 * longitude in the chosen one, or on a web page. showNavigation builds the dialog and, for each
 * row, asks getMapAddress whether to launch directly: a null answer goes straight to navigation,
 * otherwise showDownLoad offers a download or the web map. navigation turns a target code into one
 * of the three goto methods, with codes 1–3 opening the app and 4–6 the browser. Each goto method
 * builds a URI string and starts an activity, printing any launch failure instead of throwing.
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
 * All methods are static; isInstallByread, getMapAddress and downLoad come from StigMapBaseUtil.
 */
public class StigMarkerUtil extends StigMapBaseUtil {
    /* 弹出选择导航地图的对话框
     * 目标app 1： 百度地图 2：高德 3：腾讯
     * latitude_b 目标点纬度 longitude_b 目标点经度
     * */
    public static void showNavigation(final Context context, final double latitude_b, final double longitude_b, final String endName) {
        // The dialog has no content of its own, lasts for one choice, and is captured by every
        // click handler below so each can dismiss it.
        final Dialog mNavigationDialog = new AlertDialog.Builder(context).create();
        mNavigationDialog.setCanceledOnTouchOutside(true);
        // show() must come first: AlertDialog installs its own layout when first shown, so a
        // content view set on the window earlier would be replaced.
        mNavigationDialog.show();
        Window window = mNavigationDialog.getWindow();
        window.setContentView(R.layout.hp_dialog_choose_navigation);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hp_yuan_jiao_xiao_white));
        // Zero decor padding lets the custom layout and its background drawable reach the window's
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the screen width minus the pixel value dp2px gives for 70; if that is 210 on a
        // 1080-pixel screen, the dialog is 870 pixels wide.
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
        // This suffix is added unconditionally and before the install check, so when that app is
        // missing its label shows both suffixes.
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
                // A null array from getMapAddress launches app target 1 directly; any other array
                // goes to showDownLoad, with web target 4 kept for the fallback button.
                String[] s = getMapAddress(context, 1, "com.baidu.BaiduMap");
                if (s == null) {
                    navigation(context, 1, latitude_b, longitude_b, endName);
                } else {
                    showDownLoad(s, 1, context, "com.baidu.BaiduMap", 4, latitude_b, longitude_b, endName);
                }
                // Dismissal follows either branch, so the chooser closes while the separate
                // download prompt, if shown, stays open.
                mNavigationDialog.dismiss();
            }
        });

        linearLayout_gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same decision for the second row, pairing app target 2 with web target 5.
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
                String[] s = getMapAddress(context, 3, "com.tencent.map");
                if (s == null) {
                    navigation(context, 3, latitude_b, longitude_b, endName);
                } else {
                    showDownLoad(s, 3, context, "com.tencent.map", 6, latitude_b, longitude_b, endName);
                }
                mNavigationDialog.dismiss();
            }
        });

        // Cancel only dismisses; touching outside does the same because of
        // setCanceledOnTouchOutside(true).
        window.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationDialog.dismiss();
            }
        });

    }

    /**
     * Prompts for a download or the web map when an app is not launched directly. s[0] goes into
     * the message and s[1] to downLoad; a null s shows nothing. nextAction is the target later
     * passed to navigation, e.g. action 1 with nextAction 4 opens gotoBaiduNavition in web mode.
     */
    public static void showDownLoad(final String[] s, final int action, final Context context, final String packageName, final int nextAction, final double latitude_b, final double longitude_b, final String endName) {
        if (s != null) {
            new BwtAlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("暂未安装" + s[0] + "，是否前往下载")
                    .setButtons(new CharSequence[]{"去下载APP", "网页版地图"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index in the button array above: 0 starts the download,
                            // 1 the web map, any other value does nothing.
                            switch (which) {
                                case 0:
                                    //下载
                                    downLoad(s[1], context);
                                    break;
                                case 1:  //网页版地图
                                    // Actions 1, 2 and 3 make the same call, so action only
                                    // decides whether nextAction is used; any other value leaves
                                    // the button without effect.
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
     * Codes 1, 2 and 3 call the three goto methods with mode 1 (app), while 4, 5 and 6 call the
     * same three with mode 2 (web); other codes do nothing. Example: target 5 runs
     * gotoGaodeNavigation(2, ...).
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
     * Opens a named marker at the point; data 1 launches the app, any other value opens a web page
     * instead.
     */
    public static void gotoGaodeNavigation(int data, Context context, double latitude_b, double longitude_b, String endName) {
        //data =1 appName; data = 2 webName ;
        if (data == 1) {
            // Latitude and longitude go in as separate parameters, formatted by Java's default
            // double-to-string conversion, e.g. 43.88 and 125.32.
            String uri = "androidamap://viewMap?sourceApplication=长春E出行&poiname=" + endName + "&lat=" + latitude_b + "&lon=" + longitude_b + "&dev=0";
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                // Setting the package means only that app may handle the intent; if it cannot,
                // startActivity throws ActivityNotFoundException, which is only printed.
                intent.setPackage("com.autonavi.minimap");
                intent.setData(Uri.parse(uri));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String url;
            // The web form lists longitude before latitude: latitude 43.88 and longitude 125.32
            // give position=125.32,43.88.
            url = "https://uri.amap.com/marker?position=" + longitude_b + "," + latitude_b + "&name=" + endName + "&src=长春E出行&coordinate=gaode&callnative=0";
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // BROWSABLE limits the match to activities that accept links, such as browsers;
                // the broad catch means any launch failure is printed and the call returns
                // normally.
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
        // Any data value other than 1 takes the web branch; both branches write the point as
        // latitude,longitude.
        if (data == 1) {
            try {
                appUrl = "baidumap://map/marker?location=" + latitude_b + "," + longitude_b + "&title=" + endName + "&content=" + "&traffic=off&src=长春E出行";
                // Intent.getIntent parses the string into a view intent whose data is this URI; a
                // malformed string throws URISyntaxException, and with no package set, any app
                // that handles the scheme may receive it.
                Intent intent = Intent.getIntent(appUrl);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String url;
            // The web fallback uses http and output=html, keeping the app form's
            // latitude,longitude order.
            url = "http://api.map.baidu.com/marker?location=" + latitude_b + "," + longitude_b + "&title=" + endName + "&content=" + "&output=html&src=长春E出行";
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
            // The marker parameter packs coord, title and addr separated by semicolons, with addr
            // left empty; latitude 43.88 and longitude 125.32 give coord:43.88,125.32.
            String uri = "qqmap://map/marker?marker=coord:" + latitude_b + "," + longitude_b + ";title:" + endName + ";addr:&referer=长春E出行";
            try {
                // Parsed as in gotoBaiduNavition, so parse failures and a missing handler are both
                // caught and printed.
                Intent intent = Intent.getIntent(uri);
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }else {
            String url;
            url = "https://apis.map.qq.com/uri/v1/marker?marker=coord:" + latitude_b + "," + longitude_b + ";title:" + endName + ";addr:&referer=长春E出行";
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                //设置打开目标为默认浏览器
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                //设置Uri
                intent.setData(uri);
                //启动打开
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
