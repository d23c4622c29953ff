package com.lornera.wuliubaodriver.control.adapter;

import android.content.Context;

import com.lornera.wuliubaodriver.domain.AlarmParseBean;

import java.util.List;

/**
 * 报警信息列表，行的内容同AlarmAdapter
 */
public class AlarmTreatedAdapter extends AlarmAdapter {

	public AlarmTreatedAdapter(Context context, List<AlarmParseBean.DataContentVo> list) {
		super(context, list);
	}

	public void setList(List<AlarmParseBean.DataContentVo> list) {
		SetList(list);
	}
}
