package com.lornera.wuliubaodriver.control.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;

import java.util.List;

/**
 * 下拉菜单的文字列表，选中行用selectedRes作背景，其余用normalRes
 */
public class TreeMenuTextAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int selectedRes;
	private int normalRes;
	private int selectedPosition = -1;
	private float textSize;
	private OnItemClickListener onItemClickListener;
	private View.OnClickListener onClickListener;

	public TreeMenuTextAdapter(Context context, List<String> list, int selectedRes, int normalRes) {
		this.context = context;
		this.list = list;
		this.selectedRes = selectedRes;
		this.normalRes = normalRes;
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPosition = (Integer) view.getTag();
				notifyDataSetChanged();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(view, selectedPosition);
				}
			}
		};
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setSelectedPositionNoNotify(int position) {
		selectedPosition = position;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_adapter_menu, parent, false);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setOnClickListener(onClickListener);
			if (textSize > 0) {
				view.setTextSize(textSize);
			}
		}
		view.setTag(position);
		view.setText(list.get(position));
		view.setSelected(position == selectedPosition);
		view.setBackgroundResource(position == selectedPosition ? selectedRes : normalRes);
		return view;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
