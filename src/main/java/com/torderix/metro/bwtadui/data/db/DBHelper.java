/*
 * Opens the bwt_advert.db SQLite file at schema version 1 and creates its single event-log table
 * the first time the database is opened; UpdateAdvertDao does all reads and writes through it.
 */
package com.torderix.metro.bwtadui.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bwt_advert.db";

    private static final int CURRENT_VERSION = 1;

    public static final String TABLE_NAME = "bwtadvertlogs";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column names must match the keys UpdateAdvertDao uses; it marks rows for upload by
        // setting state to 1, and DataHelper deletes the state-1 rows after a successful upload.
        String createTableSql = "create table "
                + TABLE_NAME
                + " (id integer primary key autoincrement, "
                + "event_type text, "
                + "advertisement_id text, "
                + "adspace_code text,"
                + "event_time integer, "
                + "adMateriel_id integer, "
                + "state integer)";
        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
