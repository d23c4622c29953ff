/*
 * A settings screen with two entries: one opens the personal information screen, and the other is
 * a single button that acts as log out or log in. Which role the button has depends on whether a
 * cookie value is stored under "SP_MAIN_COOKIE". refreshLoginStatus re-reads that value on every
 * onResume, so the label and style update after the user comes back from the login screen.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lornera.elementlib.common.ElementNetUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity {
	
	private LinearLayout personalInfoLayout;
	private Button cancelBtn;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_more);
		personalInfoLayout = (LinearLayout) findViewById(R.id.more_personal_info);
		cancelBtn = (Button) findViewById(R.id.more_cancel);
		personalInfoLayout.setOnClickListener(this);		
		cancelBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("更多");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_personal_info:
			startActivity(new Intent(MoreActivity.this, PersonalInformationActivity.class));
			break;
		case R.id.more_cancel:
			
			// A stored cookie means the user counts as logged in, so a confirmation dialog is
			// shown. Without one, the login screen opens directly with no prompt.
			if (Utility.isNotNull(Utility.getStringFromLightDB(MoreActivity.this, "SP_MAIN_COOKIE"))) {
				currentDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否要退出登录？？").setNegativeButton(R.string.btn_str_cancel, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						currentDialog.dismiss();
					}
				}).setPositiveButton(R.string.btn_str_sure, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							currentDialog.dismiss();
							// Logging out removes the saved password and clears the in-memory
							// cookie, then redraws the button from whatever cookie value is still
							// stored.
							Utility.removeValueFromLightDB(MoreActivity.this, "SP_MAIN_PASSWORD");
							// 清空内存中的Cookie
							ElementNetUtil.setCookie(MoreActivity.this, null);
							refreshLoginStatus();
							
							// CLEAR_TOP brings the login screen forward and drops activities
							// stacked above it in the task. This screen and MainActivity are then
							// closed, so back cannot return to them. Any exception in these steps
							// is logged at the catch, and the remaining steps are skipped.
							startActivity(new Intent(MoreActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							back();
							MainActivity.getInstance().finish();
						} catch (Exception e) {
							LogTool.e(TAG, e);
						}
					}
				}).show();
			} else {
				startActivity(new Intent(MoreActivity.this, LoginActivity.class));
			}
			break;
		}
	}
	
	/**
	 *  刷用户登录状态
	 */
	private void refreshLoginStatus(){
		if (Utility.isNotNull(Utility.getStringFromLightDB(MoreActivity.this, "SP_MAIN_COOKIE"))) {
			// The labels put a full-width space between the two characters.
			cancelBtn.setText("注　销");
			cancelBtn.setBackgroundResource(R.drawable.btn_empty_red_bg_selector);
			cancelBtn.setTextColor(getResources().getColorStateList(R.drawable.red_white_color_selector));
		} else {
			cancelBtn.setText("登　录");
			cancelBtn.setBackgroundResource(R.drawable.btn_red_bg_selector);
			cancelBtn.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	public void clickItem(View view) {
	}

	public void clickHotline(View view) {
		// Dials the number held in the hotline string resource.
		Utility.callPhone(this, getResources().getString(R.string.hotline));
	}	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here keeps the button in step with a login that finished in another activity.
		refreshLoginStatus();
	}
}
