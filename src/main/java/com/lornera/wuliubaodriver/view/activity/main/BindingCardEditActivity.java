/*
 * Collects bank account details for the driver's payout account, writes them into the static
 * BindingCardActivity.bean, and posts them. A fixed list of bank code and name pairs is parsed at
 * start and used twice: to fill the bank name while the card number is typed, and to derive the
 * bank code on submit. Card type and certificate type come from popup menus that store both a
 * label and a code. Submitting validates the fields, fills the shared bean, then posts it as JSON
 * to profile/payAccount, including payAccountId only when the caller passed an id.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.ViewUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.BankInfoUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.MenuItemAdapter;
import com.lornera.wuliubaodriver.domain.BankCodeBean;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.PayAccountParserBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BindingCardEditActivity extends BaseActivity {

	private EditText card_realname, card_bank_no, card_bank_name,
			card_certificateNum, card_phone;
	private TextView cardTypeTv, certificateTypeTv;
	private LinearLayout cardTypeLay, certificateTypeLay;
	private Button btn_binding;
	/**
	 * Filled from the embedded JSON in initData. Order matters because every lookup takes the
	 * first bank whose name matches.
	 */
	private List<BankCodeBean> banks;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_binding_edit_card);
		// Sets RESULT_OK before anything else, so the caller's onActivityResult treats the screen
		// as done unless a later setResult changes it.
		setResult(RESULT_OK);
		card_realname = (EditText) $(R.id.card_realname);
		card_bank_no = (EditText) $(R.id.card_bank_no);
		card_bank_name = (EditText) $(R.id.card_bank_name);
		card_certificateNum = (EditText) $(R.id.card_certificateNum);
		card_phone = (EditText) $(R.id.card_phone);
		cardTypeTv = (TextView) $(R.id.binding_card_tv_cardType);
		certificateTypeTv = (TextView) $(R.id.binding_card_tv_certificateType);
		cardTypeLay = (LinearLayout) $(R.id.binding_card_lay_cardType);
		certificateTypeLay = (LinearLayout) $(R.id.binding_card_lay_certificateType);

		// The popups and the submit path write into the shared bean, so it must exist even if the
		// display screen cleared it or never filled it.
		if (BindingCardActivity.bean == null) {
			BindingCardActivity.bean = new PayAccountParserBean();
		}
		
		cardTypeLay.setOnClickListener(this);
		certificateTypeLay.setOnClickListener(this);
		btn_binding = (Button) findViewById(R.id.btn_binding);
		btn_binding.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setTitle("银行卡绑定");
		
		banks = new ArrayList<BankCodeBean>();
		try {
			// Each object holds a bankCode and a bankName and is converted to a BankCodeBean with
			// Gson. If parsing throws, banks keeps only the entries added before the failure,
			// possibly none, and then no bank name will match.
			JSONArray array = new JSONArray("[{\"bankCode\":\"ICBC\",\"bankName\":\"工商银行\"},{\"bankCode\":\"CCB\",\"bankName\":\"建设银行\"},{\"bankCode\":\"BOC\",\"bankName\":\"中国银行\"},{\"bankCode\":\"ABC\",\"bankName\":\"农业银行\"},{\"bankCode\":\"BCM\",\"bankName\":\"交通银行\"},{\"bankCode\":\"PSBC\",\"bankName\":\"邮储银行\"},{\"bankCode\":\"CMB\",\"bankName\":\"招商银行\"},{\"bankCode\":\"CITIC\",\"bankName\":\"中信银行\"},{\"bankCode\":\"SPDB\",\"bankName\":\"浦东发展银行\"},{\"bankCode\":\"CIB\",\"bankName\":\"兴业银行\"},{\"bankCode\":\"CMBC\",\"bankName\":\"民生银行\"},{\"bankCode\":\"CEB\",\"bankName\":\"光大银行\"},{\"bankCode\":\"PAB\",\"bankName\":\"平安银行\"},{\"bankCode\":\"HXB\",\"bankName\":\"华夏银行\"},{\"bankCode\":\"BOB\",\"bankName\":\"北京银行\"},{\"bankCode\":\"CGB\",\"bankName\":\"广发银行\"},{\"bankCode\":\"BOS\",\"bankName\":\"上海银行\"},{\"bankCode\":\"JSB\",\"bankName\":\"江苏银行\"},{\"bankCode\":\"BJRCB\",\"bankName\":\"北京农商银行\"},{\"bankCode\":\"CQRCB\",\"bankName\":\"重庆农商行\"},{\"bankCode\":\"SRCB\",\"bankName\":\"上海农商行\"},{\"bankCode\":\"NJCB\",\"bankName\":\"南京银行\"},{\"bankCode\":\"GRCB\",\"bankName\":\"广州农商银行\"},{\"bankCode\":\"NBCB\",\"bankName\":\"宁波银行\"},{\"bankCode\":\"HSB\",\"bankName\":\"徽商银行\"},{\"bankCode\":\"HZB\",\"bankName\":\"杭州银行\"},{\"bankCode\":\"GZCB\",\"bankName\":\"广州银行\"},{\"bankCode\":\"BODL\",\"bankName\":\"大连银行\"},{\"bankCode\":\"BOCD\",\"bankName\":\"成都银行\"},{\"bankCode\":\"HKB\",\"bankName\":\"汉口银行\"},{\"bankCode\":\"WZCB\",\"bankName\":\"温州银行\"},{\"bankCode\":\"CQCB\",\"bankName\":\"重庆银行\"},{\"bankCode\":\"WFCCB\",\"bankName\":\"潍坊银行\"},{\"bankCode\":\"CHAB\",\"bankName\":\"山东联盟-长安银行\"},{\"bankCode\":\"LWB\",\"bankName\":\"莱商银行\"},{\"bankCode\":\"DZB\",\"bankName\":\"德州银行\"},{\"bankCode\":\"QSB\",\"bankName\":\"齐商银行\"},{\"bankCode\":\"RZB\",\"bankName\":\"日照银行\"},{\"bankCode\":\"LSB\",\"bankName\":\"临商银行\"},{\"bankCode\":\"DYLSCZ\",\"bankName\":\"东营莱商村镇银行\"},{\"bankCode\":\"CJCCB\",\"bankName\":\"长江银行\"},{\"bankCode\":\"BOLY\",\"bankName\":\"洛阳银行\"},{\"bankCode\":\"GDNYB\",\"bankName\":\"广东南粤银行\"},{\"bankCode\":\"BONC\",\"bankName\":\"南昌银行\"},{\"bankCode\":\"BOXM\",\"bankName\":\"厦门银行\"},{\"bankCode\":\"JZCB\",\"bankName\":\"晋中银行\"},{\"bankCode\":\"JJCCB\",\"bankName\":\"九江银行\"},{\"bankCode\":\"ORDOS\",\"bankName\":\"鄂尔多斯银行\"},{\"bankCode\":\"TAB\",\"bankName\":\"泰安市商业银行\"},{\"bankCode\":\"BOLJ\",\"bankName\":\"龙江银行\"},{\"bankCode\":\"HUBNX\",\"bankName\":\"湖北省农村信用社\"},{\"bankCode\":\"BHRCB\",\"bankName\":\"天津滨海农村商业银行\"},{\"bankCode\":\"HBNX\",\"bankName\":\"河北省农村信用社\"},{\"bankCode\":\"GSNX\",\"bankName\":\"甘肃省农村信用社\"},{\"bankCode\":\"BSB\",\"bankName\":\"包商银行\"},{\"bankCode\":\"SHXNX\",\"bankName\":\"陕西省农村信用社\"}]");
			
			for(int i = 0; i< array.length(); i++) {
				banks.add(new Gson().fromJson(array.getJSONObject(i).toString(), BankCodeBean.class));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showBackBtn();
		// 设置银行卡号填入时，根据银行卡号来定银行
		card_bank_no.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs the lookup only when the text is exactly 6 or 19 characters. Typing the
				// sixth digit triggers it, and so does a complete 19-digit number; other lengths
				// leave the bank name field alone.
				if (s.toString().length() == 6||s.toString().length() ==19) {
					String banknostr = s.toString().substring(0, 6);
					String backnamestr = BankInfoUtil.getNameOfBank(banknostr);
					for(int i=0;i<banks.size();i++){
						// BankInfoUtil returns a name for the six-digit prefix. The first listed
						// bank whose name appears inside it is written into the bank name field;
						// with no match the field is unchanged.
						if(backnamestr.contains(banks.get(i).getBankName())){
							card_bank_name.setText(banks.get(i).getBankName());
							break;
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_binding: 
			String name = card_realname.getText().toString().trim();
			String bankno = card_bank_no.getText().toString().trim();
			String bankname = card_bank_name.getText().toString().trim();
			String idnum = card_certificateNum.getText().toString().trim();
			String phone = card_phone.getText().toString().trim();
			
			// Card type and certificate type are checked on the shared bean because only the popup
			// selections set those codes.
			if(Utility.isNull(name)||Utility.isNull(bankno)||
					Utility.isNull(bankname)||Utility.isNull(idnum)||
					Utility.isNull(phone)||Utility.isNull(BindingCardActivity.bean.getCardType())||
					Utility.isNull(BindingCardActivity.bean.getIdType())){
				showToastShort("请将页面信息填写完整");
				break;
			}
					
			// Numbers shorter than ten characters are rejected, which also guarantees the
			// six-character prefix taken below exists.
			if(bankno.length()<10){
				showToastShort("银行卡号格式不正确");
				break;
			}
			
			String banknostr = bankno.substring(0, 6);
			String backnamestr = BankInfoUtil.getNameOfBank(banknostr);
			boolean flag = false;

			// The bank code is looked up first from the card prefix, then from the typed bank
			// name. A match in the second loop overwrites the first, so the typed name wins when
			// both match. For example, if the prefix lookup matches nothing but the typed name
			// contains a listed name, the code comes from the typed name and flag is still true.
			for(int i=0;i<banks.size();i++){
				if(backnamestr.contains(banks.get(i).getBankName())){
					flag = true;
					BindingCardActivity.bean.setBankCode(banks.get(i).getBankCode());
					break;
				}
			}
				
			for(int i=0;i<banks.size();i++){
				if(bankname.contains(banks.get(i).getBankName())){
					flag = true;
					BindingCardActivity.bean.setBankCode(banks.get(i).getBankCode());
					break;
				}
			}
			// Submission stops only when neither the prefix nor the typed name matched any listed
			// bank.
			if(!flag){
				showToastShort("请输入正确的开户银行");
				break;
			}
			BindingCardActivity.bean.setAccountName(name);
			// The account type is always stored as P.
			BindingCardActivity.bean.setAccountType("P");
			BindingCardActivity.bean.setBankFullname(bankname);
			BindingCardActivity.bean.setAccountNo(bankno);
			BindingCardActivity.bean.setTelephone(phone);
			BindingCardActivity.bean.setIdNo(idnum);
			
			// commitData reads every value from the shared bean, so all the setters above must run
			// first.
			commitData();
			break;
		case R.id.binding_card_lay_cardType:
			// Hides the keyboard before showing the menu anchored under the card type label.
			ViewUtil.hideSoftInput(BindingCardEditActivity.this, getCurrentFocus()
					.getWindowToken());
			popupWindow = ViewUtil.showMenuDown(BindingCardEditActivity.this,
					cardTypeTv, 0, 0, new MenuItemAdapter(
							BindingCardEditActivity.this,
							Utility.cardTypeArray),
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Label and code are taken from parallel arrays at the same position,
							// so the code sent later matches the label shown.
							cardTypeTv.setText(Utility.cardTypeArray[position]);
							BindingCardActivity.bean.setCardType(Utility.cardTypeCodeArray[position]);
							popupWindow.dismiss();
						}
					});
			break;
		case R.id.binding_card_lay_certificateType:
			ViewUtil.hideSoftInput(BindingCardEditActivity.this, getCurrentFocus()
					.getWindowToken());
			popupWindow = ViewUtil.showMenuDown(BindingCardEditActivity.this,
					certificateTypeTv, 0, 0, new MenuItemAdapter(
							BindingCardEditActivity.this, Utility.certificateTypeArray),
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							certificateTypeTv
									.setText(Utility.certificateTypeArray[position]);
							// Stores the chosen certificate code on the shared bean, where
							// validation and commitData read it.
							BindingCardActivity.bean.setIdType(Utility.certificateTypeCodeArray[position]);
							popupWindow.dismiss();
						}
					});

			break;
		default:
			break;
		}
	}

	private void commitData() {
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			// The id extra is present only when this screen is opened from the display screen's
			// button. Without it the post carries no payAccountId.
			if(getIntent().hasExtra("id")){
				map.put("payAccountId", getIntent().getStringExtra("id"));
			} 
			map.put("accountNo", BindingCardActivity.bean.getAccountNo());
			map.put("accountName", BindingCardActivity.bean.getAccountName());
			map.put("bankFullname", BindingCardActivity.bean.getBankFullname());
			map.put("telephone",BindingCardActivity.bean.getTelephone());
			map.put("idType", BindingCardActivity.bean.getIdType());
			map.put("idNo", BindingCardActivity.bean.getIdNo());
			map.put("accountType", BindingCardActivity.bean.getAccountType());
			map.put("cardType", BindingCardActivity.bean.getCardType());
			map.put("bankCode", BindingCardActivity.bean.getBankCode());
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("profile/payAccount");
			bean.setNeedEncrypting(false);
			bean.setNeedSetCookie(true);
			bean.setParseClass(BaseParserBean.class);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			// On status 200 it sets RESULT_OK again and leaves, so the display screen reloads or
			// closes according to its request code. Otherwise the generic failure toast shows only
			// when judgeStatusCode returns false.
			serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
						@Override
						public void processData(int statusCode, BaseParserBean parserObject, String errorMessage) {
							if (statusCode == 200) {
								setResult(RESULT_OK);
								back();
							} else {
								  if (!Utility.judgeStatusCode(
										  BindingCardEditActivity.this, statusCode,
										  errorMessage)) { showToastShort("提交失败"); }
							}
						}
			}, false);
			
		} catch (Exception e) {
			// Exceptions thrown while building or sending the request are only printed, and the
			// user gets no message.
			e.printStackTrace();
		}
	}
}
