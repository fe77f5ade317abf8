/*
 * Stores crash log strings with their times in a single SQLite table and keeps only the last day
 * of entries. addCrash inserts a row and then prunes old ones. getCrashInfo hands back everything
 * stored and then empties the table, so each log is returned once.
 */
package vip.tutuapp.d.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.app.common.crash.CrashInfo;

public class CrashLogDb extends SQLiteOpenHelper {


    private static volatile CrashLogDb crashLogDb;

    public static CrashLogDb getCrashLogDb(Context context){
        // Double-checked creation: the volatile field lets the unlocked first check see a fully
        // built instance, and the class lock stops two threads from each creating one. The context
        // from the first call is the one used.
        if (crashLogDb == null){
            synchronized (CrashLogDb.class){
                if (crashLogDb == null){
                    crashLogDb = new CrashLogDb(context);
                }
            }
        }
        return crashLogDb;
    }

    public CrashLogDb(Context context) {
        super(context, "tutu_crash.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table crash_info(_id integer primary key autoincrement, crash_log text," +
                "crash_time long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops the table, so stored crash logs are lost rather than migrated.
        db.execSQL("drop table if exists crash_info");
        db.execSQL("create table crash_info(_id integer primary key autoincrement, crash_log text," +
                "crash_time long)");
    }

    /**
     * 新增崩溃日志
     */
    public synchronized void addCrash(final String crashInfo) {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("insert into crash_info(crash_log, crash_time) values(?, ?)",
                new Object[]{crashInfo, System.currentTimeMillis()});
        // Pruning runs on every insert, so old rows are removed only when a new crash is written.
        deleteOneDayAgo();
    }

    /**
     * 清空日志
     */
    public synchronized void clearCrashLog() {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("delete from crash_info");
    }

    public synchronized List<CrashInfo> getCrashInfo() {
        List<CrashInfo> crashInfos = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from crash_info", null);
        if (cursor.moveToFirst()) {
            do {
                long time = cursor.getLong(cursor.getColumnIndex("crash_time"));
                String log = cursor.getString(cursor.getColumnIndex("crash_log"));
                crashInfos.add(new CrashInfo(time, log));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Reading is destructive: the table is emptied after the rows are collected, within the
        // same synchronized call.
        clearCrashLog();
        return crashInfos;
    }

    /**
     * 只保留1天内的日志
     */
    private void deleteOneDayAgo(){
        // One day in milliseconds is 1000 * 24 * 60 * 60 = 86,400,000, and the L suffix makes the
        // product a long. With now = 100,000,000 the cutoff is 13,600,000, and rows older than
        // that are deleted.
        long deadLine = System.currentTimeMillis() - 1000L * 24 * 60 * 60;
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("delete from crash_info where crash_time < ?", new String[]{String.valueOf(deadLine)});
    }
}
