/*
 * Loads one transport order from the server by the id in the launching intent, shows it, and lets
 * the driver act on it. initView binds the fixed views and reads the id. initData starts the GET
 * and registers a receiver that reloads on a push for the same id; onNewIntent swaps the id and
 * reloads. A successful response stores the shipments and waybill id, then setContent fills the
 * fields and sets the action button's text, background and listener from the order state. A
 * successful signing result broadcasts a back action and closes the screen.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.OrderDetailNewParserBean;
import com.lornera.wuliubaodriver.domain.ShipmentsBean;
import com.lornera.wuliubaodriver.domain.TransportOrderBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;
import com.lornera.wuliubaodriver.view.activity.PreviewActivity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	
	/**
	 * Static, so it outlives any one instance. Each successful load replaces it, and onDestroy
	 * clears and drops it. The cargo-row click refuses to open the cargo list while it is null or
	 * empty.
	 */
	public static List<ShipmentsBean> static_beans;
	private RelativeLayout convert_view;
	private Button order_do_lay;
	/**
	 * Action the receiver listens for. A sender must also put the order id under "id", or no
	 * reload happens.
	 */
	public static final String ACTION_PUSH = "com.lornera.zhenhaoyundriver.view.activity.OrderDetailActivity.push";
	
	@Override
	protected void onDestroy() {
		if(static_beans != null){
			// Clearing in place before dropping the reference also empties the list for anything
			// else still holding the same object.
			static_beans.clear();
			static_beans = null;
		}
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	
	/**
	 * Set by setContent only when the response carries a transport order. While it is null,
	 * onClick ignores every click, so the handlers can dereference it freely.
	 */
	private TransportOrderBean bean_content;
	private String data_str;
	/**
	 * Null when the response has no waybill offer. getPreview then stops with a toast.
	 */
	private String waybillId;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_order_detail);
		convert_view = (RelativeLayout) $(R.id.convert_view);
		order_do_lay = (Button) $(R.id.order_do_lay);
		order_detail_extra_charge = (TextView) $(R.id.order_detail_extra_charge);
		extra_charge_lay = (LinearLayout) $(R.id.extra_charge_lay);
		extra_charge_lay.setOnClickListener(this);
		// Kept hidden until setContent has filled the fields, so an empty form is not shown while
		// the request is in flight.
		convert_view.setVisibility(View.GONE);
		// This id is both the path segment in getData and the value the push receiver compares
		// against.
		order_id = getIntent().getStringExtra("id");
		findViewById(R.id.lay_startaddress).setOnClickListener(this);
		findViewById(R.id.lay_zhuanghuophone).setOnClickListener(this);
		findViewById(R.id.lay_endaddress).setOnClickListener(this);
		findViewById(R.id.lay_shouhuophone).setOnClickListener(this);
		findViewById(R.id.order_detail_preview).setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		showBackBtn();
		setTitle("运单详情");
		getData();
		// Registered for the screen's lifetime and removed in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_PUSH);
		registerReceiver(myReceiver, myIntentFilter);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The same instance is reused with a new id. Once the id is replaced, the receiver matches
		// pushes for the new order and the fields are refetched.
		order_id = intent.getStringExtra("id");
		getData();
		super.onNewIntent(intent);
	}

	String order_id = "";
	private TextView order_detail_huowu;
	private TextView order_detail_weight;
	private TextView order_detail_tiji;
	private TextView order_detail_start_address;
	private TextView order_detail_end_address;
	private TextView order_detail_zhuanghuoren;
	private TextView order_detail_zhuanghuophone;
	private TextView order_detail_zhuanghuotime;
	private TextView order_detail_shouhuoren;
	private TextView order_detail_shouhuo_phone;
	private TextView order_detail_jiaohuoshijain;
	private TextView order_detail_price;
	private TextView order_detail_jiesuan;
	private TextView order_detail_remark;
	private TextView order_detail_extra_charge;
	private LinearLayout extra_charge_lay;
	
	/**
	 * Only direct is compared. Any other non-empty settlement value, monthly or not, gets the
	 * second label.
	 */
	public enum settlementType {
		direct, monthly
	}
	
	
	@Override
	public void onClick(View v) {
		if (bean_content == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.order_detail_huowu:
			// The cargo list receives weight and volume by intent. This guard covers the case
			// where the list is missing or empty.
			if (static_beans == null || static_beans.size() <= 0) {
				return;
			}
			startActivity(new Intent(this, OrderNameDetailListActivity.class)
			.putExtra("weight", bean_content.getWeight())
			.putExtra("volume", bean_content.getVolume()));
			break;
		case R.id.order_do_lay:
			// 签收
			startActivityForResult(new Intent(this, OrderSigningActivity.class).putExtra("id", order_id),200);
			break;
		case R.id.lay_startaddress:
			// 装货地
			if (bean_content.getFromP() == null || bean_content.getFromP().getLat() == 0) {
				showToastShort("货主未填写详细地址");
				return;
			}
			startActivity(new Intent(this, MapViewActivity.class)
			.putExtra("lat", bean_content.getFromP().getLat())
			.putExtra("lng", bean_content.getFromP().getLng())
			.putExtra("name", bean_content.getFromDetail()));
			break;
			
		case R.id.lay_endaddress:
			// 收货地
			if (bean_content.getToP() == null || bean_content.getToP().getLat() == 0) {
				showToastShort("货主未填写详细地址");
				return;
			}
			startActivity(new Intent(this, MapViewActivity.class)
			.putExtra("lat", bean_content.getToP().getLat())
			.putExtra("lng", bean_content.getToP().getLng())
			.putExtra("name", bean_content.getToDetail()));
			break;
			
		case R.id.lay_shouhuophone:
			// 签收人电话
			if (Utility.isNull(bean_content.getConsigneePhone())) {
				showToastShort("电话格式不正确");
				return;
			}
			Utility.dophone(this, bean_content.getConsigneePhone());
			break;
			
		case R.id.lay_zhuanghuophone:
			// 发货人电话
			if (Utility.isNull(bean_content.getConsignerPhone())) {
				showToastShort("电话格式不正确");
				return;
			}
			Utility.dophone(this, bean_content.getConsignerPhone());
			break;
			
		case R.id.extra_charge_lay:
			startActivity(new Intent(this, ExtraChargeAddActivity.class).putExtra("id", order_id));
			break;
		case R.id.order_detail_preview:
			getPreview();
			break;
		default:
			break;
		}
	}
	
	private void getData(){
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			bean.setRequestDataMap(map);
			bean.setContext(this);
			// The id travels in the path, so the map stays empty. For example, id 123 gives
			// order/123, sent as an unencrypted GET and parsed into OrderDetailNewParserBean.
			bean.setRequestUrl("order/" + order_id);
			bean.setNeedEncrypting(false);
			bean.setParseClass(OrderDetailNewParserBean.class);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
			serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<OrderDetailNewParserBean>(){

				@Override
				public void processData(int paramInt,
						OrderDetailNewParserBean paramObject,
						String paramString) {
					try {
						// A 200 with a non-blank body is applied. For other codes,
						// Utility.judgeStatusCode gets the first chance, and the generic toast
						// appears only when it returns false.
						if (paramInt == 200) {
							if(Utility.isNotNull(paramString)){
								data_str = paramString;
								 // May become null if the response has no shipments.
								 static_beans = paramObject.getShipments();
								 waybillId = paramObject.getWaybillOffer() != null
										 ? paramObject.getWaybillOffer().getWaybillId() : null;
								setContent(paramObject);
							}else{
								showToastShort("获取订单详情失败");
							}

						} else {
							if (!Utility.judgeStatusCode(
									OrderDetailActivity.this, paramInt,
									paramString)) {
								showToastShort("获取订单详情失败");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}, false);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理数据
	 * @param bean
	 */
	void setContent(OrderDetailNewParserBean bean){
		
		// Lookups repeat on every load and return the same views each time.
		order_detail_huowu = (TextView) $(R.id.order_detail_huowu);
		order_detail_weight = (TextView) $(R.id.order_detail_weight);
		order_detail_tiji = (TextView) $(R.id.order_detail_tiji);
		order_detail_start_address = (TextView) $(R.id.order_detail_start_address);
		order_detail_end_address = (TextView) $(R.id.order_detail_end_address);
		order_detail_zhuanghuoren = (TextView) $(R.id.order_detail_zhuanghuoren);
		order_detail_zhuanghuophone = (TextView) $(R.id.order_detail_zhuanghuophone);
		order_detail_zhuanghuotime = (TextView) $(R.id.order_detail_zhuanghuotime);
		order_detail_shouhuoren = (TextView) $(R.id.order_detail_shouhuoren);
		order_detail_shouhuo_phone = (TextView) $(R.id.order_detail_shouhuophone);
		order_detail_jiaohuoshijain = (TextView) $(R.id.order_detail_jiaohuoshijain);
		order_detail_price = (TextView) $(R.id.order_detail_price);
		order_detail_jiesuan = (TextView) $(R.id.order_detail_jiesuan);
		order_detail_remark = (TextView) $(R.id.order_detail_remark);
		
		if(bean.getTransportOrder() != null){
			bean_content = bean.getTransportOrder();
			// Most fields are written only when the server sends a value, so on a reload an absent
			// value leaves the earlier text on screen.
			if(Utility.isNotNull(bean.getTransportOrder().getFromDetail()))
				order_detail_start_address.setText(bean.getTransportOrder().getFromDetail());
			if(Utility.isNotNull(bean.getTransportOrder().getToDetail()))
				order_detail_end_address.setText(bean.getTransportOrder().getToDetail());
			if(Utility.isNotNull(bean.getTransportOrder().getConsignerName()))
				order_detail_zhuanghuoren.setText(bean.getTransportOrder().getConsignerName());
			if(Utility.isNotNull(bean.getTransportOrder().getConsignerPhone()))
				order_detail_zhuanghuophone.setText(bean.getTransportOrder().getConsignerPhone());
			if(Utility.isNotNull(bean.getTransportOrder().getConsigneeName()))
				order_detail_shouhuoren.setText(bean.getTransportOrder().getConsigneeName());
			if(Utility.isNotNull(bean.getTransportOrder().getConsigneePhone()))
				order_detail_shouhuo_phone.setText(bean.getTransportOrder().getConsigneePhone());
			
			// Times are formatted with Utility.sdf4 only when they are positive epoch
			// milliseconds. Zero or negative keeps the old text.
			if(bean.getTransportOrder().getExpectedPickupTime() > 0){
				order_detail_zhuanghuotime.setText(Utility.sdf4.format(new Date(bean.getTransportOrder().getExpectedPickupTime())));
			}
			
			if(bean.getTransportOrder().getExpectedDeliveryTime() > 0){
				order_detail_jiaohuoshijain.setText(Utility.sdf4.format(new Date(bean.getTransportOrder().getExpectedDeliveryTime())));
			}
			
			if(Utility.isNotNull(bean.getTransportOrder().getSettlementType())){
				if(settlementType.direct.toString().equals(bean.getTransportOrder().getSettlementType())){
					order_detail_jiesuan.setText("直付");
				}else{
					order_detail_jiesuan.setText("月付");
				}
			}
			
			// Unlike the fields above, a blank remark clears the old text rather than keeping it.
			if(Utility.isNotNull(bean.getTransportOrder().getRemark())){
				order_detail_remark.setText(bean.getTransportOrder().getRemark());
			}else{
				order_detail_remark.setText("");
			}
			
			if(bean.getTransportOrder().getPrice() != null)
				order_detail_price.setText(""+bean.getTransportOrder().getPrice());
			
			// Weight gets a "t" suffix, so 12.5 shows as 12.5t. Volume gets its own unit
			// character.
			if(bean.getTransportOrder().getWeight() != null )
				order_detail_weight.setText(bean.getTransportOrder().getWeight()+"t");
			
			if(bean.getTransportOrder().getVolume() != null)
				order_detail_tiji.setText(bean.getTransportOrder().getVolume()+"方");
			
			// Both are shown before the state chain runs. This lets the closed branch hide the
			// extra-charge row again, and lets a later reload into another state bring it back.
			extra_charge_lay.setVisibility(View.VISIBLE);
			order_do_lay.setVisibility(View.VISIBLE);
			
			// For these non-active states, each branch sets a label, removes the listener and uses
			// the idle background. A state matching no branch leaves whatever the previous load or
			// the layout set.
			if(Utility.OrderState.todepart.toString().equals(bean.getTransportOrder().getState())){
				order_do_lay.setText("待发车");
				order_do_lay.setOnClickListener(null);
				order_do_lay.setBackgroundResource(R.drawable.btn_order_do_selector);
			}else if(Utility.OrderState.underway.toString().equals(bean.getTransportOrder().getState())){
				
				// In the underway state, signing is enabled unless an offer requires unloading and
				// no unload notify time is set yet. With no offer, or an offer with isIsUnload
				// false, the button is active.
				if(bean.getWaybillOffer() != null){
					if(bean.getWaybillOffer().isIsUnload()){
						// 需要卸货通知后才能申请签收
						if(Utility.isNull(bean.getTransportOrder().getUnloadNotifyTime())){
							order_do_lay.setText("等待卸货通知");
							order_do_lay.setBackgroundResource(R.drawable.btn_order_do_selector);
							order_do_lay.setOnClickListener(null);
						}else {
							order_do_lay.setText("申请签收");
							order_do_lay.setBackgroundResource(R.drawable.icon_btn_selected);
							order_do_lay.setOnClickListener(this);
						}
					}else {
						order_do_lay.setText("申请签收");
						order_do_lay.setBackgroundResource(R.drawable.icon_btn_selected);
						order_do_lay.setOnClickListener(this);
					}
				}else {
					order_do_lay.setText("申请签收");
					order_do_lay.setBackgroundResource(R.drawable.icon_btn_selected);
					order_do_lay.setOnClickListener(this);
				}

			}else if(Utility.OrderState.signing.toString().equals(bean.getTransportOrder().getState())){
				order_do_lay.setText("待签收");
				order_do_lay.setOnClickListener(null);
				order_do_lay.setBackgroundResource(R.drawable.btn_order_do_selector);
			}else if(Utility.OrderState.completed.toString().equals(bean.getTransportOrder().getState())){
				order_do_lay.setText("已签收");
				order_do_lay.setOnClickListener(null);
				order_do_lay.setBackgroundResource(R.drawable.btn_order_do_selector);
			}else if(Utility.OrderState.closed.toString().equals(bean.getTransportOrder().getState())){
				order_do_lay.setText("已关闭");
				order_do_lay.setOnClickListener(null);
				order_do_lay.setBackgroundResource(R.drawable.btn_order_do_selector);
				extra_charge_lay.setVisibility(View.GONE);
			}
			
		}else{
			// bean_content keeps its previous value here. On a first load it stays null, so clicks
			// remain ignored.
			order_do_lay.setVisibility(View.GONE);
		}

		// One shipment shows its cargo name, and several show a fixed label. The cargo row's
		// listener is attached only on this branch, so an empty result leaves any listener from an
		// earlier load in place.
		if(bean.getShipments() != null && bean.getShipments().size()>0){
			order_detail_huowu.setText(bean.getShipments().size()==1?bean.getShipments().get(0).getCargoName():"多样货");
			order_detail_huowu.setOnClickListener(this);
		}else{
			order_detail_huowu.setText("未知货物");
		}

		// Revealed only after every field above is set.
		convert_view.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request 200, from the signing screen, triggers the broadcast and
		// closes this screen. Other results just pass to super.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 200:
				sendBroadcast(new Intent("com.lornera.wuliubaodriver.view.activity.main.MainOrderActivity.ACTION_BACK"));
				finish();
				break;

			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Comparing the id ignores pushes meant for other orders.
			if(ACTION_PUSH.equals(intent.getAction()) && order_id.equals(intent.getStringExtra("id"))){
				getData();
			}
		}
		
	};
	
	/**
	 * 获取预览
	 */
	private void getPreview() {
		// Needs a waybill id from a loaded offer. Before the first load, or without an offer, it
		// only shows the failure toast.
		if (waybillId == null) {
			showToastShort("获取预览合同失败");
			return;
		}
		try {
			RequestBean bean = new RequestBean();
			bean.setContext(this);
			// Sent as a JSON POST, and the reply is parsed from the raw string rather than a
			// parser class.
			bean.setRequestUrl("ssq/preview/" + waybillId);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServer(bean, new DataCallback<String>() {

				@Override
				public void processData(int paramInt, String paramObject,
						String paramString) {
					try {
						if (paramInt == 200) {
							if(paramString != null && paramString.length() > 0) {
								JSONObject jo = new JSONObject(paramString);
								int errNo = jo.getInt("errNo");
								// Success needs errNo 0, a non-null data object and a non-empty
								// url. A nonzero errNo shows the server's errMsg. A missing errNo
								// or url key throws JSONException, which is caught and printed
								// with no toast.
								if(errNo == 0) {
									if(jo.has("data") && jo.get("data") != JSONObject.NULL) {
										JSONObject dataJO = jo.getJSONObject("data");
										if(dataJO != null) {
											String url = dataJO.getString("url");
											if(url != null && url.length() > 0) {
												showToastShort("获取预览合同成功！");
												// The returned url is relative and gets the
												// host_domain string resource in front. For example,
												// /p/1 becomes that domain followed by /p/1.
												url = getResources().getString(R.string.host_domain) + url;
												startActivity(new Intent(OrderDetailActivity.this, PreviewActivity.class).putExtra("previewUrl", url));
											} else {
												showToastShort("获取预览合同失败");
											}
										} else {
											showToastShort("获取预览合同失败");
										}
									} else {
										showToastShort("获取预览合同失败");
									}
								} else {
									showToastShort(jo.getString("errMsg"));
								}
							} else {
								showToastShort("获取预览合同失败");
							}
							
							// Logs the raw body for every 200 response, whatever the outcome.
							Logger.I("wshy", "getSignpage : " + paramString);
						} else {
							showToastShort("获取预览合同失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}

			}, false);

		} catch (Exception e) {
			// Failures while building or sending the request are logged under TAG, not printed.
			LogTool.e(TAG, e);
		}
	}
}
