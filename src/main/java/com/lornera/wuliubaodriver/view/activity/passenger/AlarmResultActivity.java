/*
 * Shows a form for handling one alarm. The alarm id, user id and displayed number come from the
 * launching intent in initView, and initData wires the click handlers. Confirm posts the typed
 * remark to the alarm-handling endpoint. A response with code 0 sets RESULT_OK and closes the
 * screen. Any other parsed response shows the server message and also closes it, while a null
 * parse result leaves the screen open.
 */
package com.lornera.wuliubaodriver.view.activity.passenger;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.domain.BaseParseBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.util.LinkedHashMap;

/**
 * 报警处理
 */
public class AlarmResultActivity extends BaseActivity{
	private Button cancel,confirm;
	private TextView state,number;
	private EditText content; 
	private TextView titleTV;
	private int userId;
	private int status;
	private String Id;
	
	
	@Override
	protected void initView() {
		setTheme(R.style.Transparent);
		setContentView(R.layout.activity_alarm_result);
		cancel=(Button)findViewById(R.id.alarm_result_cancel);
		confirm=(Button)findViewById(R.id.alarm_result_confirm);
		state=(TextView)findViewById(R.id.alarm_result_pw);
		content=(EditText)findViewById(R.id.value_content_edit);
		number=(TextView)findViewById(R.id.alarm_result_number);
		// getExtras() returns null when the caller passed no extras, and this chain would then
		// throw, so callers must supply "userId", "id" and "number".
		userId=getIntent().getExtras().getInt("userId");
		Id=getIntent().getExtras().getString("id");
		number.setText(getIntent().getExtras().getString("number"));
	}

	@Override
	protected void initData() {
		cancel.setOnClickListener(this);
		state.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_result_cancel:
			back();
			break;
		case R.id.alarm_result_confirm:
		doAlarmResult();
			break;
		}
	}
	private void doAlarmResult() {
		try {
			RequestBean requestBean=new RequestBean();
			LinkedHashMap<String, Object> requestMap=new LinkedHashMap<String, Object>();
			requestMap.put("userId",userId);
			requestMap.put("id",Id);
			// The handled status sent is fixed at 1; only the remark text depends on user input.
			requestMap.put("status", 1);
			requestMap.put("remark", content.getText().toString());
			requestBean.setRequestDataMap(requestMap);
			requestBean.setContext(this);
			requestBean.setParseClass(BaseParseBean.class);
			requestBean.setNeedEncrypting(false);//不需要加密
			serverDataManager.getDataFromServer(getString(R.string.alarm_url) + "Mobile/alarmHandle",requestBean,new DataCallback<BaseParseBean>(){
				@Override
				public void processData(int paramInt,
						BaseParseBean parserObject, String paramString) {
					try {
						if(parserObject!=null){
							if(parserObject.getCode()==0){
								// RESULT_OK is set before back() so it is the result delivered to
								// whoever started this screen for a result.
								setResult(RESULT_OK);
								showToastShort("处理成功");
							}else{
								showToastShort(parserObject.getMsg());
							}
							// back() runs for both success and a server-side error code, so the
							// user leaves the form either way once the server answered.
							back();
						}else{
							showToastShort("加载失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
