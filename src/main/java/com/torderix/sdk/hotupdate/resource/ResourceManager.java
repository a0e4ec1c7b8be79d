/*
 * Collects the available core bundles: the one shipped in the app assets, plus newer ones found
 * under the app's external files directory. Static init must set the context and cache directory
 * before getInstance is called, because building the singleton reads both. Building it runs
 * initialize, which loads the asset bundle as the baseline, then scanCacheDir adds cached bundles
 * whose version is above it and records the rest as rejected. The static helpers find a bundle's
 * json/html/js files in a directory, parse them into a VersionInfo through BundleConfig, and sort
 * by version.
 */
package com.torderix.sdk.hotupdate.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.torderix.sdk.core.hotupdate.version.VersionComparator;
import com.torderix.sdk.core.hotupdate.version.VersionInfo;
import com.torderix.sdk.hotupdate.net.UpdateType;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class ResourceManager {
    private static Context appContext = null;
    private static File cacheDir = null;
    /**
     * Set to 1 while initialize runs and to 2 once loading is done.
     */
    private int state = 0;
    private VersionInfo currentBundle;
    private ArrayList<VersionInfo> bundles = new ArrayList<>();
    private ArrayList<VersionInfo> rejectedBundles = new ArrayList<>();

    private ResourceManager() {
        this.initialize();
    }

    /**
     * Throws IllegalStateException until init has supplied a context and a non-null cache
     * directory.
     */
    public static final ResourceManager getInstance() {
        if (appContext != null && cacheDir != null) {
            return ResourceManager.InstanceHolder.instance;
        } else {
            throw new IllegalStateException("Call the init method before you use it!");
        }
    }

    public static VersionInfo loadBundleFromDir(String dirPath) {
        if (ObjectUtils.isEmpty(dirPath)) {
            return null;
        } else {
            File dir = new File(dirPath);
            if (ObjectUtils.isNotEmpty(dir) && dir.isDirectory()) {
                String[] lists = (new File(dirPath)).list();
                return findBundle(lists, dirPath);
            } else {
                return null;
            }
        }
    }

    /**
     * For each extension the last matching name in the listing wins; the array check then decides
     * whether all three were found before a BundleConfig is built.
     */
    private static VersionInfo findBundle(String[] files, String dirPath) {
        if (files != null && !ObjectUtils.isEmpty(dirPath)) {
            if (!dirPath.endsWith("/")) {
                dirPath = dirPath.concat("/");
            }

            String jsonPath = null;
            String htmlPath = null;
            String jsPath = null;

            for (String file : files) {
                if (ObjectUtils.isNotEmpty(file)) {
                    if (file.endsWith("html")) {
                        htmlPath = file;
                    } else if (file.endsWith("json")) {
                        jsonPath = file;
                    } else if (file.endsWith("js")) {
                        jsPath = file;
                    }
                }
            }
            String[] tmps = new String[]{jsonPath, htmlPath, jsPath};
            if (ObjectUtils.isNotEmpty(tmps)) {
                // The paths are formed by plain concatenation, which is why a trailing slash was
                // added to dirPath above.
                BundleConfig bundleConfig = new BundleConfig(dirPath.concat(jsonPath), dirPath.concat(htmlPath), dirPath.concat(jsPath));
                VersionInfo versionInfo = BundleConfig.parseVersionInfo(bundleConfig);
                if (ObjectUtils.isNotEmpty(versionInfo)) {
                    return versionInfo;
                }
            }
        }

        return null;
    }

    public static String readBundleContent(BundleConfig bundleConfig) {
        // Returns the HTML part followed by the JS part, or "" if the files don't exist; whether
        // both parts are taken as asset text or read from disk depends only on the HTML path.
        return ObjectUtils.isNotEmpty(bundleConfig) && bundleConfig.filesExist() ? (bundleConfig.getHtmlPath().startsWith("file:///android_asset/") ? ObjectUtils.normalize(bundleConfig.getHtmlPath().split("file:///android_asset/")[1]) : readFile(bundleConfig.getHtmlPath())).concat(bundleConfig.getHtmlPath().startsWith("file:///android_asset/") ? ObjectUtils.normalize(bundleConfig.getJsPath().split("file:///android_asset/")[1]) : readFile(bundleConfig.getJsPath())) : "";
    }

    /**
     * Copies into an array, sorts with VersionComparator and returns a new list; an empty input
     * gives an empty list.
     */
    public static ArrayList<VersionInfo> sortBundles(ArrayList<VersionInfo> bundles) {
        ArrayList<VersionInfo> result = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(bundles)) {
            VersionInfo[] bundleArray = new VersionInfo[bundles.size()];

            int i;
            for (i = 0; i < bundleArray.length; ++i) {
                bundleArray[i] = bundles.get(i);
            }

            Arrays.sort(bundleArray, new VersionComparator());

            for (i = 0; i < bundleArray.length; ++i) {
                result.add(bundleArray[i]);
            }
        }

        return result;
    }

    public static void init(Context context) {
        appContext = context;
        // The cache directory comes from getExternalFilesDir with the string shown as its type
        // argument; it can be null, and getInstance then refuses to run.
        cacheDir = appContext.getExternalFilesDir("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static String readFile(String filePath) {
        FileInputStream is = null;
        File file = new File(filePath);
        // The buffer is sized from File.length(), which is 0 for a missing file, so a missing path
        // prints a stack trace and yields an empty string.
        byte[] buffer = new byte[Long.valueOf(file.length()).intValue()];

        try {
            is = new FileInputStream(file);
            is.read(buffer);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            return new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "UTF-8");
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Treats each entry under dirPath as a bundle directory and keeps those that parse; the result
     * is sorted by VersionInfo's natural ordering.
     */
    private static VersionInfo[] listBundles(String dirPath) {
        if (ObjectUtils.isEmpty(dirPath)) {
            return new VersionInfo[0];
        } else {
            ArrayList<VersionInfo> bundles = new ArrayList<>();
            String[] bundlePaths = (new File(dirPath)).list();

            for (String bundlePath : bundlePaths) {
                VersionInfo versionInfo = loadBundleFromDir(SdkUtils.joinPath(dirPath, bundlePath));
                if (ObjectUtils.isNotEmpty(versionInfo)) {
                    bundles.add(versionInfo);
                }
            }

            VersionInfo[] result = bundles.toArray(new VersionInfo[bundles.size()]);
            Arrays.sort(result);
            return result;
        }
    }

    private synchronized void initialize() {
        this.state = 1;
        // The asset bundle serves as the baseline that cached bundles are compared against in
        // scanCacheDir.
        this.currentBundle = loadFromAssets();
        if (ObjectUtils.isNotEmpty(this.currentBundle)) {
            this.bundles.add(this.currentBundle);
        }

        this.scanCacheDir();
        this.state = 2;
    }

    private static VersionInfo loadFromAssets() {
        AssetManager am = appContext.getAssets();
        String[] files = null;

        try {
            files = am.list(UpdateType.CORE.getDirName());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return findBundle(files, "file:///android_asset/".concat(UpdateType.CORE.getDirName()));
    }

    public void scanCacheDir() {
        // Keeps only entries whose name ends with the core directory name.
        String[] dirs = cacheDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(UpdateType.CORE.getDirName());
            }
        });
        if (dirs != null && dirs.length != 0) {
            int index = 0;
            String cacheDirPath = cacheDir.getAbsolutePath();
            // Only the first matching directory is scanned; any others are ignored.
            VersionInfo[] bundles = listBundles(SdkUtils.joinPath(cacheDirPath, dirs[index]));

            for (VersionInfo versionInfo : bundles) {
                // A bundle is accepted only if it is newer than currentBundle and not already in
                // the list; the list is re-sorted after each addition, with List.sort on API 24
                // and above and sortBundles below that.
                if (versionInfo.compareVersion(this.currentBundle) > 0 && !this.bundles.contains(versionInfo)) {
                    this.bundles.add(versionInfo);
                    if (Build.VERSION.SDK_INT >= 24) {
                        this.bundles.sort(new VersionComparator());
                    } else {
                        this.bundles = sortBundles(this.bundles);
                    }
                } else {
                    this.rejectedBundles.add(versionInfo);
                }
            }
        }
    }

    /**
     * Re-runs initialize when the list is empty, for example when neither the assets nor the cache
     * gave a bundle.
     */
    public synchronized ArrayList<VersionInfo> getBundles() {
        if (this.bundles.isEmpty()) {
            this.initialize();
        }

        return this.bundles;
    }

    private static final class InstanceHolder {
        private static final ResourceManager instance = new ResourceManager();

        private InstanceHolder() {
        }
    }
}
