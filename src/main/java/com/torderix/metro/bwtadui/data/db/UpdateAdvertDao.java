/*
 * Reads and writes the advert event table created by DBHelper. A row is inserted with the state
 * its UpdateAdvert carries, hasAddToUpdateList sets state 1 on rows older than a given time,
 * getNeedUploadInfos returns the rows of one state, and deleteUpload removes state-1 rows. Every
 * public method is synchronized on the instance and runs inside a transaction that is committed
 * only when no RuntimeException is thrown; such exceptions are printed and swallowed.
 */
package com.torderix.metro.bwtadui.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torderix.metro.bwtadui.api.entity.UpdateAdvert;
import com.torderix.metro.bwtadui.api.entity.UpdateAdvertInfo;

import java.util.ArrayList;
import java.util.List;

public class UpdateAdvertDao {

    private static UpdateAdvertDao mInstance = null;
    /**
     * Static and set by the constructor, so each new instance replaces the helper used by all
     * instances.
     */
    private static DBHelper mDbHelper;

    public static synchronized UpdateAdvertDao getInstance(Context context) {
        // Only the Context given on the first call is used; later contexts are ignored.
        if (null == mInstance) {
            mInstance = new UpdateAdvertDao(context);
        }
        return mInstance;
    }

    public UpdateAdvertDao(Context context) {
        mDbHelper = new DBHelper(context);
    }

    public synchronized void addUpdateAdvert(UpdateAdvert updateAdvert) {
        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        // The id column is filled by autoincrement, so it is not set here.
        ContentValues contentValues = new ContentValues();
        contentValues.put("advertisement_id", updateAdvert.getAdvertisement_id());
        contentValues.put("event_time", updateAdvert.getEvent_time());
        contentValues.put("adspace_code", updateAdvert.getAdspace_code());
        contentValues.put("adMateriel_id", updateAdvert.getAdMateriel_id());
        contentValues.put("event_type", updateAdvert.getEvent_type());
        contentValues.put("state", updateAdvert.getState());
        try {
            sqLiteDatabase.insert(DBHelper.TABLE_NAME, null, contentValues);
            // Without this call, endTransaction rolls the insert back.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }

    }

    /**
     * DataHelper asks for state 0 to count rows not yet marked, and for state 1 to get the batch
     * to send.
     */
    public synchronized List<UpdateAdvertInfo> getNeedUploadInfos(int type) {
        return getUpdateAdverts(" state = ? ", new String[]{String.valueOf(type)}, null);
    }

    public synchronized void hasAddToUpdateList(long time) {
        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", 1);
        try {
            // Marks every row whose event_time is below time, whatever its state; a row at exactly
            // time stays unchanged. Example: passing now marks all rows logged before this call.
            sqLiteDatabase.update(DBHelper.TABLE_NAME, contentValues, " event_time < ? ", new String[]{String.valueOf(time)});
            sqLiteDatabase.setTransactionSuccessful();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * delete 条件为已上传的数据(state =1)
     */
    public synchronized void deleteUpload() {
        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            // State-0 rows are kept for a later batch.
            sqLiteDatabase.delete(DBHelper.TABLE_NAME, " state = ? ", new String[]{String.valueOf(1)});
            sqLiteDatabase.setTransactionSuccessful();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Returns an empty list, never null, when nothing matches or the query throws; every caller
     * here passes a null limit, so no LIMIT is applied.
     */
    private synchronized List<UpdateAdvertInfo> getUpdateAdverts(String selection, String[] selectionArgs, String limit) {
        Cursor cursor = null;
        List<UpdateAdvertInfo> updateAdvertInfos = new ArrayList<UpdateAdvertInfo>();
        SQLiteDatabase sqLiteDatabase = mDbHelper.getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            if (limit != null) {
                cursor = sqLiteDatabase.query(DBHelper.TABLE_NAME, new String[]{" * "}, selection, selectionArgs, null, null, null, "" + limit);
            } else {
                cursor = sqLiteDatabase.query(DBHelper.TABLE_NAME, new String[]{" * "}, selection, selectionArgs, null, null, null);
            }
            updateAdvertInfos = queryResult(cursor);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            // The cursor is closed after the transaction ends, on success or failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return updateAdvertInfos;
    }

    /**
     * Copies advertisement_id, adspace_code, event_type, adMateriel_id and event_time from each
     * row in cursor order; id and state are not read.
     */
    private List<UpdateAdvertInfo> queryResult(Cursor cursor) {
        List<UpdateAdvertInfo> updateAdvertInfos = new ArrayList<UpdateAdvertInfo>();
        while (cursor.moveToNext()) {
            String advertisement_id = cursor.getString(cursor.getColumnIndex("advertisement_id"));
            String adspace_code = cursor.getString(cursor.getColumnIndex("adspace_code"));
            String event_type = cursor.getString(cursor.getColumnIndex("event_type"));
            int adMateriel_id = cursor.getInt(cursor.getColumnIndex("adMateriel_id"));
            long event_time = cursor.getLong(cursor.getColumnIndex("event_time"));
            UpdateAdvertInfo updateAdvertInfo = new UpdateAdvertInfo();
            updateAdvertInfo.setAdvertisement_id(advertisement_id);
            updateAdvertInfo.setAdspace_code(adspace_code);
            updateAdvertInfo.setEvent_type(event_type);
            updateAdvertInfo.setAdMateriel_id(adMateriel_id);
            updateAdvertInfo.setEvent_time(event_time);
            updateAdvertInfos.add(updateAdvertInfo);
        }
        return updateAdvertInfos;
    }
}
