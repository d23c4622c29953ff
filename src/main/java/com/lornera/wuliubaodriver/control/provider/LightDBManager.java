/*
 * Stores and reads single typed values in table_light through the ContentResolver, one row per
 * key. Each save method calls containsKey, then either updates the existing row or inserts a row
 * that holds the key and one typed column. Each get method queries the rows for the key ordered by
 * _ID, reads the chosen column from the first row, and returns the caller's default when no row
 * matches or anything throws. Booleans are written as 1 or 0 and read back as true for any value
 * above zero. Errors are logged through LogTool and never rethrown.
 */
package com.lornera.wuliubaodriver.control.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lornera.elementlib.common.LogTool;
import com.lornera.wuliubaodriver.control.provider.LightDB.LightTB;

/**
 * LightDBManager , 提供对 LightDB 数据库 的操作
 *
 *
 */
public class LightDBManager{

    private static final String TAG =  LightDBManager.class.getSimpleName();
    /**
     * Created lazily by getIntance.
     */
    private static LightDBManager instance = null;
    private Context context;

    /**
     * Keeps the context from the first caller for the life of the singleton, and later arguments
     * are ignored. Unlike RealtimePlayHelper, it does not switch to the application context.
     */
    private LightDBManager(Context context) {
        this.context = context;

    }
    /**
     * 单实例化
     *
     */
    public static synchronized LightDBManager getIntance(Context context)
    {
        if (instance == null)
            instance = new LightDBManager( context);
        return instance;
    }

    /**
     * 保存一个String
     *
     * 如果已经存在key，则自动覆盖新值，不会有多个key的重复问题存在
     *
     */
    public void saveString(String key,String value)
    {
        try {
            // If the key exists, the row is updated instead of adding a second one. A query error
            // makes containsKey report false, and this path then inserts.
            if(containsKey(key))
            {
                updateString(key,value);
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put(LightTB.LIGHT_KEY, key);
                values.put(LightTB.LIGHT_VALUE_STRING, value);
                // Only the key and the string column are set, and the other typed columns keep
                // their table defaults. Example: after saveString("a","x"), getInt("a",5) reads
                // this row's int column, not 5.
                context.getContentResolver().insert(LightTB.CONTENT_URI, values);
                Log.d(TAG, "LightDBManager saveString--- > success ");
            }
        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }
    }

    /**
     * 保存一个int
     *
     * 如果已经存在key，则自动覆盖新值，不会有多个key的重复问题存在
     *
     */
    public void saveInt(String key,int value)
    {
        try {
            if(containsKey(key))
            {
                // Overwrites only the int column; any string, long or boolean already stored for
                // the key stays in place.
                updateInt(key, value);
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put(LightTB.LIGHT_KEY, key);
                values.put(LightTB.LIGHT_VALUE_INT, value);
                context.getContentResolver().insert(LightTB.CONTENT_URI, values);
                Log.d(TAG, "LightDBManager saveInt--- > success ");
            }
        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }
    }

    /**
     * 保存一个long
     *
     * 如果已经存在key，则自动覆盖新值，不会有多个key的重复问题存在
     *
     */
    public void saveLong(String key,long value)
    {
        try {
            if(containsKey(key))
            {
                // As with ints, only the long column of the existing row changes.
                updateLong(key, value);
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put(LightTB.LIGHT_KEY, key);
                values.put(LightTB.LIGHT_VALUE_LONG, value);
                context.getContentResolver().insert(LightTB.CONTENT_URI, values);
                Log.d(TAG, "LightDBManager saveLong--- > success ");
            }
        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }
    }

    /**
     * 保存一个boolean
     *
     * 如果已经存在key，则自动覆盖新值，不会有多个key的重复问题存在
     *
     */
    public void saveBoolean(String key, boolean value)
    {
        try {
            if(containsKey(key))
            {
                updateBoolean(key, value);
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put(LightTB.LIGHT_KEY, key);
                // true is stored as 1 and false as 0, which getBoolean reads back with a
                // greater-than-zero test.
                int b=1;
                if(value==false)
                    b=0;
                values.put(LightTB.LIGHT_VALUE_BOOLEAN,b);
                context.getContentResolver().insert(LightTB.CONTENT_URI, values);
                Log.d(TAG, "LightDBManager saveBoolean--- > success ");
            }
        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }
    }

