package com.lornera.wuliubaodriver.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.domain.AlarmParseBean;

import java.util.List;

/**
 * 报警列表：车牌、报警类型、报警时间、处理状态
 */
public class AlarmAdapter extends BaseAdapter {
	private Context context;
	private List<AlarmParseBean.DataContentVo> list;

	public AlarmAdapter(Context context, List<AlarmParseBean.DataContentVo> list) {
		this.context = context;
		this.list = list;
	}

	public void SetList(List<AlarmParseBean.DataContentVo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public AlarmParseBean.DataContentVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_alarm, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_alarm_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_alarm_time);
			viewHolder.status = (TextView) convertView.findViewById(R.id.item_alarm_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AlarmParseBean.DataContentVo vo = getItem(position);
		viewHolder.title.setText(vo.getNumber() + "  " + vo.getType());
		viewHolder.time.setText("报警时间：" + vo.getTime());
		// 状态0为未处理，其余为已处理
		viewHolder.status.setText(vo.getStatus() == 0 ? "未处理"
				: "已处理" + (vo.getHandleTime() == null ? "" : "  处理时间：" + vo.getHandleTime()));
		return convertView;
	}

	class ViewHolder {
		TextView title, time, status;
	}
}
