/*
 * Static state ties the pages together: mOutFile holds the camera's target file, sSinglePath
 * receives the single pick from the picker grid, and sPics collects feedback picks. Each start
 * method launches an activity for a result, so the caller reads these getters in onActivityResult
 * by request code. onDestroy resets the picks together with the scan kept in MyBimp.
 */
package com.torderix.photoalbum;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.torderix.photoalbum.album.BwtPicSelectActivity;
import com.torderix.photoalbum.bean.ImageBean;
import com.torderix.photoalbum.util.MyBimp;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's photo entry: camera (request 1011), album pick of one picture (1012), pick and crop
 * or crop (1013), and the pictures picked for feedback (getPics). Camera and crop pictures are
 * files in the app's cache, handed to other apps through the album FileProvider.
 */
public class TorderixAlbum {

    /**
     * toSingleSelectAndCropPage and toCropPage both report under 1013, so the caller cannot tell
     * them apart by request code.
     */
    public static final int REQUEST_TAKE_PHOTO = 1011;
    public static final int REQUEST_SINGLE_SELECT = 1012;
    public static final int REQUEST_CROP = 1013;

    private static final ArrayList<ImageBean> sPics = new ArrayList<>();
    /**
     * Set only by toTakePhotoPage, with a new time-stamped name per launch, so a second camera
     * launch moves the getters to the new file.
     */
    private static File mOutFile;
    private static String sSinglePath;

    public static ArrayList<ImageBean> getPics() {
        return sPics;
    }

    public static File getmOutFile() {
        return mOutFile;
    }

    public static String getSinglePath() {
        return sSinglePath;
    }

    public static void setSinglePath(String path) {
        sSinglePath = path;
    }

    /**
     * A file uri for the caller's own use; other apps are handed the content uri from shareUri
     * instead.
     */
    public static Uri getTakePhotoUri() {
        return mOutFile == null ? null : Uri.fromFile(mOutFile);
    }

    public static String getTakePhotoPath(Context context) {
        return mOutFile == null ? null : mOutFile.getAbsolutePath();
    }

    public static String getCropPicPath(Context context) {
        return cropFile(context).getAbsolutePath();
    }

    private static File cropFile(Context context) {
        // The crop file has one fixed name, so each crop overwrites the last; it falls back to the
        // internal cache when there is no external cache dir.
        return new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "album_crop.jpg");
    }

    static Uri shareUri(Context context, File file) {
        // The authority is the package name plus ".albumprovider"; it must match a FileProvider
        // declared in the manifest with paths covering the cache dirs, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".albumprovider", file);
    }

    public static void toTakePhotoPage(Activity activity) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        mOutFile = new File(dir, "album_photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, mOutFile));
        // The grants let the camera app open the provider uri for writing; the photo lands in
        // mOutFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public static void toSingleSelectPage(Activity activity) {
        // Cleared before the picker opens, so a cancelled pick does not hand back the previous
        // path.
        sSinglePath = null;
        Intent intent = new Intent(activity, BwtPicSelectActivity.class);
        intent.putExtra("action", BwtPicSelectActivity.ACTION_HEAD_IMG);
        activity.startActivityForResult(intent, REQUEST_SINGLE_SELECT);
    }

    /** The picked picture goes on to the crop page, whose result reaches the caller as 1013. */
    public static void toSingleSelectAndCropPage(Activity activity) {
        sSinglePath = null;
        Intent intent = new Intent(activity, BwtPicSelectActivity.class);
        intent.putExtra("action", BwtPicSelectActivity.ACTION_HEAD_IMG);
        intent.putExtra("crop", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static void toCropPage(Activity activity, Uri source) {
        activity.startActivityForResult(cropIntent(activity, source), REQUEST_CROP);
    }

    /** A square crop of source written to the crop file. */
    public static Intent cropIntent(Context context, Uri source) {
        // The picker passes file uris; they are turned into provider uris because newer Android
        // refuses file uris handed to other apps.
        if ("file".equals(source.getScheme())) {
            source = shareUri(context, new File(source.getPath()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // A 300 by 300 pixel output; return-data false asks the crop app to write to EXTRA_OUTPUT
        // instead of returning a bitmap in the result.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        Uri out = shareUri(context, cropFile(context));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // Also set as clip data because the grant flags cover the data and clip data uris, not
        // uris in extras.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, out));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** The page that used the album is gone: the picks and the scan are dropped. */
    public static void onDestroy() {
        // The lists are cleared in place, so the lists handed out by getPics and MyBimp stay the
        // same objects, now empty.
        sPics.clear();
        sSinglePath = null;
        MyBimp.AblumBitmap.clear();
        MyBimp.AblumAll.clear();
    }
}
