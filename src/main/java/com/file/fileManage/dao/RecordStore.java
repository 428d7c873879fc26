/*
 * Logs file actions in a one-table SQLite database, where each row holds a type code, a path and
 * the time it was written. add inserts one row and list reads back one type's rows as FileInfo
 * objects. Each call opens and closes its own helper, so callers never hold a connection.
 */
package com.file.fileManage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.file.fileManage.fileHelper.FileInfo;
import com.file.fileManage.fileHelper.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app's records of unzipped, compressed, opened and received files. */
public class RecordStore extends SQLiteOpenHelper {
    /**
     * Type codes are stored as text and list matches them exactly, so each kind of record needs
     * its own distinct string.
     */
    public static final String UNZIP = "1", COMPRESS = "2", VISIT = "3", TRANSFER = "4";

    private RecordStore(Context context) {
        super(context.getApplicationContext(), "records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, path TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void add(Context context, String type, String path) {
        try (RecordStore store = new RecordStore(context)) {
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("path", path);
            values.put("time", System.currentTimeMillis());
            store.getWritableDatabase().insert("record", null, values);
        }
    }

    /** The records of one type, newest first; each as a FileInfo whose date is the record's time. */
    public static List<FileInfo> list(Context context, String type) {
        List<FileInfo> records = new ArrayList<>();
        // When two records have the same time, the insertion id breaks the tie, so the later of
        // two records from the same millisecond comes first.
        try (RecordStore store = new RecordStore(context);
             Cursor cursor = store.getReadableDatabase().query("record", new String[]{"path", "time"},
                     "type = ?", new String[]{type}, null, null, "time DESC, _id DESC")) {
            while (cursor.moveToNext()) {
                // GetFileInfo describes whatever is at the path now; the stored time then replaces
                // its date, so the list shows when the action happened rather than when the file
                // changed.
                FileInfo info = FileUtil.GetFileInfo(new File(cursor.getString(0)), false);
                info.modifiedDate = cursor.getLong(1);
                records.add(info);
            }
        }
        return records;
    }
}
