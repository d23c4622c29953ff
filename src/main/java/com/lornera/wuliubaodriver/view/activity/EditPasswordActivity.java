/*
 * Lets the user change the password. validate checks the three fields against each other and
 * against the locally stored password, then editPassword sends the old and new values to the
 * server. On success the stored password and account info are cleared, and the login screen is
 * opened. This screen and MainActivity are then closed, so the user has to log in again with the
 * new password.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.service.FloatService;
import com.lornera.wuliubaodriver.domain.BaseParserBean;

import java.util.LinkedHashMap;

/**
 * 修改密码
 */
public class EditPasswordActivity extends BaseActivity {
	
	private EditText oldET;
	private EditText newET;
	private EditText againET;
	private Button commitBtn;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_edit_password);
		
		oldET = (EditText)findViewById(R.id.edit_password_old);
		newET = (EditText)findViewById(R.id.edit_password_new);
		againET = (EditText)findViewById(R.id.edit_password_again);
		commitBtn = (Button)findViewById(R.id.edit_password_commit);
		
		commitBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("密码修改");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_password_commit:
			if(validate()){
				editPassword();
			}
			break;
		}
	}
	
	private boolean validate() {
		boolean valid = false;
		// The typed old password, hashed by Utility.hashPassword with this stored value as its
		// second argument, must equal this value exactly.
		String saved = Utility.getStringFromLightDB(this, "SP_MAIN_PASSWORD");
		// Checks run in order and only the first failing one shows a toast. valid stays false
		// unless every check passes.
		if(Utility.isNull(oldET.getText().toString())){
			showToastShort("请输入原密码");
		}else if(!saved.equals(Utility.hashPassword(oldET.getText().toString(), saved))){
			showToastShort("原密码输入错误");
		}else if(Utility.isNull(newET.getText().toString())){
			showToastShort("请输入新密码");
		}else if(newET.getText().toString().length() < 6){
			showToastShort("密码位数至少为6位");
		}else if(newET.getText().toString().equals(oldET.getText().toString())){
			showToastShort("新密码与原密码一样");
		}else if(Utility.isNull(againET.getText().toString())){
			showToastShort("请重新输入一遍");
		}else if(!newET.getText().toString().equals(againET.getText().toString())){
			showToastShort("重新输入的密码与新密码不符");
		}else {
			valid = true;
		}
		return valid;
	}
	
	public void editPassword(){
		try {
			RequestBean bean = new RequestBean();
			// LinkedHashMap keeps oldPassword before newPassword in the request.
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("oldPassword", oldET.getText().toString());
			map.put("newPassword", newET.getText().toString());
			
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("profile/password");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			
			serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {

				@Override
				public void processData(int statusCode, BaseParserBean paramObject, String json) {
					if (statusCode == 200) {
						showToastShort("修改密码成功！");
						setResult(RESULT_OK);
						// 注销用户登录状态
						Utility.removeValueFromLightDB(EditPasswordActivity.this, "SP_MAIN_PASSWORD");
						Utility.setAccountInfo(EditPasswordActivity.this, null);
						Intent intent = new Intent(EditPasswordActivity.this, LoginActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and
						// closes the activities above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						back();
						// MainActivity is finished through its static instance only when one
						// exists.
						if (MainActivity.getInstance() != null)
							MainActivity.getInstance().finish();
					}else if(!Utility.judgeStatusCode(EditPasswordActivity.this, statusCode, json)){
						showToastShort("修改密码失败");
					}
				}
			}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// FloatService is stopped every time this screen comes to the foreground.
		this.stopService(new Intent(this, FloatService.class));
	}
}
