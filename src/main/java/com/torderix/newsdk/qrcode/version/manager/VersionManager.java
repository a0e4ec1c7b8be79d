/*
 * Process-wide registry of installed module versions, used to pick a version whose files pass the
 * hash check. loadVersions fills a queue from PackageStore once and moves status from 0 through 1
 * to 2, or to -1 when nothing is installed; findValidVersion and nextVersion throw unless status
 * is 2. addModule parses a module into a VersionPojo, updates the latest and earliest markers,
 * enqueues it and re-sorts the queue ascending with reorderQueue. Both search methods store their
 * choice in currentVersion.
 */
package com.torderix.newsdk.qrcode.version.manager;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.hotupdate.request.ModuleType;
import com.torderix.newsdk.qrcode.hotupdate.storage.PackageStore;
import com.torderix.newsdk.qrcode.hotupdate.util.LinkedQueue;
import com.torderix.newsdk.qrcode.module.model.ModulePojo;
import com.torderix.newsdk.qrcode.version.model.VersionPojo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class VersionManager {

    private VersionPojo currentVersion;
    private VersionPojo latestVersion;
    private VersionPojo earliestVersion;
    // 0 未初始化，1 初始化中，2 就绪，-1 无可用版本
    private int status = 0;

    private Set<VersionPojo> versionSet = new HashSet<>();

    // 版本队列，添加模块后按版本升序重排
    private LinkedQueue<VersionPojo> versionQueue = new LinkedQueue<>();


    private VersionManager() {
    }

    public int getStatus() {
        return status;
    }

    /**
     * Backed by SingletonHolder, so the instance is created on first use and shared by every
     * caller.
     */
    public static final VersionManager getInstance() {
        return SingletonHolder.instance;
    }

    public VersionPojo getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(VersionPojo currentVersion) {
        this.currentVersion = currentVersion;
    }

    public VersionPojo getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(VersionPojo latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setEarliestVersion(VersionPojo earliestVersion) {
        this.earliestVersion = earliestVersion;
    }

    public VersionPojo getEarliestVersion() {
        return earliestVersion;
    }

    /**
     * Does not check or change status; a module added before loadVersions stays in the queue when
     * loadVersions later appends the installed versions. A module that parses to null is ignored.
     */
    public void addModule(ModulePojo moduleInfo) {
        VersionPojo versionInfo = parseModule(moduleInfo);
        if (CheckUtils.isNull(versionInfo)) {
            return;
        }

        try {
            // The earliest marker is cleared once a version that compareVersions ranks above it is
            // added; an equal or lower version keeps it. A comparison that throws is printed and
            // leaves the marker unchanged.
            if (CheckUtils.isNotNull(getEarliestVersion())
                    && com.torderix.newsdk.qrcode.hotupdate.util.VersionComparator.compareVersions(versionInfo.getVersion(), getEarliestVersion().getVersion()) > 0) {
                setEarliestVersion(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first version added becomes latest; afterwards latest moves only when a strictly
        // higher version arrives, so an equal version keeps the earlier object.
        if (CheckUtils.isNull(getLatestVersion())) {
            setLatestVersion(versionInfo);
        } else {
            // 比较后面的是否大于前面的，大于则后面的成为最新版本
            try {
                if (com.torderix.newsdk.qrcode.hotupdate.util.VersionComparator.compareVersions(versionInfo.getVersion(), getLatestVersion().getVersion()) > 0) {
                    setLatestVersion(versionInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        versionQueue.enqueue(versionInfo);

        // The whole queue is drained and re-sorted after every single enqueue, keeping it
        // ascending for findValidVersion, which starts from the last element.
        reorderQueue(versionQueue);
    }

    /**
     * Resolves the module's path through ModuleType and lets PackageStore build the VersionPojo
     * from that version directory; returns null for a null module.
     */
    public static VersionPojo parseModule(ModulePojo moduleInfo) {
        if (CheckUtils.isNull(moduleInfo)) {
            return null;
        }
        return PackageStore.parseVersionDir(ModuleType.resolvePath(moduleInfo));
    }


    /**
     * Walks from the given version using previousOf, skipping candidates whose verifyHash fails,
     * and stores the first one that passes in currentVersion. currentVersion is cleared before the
     * walk, so it ends null when no candidate passes, when previousOf returns null or when
     * previousOf throws.
     */
    public VersionPojo nextVersion(VersionPojo versionPojo) {
        if (getStatus() != 2) {
            throw new IllegalStateException("VersionManager status error, status: " + getStatus());
        }

        VersionPojo next = null;
        try {
            next = versionQueue.previousOf(versionPojo);
        } catch (Exception e) {
            e.getMessage();
            currentVersion = null;
            return null;
        }

        currentVersion = null;
        while (next != null) {
            // verifyHash caches a finished check inside the VersionPojo, so revisiting a checked
            // version does not reload its files.
            if (!next.verifyHash()) {
                try {
                    next = versionQueue.previousOf(next);
                    continue;
                } catch (Exception e) {
                    e.getMessage();
                    currentVersion = null;
                    return null;
                }
            }
            currentVersion = next;
            break;
        }
        return currentVersion;
    }

    /**
     * Runs only from status 0, so after 2 or -1 further calls do nothing. Installed versions are
     * appended in the order getInstalled returns them; reorderQueue is not called here.
     */
    public void loadVersions() {
        if (status == 0) {
            status = 1;
            ArrayList<VersionPojo> versionArray = PackageStore.getInstance().getInstalled();
            for (int i = 0; i < versionArray.size(); i++) {
                versionQueue.enqueue(versionArray.get(i));
            }

            if (versionQueue.isEmpty()) {
                // With -1, findValidVersion and nextVersion throw IllegalStateException because
                // status is not 2.
                status = -1;
            } else {
                status = 2;
            }
        }
    }

    /**
     * Sorts a queue in place, ascending by VersionPojo.compareTo: it drains the queue into a list
     * through peek and dequeue, copies the list to an array, sorts it and enqueues the elements
     * back. Synchronized on the class, so two calls never interleave, but other code using the
     * same queue is not locked. A null or empty queue is left as is.
     */
    public static synchronized void reorderQueue(LinkedQueue<VersionPojo> initialQueue) {
        if (CheckUtils.isNull(initialQueue) || initialQueue.isEmpty()) {
            return;
        }

        ArrayList<VersionPojo> list = new ArrayList<>();
        while (!initialQueue.isEmpty()) {
            list.add(initialQueue.peek());
            initialQueue.dequeue();
        }

        VersionPojo[] minorAsset = new VersionPojo[list.size()];
        for (int i = 0; i < minorAsset.length; i++) {
            minorAsset[i] = list.get(i);
        }
        // Arrays.sort on objects is stable, so versions that compare equal keep their queue order.
        Arrays.sort(minorAsset);

        for (int i = 0; i < minorAsset.length; i++) {
            VersionPojo moduleVersion = minorAsset[i];
            initialQueue.enqueue(moduleVersion);
        }
    }


    /**
     * Starts at the last, highest entry and moves with previousOf past versions whose hash check
     * fails; the first that passes becomes currentVersion. Example: with 1.0, 1.1 and 1.2 queued
     * and 1.2 failing its check, the walk moves to previousOf(1.2) and returns that version if it
     * passes.
     */
    public VersionPojo findValidVersion() {
        if (getStatus() != 2) {
            throw new IllegalStateException("VersionManager status error, status: " + getStatus());
        }

        VersionPojo pojo = versionQueue.peekLast();

        while (pojo != null) {
            if (!pojo.verifyHash()) {
                try {
                    pojo = versionQueue.previousOf(pojo);
                    continue;
                } catch (Exception e) {
                    e.getMessage();
                    currentVersion = null;
                    return null;
                }
            }
            currentVersion = pojo;
            break;
        }
        return currentVersion;
    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance when this class is first
     * initialized, and class initialization runs only once even with concurrent callers.
     */
    private static final class SingletonHolder {
        private static final VersionManager instance = new VersionManager();
    }
}
