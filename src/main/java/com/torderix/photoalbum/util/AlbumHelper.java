/*
 * Runs one MediaStore query on a new thread per call and delivers every picture plus the folder
 * groups to the listener on that same worker thread, so the listener must switch to the main
 * thread before touching views. Each picture object is shared between the flat list and its
 * folder's list.
 */
package com.torderix.photoalbum.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torderix.photoalbum.bean.AlbumBean;
import com.torderix.photoalbum.bean.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from MediaStore (newest first) on a worker thread and groups them by
 * folder.
 */
public class AlbumHelper {

    public interface onImageBeanLoadListenter {
        void onLoadComplete(List<ImageBean> images, List<AlbumBean> allList);
    }

    private final Context mContext;

    private AlbumHelper(Context context) {
        // Keeps only the application context, so the worker thread does not hold a short-lived
        // activity.
        mContext = context.getApplicationContext();
    }

    public static AlbumHelper newInstance(Context context) {
        return new AlbumHelper(context);
    }

    public void getImages(final onImageBeanLoadListenter listener) {
        new Thread(() -> {
            List<ImageBean> images = new ArrayList<>();
            // LinkedHashMap keeps the folders in the order of their first, newest picture.
            Map<String, AlbumBean> albums = new LinkedHashMap<>();
            String[] columns = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null) {
                        continue;
                    }
                    ImageBean bean = new ImageBean(path);
                    images.add(bean);
                    // Folders are keyed by the parent directory's name alone, so two directories
                    // both named Camera in different places merge into one album.
                    String folder = new File(path).getParentFile() == null ? "" : new File(path).getParentFile().getName();
                    AlbumBean album = albums.get(folder);
                    if (album == null) {
                        album = new AlbumBean();
                        album.folderName = folder;
                        albums.put(folder, album);
                    }
                    album.sets.add(bean);
                }
            } catch (RuntimeException ignored) {
                // no readable media store: an empty album
            }
            // Called even after a failed query, with whatever rows were read before it failed.
            listener.onLoadComplete(images, new ArrayList<>(albums.values()));
        }).start();
    }
}
