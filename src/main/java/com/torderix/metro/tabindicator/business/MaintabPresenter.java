/*
 * Presenter for the main tab screen, built with the host Activity. It registers on the default
 * EventBus when constructed and unregisters in detachView, which also clears the Activity
 * reference. Calls that use the Activity are only valid between construction and detachView.
 * getModule starts a module request for the "BWTTabBar" page. onModuleParamsEvent stores the tab
 * module when a successful event for that page arrives. The other methods request runtime
 * permissions, refresh the unread-message dot and implement press-back-twice-to-exit.
 */
package com.torderix.metro.tabindicator.business;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tabindicator.MainTabManager;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaintabPresenter extends MainTabContract.Presenter {
    /**
     * Time of the last back press that showed the exit prompt, in milliseconds. It starts at 0, so
     * the first press always shows the prompt.
     */
    private long mBackPressTime;

    private Activity mContext;

    public static final String DOWNLOAD_URL_YINGYONGBAO_NO_PKGNAME = "http://a.app.qq.com/o/simple.jsp?pkgname=";
    public static final String DOWNLOAD_URL_HUAWEI_WUXI = "http://app.hicloud.com/app/C100006359";
    public static final String DOWNLOAD_URL_HUAWEI_QUANGUOBAN = "http://app.hicloud.com/app/C100076317";
    public MaintabPresenter(Activity context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void attachView(@NonNull MainTabContract.MainTabView baseView) {
        super.attachView(baseView);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
        mContext = null;

    }

    @Override
    public void getModule() {
        // The return value is ignored here. The saved tab module is updated in onModuleParamsEvent
        // when the matching event reports success.
        CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTTabBar");
    }

    @Override
    public void toNextPage(String pageName) {
        // Null or empty page names are ignored instead of being handed to the router.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Router.getInstance().buildWithUrl(pageName).navigation(mContext);
    }

    @Override
    public void checkPermission() {
        // Runtime permissions exist only from API 23 (M), so older devices return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // PermissionChecker can also return PERMISSION_DENIED_APP_OP, which is why the next checks
        // compare against both GRANTED and DENIED.
        int coarsePermissionState = PermissionChecker.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int storagePermissionState = PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storagePermissionState != PackageManager.PERMISSION_GRANTED ||
                coarsePermissionState != PackageManager.PERMISSION_GRANTED) {
            // Returns when neither result is a plain PERMISSION_DENIED. This covers the app-op
            // denial case.
            if (storagePermissionState != PackageManager.PERMISSION_DENIED &&
                     coarsePermissionState != PackageManager.PERMISSION_DENIED) {
                return;
            }

            // ActivityCompat reports only the runtime grant state. If both are granted there, the
            // earlier denial came from app ops and a new request would not change it.
            int checkPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            int coarsePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkPermission == PackageManager.PERMISSION_GRANTED &&
                    coarsePermission == PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // 如果没有授权，则重新请求授权
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 2003);
        }
    }

    @Override
    public void checkScreenShotPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Asks for write and read external storage together, with request code 2005, on API 23
            // and above.
            ActivityCompat.requestPermissions(mContext,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    2005);

            int checkPermission = PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (checkPermission != PackageManager.PERMISSION_GRANTED
                    && checkPermission == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

    }

    @Override
    public void refreshMsg() {
        //通知刷新未读消息数量
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshUnreadMsgCount", ""));
        boolean readStatus = SharePreference.getInstance().getMsgReadStatus();
        // The dot goes on the last tab. For example, 5 tabs give index 4; with no tabs the index
        // passed is -1.
        getView().showOrHideDot(readStatus, MainTabManager.getTabs(mContext).size() - 1);
    }

    @Override
    public void exitBy2Click() {
        long tempTime = System.currentTimeMillis();
        // Press at t=10000 shows the prompt and stores 10000. A press at 11500 (1500 ms later)
        // sends the task to the background. A press at 12500 (2500 ms later) shows the prompt
        // again and resets the time.
        if (tempTime - mBackPressTime > 2000L) {
            getView().toastMessage("再按一次退出程序");
            mBackPressTime = tempTime;
        } else {
            // Moves the whole task to the background instead of finishing the Activity, and leaves
            // mBackPressTime unchanged.
            mContext.moveTaskToBack(true);
        }
    }
    /**
     * Delivered on the main thread. Events for any page other than "BWTTabBar" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {
        if (!"BWTTabBar".equals(event.pageUrl)) {
            return;
        }
        if (event.success) {
            ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTTabBar");
            MainTabManager.saveTabModule(mContext, moduleResult.getModuleInfos());
        }
    }
}
