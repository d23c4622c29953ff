/*
 * Exposes one SQLite table through a ContentProvider. The URI matcher recognises only the table's
 * path under DBTable.AUTHORITY, and each query, insert, update and delete first passes check, then
 * forwards its arguments straight to the database that DBHelper opens. The table holds a text key,
 * one value column for each of int, long, boolean and string, and ten spare text columns.
 * Upgrading the database version drops and recreates the table, so stored rows do not survive a
 * version change.
 */
package com.lornera.wuliubaodriver.control.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.lornera.wuliubaodriver.control.provider.LightDB.LightTB;

/**
 * LightDB 的 ContentProvider，存储在 table_light
 */
public class LightDBProvider extends ContentProvider {

    /**
     * Maps the single table URI to LIGHT_ITEMS; every other URI matches NO_MATCH.
     */
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(DBTable.AUTHORITY, LightTB.TABLE_NAME, DBTable.LIGHT_ITEMS);
    }

    private SQLiteOpenHelper helper;

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DBTable.DATABASE_NAME, null, DBTable.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + LightTB.TABLE_NAME + " (" + LightTB._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LightTB.LIGHT_KEY + " TEXT, "
                    + LightTB.LIGHT_VALUE_INT + " INTEGER, " + LightTB.LIGHT_VALUE_LONG + " INTEGER, "
                    + LightTB.LIGHT_VALUE_BOOLEAN + " INTEGER, " + LightTB.LIGHT_VALUE_STRING + " TEXT");
            // Appends the spare columns exp1 to exp10, all of them TEXT.
            for (int i = 1; i <= 10; i++) {
                sql.append(", exp").append(i).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Discards all existing rows before the schema is rebuilt.
            db.execSQL("DROP TABLE IF EXISTS " + LightTB.TABLE_NAME);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened or created on the first get*Database
        // call.
        helper = new DBHelper(getContext());
        return true;
    }

    /**
     * Rejects unknown URIs with IllegalArgumentException before any database access.
     */
    private void check(Uri uri) {
        if (matcher.match(uri) != DBTable.LIGHT_ITEMS)
            throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        return helper.getReadableDatabase().query(LightTB.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Unlike the data methods, an unknown URI yields null here rather than an exception.
        return matcher.match(uri) == DBTable.LIGHT_ITEMS ? DBTable.CONTENT_TYPE : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        long id = helper.getWritableDatabase().insert(LightTB.TABLE_NAME, null, values);
        // SQLite returns -1 when the insert fails, which becomes null; otherwise the new row id is
        // appended to the request URI, e.g. id 7 becomes uri/7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        return helper.getWritableDatabase().delete(LightTB.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        return helper.getWritableDatabase().update(LightTB.TABLE_NAME, values, selection, selectionArgs);
    }
}
