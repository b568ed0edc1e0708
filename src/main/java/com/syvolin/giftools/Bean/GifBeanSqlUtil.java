/*
 * Keeps the history in one SQLite table, reached through a lazily built singleton on the
 * application context. Records are added from GifBean and read back newest first by descending id.
 * Both deletes remove the GIF files from storage before the table rows, and lookups and single
 * deletes use the gif path, not the id.
 */
package com.syvolin.giftools.Bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvolin.giftools.AD.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The history records in a local database; deleting a record deletes its GIF file too.
 */
public class GifBeanSqlUtil {
    private static final String TABLE = "gif_bean";
    private static GifBeanSqlUtil ourInstance;
    private final SQLiteOpenHelper mHelper;

    /**
     * Synchronized so two threads can't each build a helper; MyApp.onCreate must have run first or
     * the context is null.
     */
    public static synchronized GifBeanSqlUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new GifBeanSqlUtil(MyApp.getContext());
        }
        return ourInstance;
    }

    private GifBeanSqlUtil(Context context) {
        mHelper = new SQLiteOpenHelper(context, "gif.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Column order here is what query relies on when it reads by index.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, gif_path TEXT, type TEXT, remark TEXT, time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void add(GifBean bean) {
        ContentValues values = new ContentValues();
        values.put("gif_path", bean.getGifPath());
        values.put("type", bean.getType());
        values.put("remark", bean.getRemark());
        values.put("time", bean.getTime());
        // The bean's id is not written; AUTOINCREMENT picks a new one.
        mHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** Newest first. */
    public List<GifBean> searchAll() {
        return query(null, null);
    }

    public GifBean searchByID(String gifPath) {
        List<GifBean> list = query("gif_path = ?", new String[]{gifPath});
        // With id DESC, several rows sharing one path return the newest; none returns null.
        return list.isEmpty() ? null : list.get(0);
    }

    public void delByID(String gifPath) {
        // The file is deleted first and the result ignored, so the row is removed even if the file
        // is already gone.
        new File(gifPath).delete();
        mHelper.getWritableDatabase().delete(TABLE, "gif_path = ?", new String[]{gifPath});
    }

    public void delAll() {
        // All paths are read before the rows go, as the table is the only list of the files.
        for (GifBean bean : searchAll()) {
            new File(bean.getGifPath()).delete();
        }
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    private List<GifBean> query(String selection, String[] args) {
        List<GifBean> list = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE, null, selection, args, null, null, "id DESC")) {
            while (c.moveToNext()) {
                // Indexes 0 to 4 follow the CREATE TABLE order because every column is selected.
                list.add(new GifBean(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
            }
        }
        return list;
    }
}
