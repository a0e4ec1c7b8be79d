/*
 * Keeps a local file copy of remote images in the app's own cache directory. loadAndSave first
 * runs on an io thread to drop URLs whose cache file already exists. On the main thread it then
 * loads each remaining URL through BwtAdFrescoUtil and writes the bitmap to disk. loadCacheSplash
 * serves a splash image from the cached file when present; otherwise it loads the remote URL and
 * also calls loadAndSave so the file exists next time. Cache file names come from the URL with
 * every non-word character removed.
 */
package com.torderix.metro.tabindicator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Caches remote images in the app cache under "torderix/img", one file per URL.
 */
public class ImageFileUtil {
    public static final String DEFAULT_STORAGE_PATH_NAME = "torderix";
    public static final String IMAGE_CACHE_DIR = DEFAULT_STORAGE_PATH_NAME + File.separator + "img";

    public interface OnSplashListener {
        void load(String uri);
    }

    private String mPath;
    private boolean mSelect;

    public interface OnLoadCacheBitmap {
        void load(Bitmap bitmap);
    }

    public ImageFileUtil(String path, boolean select) {
        mPath = path;
        mSelect = select;
    }

    public void getBitmap(String path, boolean select, OnLoadCacheBitmap loadCacheBitmap) {
    }


    public static void loadAndSave(final Context context, final List<String> urlList) {
        // A null or empty list returns before any thread switch or directory lookup.
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        // Resolved on the calling thread and captured by both stages below.
        final String mParentPath = CommonUtil.getOwnCacheDirectory(context, IMAGE_CACHE_DIR);
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                List<String> list = new ArrayList<>();
                for (String url : urlList) {
                    if (!TextUtils.isEmpty(url)) {
                        // For example "a/b-c.png" becomes "abcpng". URLs that differ only in
                        // non-word characters map to the same file.
                        String fileName = url.replaceAll("[^\\w]", "");
                        if (!FileUtil.isFileExists(mParentPath + File.separator + fileName)) {
                            list.add(url);
                        }
                    }

                }
                // Emits one list containing only the URLs not yet on disk. It may be empty.
                e.onNext(list);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(final List<String> list) throws Exception {
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        for (final String url : list) {
                            BwtAdFrescoUtil.loadBitmap(Uri.parse(url), new BwtAdFrescoUtil.OnBitmapLoadListener() {
                                @Override
                                public void success(Bitmap bitmap) {
                                    // Failed, cancelled or recycled results are skipped, so no
                                    // file is written for them.
                                    if (bitmap == null || bitmap.isRecycled()) {
                                        return;
                                    }
                                    String fileName = url.replaceAll("[^\\w]", "");
                                    // The file name is rebuilt from the URL with the same rule as
                                    // the existence check, so both stages refer to the same path.
                                    FileUtil.saveBitmap(bitmap, mParentPath + File.separator + fileName);
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the filtering stage end the stream silently.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }


    /**
     * 加载缓存的启动页图片，通过回调返回图片地址
     */
    public static void loadCacheSplash(final Context context, final String source, final OnSplashListener listener) {
        // An empty source returns without calling the listener, so callers get no callback in that
        // case.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        String mParentPath = CommonUtil.getOwnCacheDirectory(context, IMAGE_CACHE_DIR);
        if (TextUtils.isEmpty(source)) {
            listener.load(null);
            return;
        }
        final String fileName = source.replaceAll("[^\\w]", "");
        final String path = mParentPath + File.separator + fileName;
        // Cache miss: the remote image is shown this time and loadAndSave writes the file for the
        // next launch.
        if (!FileUtil.isFileExists(path)) {
            //本地没有保存文件在加载并且缓存到本地 下次启动使用
            BwtAdFrescoUtil.loadBitmap(Uri.parse(source), new BwtAdFrescoUtil.OnBitmapLoadListener() {
                @Override
                public void success(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Reports the original remote source, not a local path.
                        listener.load(source);
                    } else {
                        listener.load(null);
                    }
                }
            });
            List<String> list = new ArrayList<>();
            list.add(source);
            loadAndSave(context, list);
        } else {
            // Cache hit: the file is decoded through Fresco first, so a corrupt or unreadable file
            // is reported as null instead of returning a bad path.
            BwtAdFrescoUtil.loadBitmap(Uri.parse("file://" + path), new BwtAdFrescoUtil.OnBitmapLoadListener() {
                @Override
                public void success(Bitmap bitmap) {
                    if (bitmap != null) {
                        listener.load("file://" + path);
                    } else {
                        listener.load(null);
                    }
                }
            });
        }

    }


    public static Bitmap getCacheBitmap(Context context, String version) {
        return null;
    }


}
