package com.torderix.metro.mine.common.Util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Waits for the app update that DownLoadUtil enqueued and, when that download completes, hands the
 * package to the installer.
 */
public class UpdateDownLoadReceiver extends BroadcastReceiver {

    private final Context mContext;
    /**
     * Stays -1 until setDownloadId is called.
     */
    private long mDownloadId = -1;
    private String mSavePath;

    public UpdateDownLoadReceiver(Context context) {
        mContext = context;
    }

    public void setDownloadId(long downloadId) {
        mDownloadId = downloadId;
    }

    public void setSave_path(String savePath) {
        mSavePath = savePath;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Completions of any other download are ignored, so only the update that was enqueued gets
        // installed.
        if (id != mDownloadId) {
            return;
        }
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apk = manager.getUriForDownloadedFile(id);
        // DownloadManager gives null when the download did not finish successfully. Nothing is
        // installed then.
        if (apk == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK is needed because mContext need not be an activity. The read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(install);
    }
}
