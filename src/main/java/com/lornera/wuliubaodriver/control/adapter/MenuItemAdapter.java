package com.lornera.wuliubaodriver.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;

/**
 * 弹出菜单的文字列表
 */
public class MenuItemAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public MenuItemAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_menu, parent, false);
		}
		((TextView) convertView).setText(items[position]);
		return convertView;
	}
}
