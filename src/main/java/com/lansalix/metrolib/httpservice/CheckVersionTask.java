/*
 * Runs a version check through MineWsManager off the main thread, then on the main thread parses
 * the returned text with Gson into CheckVersionModel and acts on its versionStatus: status 0 or an
 * unknown value gives a toast, 1 opens an update dialog built from the server's fields, and 2
 * opens a forced dialog with fixed text. Toasts appear only when the task was built with isShow
 * true, but dialogs are shown either way. The dialog's second button starts DownLoadApkTask, posts
 * a storage-permission event, or opens a browser. Forced updates post an exit event from the first
 * button and reopen the dialog after the second.
 */
package com.lansalix.metrolib.httpservice;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.google.gson.Gson;
import com.lansalix.metrolib.main.manager.MineWsManager;
import com.lansalix.metrolib.model.CheckVersionModel;

import org.greenrobot.eventbus.EventBus;

public class CheckVersionTask extends AsyncTask<Object, Object, Object> {
    /**
     * Gates toasts only; the constructor always overwrites this default, and dialogs ignore it.
     */
    private boolean isShow = false;
    /**
     * Held for the whole task and used for toasts, building dialogs, the permission check, the
     * download task and the browser launch.
     */
    private Context mContext;

    public CheckVersionTask(Context context, boolean isShow) {
        this.isShow = isShow;
        this.mContext = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The value may be null; onPostExecute treats null as failure and otherwise parses
        // result.toString() as JSON.
        return MineWsManager.getInstance().checkVersion();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        String title;
        String description;
        String apkUrl;    // apk下载info
        int forceUpdates;             // 是否强制更新
        if (result == null) {
            showMessage("\u83b7\u53d6\u65b0\u7248\u672c\u5931\u8d25");
        } else {
            // Any Gson error, a NumberFormatException from a status or flag parse, or a null field
            // ends up in the catch below, which shows the same message as the other failure
            // branches.
            try {
                // 返回的json串
                CheckVersionModel model = new Gson().fromJson(result.toString(), CheckVersionModel.class);
                if (model.getData() != null) {
                    // versionStatus arrives as a string and is parsed before the parameter block
                    // is checked, so a non-numeric status fails even when parameter is missing.
                    int versionStatus = Integer.parseInt(model.getData().getVersionStatus());
                    if (model.getData().getParameter() != null) {
                        // Only the value 1 means a forced update in showAlertDialog; any other
                        // number makes it optional.
                        forceUpdates = Integer.parseInt(model.getData().getParameter().getForceUpdates());
                        title = model.getData().getParameter().getTitle();
                        description = model.getData().getParameter().getDescription();
                        boolean isApkUrl;
                        // A direct APK link wins; when it is null or empty the app store URL is
                        // used instead and isApkUrl is false. For example, an empty apkUrl with
                        // appStoreUrl "x" gives url "x", and the second button opens it in a
                        // browser.
                        if (!TextUtils.isEmpty(model.getData().getParameter().getApkUrl())) {
                            apkUrl = model.getData().getParameter().getApkUrl();
                            isApkUrl = true;
                        } else {
                            apkUrl = model.getData().getParameter().getAppStoreUrl();
                            isApkUrl = false;
                        }
                        switch (versionStatus) {
                            case 0:
                                showMessage("\u5f53\u524d\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
                                break;
                            case 1:
                                showAlertDialog(title, description, apkUrl, forceUpdates, isApkUrl);
                                break;
                            case 2:
                                // Status 2 ignores the server's title, description and
                                // forceUpdates: it always passes 1 (forced) and false, so the
                                // second button opens the URL in a browser even when apkUrl was
                                // set.
                                showAlertDialog("\u91cd\u8981\u63d0\u793a", "\u5f53\u524d\u975e\u6b63\u89c4\u7248\u672c\uff0c\u8bf7\u5230\u5e94\u7528\u5e02\u573a\u4e0b\u8f7d",
                                        apkUrl, 1, false);
                                break;
                            default:
                                showMessage("\u5f53\u524d\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
                                break;
                        }
                    } else {
                        showMessage("\u83b7\u53d6\u65b0\u7248\u672c\u5931\u8d25");
                    }
                } else {
                    showMessage("\u83b7\u53d6\u65b0\u7248\u672c\u5931\u8d25");
                }
            } catch (Exception e) {
                showMessage("\u83b7\u53d6\u65b0\u7248\u672c\u5931\u8d25");
                e.printStackTrace();
            }
        }
        cancel(true);
    }

    // 显示toast
    private void showMessage(String message) {
        // When isShow is false the message is dropped, so a silent check gives no feedback on
        // success or failure.
        if (isShow) {
            ToastUtil.showMessage(mContext, message);
        }
    }

    /**
     * The first label depends on whether isForcedUpgrade is 1, and the second on isApkUrl. The
     * click handler reads the same two values, so the labels and the actions always match.
     */
    private void showAlertDialog(String title, String message, String url, final int isForcedUpgrade, final boolean isApkUrl) {
        new BwtAlertDialog.Builder(this.mContext).setTitle(title).setMessage(message).setButtons(new CharSequence[]{1 == isForcedUpgrade ? "\u9000\u51fa\u5e94\u7528" : "\u4ee5\u540e\u518d\u8bf4", isApkUrl ? "\u73b0\u5728\u5b89\u88c5" : "\u524d\u5f80\u5e94\u7528\u5546\u5e97"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only 0 and 1, the two label positions, are handled; any other value does
                // nothing.
                switch (which) {
                    case 0:
                        // A forced update posts the exit event for a listener to act on; an
                        // optional update does nothing more here.
                        if (1 == isForcedUpgrade) {
                            // 退出app
                            EventBus.getDefault().post(new CommBizEvent("STIG_Exit","exit"));
                        }

                        break;
                    case 1:
                        // For a forced APK update the dialog is reopened before the download or
                        // permission request, so the prompt comes back once this tap has been
                        // handled.
                        if (isApkUrl) {
                            if (1 == isForcedUpgrade) {
                                showAlertDialog(title, message, url, isForcedUpgrade, isApkUrl);
                            }
                            // 这里利用判断权限的工具类来判断是否缺少权限
                            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                showAlertDialog(title, message, url, isForcedUpgrade, isApkUrl);
                                EventBus.getDefault().post(new CommBizEvent("STIG_Permission", Manifest.permission.WRITE_EXTERNAL_STORAGE));
                            } else {
                                // The download starts only on the branch where the permission is
                                // already granted.
                                new DownLoadApkTask(mContext, url).execute();
                            }
                        } else {
                            // Store or browser path: the URL opens externally, and a forced update
                            // reopens the dialog afterwards.
                            CommonUtil.launchBrowser(mContext, url);
                            if (1 == isForcedUpgrade) {
                                showAlertDialog(title, message, url, isForcedUpgrade, isApkUrl);
                            }
                        }
                        break;
                }

            }
        }).create().show();
    }
}
