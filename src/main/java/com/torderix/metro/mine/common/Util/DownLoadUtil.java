/*
 * Downloads an update APK through the system DownloadManager and tracks it with a broadcast
 * receiver for completion. beginDownLoad first checks that the system downloads provider is
 * enabled, falling back to opening the URL in a browser if not. Otherwise it builds a date-stamped
 * file name, removes any old file, enqueues the request, and hands the download id and save path
 * to a new receiver. It then registers that receiver for the completion broadcast. showNotWifi
 * asks for confirmation before starting on a non-Wi-Fi connection. The caller must later call
 * unregisterReceiver on the same context that registered it.
 */
package com.torderix.metro.mine.common.Util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

import java.io.File;

/**
 * 下载工具類
 */
public class DownLoadUtil {
    /**
     * Set to true once a request has been enqueued.
     */
    private boolean isBeginDownload;
    private Context mContext;
    private String mUrl;
    /**
     * Replaced on each beginDownLoad call; it carries the id and path of the latest request only.
     */
    private UpdateDownLoadReceiver mDownLoadReceive;

    /**
     * The context is also used to register and unregister the completion receiver, so the same
     * context must be used for both. mUrl is the address of the package to download.
     */
    public DownLoadUtil(Context mContext, String mUrl) {
        this.mContext = mContext;
        this.mUrl = mUrl;
    }


    public void start(){
    }
    /**
     * 是否确定下载
     */
    private void showNotWifi(String fileSize) {
        // The message embeds the given size text; only button index 1 leads to a download.
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext);
        builder.setTitle("温馨提示").setMessage("Wifi未连接，是否继续下载？\n安装包大小:" + fileSize)
               .setButtons(new CharSequence[]{"", ""}, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // Any other button index does nothing in this listener.
                       if (which == 1) {
                           if (mDownLoadReceive == null)
                               mDownLoadReceive = new UpdateDownLoadReceiver(mContext);
                           beginDownLoad();
                       }
                   }
               }).create().show();
    }
    /**
     * The guard skips unregistering when no receiver was ever created; Android throws
     * IllegalArgumentException for a receiver that is not registered, so call this once per
     * registration.
     */
    public void unregisterReceiver(){
        if(mDownLoadReceive!=null){
            mContext.unregisterReceiver(mDownLoadReceive);
        }
    }

    public void beginDownLoad() {
        // The three disabled states mean DownloadManager cannot run, so the URL goes to a browser
        // and the method returns before any receiver is made or registered.
        int enabled = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
            || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            //下载被禁用了,跳转到浏览器去下载
            CommonUtil.launchBrowser(mContext, mUrl);
            return;
        }
        // A fresh receiver per call keeps the id and path of one request together.
        mDownLoadReceive = new UpdateDownLoadReceiver(mContext);
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        //设置下载的路徑
        String ownCacheDirectory = CommonUtil.getOwnCacheDirectory(mContext, "torderix");
        // The yyyyMMdd stamp means two downloads on the same day get the same file name.
        String currDate = TimeUtil.getCurrDate("yyyyMMdd");
        String saveFileName = "mashangxin" + currDate + ".apk";
        String save_path = ownCacheDirectory + File.separator + saveFileName;
        File file = new File(save_path);
        // Deleting the old file first leaves the new download a free file name.
        if (file.exists())
            file.delete();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
        // Both Wi-Fi and mobile data are allowed here, but roaming is disabled on the next call.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //設置是否允許漫遊下載
        request.setAllowedOverRoaming(false);
        //設置存放下載文件的路径
        request.setDestinationInExternalPublicDir("torderix", "mashangxin" + currDate + ".apk");

        request.allowScanningByMediaScanner();
        //在通知欄中顯示
        request.setTitle("码上行更新中...");

        // The notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id = downloadManager.enqueue(request);
        // The receiver gets this request's id and the path, set before registration so both are in
        // place when the broadcast arrives.
        mDownLoadReceive.setDownloadId(id);
        mDownLoadReceive.setSave_path(save_path);
        isBeginDownload = true;
        //注册下载完成的广播
        mContext.registerReceiver(mDownLoadReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ToastUtil.showMessage(mContext, "已转入后台下载");
    }
}
