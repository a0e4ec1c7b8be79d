/*
 * Compresses lists of images given as Uris, path strings or Files with Luban, blocking until the
 * compressed files are ready. The three overloads differ only in input type.
 */
package com.lansalix.metrolib.utils;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.List;

import top.zibin.luban.Luban;

public class ImageUtils {

    /**
     * Returns null for a null or empty list and when compression throws an IOException. Otherwise
     * it returns Luban's list of compressed files. Because get() blocks, call this off the UI
     * thread.
     */
    public static List<File> syncCompressImgUri(Activity ac, List<Uri> list)
    {
        List<File> ret = null;

        if (list != null && list.size() != 0) {
            try {
                // Compression runs on the calling thread; the error path logs through LogUtils,
                // which is silent unless debugging is allowed.
                ret = Luban.with(ac).load(list).get();
            }catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("图片压缩：" + e.getMessage());
            }
        }

        return ret;
    }

    public static List<File> syncCompressImgPath(Activity ac, List<String> list)
    {
        List<File> ret = null;

        if (list != null && list.size() != 0) {
            try {
                ret = Luban.with(ac).load(list).get();
            }catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("图片压缩：" + e.getMessage());
            }
        }

        return ret;
    }

    public static List<File> syncCompressImgFile(Activity ac, List<File> list)
    {
        List<File> ret = null;

        if (list != null && list.size() != 0) {
            try {
                ret = Luban.with(ac).load(list).get();
            }catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("图片压缩：" + e.getMessage());
            }
        }

        return ret;
    }

}