    /**
     * 删除一个数据 by key
     *
     */
    public boolean removeFromLight(String key)
    {
        // Returns true even when no row matched, because the delete count is only logged; false
        // means an exception was thrown.
        boolean removeSuccess=true;
        try {

            String where = LightTB.LIGHT_KEY + " = ?";
            String[] params = new String[]{key};
            // Deletes every row whose key matches, so any duplicate rows are removed together.
            int count=context.getContentResolver().delete(LightTB.CONTENT_URI,where, params);
            Log.i(TAG, "LightDBManager removeFromLight success count----->> "+count);

        }catch (Exception e)
        {
            removeSuccess=false;
            LogTool.e(TAG,e);
        }
        return removeSuccess;
    }


    /**
     * 更新一个String
     *
     */
    public void updateString(String key,String value)
    {
        Log.w(TAG,"updateString ----  > ");
        try {

            ContentValues values = new ContentValues();
            // The key is written back with the same value; this keeps the row's identity, and only
            // the string column changes.
            values.put(LightTB.LIGHT_KEY, key);
            values.put(LightTB.LIGHT_VALUE_STRING, value);

            String where = LightTB.LIGHT_KEY + " = ?";
            String[] params = new String[]{key};
            int count=context.getContentResolver().update(LightTB.CONTENT_URI,values, where, params);
            Log.i(TAG, "LightDBManager updateString success count----->> "+count);

        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }
    }

    /**
     * 更新一个int
     *
     */
    public void updateInt(String key,int value)
    {
        Log.w(TAG,"updateInt ----  > ");
        try {

            ContentValues values = new ContentValues();
            values.put(LightTB.LIGHT_KEY, key);
            values.put(LightTB.LIGHT_VALUE_INT, value);

            String where = LightTB.LIGHT_KEY + " = ?";
            String[] params = new String[]{key};
            // The count is 0 when the key has no row yet; it is only logged.
            int count=context.getContentResolver().update(LightTB.CONTENT_URI,values, where, params);
            Log.i(TAG, "LightDBManager updateInt success count----->> "+count);

        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }
    }

    /**
     * 更新一个long
     *
     */
    public void updateLong(String key,long value)
    {
        Log.w(TAG,"updateLong ----  > ");
        try {

            ContentValues values = new ContentValues();
            values.put(LightTB.LIGHT_KEY, key);
            values.put(LightTB.LIGHT_VALUE_LONG, value);

            String where = LightTB.LIGHT_KEY + " = ?";
            String[] params = new String[]{key};
            // Same matching rule as updateInt: all rows with the key, none created.
            int count=context.getContentResolver().update(LightTB.CONTENT_URI,values, where, params);
            Log.i(TAG, "LightDBManager updateLong success count----->> "+count);

        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }
    }

    /**
     * 更新一个boolean
     *
     */
    public void updateBoolean(String key, boolean value)
    {
        Log.w(TAG,"updateBoolean ----  > ");
        try {

            ContentValues values = new ContentValues();
            values.put(LightTB.LIGHT_KEY, key);
            // Uses the same 1 or 0 encoding as saveBoolean, so both paths store matching values.
            int b=1;
            if(value==false)
                b=0;
            values.put(LightTB.LIGHT_VALUE_BOOLEAN, b);

            String where = LightTB.LIGHT_KEY + " = ?";
            String[] params = new String[]{key};
            int count=context.getContentResolver().update(LightTB.CONTENT_URI,values, where, params);
            Log.i(TAG, "LightDBManager updateBoolean success count----->> "+count);

        }catch (Exception e)
        {
            LogTool.e(TAG,e);

        }
    }

