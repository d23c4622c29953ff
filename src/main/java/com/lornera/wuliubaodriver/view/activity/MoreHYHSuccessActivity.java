/*
 * Shows how many recipients received the report. Its button returns RESULT_OK, so
 * MoreHYHMapActivity and then MoreHYHMainActivity close in turn.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;

public class MoreHYHSuccessActivity extends BaseActivity {
	private Button btn_commit;
	private TextView hyh_tv;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_more_hyh_success);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		hyh_tv = (TextView) findViewById(R.id.hyh_tv);
		// Falls back to 5 when the intent carries no "num" extra, and again as the getIntExtra
		// default.
		int num = 5;
		if ((getIntent() != null && getIntent().hasExtra("num"))) {
			num = ((getIntent().getIntExtra("num", 5)));
		}
		hyh_tv.setText("大侠内功深厚，此一吼，声震武林，已有" + num
				+ "位高手收悉此信，小可甚是佩服！");
		btn_commit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("一声吼");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_commit:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
