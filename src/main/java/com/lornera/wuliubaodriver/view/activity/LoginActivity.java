/*
 * Runs the driver login screen and records the accounts that have logged in on this device.
 * initView finds the views and loads saved LoginData rows, newest id first, into an autocomplete
 * dropdown. initData fills in the first saved account and adds a text watcher that restores a
 * remembered password when the typed number matches a saved name. The datas list is shared by that
 * setup, the watcher and doLogin, and initData needs the views found in initView. The commit
 * button runs validate and then doLogin, which posts to "auth"; on status 200 it saves the
 * account, loads user info, opens MainActivity once that info arrives, and calls ping.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.ElementNetUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.ElementParserBean;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.listener.UserInfoManagerListener;
import com.lornera.wuliubaodriver.control.manager.UserInfoManager;
import com.lornera.wuliubaodriver.control.service.FloatService;
import com.lornera.wuliubaodriver.domain.LoginData;
import com.lornera.wuliubaodriver.domain.UserInfoParserBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LoginActivity extends BaseActivity {

	private AutoCompleteTextView mobileET;// 输入账号的输入框
	private ImageView login_name_select;// 选择账户图标
	private ImageView login_name_clear;// 删除账户的图标

	private EditText passwordET;// 输入密码的输入框

	private CheckBox checkBox;

	private LinearLayout registerLayout;// 快速注册按钮
	private LinearLayout forgetLayout;// 忘记密码按钮
	private Button commitBtn;// 登录按钮

	private List<LoginData> datas;
	private MyApplication app;
	private PopupWindow pop;

	@Override
	protected void initView() {
		datas = new ArrayList<LoginData>();
		Utility.colseReciveMessage(this);
		ElementNetUtil.clearCookie(this);
		setContentView(R.layout.activity_login);
		app = (MyApplication) getApplicationContext();

		checkBox = (CheckBox) findViewById(R.id.remember_password);
		login_name_select = (ImageView) findViewById(R.id.login_name_select);
		login_name_clear = (ImageView) findViewById(R.id.login_name_clear);

		// The saved accounts are ordered by id descending, so index 0, which initData fills in, is
		// the row with the highest id.
		datas = app.db.findAll(LoginData.class, "id desc");

		mobileET = (AutoCompleteTextView) findViewById(R.id.login_mobile);
		mobileET.setDropDownBackgroundResource(R.drawable.edit_bg);
		// Picking a dropdown entry fills the password only for a remembered entry and clears it
		// otherwise; passwordET is assigned further down, but this listener reads it only on a
		// later click.
		mobileET.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				LoginData vo = (LoginData) parent.getItemAtPosition(position);
				if (vo.isRemember()) {
					checkBox.setChecked(true);
					passwordET.setText(vo.getPassword());
					passwordET.setSelection(vo.getPassword().length());
				} else {

					checkBox.setChecked(false);
					passwordET.setText("");
				}

			}

		});
		// ArrayAdapter shows each LoginData through its toString, and it filters the datas list
		// loaded just above.
		ArrayAdapter<LoginData> adapter = new ArrayAdapter<LoginData>(this, R.layout.item_auto_textview, datas);
		mobileET.setAdapter(adapter);
		passwordET = (EditText) findViewById(R.id.login_password);
		registerLayout = (LinearLayout) findViewById(R.id.login_register);
		forgetLayout = (LinearLayout) findViewById(R.id.login_forget);
		commitBtn = (Button) findViewById(R.id.login_commit);

		registerLayout.setOnClickListener(this);
		forgetLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		login_name_select.setOnClickListener(this);
		login_name_clear.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		setTitle("登录");
		Utility.removeValueFromLightDB(this, "SP_MAIN_COOKIE");

		showRightTv("快速注册", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
		if (datas != null && datas.size() > 0) {
			// Passing false sets the text without filtering, so the dropdown is not opened;
			// dismissDropDown below closes it in case it opened anyway.
			mobileET.setText(datas.get(0).getName(),false);
			mobileET.setSelection(datas.get(0).getName().length());
			System.out.println("datas.get(0).isRemember1() : " + datas.get(0).isRemember());
			if (datas.get(0).isRemember()) {

				checkBox.setChecked(true);
				passwordET.setText(datas.get(0).getPassword());
				passwordET.setSelection(datas.get(0).getPassword().length());
			} else {

				passwordET.setText("");
				checkBox.setChecked(false);
			}
			mobileET.dismissDropDown();
		}

		// Added after the prefill, so the prefill above does not trigger this watcher; later edits
		// keep the checkbox and password in step with the typed number.
		mobileET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if ("".equals(s.toString())) {

					login_name_clear.setVisibility(View.GONE);

					checkBox.setChecked(false);
					passwordET.setText("");

				} else {

					// Saved entries are searched only when Utility.isMobileNO accepts the text;
					// any other non-empty text clears the password and unticks the box.
					if (!Utility.isMobileNO(s.toString())) {

						checkBox.setChecked(false);
						passwordET.setText("");

					} else {
						LoginData vo = null;
						// The loop does not break, so if two saved rows share a name, the last one
						// in the list wins.
						for (int i = 0; i < datas.size(); i++) {

							if (s.toString().equals(datas.get(i).getName())) {

								vo = datas.get(i);
							}
						}

						if (vo != null) {

							if (vo.isRemember()) {

								checkBox.setChecked(true);
								passwordET.setText(vo.getPassword());
								passwordET.setSelection(vo.getPassword().length());

							} else {

								checkBox.setChecked(false);
								passwordET.setText("");

							}
						} else {

							checkBox.setChecked(false);
							passwordET.setText("");

						}

					}

					// Any non-empty text shows the clear icon; the empty branch hides it again.
					login_name_clear.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 删除键
		case R.id.login_name_clear:

			// Clearing the number also fires the watcher's empty branch, which hides this icon and
			// unticks the checkbox.
			mobileET.setText("");

			passwordET.setText("");

			break;
		case R.id.login_name_select:
			// The dropdown opens only when at least one saved account exists; the cursor is moved
			// to the end first.
			if (datas != null && datas.size() > 0) {

				mobileET.setSelection(mobileET.length());
				mobileET.showDropDown();

			}

			break;
		// 忘记密码按钮
		case R.id.login_forget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		// 快速注册按钮
		case R.id.login_register:// 快速注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		// 登录按钮
		case R.id.login_commit:
			if (validate()) {
				doLogin();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 校验手机号和密码
	 */
	private boolean validate() {
		boolean result = false;
		// Checks run in order and only the first failure is shown; for example, "1380013800" (10
		// digits) gives the format message. Only the length check uses trim, and the number is
		// sent untrimmed.
		if (Utility.isNull(mobileET.getText().toString())) {
			showToastShort("请输入手机号码");
		} else if (mobileET.getText().toString().trim().length() != 11) {
			showToastShort("手机号码格式不正确");
		} else if (Utility.isNull(passwordET.getText().toString())) {
			showToastShort("请输入密码");
		} else if (passwordET.getText().toString().length() < 6) {
			showToastShort("密码位数至少为6位");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 执行登录动作
	 */
	private void doLogin() {
		try {
			// Reloads the saved accounts so the match loop below sees rows saved since the screen
			// opened.
			datas = app.db.findAll(LoginData.class, "id desc");
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("username", mobileET.getText().toString());
			map.put("password", passwordET.getText().toString());
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("auth");
			bean.setNeedEncrypting(false);
			bean.setNeedSetCookie(true);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			// The response arrives in processData; only status 200 counts as success.
			serverDataManager.getDataFromServer(bean, new DataCallback<ElementParserBean>() {

				@Override
				public void processData(int statusCode, ElementParserBean parserObject, String json) {
					if (statusCode == 200) {
						showToastShort("登录成功！");

						// Opening MainActivity waits for the user info callback, while the saving
						// steps below run straight away.
						new UserInfoManager(serverDataManager, LoginActivity.this)
								.getInfo(new UserInfoManagerListener() {

									@Override
									public void OnLoadUserInfo() {

										startActivity(new Intent(LoginActivity.this, MainActivity.class));

										LoginActivity.this.setResult(RESULT_OK);
										back();
									}
								});

						Utility.saveStringToLightDB(LoginActivity.this, "SP_MAIN_MOBILE",
								mobileET.getText().toString());
						// The value kept under SP_MAIN_PASSWORD is Utility.hashPassword's result,
						// not the typed text.
						Utility.saveStringToLightDB(LoginActivity.this, "SP_MAIN_PASSWORD",
								Utility.hashPassword(passwordET.getText().toString(), null));

						boolean flag = false;

						if (datas != null) {

							for (int i = 0; i < datas.size(); i++) {

								LoginData vo = datas.get(i);

								// When the number is already saved, that row is deleted and a
								// fresh row is saved with the current remember choice, instead of
								// editing it in place.
								if (vo.getName().equals(mobileET.getText().toString())) {

									flag = true;

									app.db.delete(vo);
									LoginData vonew = new LoginData();
									vonew.setName(vo.getName().toString().trim());
									// The password is kept only when the box is ticked; otherwise
									// an empty string is stored and remember is false.
									vonew.setPassword(checkBox.isChecked() ? passwordET.getText().toString() : "");
									vonew.setRemember(checkBox.isChecked());
									app.db.save(vonew);
									break;
								}
							}

						}

						// A number that was not found gets a new row with the same remember rule.
						if (!flag) {

							LoginData data = new LoginData(mobileET.getText().toString(),
									checkBox.isChecked() ? passwordET.getText().toString() : "", checkBox.isChecked());
							app.db.save(data);

						}

						Utility.setAccountInfo(LoginActivity.this, null);

						((MyApplication) getApplicationContext()).requestLocation(true);

						Utility.shangxiabanManager(LoginActivity.this);
						ping();
					} else {
						// The generic wrong-credentials message appears only when
						// Utility.judgeStatusCode returns false for this status and body.
						if (!Utility.judgeStatusCode(LoginActivity.this, statusCode, json)) {
							showToastShort("手机号或密码错误");
						}
					}
				}
			}, false);
		} catch (Exception e) {
			// Exceptions thrown while the request is built or started are only logged, and the
			// user sees no message.
			LogTool.e(TAG, e);
		}
	}

	/**
	 * Builds its own ServerDataManager whose progress and network listeners do nothing, so this
	 * call shows no dialog, and the reply is ignored.
	 */
	public void ping() {

		RequestBean bean = new RequestBean();
		bean.setContext(this);
		bean.setRequestUrl("profile/ping");
		bean.setParseClass(UserInfoParserBean.class);
		bean.setNeedEncrypting(false);
		bean.setNeedSetCookie(false);
		bean.setHttpType(ElementComParams.HTTP_TYPE_POST_STRING);
		ServerDataManager serverDataManager = new ServerDataManager(this, getResources().getString(R.string.host_url),
				new ProgressDialogListener() {
					@Override
					public void show(String arg0) {

					}

					@Override
					public void dismiss() {

					}
				}, new NetConnectListener(this) {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailure() {

					}
				});
		serverDataManager.getDataFromServer(bean, new DataCallback<UserInfoParserBean>() {

			@Override
			public void processData(int statusCode, UserInfoParserBean parserObject, String json) {

			}
		}, false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The floating service is stopped whenever this screen returns to the foreground;
		// MainActivity starts it again if it is not running.
		stopService(new Intent(this, FloatService.class));

	}

}
