/*
 * Queues advert events in SQLite and sends them in batches through BwtAdvertDataHelper.updateLogs.
 * Every database step runs on one single-thread executor, so inserts, marking, reading and
 * deleting happen in the order they were queued. An upload starts once 100 events are counted or
 * 10 minutes have passed since the saved upload time: rows logged before now are set to state 1,
 * all state-1 rows are read and sent, and a successful callback deletes them. The mUploading flag
 * keeps a second upload from starting while one is in flight, and the saved time in
 * BwtAdvertSpUtil is shared by all the check methods.
 */
package com.torderix.metro.bwtadui.data.db;

import android.content.Context;

import com.torderix.metro.bwtadui.api.entity.UpdateAdvert;
import com.torderix.metro.bwtadui.api.entity.UpdateAdvertInfo;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataHelper {

    private static DataHelper mInstance = null;
    /**
     * True from the start of an upload until its callback runs, on success or failure.
     */
    private boolean mUploading;
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Counts events passed to addEvent since the last successful upload; clear resets it to 0.
     */
    private int mEventCount = 0;

    public static DataHelper getInstance() {
        if (null == mInstance) {
            mInstance = new DataHelper();
        }
        return mInstance;
    }

    /**
     * 往数据库中添加一条记录
     */
    private synchronized void addEventToDataBase(final Context context, final UpdateAdvert updateAdvert) {
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UpdateAdvertDao.getInstance(context).addUpdateAdvert(updateAdvert);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized void addEvent(final Context context, final UpdateAdvert updateAdvert) {
        // Counted even when the event only goes to the database, so events added during an upload
        // count toward the next batch.
        mEventCount++;
        //如果正在上传,先插入数据库
        if (mUploading) {
            addEventToDataBase(context, updateAdvert);
            return;
        }

        //判断数量是否达到100条,达到就先上传以前的数据
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again because an upload may have begun between queueing this task
                    // and running it.
                    if (mUploading) return;
                    // Example: after 99 calls the count is 99; the 100th call makes it 100, which
                    // passes this test.
                    if (mEventCount > 99) {
                        // The batch is every row in state 1, those of a failed upload too, so the
                        // clear after it deletes only rows that were sent.
                        UpdateAdvertDao.getInstance(context).hasAddToUpdateList(System.currentTimeMillis());
                        List<UpdateAdvertInfo> updateAdvertInfos = UpdateAdvertDao.getInstance(context).getNeedUploadInfos(1);
                        uploadEvents(context, updateAdvertInfos);
                    } else {
                        long time = BwtAdvertSpUtil.getUploadCacheTime(context);
                        // No saved time yet: record now so the 10-minute window starts, without
                        // uploading.
                        if (time <= 0) {
                            BwtAdvertSpUtil.saveUpdateAdvertsCacheTime(context, System.currentTimeMillis());
                        } else {
                            //如果超时10分钟,就尝试上传
                            if (Math.abs(System.currentTimeMillis() - time) > 10 * 60 * 1000) {
                                UpdateAdvertDao.getInstance(context).hasAddToUpdateList(System.currentTimeMillis());
                                List<UpdateAdvertInfo> updateAdvertInfos = UpdateAdvertDao.getInstance(context).getNeedUploadInfos(1);
                                uploadEvents(context, updateAdvertInfos);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addEventToDataBase(context, updateAdvert);
    }

    public synchronized void checkUpload(final Context context) {
        if (mUploading) return;
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mUploading) return;
                    UpdateAdvertDao updateAdvertDao = UpdateAdvertDao.getInstance(context);
                    // Only rows still in state 0 are counted, so rows already marked for upload do
                    // not push the count past 99.
                    List<UpdateAdvertInfo> list = updateAdvertDao.getNeedUploadInfos(0);
                    int count = 0;
                    if (null != list && !list.isEmpty()) {
                        count = list.size();
                    }
                    long time = BwtAdvertSpUtil.getUploadCacheTime(context);
                    // Unlike addEvent, a first run with no saved time still uploads when more than
                    // 99 rows are waiting.
                    if (time <= 0) {
                        BwtAdvertSpUtil.saveUpdateAdvertsCacheTime(context, System.currentTimeMillis());
                        if (count > 99) {
                            UpdateAdvertDao.getInstance(context).hasAddToUpdateList(System.currentTimeMillis());
                            uploadEvents(context, updateAdvertDao.getNeedUploadInfos(1));
                        }
                    } else {
                        if (Math.abs(System.currentTimeMillis() - time) > 10 * 60 * 1000
                                || count > 99) {
                            UpdateAdvertDao.getInstance(context).hasAddToUpdateList(System.currentTimeMillis());
                            uploadEvents(context, updateAdvertDao.getNeedUploadInfos(1));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized void checkUploadOnStartApp(final Context context) {
        if (mUploading) {
            return;
        }
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<UpdateAdvertInfo> list = null;
                try {
                    UpdateAdvertDao updateAdvertDao = UpdateAdvertDao.getInstance(context);
                    // Sends rows already in state 1, left by an earlier upload that failed or was
                    // cut short, without marking new rows; state-0 rows wait for the next check.
                    list = updateAdvertDao.getNeedUploadInfos(1);
                    uploadEvents(context, list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private synchronized void uploadEvents(final Context context, final List<UpdateAdvertInfo> needUploadInfos) {
        // Null or empty lists, and calls made while an upload is in flight, are dropped here, so
        // callers need not check.
        if (null == needUploadInfos || needUploadInfos.isEmpty() || mUploading) return;
        // Saving the time at each attempt restarts the 10-minute window even if this upload later
        // fails.
        BwtAdvertSpUtil.saveUpdateAdvertsCacheTime(context, System.currentTimeMillis());
        // Set before the asynchronous call so a check queued meanwhile sees the upload in flight.
        mUploading = true;
        BwtAdvertDataHelper.updateLogs(needUploadInfos, new UploadCallBack() {
            @Override
            public void done(boolean successful, String msg) {
                // The flag is cleared on failure too; failed rows stay in state 1 until the
                // next upload or the start-up check sends them again.
                mUploading = false;
                if (successful) {
                    clear(context);
                }
            }
        });
    }

    /**
     * Deletes every row in state 1: the batch that was just sent.
     */
    private synchronized void clear(final Context context) {
        // Reset at once, while the delete itself is queued behind any inserts already waiting on
        // the executor.
        mEventCount = 0;
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UpdateAdvertDao.getInstance(context).deleteUpload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passed to BwtAdvertDataHelper.updateLogs; only the successful flag is read here and msg is
     * ignored.
     */
    public interface UploadCallBack {
        void done(boolean successful, String msg);
    }
}
