/*
 * Describes table_light, a key-value table that has a key column, one value column for each of
 * int, long, boolean and string, and _ID from BaseColumns. Its content URI is built from
 * DBTable.AUTHORITY.
 */
package com.lornera.wuliubaodriver.control.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 用于存储轻量级数据的 table
 *
 * 分别是：
 * 	int ,boolean , string, long
 */
public interface LightDB {
	public final static class LightTB implements LightColumns
	{
		public static final String TABLE_NAME = "table_light";
		/**
		 * Resolves to the provider base URI followed by table_light, using CONTENT_URI_BASE from
		 * LightColumns.
		 */
		public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + TABLE_NAME);

		public static final String LIGHT_KEY = "light_key";
		public static final String LIGHT_VALUE_INT = "light_value_int";
		public static final String LIGHT_VALUE_LONG = "light_value_long";
		/**
		 * Booleans are kept in this column as int 1 or 0 by LightDBManager.
		 */
		public static final String LIGHT_VALUE_BOOLEAN = "light_value_boolean";
		public static final String LIGHT_VALUE_STRING = "light_value_string";

		// store the new data
		public static String EXP1="exp1";
		public static String EXP2="exp2";
		public static String EXP3="exp3";
		public static String EXP4="exp4";
		public static String EXP5="exp5";
		public static String EXP6="exp6";
		public static String EXP7="exp7";
		public static String EXP8="exp8";
		public static String EXP9="exp9";
		public static String EXP10="exp10";
	}

	/**
	 * Inherits _ID and _COUNT from BaseColumns; LightDBManager orders its queries by _ID.
	 */
	public interface LightColumns extends BaseColumns
	{
		public static final String CONTENT_URI_BASE = "content://" + DBTable.AUTHORITY + "/";
	}
}
