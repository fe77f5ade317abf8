/*
 * Keeps search keywords in SQLite, each with the time it was last searched, capped at the ten most
 * recent. addSearchKey either refreshes an existing key's time or inserts a new row, then trims
 * the oldest rows. getSearchHistory lists keys from oldest to newest. The public mutators are
 * synchronized on the singleton, so inserts, updates and trimming do not interleave.
 */
package vip.tutuapp.d.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvelor.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的SQLite
 */
public class SearchHistoryDb extends SQLiteOpenHelper {

    private static volatile SearchHistoryDb searchHistoryDb;

    public static SearchHistoryDb getSearchDb(Context context) {
        // Same double-checked singleton as the crash log store; the first caller's context is the
        // one used.
        if (searchHistoryDb == null) {
            synchronized (SearchHistoryDb.class) {
                if (searchHistoryDb == null) {
                    searchHistoryDb = new SearchHistoryDb(context);
                }
            }
        }
        return searchHistoryDb;
    }

    public SearchHistoryDb(Context context) {
        super(context, "search.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history(_id integer primary key autoincrement, search_key text," +
                "search_time long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards the whole history table.
        db.execSQL("drop table if exists history");
        db.execSQL("create table history(_id integer primary key autoincrement, search_key text," +
                "search_time long)");
    }

    /**
     * 添加搜索记录
     */
    public synchronized void addSearchKey(String searchKey) {
        // Blank keys are not stored and do not trigger trimming.
        if (StringUtils.isBlank(searchKey)) {
            return;
        }
        // A key already present gets a new time instead of a second row, so repeating a search
        // moves it to the newest end.
        if (exists(searchKey)) {
            updateSearchKey(searchKey);
        } else {
            SQLiteDatabase database = getWritableDatabase();
            database.execSQL("insert into history(search_key, search_time) values(?, ?)",
                    new Object[]{searchKey, System.currentTimeMillis()});
        }
        checkCount();
    }

    /**
     * 获取搜索记录列表
     */
    public synchronized List<String> getSearchHistory() {
        List<String> searches = new ArrayList<>();
        // Ascending time puts the oldest search first and the latest search last.
        Cursor cursor = getReadableDatabase().rawQuery("select search_key from history order by search_time ASC", null);
        if (cursor.moveToFirst()) {
            do {
                String key = cursor.getString(cursor.getColumnIndex("search_key"));
                searches.add(key);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return searches;
    }

    /**
     * 清除历史记录
     */
    public synchronized void clearSearchKey() {
        getWritableDatabase().execSQL("delete from history");
    }

    /**
     * 删除一条搜索历史
     */
    public synchronized void removeSearchKey(String searchKey) {
        SQLiteDatabase database = getWritableDatabase();
        // Deletes every row with this key, not just one.
        database.execSQL("delete from history where search_key = ?", new String[]{searchKey});
    }

    /**
     * 更新搜索记录的时间
     */
    public synchronized void updateSearchKey(String searchKey) {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("update history set search_time = ? where search_key = ?",
                new Object[]{System.currentTimeMillis(), searchKey});
    }

    /**
     * 检查搜索历史数量，历史记录数最大保留10个
     */
    private void checkCount() {
        // Runs inside addSearchKey's lock. The removeSearchKey calls below reenter the same
        // monitor, which Java allows on one thread.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from history", null);
        int count = cursor.getCount();
        cursor.close();
        if (count > 10) {
            // With 12 rows, count - 10 = 2, so "limit 0,2" picks the two oldest keys and each is
            // deleted, leaving 10.
            cursor = db.rawQuery("select search_key from history order by search_time ASC limit 0," + (count - 10), null);
            if (cursor.moveToFirst()) {
                do {
                    String searchKey = cursor.getString(cursor.getColumnIndex("search_key"));
                    removeSearchKey(searchKey);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Not synchronized itself; addSearchKey calls it while holding the lock. Any row with the key
     * counts as a match.
     */
    public boolean exists(String searchKey) {
        Cursor cursor = getReadableDatabase().rawQuery("select * from history where search_key = ? ", new String[]{searchKey});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }
}
