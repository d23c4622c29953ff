/*
 * Supplies rows for the home screen's quick order-grabbing list from a list of strings. The count
 * and item lookup read straight from that list, and each row's id is its position. A new row is
 * inflated from qiangdan_item only when no recycled view is passed in. That row's text and image
 * views are looked up and its grab button gets a click listener. A recycled row is returned as it
 * came.
 */
package com.lornera.wuliubaodriver.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;

import java.util.List;

/**
 * 主页 快速抢单 listview
 * 
 */
public class FasrQiangdanAdapter extends BaseAdapter {
	/**
	 * Backing list that getCount and getItem read directly, so it must not be null.
	 */
	private List<String> list;
	private Context context;

	public FasrQiangdanAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only this branch inflates and wires a row; a non-null convertView skips all of it.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.qiangdan_item, null);
			TextView timeTV = (TextView) convertView
					.findViewById(R.id.tv_time);
			TextView moneyTV = (TextView) convertView
					.findViewById(R.id.tv_money);
			TextView startLocationTV = (TextView) convertView
					.findViewById(R.id.tv_sartLocation);// 出发地
			TextView targetLocationTV = (TextView) convertView
					.findViewById(R.id.tv_targetLocation);// 目的地
			ImageView fangshuiIV = (ImageView) convertView
					.findViewById(R.id.iv_fangshui);// 防水
			ImageView qingfangIV = (ImageView) convertView
					.findViewById(R.id.iv_qingfang);// 轻放
			TextView haopinglvTV = (TextView) convertView
					.findViewById(R.id.tv_haopinglv);// 好评率
			Button btnFastGo = (Button) convertView
					.findViewById(R.id.btn_qiangdan);

			btnFastGo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		}
		return convertView;
	}

}
