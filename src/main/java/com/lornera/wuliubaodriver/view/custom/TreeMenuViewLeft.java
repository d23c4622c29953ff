/*
 * A single-column list for the drop-down menu, where items supplies the row texts and itemsValue,
 * indexed the same way, supplies the values reported back. Row 0 is preselected, and a row tap
 * calls OnSelectListener with the value and text at that position. show and hide are empty, so
 * TreeMenuExpandTabView's calls on open and dismiss do nothing here.
 */
package com.lornera.wuliubaodriver.view.custom;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.control.adapter.TreeMenuTextAdapter;

import java.util.Arrays;

/**
 * 下拉菜单单列选择视图：显示items，选中时回调对应的itemsValue和显示文字
 */
public class TreeMenuViewLeft extends LinearLayout implements TreeMenuViewBaseAction {
	private OnSelectListener mOnSelectListener;

	/**
	 * itemsValue must be at least as long as items, or a tap on a later row indexes past its end.
	 */
	public TreeMenuViewLeft(Context context, final String[] items, final String[] itemsValue) {
		super(context);
		setBackgroundColor(0xffffffff);
		ListView listView = new ListView(context);
		TreeMenuTextAdapter adapter = new TreeMenuTextAdapter(context, Arrays.asList(items),
				R.mipmap.choose_item_selected, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(17);
		adapter.setSelectedPositionNoNotify(0);
		adapter.setOnItemClickListener(new TreeMenuTextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// With no listener set, taps change nothing outside the adapter.
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(itemsValue[position], items[position]);
				}
			}
		});
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(String value, String showText);
	}

	public void show() {
	}

	public void hide() {
	}
}
