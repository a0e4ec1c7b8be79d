// Stand-in for LitePal (org.litepal, an SQLite ORM): not served by the registry here. The app only
// calls initialize(): this reads assets/litepal.xml (dbname, version) and opens that database.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LitePal {

    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        String xml = "";
        try (InputStream in = context.getAssets().open("litepal.xml"); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            xml = s.hasNext() ? s.next() : "";
        } catch (Exception e) {
            // no litepal.xml: the defaults below
        }
        String name = value(xml, "dbname", "litepal");
        int version = Integer.parseInt(value(xml, "version", "1"));
        // No tables are made or upgraded here; LitePal itself creates the tables of the classes
        // litepal.xml maps.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        helper.getWritableDatabase();
    }

    private static String value(String xml, String tag, String fallback) {
        Matcher m = Pattern.compile("<" + tag + "\\s+value\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : fallback;
    }
}
