/*
 * Lets the user fill in or edit a phone number, name and gender, and posts them as JSON to
 * vehicleOwner/profile. The KEY_FROM intent extra picks the mode. A value of 1 is the
 * certification flow: it starts with blank fields and opens MainActivity on success. Any other
 * value pre-fills the fields from the stored account and returns RESULT_OK. initView binds the
 * views and registers this activity as their click listener; initData then fills the fields and
 * requests vehicle info. The commit button runs validate before commit.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.ViewUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.ElementParserBean;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.MenuItemAdapter;
import com.lornera.wuliubaodriver.domain.UserInfoParserBean;

import java.util.LinkedHashMap;

public class EditInfoActivity extends BaseActivity{

	private EditText phoneET;
	private EditText nameET;
	private LinearLayout sexLayout;
	private TextView sexTV;
	private Button commitBtn;

	/**
	 * Menu entries for the gender picker; a tapped position indexes straight into this array, and
	 * commit maps the shown text back to male or female.
	 */
	private final String[] sexArray = { "男", "女" };

	/**
	 * Mode read from KEY_FROM in initData; it is 0 when the extra is missing, which selects edit
	 * mode.
	 */
	private int from=0;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_edit_info);
		
		phoneET=(EditText) findViewById(R.id.edit_info_phone);
		nameET=(EditText) findViewById(R.id.edit_info_name);
		sexLayout=(LinearLayout) findViewById(R.id.edit_info_sex_layout);
		sexTV=(TextView) findViewById(R.id.edit_info_sex);
		commitBtn=(Button) findViewById(R.id.edit_info_commit);
		
		//添加点击事件监听
		sexLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		from=getIntent().getIntExtra("KEY_FROM", 0);
		showBackBtn();
		if(from == 1){
			setTitle("完善认证信息");
		}else{
			setTitle("编辑信息");
			// Edit mode only: the fields are pre-filled from the stored account, and a stored
			// phone locks the phone field so it cannot be changed here.
			UserInfoParserBean bean=Utility.getAccountInfo(this);
			if(bean != null){
				//手机号
				if(Utility.isNotNull(bean.getPhone())){
					phoneET.setText(bean.getPhone());
					// Moves the caret to the end of the pre-filled text.
					phoneET.setSelection(bean.getPhone().length());
					phoneET.setEnabled(false);
				}else{
					phoneET.setEnabled(true);
				}
				//姓名
				if(Utility.isNotNull(bean.getNickName())){
					nameET.setText(bean.getNickName());
					nameET.setSelection(bean.getNickName().length());
				}
				//性别
				if(Utility.isNotNull(bean.getGender())){
					// Only the exact value female shows 女; any other non-empty gender shows 男, and
					// an empty gender leaves the view's current text.
					sexTV.setText(Utility.isNotNull(bean.getGender()) && bean.getGender().equals("female") ? "女" : "男");
				}
			}
		}
		
		//获取车辆信息
		getInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_info_sex_layout:
			// The item listener dismisses through the popupWindow field, so it closes whichever
			// menu was stored there last.
			popupWindow=ViewUtil.showMenuDown(this, sexLayout,  0, 0,new MenuItemAdapter(this, sexArray), new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					sexTV.setText(sexArray[position]);
					popupWindow.dismiss();
				}
			});
			break;
		case R.id.edit_info_commit:
			// Nothing is sent unless every check in validate passes.
			if(validate()){  //可以提交
				commit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检验  
	 */
	private boolean validate(){
		//手机号
		if(Utility.isNull(phoneET.getText().toString())){ 
			// Checks run in order: empty phone, then phone format, then empty name. The first
			// failure shows its toast and returns false; gender is not checked.
			showToastShort("请输入您的手机号码");
			return false;
		}
		//格式是否正确
		if(!ElementUtil.isMobileNO(phoneET.getText().toString())){
			showToastShort("手机号码格式不正确");
			return false;
		}		
		//姓名
		if(Utility.isNull(nameET.getText().toString())){ 
			showToastShort("请输入您的姓名");
			return false;
		}
		return true;
	}
	
	/**
	 * 提交认证信息
	 */
	public void commit(){
		try {
			// The stored main mobile is only checked for presence; when it is empty, no request is
			// made and the user sees no message.
			String mobile=Utility.getStringFromLightDB(this, "SP_MAIN_MOBILE");
			if(Utility.isNotNull(mobile)){
				RequestBean bean=new RequestBean();
				LinkedHashMap<String, Object> map=new LinkedHashMap<String, Object>();
				map.put("phone", phoneET.getText().toString());
				map.put("nickName", nameET.getText().toString());
				// Only the exact text 男 becomes male; any other text in sexTV, including its
				// initial layout text, is sent as female.
				map.put("gender", sexTV.getText().toString().equals("男") ? "male" : "female");
				bean.setRequestDataMap(map);
				bean.setContext(this);
				bean.setRequestUrl("vehicleOwner/profile");
				bean.setNeedEncrypting(false);
				bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
				
				serverDataManager.getDataFromServer(bean,new DataCallback<ElementParserBean>() {
					@Override
					public void processData(int paramType, ElementParserBean paramObject, String resultString) {
						// 200 means success; other codes go to judgeStatusCode first, and the
						// generic failure toast appears only when it returns false.
						if (paramType == 200) {
							// Certification mode opens MainActivity before leaving; edit mode
							// instead reports RESULT_OK to the caller.
							if(from == 1){
								showToastShort("完善认证信息成功！");
								startActivity(new Intent(EditInfoActivity.this,MainActivity.class));
								back();
							}else{
								showToastShort("编辑信息成功！");
								setResult(RESULT_OK);
								back();
							}
							
						} else {
							if(!Utility.judgeStatusCode(EditInfoActivity.this,paramType,resultString)){
								if(from == 1){
									showToastShort("完善认证信息失败");
								}else{
									showToastShort("编辑信息失败");
								}
							}
						}
					}
				}, false);
			}
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
	
	/**
	 * 完成
	 */
	public void finishInfo(){
		try {
			String mobile=Utility.getStringFromLightDB(this, "SP_MAIN_MOBILE");
			// Uses the same presence check and POST pattern as commit, but sends a fixed vehicle
			// record to vehicleOwner/vehicle and continues to MainActivity on success.
			if(Utility.isNotNull(mobile)){
				RequestBean bean=new RequestBean();
				LinkedHashMap<String, Object> map=new LinkedHashMap<String, Object>();
				map.put("plateNumber", "苏B001");
				map.put("model", "high_sided");
				map.put("length", 6.2);
				bean.setRequestDataMap(map);
				bean.setContext(this);
				bean.setRequestUrl("vehicleOwner/vehicle");
				bean.setNeedEncrypting(false);
				bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
				
				serverDataManager.getDataFromServer(bean,new DataCallback<ElementParserBean>() {
					@Override
					public void processData(int paramType, ElementParserBean paramObject, String resultString) {
						if (paramType == 200) {
							
							showToastShort("完善信息成功！");
							startActivity(new Intent(EditInfoActivity.this,MainActivity.class));
							back();
						} else {
							if(!Utility.judgeStatusCode(EditInfoActivity.this,paramType,resultString)){
								showToastShort("完善认证信息失败");
							}
						}
					}
				}, false);
			}
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
	
	
	/**
	 * 获取车辆信息
	 */
	public void getInfo(){
		try {
			RequestBean bean=new RequestBean();
			bean.setContext(this);
			bean.setRequestUrl("vehicleOwner/vehicle");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
			
			serverDataManager.getDataFromServerHttpGet(bean,new DataCallback<ElementParserBean>() {
				@Override
				public void processData(int paramType, ElementParserBean paramObject, String resultString) {
					// The success response is not read; only failures that judgeStatusCode does
					// not handle produce a toast.
					if (paramType != 200 && !Utility.judgeStatusCode(EditInfoActivity.this,paramType,resultString)) {
						showToastShort("获取信息失败");
					}
				}
			}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
	
	
	
}