    /**
     * 判断是否存在
     */
    public boolean containsKey(String key)
    {
        boolean donHaveString=false;
        Cursor mCursor=null;
        try {
            String where = LightTB.LIGHT_KEY + " = ?";
            String[] params = new String[]{key};
            mCursor = context.getContentResolver().query(LightTB.CONTENT_URI, null, where, params, LightTB._ID );
            if (null != mCursor && mCursor.getCount() > 0) {
                Log.i(TAG, "LightDBManager haveString success count----->> "+mCursor.getCount());
                donHaveString=true;
            }

        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }finally {
            // The cursor is closed on every path, including after an exception.
            if(mCursor!=null)
                mCursor.close();
        }
        return donHaveString;
    }

    /**
     * get String by key
     */
    public String getString(String key , String defaultValue) {
        String  returnValue=defaultValue;
        Cursor mCursor=null;
        try {
            String where = LightTB.LIGHT_KEY + " = ?";
            String[] params = new String[]{key};
            mCursor = context.getContentResolver().query(LightTB.CONTENT_URI, null, where, params, LightTB._ID );
            // When several rows share the key, the one with the lowest _ID is read.
            if (null != mCursor && mCursor.getCount() > 0) {
                Log.i(TAG, "LightDBManager getString success count----->> "+mCursor.getCount());
                mCursor.moveToFirst();
                // If the column is missing, getColumnIndex returns -1, the read throws, and the
                // catch leaves the default in place.
                returnValue = mCursor.getString(mCursor.getColumnIndex(LightTB.LIGHT_VALUE_STRING));
            }

        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }finally {
            if(mCursor!=null)
                mCursor.close();
        }
        return returnValue;
    }

    /**
     * get int by key
     */
    public int getInt(String key,int defaultValue) {
        int returnValue=defaultValue;
        Cursor mCursor=null;
        try {
            String where = LightTB.LIGHT_KEY + " = ?";
            String[] params = new String[]{key};
            mCursor = context.getContentResolver().query(LightTB.CONTENT_URI, null, where, params, LightTB._ID );
            if (null != mCursor && mCursor.getCount() > 0) {
                Log.i(TAG, "LightDBManager getInt success count----->> "+mCursor.getCount());
                mCursor.moveToFirst();
                // A row that was saved through another type's method returns this column's stored
                // value, not defaultValue.
                returnValue = mCursor.getInt(mCursor.getColumnIndex(LightTB.LIGHT_VALUE_INT));
            }

        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }finally {
            if(mCursor!=null)
                mCursor.close();
        }
        return returnValue;
    }

    /**
     * get long by key
     */
    public long getLong(String key,long defaultValue) {
        long returnValue=defaultValue;
        Cursor mCursor=null;
        try {

            String where = LightTB.LIGHT_KEY + " = ?";
            String[] params = new String[]{key};
            mCursor = context.getContentResolver().query(LightTB.CONTENT_URI, null, where, params, LightTB._ID );
            if (null != mCursor && mCursor.getCount() > 0) {
                Log.i(TAG, "LightDBManager getLong success count----->> "+mCursor.getCount());
                mCursor.moveToFirst();
                // Same first-row, default-on-error rule as getInt.
                returnValue = mCursor.getLong(mCursor.getColumnIndex(LightTB.LIGHT_VALUE_LONG));
            }

        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }finally {
            if(mCursor!=null)
                mCursor.close();
        }
        return returnValue;
    }

    /**
     * get boolean by key
     */
    public boolean getBoolean(String key , boolean defaultValue) {
        Cursor mCursor=null;
        boolean returnValue=defaultValue;
        try {

            String where = LightTB.LIGHT_KEY + " = ?";
            String[] params = new String[]{key};
            mCursor = context.getContentResolver().query(LightTB.CONTENT_URI, null, where, params, LightTB._ID );
            if (null != mCursor && mCursor.getCount() > 0) {
                Log.i(TAG, "LightDBManager getBoolean success count----->> "+mCursor.getCount());
                mCursor.moveToFirst();
                int b = mCursor.getInt(mCursor.getColumnIndex(LightTB.LIGHT_VALUE_BOOLEAN));
                // Any positive stored value reads as true; 0 or a negative value reads as false.
                if(b>0)
                    returnValue =true;
                else
                    returnValue =false;
            }

        }catch (Exception e)
        {
            LogTool.e(TAG,e);
        }finally {
            if(mCursor!=null)
                mCursor.close();
        }
        return returnValue;
    }
}
