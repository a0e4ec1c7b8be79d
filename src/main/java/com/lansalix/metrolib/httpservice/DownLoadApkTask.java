/*
 * Downloads an APK from a URL on a background thread, then asks the system installer to open it.
 * doInBackground streams the URL into a fixed file and returns that file, or null on any
 * exception. onPostExecute then runs on the main thread and picks between an error toast and an
 * install intent. The file reaches the installer only through a FileProvider content URI.
 */
package com.lansalix.metrolib.httpservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.torderix.metro.tools.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the new app version (apk) into the app's files and hands it to the installer.
 */
public class DownLoadApkTask extends AsyncTask<Void, Void, File> {

    private final Context context;
    private final String url;

    public DownLoadApkTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected File doInBackground(Void... voids) {
        // The name is always "update.apk" in the app's external files directory, so each run
        // writes over the previous download.
        File apk = new File(context.getExternalFilesDir(null), "update.apk");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return apk;
        } catch (Exception e) {
            // Any failure from opening, reading or writing ends up here, and the null result makes
            // onPostExecute show the failure toast instead of starting the installer.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk == null) {
            ToastUtil.showMessage(context, "下载失败，请稍后重试");
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // FileProvider only resolves the file if an authority of exactly the package name plus
        // ".albumprovider" is declared in the manifest, with a path covering the external files
        // directory.
        install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".albumprovider", apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an Activity. The read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
