/*
 * A screen for the on/off duty switch: toggling saves the same "SP_SHANG_XIA_BAN_STR" flag used by
 * RecommendOldActivity, resumes or stops push delivery, and updates the status label.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;

public class ShangxiabanActivity extends BaseActivity{
	
	
	private ToggleButton tbtn;
	private TextView tv_shangxiaban;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_shangxiaban);
		
		tbtn = (ToggleButton) findViewById(R.id.btn_shangxiaban);
		tv_shangxiaban = (TextView) findViewById(R.id.tv_shangxiaban);
		
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("当前状态");

		// Installed before setChecked, so a saved "true" fires it once, saving the flag again and
		// resuming push.
		tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					Utility.saveStringToLightDB(ShangxiabanActivity.this,
							"SP_SHANG_XIA_BAN_STR", "true");
					tv_shangxiaban.setText("当前状态：上班");
					JPushInterface.resumePush(getApplicationContext());
				} else {
					Utility.saveStringToLightDB(ShangxiabanActivity.this,
							"SP_SHANG_XIA_BAN_STR", "false");
					JPushInterface.stopPush(getApplicationContext());
					tv_shangxiaban.setText("当前状态：下班");
				}

			}
		});
		
		tbtn.setChecked("true"
				.equals(Utility.getStringFromLightDB(ShangxiabanActivity.this,
						"SP_SHANG_XIA_BAN_STR", "")));
		
		// The label is set here from the stored flag because setChecked fires no listener when the
		// saved value is "false" or empty.
		tv_shangxiaban.setText("当前状态："+("true"
				.equals(Utility.getStringFromLightDB(ShangxiabanActivity.this,
						"SP_SHANG_XIA_BAN_STR", ""))?"上班":"下班"));

	}

	@Override
	public void onClick(View v) {
	}

}
