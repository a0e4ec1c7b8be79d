/*
 * Loads images by URL through three tiers: an in-memory LRU cache, files in the app cache
 * directory named by the MD5 of the URL, and an HTTP download on a worker pool. getBitmap answers
 * at once from the first two tiers and returns null when it must download. The downloaded image
 * then reaches the caller only as a Message on the handler given to the constructor. After that,
 * the download fills both caches so later getBitmap calls hit.
 */
package com.torderix.sdk.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCache {
    private LruCache<String, Bitmap> memoryCache;

    private File diskCacheDir;

    private ExecutorService executor;

    /**
     * Gets one Message per successful download; it is sent from a pool thread and handled on this
     * Handler's own thread.
     */
    Handler handler;

    public BitmapCache(Context context, Handler handler) {
        //缓存上限取最大可用内存的十分之一，单位是字节
        long maxMemory = Runtime.getRuntime().maxMemory() / 10;
        this.handler = handler;
        // Capacity and entry sizes are both in bytes. Example: a 256 MB heap limit gives a cap of
        // 26,843,545 bytes, and a 100x100 ARGB_8888 bitmap costs 400 bytes per row × 100 rows =
        // 40,000 bytes of it.
        memoryCache = new LruCache<String, Bitmap>((int) maxMemory) {
            //计算图片所占内存的大小
            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }
        };

        diskCacheDir = context.getCacheDir();

        // At most five downloads run at once; further ones wait in the pool's queue.
        executor = Executors.newFixedThreadPool(5);

    }

    /**
     * 图片地址生成fileName的方法
     */
    public static String md5Hex(String imageUrl)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The 16-byte digest becomes 32 lowercase hex characters, so every URL maps to a
        // fixed-length file name. The padding keeps each byte at two digits, e.g. 0x0A gives "0a"
        // rather than "a".
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(imageUrl.getBytes("UTF-8"));

        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            if ((b & 0xFF) < 0x10) {//前面添0
                sb.append("0");
            }
            sb.append(Integer.toHexString(b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 从网络下载图片
     */
    private void downloadBitmap(final String imageUrl) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(imageUrl);
                    final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    // Only status 200 is decoded; any other status just disconnects, so no Message
                    // is sent and the next getBitmap for this URL queues another download.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        final Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                            conn.disconnect();
                        }

                        // 创建包含下载图片的Message对象
                        Message openUiMsg = new Message();
                        // Receivers should check what == 111 and match the bitmap to its request
                        // by the URL in the "tag" extra, since downloads for different URLs can
                        // finish in any order.
                        openUiMsg.what = 111;
                        openUiMsg.obj = bitmap;
                        Bundle b = new Bundle();
                        b.putString("tag", imageUrl);
                        openUiMsg.setData(b);
                        handler.sendMessage(openUiMsg);

                        saveToDisk(bitmap, imageUrl);
                        memoryCache.put(imageUrl, bitmap);

                    } else {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // Timeouts, I/O errors and bad URLs end here; they are only printed and the
                    // handler gets nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 从本地加载图片
     */
    private Bitmap loadFromDisk(String imageUrl) {
        try {
            String fileName = md5Hex(imageUrl);
            // A URL that was never saved has no file, so the FileNotFoundException lands in the
            // catch below. The null result then sends getBitmap on to a download; on a hit the
            // bitmap is promoted to memory.
            FileInputStream fis = new FileInputStream(diskCacheDir + "/" + fileName);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(fis);
            } finally {
                fis.close();
            }
            memoryCache.put(imageUrl, bitmap);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对外提供获取图片的方法
     */
    public Bitmap getBitmap(String imageUrl) {
        Bitmap bitmap = memoryCache.get(imageUrl);
        if (bitmap != null) {
            System.out.println("我走了内存");
            return bitmap;

        } else {
            //如果不在内存中，从本地寻找
            bitmap = loadFromDisk(imageUrl);
            if (bitmap != null) {
                System.out.println("我走了本地缓存");
                return bitmap;
            } else {
                //如果本地没有的，就从网络下载
                downloadBitmap(imageUrl);
            }
        }
        // Null means a download was queued. Each call that misses both tiers queues its own
        // download, and the result arrives only through the handler.
        return null;
    }

    /**
     * 下载后，在本地存一份
     */
    protected void saveToDisk(Bitmap bitmap, String imageUrl) {
        try {
            String fileName = md5Hex(imageUrl);
            FileOutputStream fos = new FileOutputStream(diskCacheDir + "/" + fileName);
            try {
                // PNG is lossless, so the quality value 80 has no effect; an existing file for the
                // same URL is overwritten.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
