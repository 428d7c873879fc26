/*
 * Stand-in for the host's media index, Android's MediaStore provider (authority "media"), which is
 * absent under Robolectric. On each query it indexes the files and folders under external storage
 * into an in-memory SQLite table and runs the caller's projection, selection, arguments and order
 * on it; hidden files and folders are left out, as the host's scanner does. The host registers it
 * (the start and the tests), never the app's manifest.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.net.URLConnection;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " date_modified INTEGER, title TEXT, mime_type TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        db.delete("files", null, null);
        index(Environment.getExternalStorageDirectory());
        Cursor cursor = db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.getCount(); // reads the rows now, before another query re-indexes the table
        return cursor;
    }

    private void index(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            String name = f.getName();
            if (name.startsWith(".")) {
                continue; // the host's scanner leaves hidden files and folders out
            }
            int dot = name.lastIndexOf('.');
            ContentValues row = new ContentValues();
            row.put("_data", f.getAbsolutePath());
            row.put("_size", f.isFile() ? f.length() : 0);
            row.put("date_modified", f.lastModified() / 1000);
            row.put("title", f.isFile() && dot > 0 ? name.substring(0, dot) : name);
            row.put("mime_type", f.isFile() ? URLConnection.guessContentTypeFromName(name) : null);
            db.insert("files", null, row);
            if (f.isDirectory()) {
                index(f);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only index");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only index");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only index");
    }
}
