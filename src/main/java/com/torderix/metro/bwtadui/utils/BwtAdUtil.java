/*
 * Helpers for pop-up ads: the ad space code constants, a check that the named screen is in front,
 * and an ordering for lists of pop-up ads. showPopUpAdvert checks the record, then the front
 * screen, then the stored shown state, and only once the image decodes does it start the pop-up
 * activity with the class name and record attached. getSortPopUpAdvertInfos places records whose
 * display type is true ahead of the others, each group ordered by sort number.
 */
package com.torderix.metro.bwtadui.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.business.popup.PopDialogFixActivity;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.router.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BwtAdUtil {
    /**
     * 默认存储广告图片下载的路径
     */
    public static final String DEFAULT_STORAGE_PATH_NAME = "torderix";

    /**
     * 缓存图片路径文件夹名称
     */
    public static final String IMAGE_CACHE_DIR = DEFAULT_STORAGE_PATH_NAME + File.separator + "img";

    /**
     * String codes for the ad placements; the trailing notes name the screen each one belongs to.
     */
    public static final class AdSpaceId {
        public static final String BANNER_LAUNCH = "MSX_KP_00001";//启动页
        public static final String BANNER_HOMEPAGE_MIDDLE = "MSX_BN_00001";//首页中部

        public static final String BANNER_INDEX_BOTTOM = "MSX_BN_00002";//首页底部
        public static final String BANNER_METRO = "MSX_BN_00003";//乘坐地铁
        public static final String BANNER_BUS = "MSX_BN_00004";//扫码乘车详情
        public static final String BANNER_PRAKING_PAY_RESULT = "MSX_BN_00005";//停车缴费结果页顶部
        public static final String BANNER_MOENY_RECHARGE = "MSX_BN_00006";//电子钱包充值记录
        public static final String BANNER_METER_RECHARGE = "MSX_BN_00007";//燃气水电费充值结果页
        public static final String BANNER_PAR_ORDER = "MSX_BN_00008";//停车缴费记录
        public static final String BANNER_TRADE_RECORD = "MSX_BN_00010";//交易流水页面顶部
        public static final String BANNER_BANKCARK_LIST = "MSX_BN_00009";//银行卡列表页面顶部
        public static final String BANNER_QRPAY = "MSX_BN_00011";//扫码支付详情
    }

    /**
     * 弹窗广告
     */
    public static void showPopUpAdvert(final Context activity, final AdvertInfo advertInfo, final String className, boolean isMainTabPage) {
        // Without an image path there is nothing to show.
        if (advertInfo == null || TextUtils.isEmpty(advertInfo.getResourceUploadPatch()) || TextUtils.isEmpty(advertInfo.getResourceUploadPatch())) {
            return;
        }
        // Stops unless the named screen is in front, so the pop-up cannot open over some other
        // screen.
        if (!equalTopActivity(activity, className, isMainTabPage)) {
            return;
        }
        // Skips the ad when the stored state reports it as already shown for this city, space code
        // and ad id.
        if (BwtAdvertSpUtil.isPopUpShow(activity, advertInfo.getCityId(), advertInfo.getAdspaceCode(), advertInfo.getAdvertisementId())) {
            return;
        }

        // The pop-up starts only after the image decodes; a null result from a failed or cancelled
        // load shows nothing.
        BwtAdFrescoUtil.loadBitmap(Uri.parse(advertInfo.getResourceUploadPatch()), new BwtAdFrescoUtil.OnBitmapLoadListener() {
            @Override
            public void success(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                Intent intent = new Intent(activity, PopDialogFixActivity.class);
                intent.putExtra(PopDialogFixActivity.CLASSNAME, className);
                Bundle bundle = new Bundle();
                // The record travels as a Serializable inside a bundle, stored under the same key
                // as the intent extra.
                bundle.putSerializable(PopDialogFixActivity.ADVERTINFO, advertInfo);
                // NEW_TASK is required here because the given context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(PopDialogFixActivity.ADVERTINFO, bundle);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 当前是否在top页面
     */
    public static boolean equalTopActivity(Context context, String className, boolean isMainTabPage) {
        // An empty class name never counts as being on top.
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the front task is requested. On newer Android versions this call returns just the
        // caller's own tasks, which covers this app's screens.
        List<ActivityManager.RunningTaskInfo> rtis = am.getRunningTasks(1);
        if (rtis == null || rtis.isEmpty() || rtis.get(0) == null || rtis.get(0).topActivity == null || TextUtils.isEmpty(rtis.get(0).topActivity.toShortString())) {
            return false;
        }
        // The match is a substring of the short component string, so "MainActivity" matches
        // "{pkg/pkg.MainActivity}".
        boolean isTop = rtis.get(0).topActivity.toShortString().contains(className);
        //是拉起页启动回到主页面
        boolean isMainTab = false;
        if (rtis.get(0).baseActivity == null || TextUtils.isEmpty(rtis.get(0).baseActivity.toShortString())) {
            isMainTab = false;
        } else {
            // Activity class names for the main tab and city list screens are resolved through the
            // router rather than hard-coded.
            String mTabClass = Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab").getRouteClass().activityClass;
            String mCityListClass = Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").getRouteClass().activityClass;
            // Second case: the task's base is the main tab screen, the city list is on top, and
            // the caller says it is the main tab page.
            isMainTab = rtis.get(0).baseActivity.toShortString().contains(mTabClass) && rtis.get(0).topActivity.toShortString().contains(mCityListClass) && isMainTabPage;
        }
        return isTop || isMainTab;
    }

    /**
     * 将开屏弹窗广告排序，先显示固定弹窗，其次显示不固定的弹窗
     */
    public static List<AdvertInfo> getSortPopUpAdvertInfos(List<AdvertInfo> advertInfoList) {
        // vAdvertInfos takes records whose display type is true and fAdvertInfos the rest; the
        // group decides order before sortNo does.
        List<AdvertInfo> vAdvertInfos = new ArrayList<>();
        List<AdvertInfo> fAdvertInfos = new ArrayList<>();
        List<AdvertInfo> list = new ArrayList<>();
        for (AdvertInfo bean : advertInfoList) {
            if (bean.getDisplayType()) {//固定
                vAdvertInfos.add(bean);
            } else {
                fAdvertInfos.add(bean);
            }
        }
        if (!vAdvertInfos.isEmpty()) {
            Collections.sort(vAdvertInfos, new Comparator<AdvertInfo>() {
                @Override
                public int compare(AdvertInfo o1, AdvertInfo o2) {
                    // Descending by sortNo: with o1 = 2 and o2 = 5 the result is 3, so 5 comes
                    // first. The sort is stable, so equal numbers keep their input order.
                    return o2.getSortNo() - o1.getSortNo();
                }
            });
            list.addAll(vAdvertInfos);
        }

        if (!fAdvertInfos.isEmpty()) {
            Collections.sort(fAdvertInfos, new Comparator<AdvertInfo>() {
                @Override
                public int compare(AdvertInfo o1, AdvertInfo o2) {
                    return o2.getSortNo() - o1.getSortNo();
                }
            });
            list.addAll(fAdvertInfos);
        }
        return list;
    }
}
