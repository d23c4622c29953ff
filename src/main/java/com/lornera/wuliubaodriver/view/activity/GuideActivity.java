/*
 * Guide screen with one start button. Its click stores the current version code, then opens either
 * the login screen or the main screen.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Intent;
import android.view.View;

import com.lornera.elementlib.common.ElementUtil;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.ComParams;
import com.lornera.wuliubaodriver.control.provider.LightDBManager;

/**
 * 引导页：点击"立即体验"记下当前版本号，loginFlag为1进登录页，否则进主界面。
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide);
		findViewById(R.id.guide_btn_start).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// Written before the branch below, so the value is saved on every click whichever screen
		// follows.
		LightDBManager.getIntance(this).saveInt(ComParams.SP_MAIN_LAST_GUIDE_CODE, ElementUtil.getCurrentVersionCode(this));
		// Only an extra equal to 1 leads to login. A missing extra defaults to 0 and, like any
		// other value, opens MainActivity.
		if (getIntent().getIntExtra(SplashActivity.loginFlag, 0) == 1) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		// Removes the guide from the back stack, so Back from the next screen does not return
		// here.
		finish();
	}
}
