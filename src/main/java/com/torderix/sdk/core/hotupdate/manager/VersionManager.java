/*
 * Keeps the installed core versions in a queue and picks which one to load. init fills the queue
 * once from ResourceManager's bundles and sets status to 2 when any were found, or -1 when none
 * were. findFirstVersion and findNextVersion throw unless status is 2. findFirstVersion walks back
 * from the tail to the first entry that passes verify; findNextVersion does the same starting
 * before a given version; both record the pick in loadedVersion. addModule turns a downloaded
 * module into a VersionInfo, updates the latest and fallback markers, and re-sorts the queue.
 */
package com.torderix.sdk.core.hotupdate.manager;

import com.torderix.sdk.hotupdate.resource.ResourceManager;
import com.torderix.sdk.core.hotupdate.module.pojo.ModuleInfo2;
import com.torderix.sdk.hotupdate.net.UpdateType;
import com.torderix.sdk.hotupdate.util.LinkedQueue;
import com.torderix.sdk.hotupdate.util.VersionUtils;
import com.torderix.sdk.core.hotupdate.version.VersionInfo;
import com.torderix.sdk.support.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 功能描述： 保存所有历史版本
 */

public class VersionManager {

    public final static VersionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    private VersionInfo loadedVersion;

    private static class InstanceHolder {
        private static final VersionManager INSTANCE = new VersionManager();
    }

    private VersionInfo fallbackVersion;

    /**
     * 0 before init, 1 while init runs, 2 when versions were found, and -1 when the queue came out
     * empty.
     */
    private int status = 0;
    private Set<VersionInfo> loadFailVersions = new HashSet<>();
    private VersionInfo latestVersion; //最新的版本
    private LinkedQueue<VersionInfo> versions;

    private VersionManager() {
        versions = new LinkedQueue<>();


    }


    public int getStatus() {
        return status;
    }





    /**
     * Drains the queue into an array, sorts it with VersionInfo.compareTo and enqueues the
     * elements back into the same queue object, leaving it in ascending version order. Being
     * static synchronized, it locks on the class rather than on an instance.
     */
    public static synchronized  void sortQueue(LinkedQueue<VersionInfo> ss) {
        if(ObjectUtils.isNull(ss) || ss.isEmpty()) {
            return;
        }

        ArrayList<VersionInfo> list = new ArrayList<>();
        while (!ss.isEmpty()) {
            list.add(ss.getFirst());
            ss.dequeue();
        }

        VersionInfo[] array = new VersionInfo[list.size()];
        for(int i=0; i<array.length; i++) {
            array[i] = list.get(i);
        }
        Arrays.sort(array);

        LinkedQueue<VersionInfo> sortedQueue = new LinkedQueue<>();
        for (int i=0; i< array.length; i++) {
            ss.enqueue(array[i]);
        }
    }

    public void addModule(ModuleInfo2 module) {
        VersionInfo versionPojo = toVersionInfo(module);
        if(ObjectUtils.isNull(versionPojo)) {
            return;
        }
        try {
            // A module newer than latestVersion clears latestVersion instead of replacing it;
            // comparison errors are printed and skipped.
            if (!ObjectUtils.isEmpty(getLatestVersion())) {
                int compareResult = VersionUtils.compareVersion(versionPojo.getVersion(), getLatestVersion().getVersion());
                if (compareResult > 0) {
                    //   当前添加的版本高于最新版本
                    setLatestVersion(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // fallbackVersion ends up as the highest version added so far. For example, adding 1.2 and
        // then 1.1 keeps 1.2, because 1.1 does not compare greater.
        if (ObjectUtils.isNull(getFallbackVersion())) {
            setFallbackVersion(versionPojo);
        }else {
            try {
                if(VersionUtils.compareVersion(versionPojo.getVersion(), getFallbackVersion().getVersion()) > 0) {
                    setFallbackVersion(versionPojo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        versions.enqueue(versionPojo);
        sortQueue(versions);

    }

    public void setLoadedVersion(VersionInfo loadedVersion) {
        this.loadedVersion = loadedVersion;
    }

    public void setFallbackVersion(VersionInfo fallbackVersion) {
        this.fallbackVersion = fallbackVersion;
    }

    public VersionInfo getLoadedVersion() {
        return loadedVersion;
    }

    /**
     * 设置最新版本
     */
    public void setLatestVersion(VersionInfo latestVersion) {
        this.latestVersion = latestVersion;
    }

    public VersionInfo getFallbackVersion() {
        return fallbackVersion;
    }

    public VersionInfo findNextVersion(VersionInfo current) {
        if (getStatus() != 2) {
            throw new IllegalStateException("VersionManager status error, status: " + getStatus());
        }

        try {
            // Starts one step before current, so current itself is not checked again. If
            // getPrevious throws, loadedVersion is cleared and null is returned.
            current = versions.getPrevious(current);
        } catch (Exception e) {
            e.getMessage();
            loadedVersion = null; //回退失败了 将 出故障标识 置空
            return null;
        }

        // Reset first, so that when no earlier version verifies, both the return value and
        // loadedVersion are null.
        loadedVersion = null;
        while (null != current) {
            // verify caches its result once the bundle files were found, so a version already
            // rejected is not hashed again on later walks.
            if (current.verify()) {
                loadedVersion = current;
                break;
            } else {
                //当前验证失败, 取前置版本验证
                try {
                    current = versions.getPrevious(current);
                } catch (Exception e) {
                    e.getMessage();
                    loadedVersion = null;
                    break;
                }

            }
        }

        return loadedVersion;

    }

    public VersionInfo getLatestVersion() {
        return latestVersion;
    }

    /**
     * 从队尾开始找出第一个校验通过的版本
     */
    public VersionInfo findFirstVersion() {

        if (getStatus() != 2) {
            throw new IllegalStateException("VersionManager status error, status: " + getStatus());
        }

        // Starts at the tail of the queue, which holds the highest version once sortQueue has run.
        VersionInfo pojo = versions.getLast();

        while (null != pojo) {
            if (pojo.verify()) {
                loadedVersion = pojo;
                break;
            } else {
                //当前验证失败, 取前置版本验证
                try {
                    pojo = versions.getPrevious(pojo);
                } catch (Exception e) {
                    e.getMessage();
                    loadedVersion = null;
                    break;
                }
            }
        }

        return loadedVersion;
    }

    /**
     * 初始化所有的模块
     */
    public void init() {
        //禁止重复初始化
        if (status != 0) {
            return;
        }
        // Status 1 marks init as in progress, so a repeated call returns at the check above.
        status = 1;

        // Bundles are enqueued in the order ResourceManager returns them; no sorting happens here.
        ArrayList<VersionInfo> apkList = ResourceManager.getInstance().getBundles();
        for (int i = 0; i < apkList.size(); i++) {
            versions.enqueue(apkList.get(i));
        }
        //初始化完成之后更新状态
        status = versions.isEmpty() ? -1 : 2;
    }


    /**
     * Returns whatever loadBundleFromDir yields for the module's built path; addModule treats a
     * null result as nothing to add.
     */
    public static VersionInfo toVersionInfo(ModuleInfo2 moduleInfo) {
        if (ObjectUtils.isNull(moduleInfo)) {
            return null;
        }
        return ResourceManager.loadBundleFromDir(UpdateType.buildPath(moduleInfo));
    }








}
