package com.lornera.wuliubaodriver.control.adapter;

import android.content.Context;

/**
 * 下拉选择框的文字列表
 */
public class SpinnerMenuAdapter extends MenuItemAdapter {

	public SpinnerMenuAdapter(Context context, String[] items) {
		super(context, items);
	}
}
