/*
 * Shows the driver's bound payout bank account and opens the edit screen to add or replace it. On
 * start it fetches the account with a GET to profile/payAccount. With status 200, the callback's
 * errorMessage decides the path: either the account is shown in masked fields and the button
 * offers re-binding, or the user is prompted to add a card. The static bean field is shared with
 * BindingCardEditActivity, which reads and writes it, and it is cleared in onDestroy. Results from
 * the edit screen arrive in onActivityResult: request 1001 reloads the data and request 1002
 * closes this screen.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.PayAccountParserBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.util.LinkedHashMap;

public class BindingCardActivity extends BaseActivity {

	private TextView binding_card_tv_realname, binding_card_tv_banknum,
			binding_card_tv_bankname, binding_card_tv_cardType,
			binding_card_tv_certificateType, binding_card_tv_certificateNum,
			binding_card_tv_phone;
	private Button btn_binding;
	Intent it;
	/**
	 * Static so BindingCardEditActivity can read and fill it directly. setContent replaces it with
	 * the fetched account, and onDestroy sets it to null.
	 */
	public static PayAccountParserBean bean;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_binding_card);
		btn_binding = (Button) findViewById(R.id.btn_binding);
		btn_binding.setOnClickListener(this);
		// Stays hidden until the fetch answers with status 200, so the editor cannot be opened
		// before the screen knows which button label applies.
		btn_binding.setVisibility(View.GONE);
		bean = new PayAccountParserBean();
		binding_card_tv_realname = (TextView) $(R.id.binding_card_tv_realname);
		binding_card_tv_banknum = (TextView) $(R.id.binding_card_tv_banknum);
		binding_card_tv_bankname = (TextView) $(R.id.binding_card_tv_bankname);
		binding_card_tv_cardType = (TextView) $(R.id.binding_card_tv_cardType);
		binding_card_tv_certificateType = (TextView) $(R.id.binding_card_tv_certificateType);
		binding_card_tv_certificateNum = (TextView) $(R.id.binding_card_tv_certificateNum);
		binding_card_tv_phone = (TextView) $(R.id.binding_card_tv_phone);
	}

	@Override
	protected void initData() {
		setTitle("银行卡绑定");
		showBackBtn();
		getData();
		// Reused by the button for request 1001. The dialog path builds its own intent without the
		// id extra.
		it = new Intent(this, BindingCardEditActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_binding:
			if (bean != null) {
				// The id is sent as a String because the edit screen reads it with getStringExtra.
				// Its presence makes the submit include payAccountId.
				it.putExtra("id", "" + bean.getPayAccountId());
				startActivityForResult(it, 1001);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled here. BindingCardEditActivity sets RESULT_OK as soon as its
		// view is built.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				getData();
				break;
			case 1002:
				finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Inside this method the local RequestBean named bean hides the static field of the same name.
	 */
	private void getData() {
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("profile/payAccount");
			bean.setNeedEncrypting(false);
			bean.setNeedSetCookie(true);
			bean.setParseClass(PayAccountParserBean.class);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
			serverDataManager.getDataFromServerHttpGet(bean,
					new DataCallback<PayAccountParserBean>() {

						@Override
						public void processData(int statusCode,
								PayAccountParserBean parserObject,
								String errorMessage) {
							if (statusCode == 200) {
								// With status 200, the parsed account is displayed when
								// Utility.isNotNull(errorMessage) holds. Otherwise the add prompt
								// is shown.
								if (Utility.isNotNull(errorMessage)) {
									btn_binding.setVisibility(View.VISIBLE);
									btn_binding.setText("重新绑定");
									setContent(parserObject);
								} else {
									btn_binding.setVisibility(View.VISIBLE);
									btn_binding.setText("添加");
									// Confirm opens the editor for request 1002 without an id, and
									// cancel leaves this screen.
									new AlertDialog.Builder(
											BindingCardActivity.this)
											.setMessage("您还没有绑定银行卡，请绑定")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialogInterface,
																int i) {
															Intent it = new Intent(
																	BindingCardActivity.this,
																	BindingCardEditActivity.class);

															startActivityForResult(
																	it, 1002);
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialogInterface,
																int i) {
															back();
														}
													}).show();
								}
							} else {
								// The generic failure toast appears only when judgeStatusCode
								// returns false.
								if (!Utility.judgeStatusCode(
										BindingCardActivity.this, statusCode,
										errorMessage)) {
									showToastShort("请求数据失败");
								}
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setContent(PayAccountParserBean bean) {
		if (bean != null) {
			BindingCardActivity.bean = bean;
			Logger.I("wshy", "payAccountId : " + bean.getPayAccountId());
			binding_card_tv_realname.setText(bean.getAccountName());
			String nostr = bean.getAccountNo();
			// Keeps the first six and last three characters and stars the rest. For a 16-character
			// number, substring(6, 13) yields 7 stars, so 6 + 7 + 3 characters are shown. For
			// numbers of 9 or fewer characters the field is not set.
			if (nostr.length() > 9) {
				String str_flag = nostr.substring(6, nostr.length() - 3);
				String str_flag1 = "";
				for (int i = 0; i < str_flag.length(); i++) {
					str_flag1 += "*";
				}
				nostr = nostr.substring(0, 6) + str_flag1 + nostr.substring(nostr.length() - 3);
				binding_card_tv_banknum.setText(nostr);
			}
			binding_card_tv_bankname.setText(bean.getBankFullname());
			// Maps the card type code to its label through parallel arrays at the same index. With
			// no match, the label keeps its previous text.
			for (int i = 0; i < Utility.cardTypeCodeArray.length; i++) {
				if (Utility.cardTypeCodeArray[i].equals(bean.getCardType())) {
					binding_card_tv_cardType.setText(Utility.cardTypeArray[i]);
					break;
				}
			}
			for (int i = 0; i < Utility.certificateTypeCodeArray.length; i++) {
				if (Utility.certificateTypeCodeArray[i].equals(bean.getIdType())) {
					binding_card_tv_certificateType.setText(Utility.certificateTypeArray[i]);
					break;
				}
			}		
			String idno = bean.getIdNo();
			// Drops the last four characters and appends four stars, so an 18-character ID shows
			// 14 characters followed by ****. IDs of four or fewer characters are shown as they
			// are.
			if(idno.length()>4){
				binding_card_tv_certificateNum.setText(idno.substring(0, idno.length()-4)
						+ "****");
			} else {
				binding_card_tv_certificateNum.setText(idno);
			}
			
			binding_card_tv_phone.setText(bean.getTelephone());
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the shared account when this screen is destroyed. The edit screen creates a new
		// one if it finds null.
		bean = null;
		super.onDestroy();
	}

}
