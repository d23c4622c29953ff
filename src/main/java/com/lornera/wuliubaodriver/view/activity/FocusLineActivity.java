/*
 * Shows the route screen by inflating the layout and passing its root view to a FocusLineLayout,
 * which is built for its effect on that view and not kept.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.layout.FocusLineLayout;

public class FocusLineActivity extends BaseActivity {

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void initView() {
		View v = LayoutInflater.from(this).inflate(R.layout.activity_focus_on_line, null);
		setContentView(v);
		
		new FocusLineLayout(this, v);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("我的路线");
	}

}
