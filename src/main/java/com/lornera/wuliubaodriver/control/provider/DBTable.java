/*
 * Constants for the light key-value content provider: its authority, MIME types, database file
 * name and version, and URI match code.
 */
package com.lornera.wuliubaodriver.control.provider;

/**
 * 数据表结构
 */
public interface DBTable {

	String AUTHORITY = "com.lornera.wuliubaodriver.control.provider";
	String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.provider.wuliubaodriverdb";
	String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.provider.wuliubaodriverdb";

	// data base
	String DATABASE_NAME = "wuliubaodriverdb.db";
	int DATABASE_VERSION = 1;

	// content provider
	int LIGHT_ITEMS = 1;

}
