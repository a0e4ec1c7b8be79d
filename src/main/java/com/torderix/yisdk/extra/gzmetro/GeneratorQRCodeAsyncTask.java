/*
 * Builds a 584 px QR bitmap on a background thread, with the optional Base64 logo at 16% of its
 * size. Back on the main thread it converts the bitmap with QrCodeUtils.bitmapToBase64 and hands
 * the string to the listener.
 */
package com.torderix.yisdk.extra.gzmetro;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torderix.app.util.QrCodeUtils;

/**
 * 生成二维码异步任务
 */
public class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {

    private String qrString = "";
    private String base64Logo = "";

    private GzMetroHelper.GzQrCodeListener mListener;

    public GeneratorQRCodeAsyncTask(String qrString, String base64Logo, GzMetroHelper.GzQrCodeListener listener) {
        this.qrString = qrString;
        this.base64Logo = base64Logo;
        this.mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        if (TextUtils.isEmpty(qrString)) {
            return null;
        }

        // Any exception, such as malformed logo Base64, is printed and yields null.
        try {
            // 生成二维码
            return CodeUtils.createQRCodeBitmap(qrString, 584, TextUtils.isEmpty(base64Logo) ? null : CodeUtils.base64ToBitmap(base64Logo), 0.16f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A null bitmap means the listener is never called for this task.
        if (bitmap != null) {
            // 生成二维码后回调
            if (mListener != null) {
                mListener.onRecivie(QrCodeUtils.bitmapToBase64(bitmap));
            }
        }

    }
}
