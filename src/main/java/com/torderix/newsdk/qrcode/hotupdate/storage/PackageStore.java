/*
 * Keeps the list of installed core module versions, built from the version bundled in the app
 * assets plus version directories found under external storage. init must be called before
 * getInstance, which creates the single instance lazily through a holder class; its constructor
 * runs initialize, which records the bundled version as current and then scans storage. Scanned
 * versions newer than the current one join the sorted installed list and the rest go to obsolete.
 */
package com.torderix.newsdk.qrcode.hotupdate.storage;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.hotupdate.request.ModuleType;
import com.torderix.newsdk.qrcode.version.model.VersionPojo;
import com.torderix.newsdk.qrcode.version.model.VersionPojoComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class PackageStore {
    private static Context appContext;
    private static File rootDir;
    private int state = 0;
    private VersionPojo currentVersion;
    private ArrayList<VersionPojo> installed;
    private ArrayList<VersionPojo> obsolete;

    public static void init(Context context) {
        appContext = context;
        // The permission string constant is passed as the type name, so packages live in that
        // subdirectory of the app's external files directory.
        rootDir = appContext.getExternalFilesDir(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private PackageStore() {
        this.installed = new ArrayList<>();
        this.obsolete = new ArrayList<>();
        initialize();
    }

    public static final PackageStore getInstance() {
        if (null == appContext || null == rootDir) {
            throw new IllegalStateException("Call the init method before you use it!");
        }
        return InstanceHolder.instance;
    }

    public void scanDirectory() {
        // Only the first matching entry is scanned, even when several names end with the core
        // directory name.
        String[] coreDirs = rootDir.list(new CoreZipFilter(this));
        if (null == coreDirs || coreDirs.length == 0) {
            return;
        }

        String rootPath = rootDir.getAbsolutePath();
        VersionPojo[] vers = listVersions(QrCodeUtils.joinUrlPath(rootPath, coreDirs[0]));
        for (VersionPojo v : vers) {
            // A version is installed only when it compares greater than the current one and is not
            // already listed; anything else, including a copy of an installed version, goes to
            // obsolete.
            if (v.compareTo(currentVersion) > 0 && !installed.contains(v)) {
                installed.add(v);

                // List.sort exists only from API 24; older devices get a sorted copy from
                // sortVersions instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    installed.sort(new VersionPojoComparator());
                } else {
                    installed = sortVersions(installed);
                }
            } else {
                obsolete.add(v);
            }
        }
    }

    private synchronized void initialize() {
        state = 1;
        currentVersion = loadBundledVersion();
        if (CheckUtils.isNotNull(currentVersion)) {
            installed.add(currentVersion);
        }
        scanDirectory();
        state = 2;
    }

    private static VersionPojo loadBundledVersion() {
        String[] coreFiles = null;
        try {
            coreFiles = appContext.getAssets().list(ModuleType.CORE.getDirName());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An asset listing failure leaves coreFiles null, which makes parseVersionFiles return
        // null.
        return parseVersionFiles(coreFiles, "file:///android_asset/" + ModuleType.CORE.getDirName());
    }

    public synchronized ArrayList<VersionPojo> getInstalled() {
        // An empty list triggers initialize again, so a store that found nothing retries the asset
        // and disk scan on each call.
        if (this.installed.isEmpty()) {
            initialize();
        }
        return this.installed;
    }

    private static VersionPojo[] listVersions(String path) {
        if (CheckUtils.isEmpty(path)) {
            return new VersionPojo[0];
        }

        ArrayList<VersionPojo> items = new ArrayList<>();
        // Each entry is treated as a version directory; entries that do not parse to a version are
        // dropped and the rest are sorted in VersionPojo's natural order.
        String[] verDirs = new File(path).list();

        for (String name : verDirs) {
            VersionPojo info = parseVersionDir(QrCodeUtils.joinUrlPath(path, name));
            if (CheckUtils.isNotNull(info)) {
                items.add(info);
            }
        }

        VersionPojo[] itemArray = new VersionPojo[items.size()];
        items.toArray(itemArray);
        Arrays.sort(itemArray);
        return itemArray;
    }

    public static VersionPojo parseVersionDir(String verDir) {
        if (CheckUtils.isEmpty(verDir)) {
            return null;
        }

        File dir = new File(verDir);
        if (CheckUtils.isNull(dir) || !dir.isDirectory()) {
            return null;
        }

        return parseVersionFiles(new File(verDir).list(), verDir);
    }

    private static VersionPojo parseVersionFiles(String[] verDir, String path) {
        if (null == verDir || CheckUtils.isEmpty(path)) {
            return null;
        }

        // Lets file names be appended directly, e.g. "/root/core/1.3" plus "v.json" becomes
        // "/root/core/1.3/v.json".
        if (!path.endsWith("/")) {
            path += "/";
        }

        String versionFileJson = null;
        String htmlFile = null;
        String jsFile = null;
        for (String f : verDir) {
            if (!CheckUtils.isNotEmpty(f)) {
                continue;
            }

            // Names are classified by suffix, html first, then json, then js; when several files
            // share a suffix the last one listed wins, and all three kinds are required below.
            if (f.endsWith("html")) {
                htmlFile = f;
            } else if (f.endsWith("json")) {
                versionFileJson = f;
            } else if (f.endsWith("js")) {
                jsFile = f;
            }
        }

        if (!CheckUtils.isAllNotEmpty(new String[]{versionFileJson, htmlFile, jsFile})) {
            return null;
        }

        versionFileJson = path + versionFileJson;
        htmlFile = path + htmlFile;
        jsFile = path + jsFile;
        VersionPojo version = ModuleFiles.parseInfo(new ModuleFiles(versionFileJson, htmlFile, jsFile));

        return CheckUtils.isNotNull(version) ? version : null;
    }

    public static String loadModuleContent(ModuleFiles verDir) {
        if (CheckUtils.isNull(verDir) || !verDir.isValid()) {
            return "";
        }

        String htmlCont;
        String jsCont;

        // Only the HTML path decides whether both files are read as assets or from disk; the
        // result is HTML text followed by JS text.
        if (verDir.getHtmlPath().startsWith("file:///android_asset/")) {
            htmlCont = CheckUtils.readAsset(verDir.getHtmlPath().split("file:///android_asset/")[1]);
            jsCont = CheckUtils.readAsset(verDir.getJsPath().split("file:///android_asset/")[1]);
        } else {
            htmlCont = readFile(verDir.getHtmlPath());
            jsCont = readFile(verDir.getJsPath());
        }
        return htmlCont.concat(jsCont);
    }

    public static String readFile(String path) {
        File f = new File(path);
        // The buffer is sized from File.length, which is 0 for a missing file, so that case
        // decodes to an empty string after the caught exception.
        byte[] byteArray = new byte[Long.valueOf(f.length()).intValue()];

        try (FileInputStream input = new FileInputStream(f)) {
            input.read(byteArray);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            return new String(byteArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "UTF-8");
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Returns a new list sorted by VersionPojoComparator, leaving the argument untouched; null
     * gives an empty list.
     */
    public static ArrayList<VersionPojo> sortVersions(ArrayList<VersionPojo> versionPojos) {
        ArrayList<VersionPojo> result = new ArrayList<>();
        if (CheckUtils.isNotNull(versionPojos)) {
            VersionPojo[] pojos = new VersionPojo[versionPojos.size()];
            for (int i = 0; i < pojos.length; i++) {
                pojos[i] = versionPojos.get(i);
            }
            Arrays.sort(pojos, new VersionPojoComparator());
            for (int i = 0; i < pojos.length; i++) {
                result.add(pojos[i]);
            }
        }

        return result;
    }


    private static final class InstanceHolder {
        private static final PackageStore instance = new PackageStore();
    }
}
