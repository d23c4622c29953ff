/*
 * Shows one order or waybill to a vehicle owner and lets them grab it, accept it, quote a price,
 * cancel it, review it, delete it or call the shipper. initView binds the views. initData reads
 * KEY_FROM and picks a loader: 0 loads a full order through getData, 2 loads the same order
 * endpoint but shows only the waybill part, and 3 loads a pool waybill. getData keeps the result
 * in detailBean and posts handler message 3, which runs setContent; setContent fills the cargo
 * section through setWaybill and then picks the action buttons from the order state. Most actions
 * send one request and reload with getData on success. A broadcast receiver reloads the order when
 * a push arrives for the same KEY_ID.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.SyncImageLoader;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.OnFileLoadListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.helper.MyMediaPlayHelperAsync;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.OrderDetailParserBean;
import com.lornera.wuliubaodriver.domain.WaybillParserBean;
import com.lornera.wuliubaodriver.view.custom.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Every view listener set in this class, except the small dialog buttons, goes to onClick, which
 * dispatches on the view id.
 */
public class OrderDetailNewActivity extends BaseActivity {

	/** 货主信息 TextView */
	private TextView tv_productmen_ordernum, tv_product_startLocation,order_attention_huo,
			tv_product_endlocation, tv_product_delivery_time,
			tv_request_car_type, tv_request_car_type1, tv_price_mode,
			tv_product_offer, tv_is_recording;
	
	/**
	 * Carrier block; setContent shows it only for a confirming order that is not specific, and
	 * hides it in the other handled states.
	 */
	private LinearLayout driverLayout ;

	/** 司机信息 TextView */
	private TextView tv_the_carrier, tv_license_plate_number, tv_models;

	/** button */
	private Button btn_cancel, btn_do, btn_price, btn_assess;

	/** ImageView */
	private ImageView img_request_car_type1, img_models, img_chat_voice,
			order_people_jia, order_people_xing, order_people_bei,
			order_people_company, order_people_personal,iv_head_huo,iv_head_siji;

	/**
	 * Shown by doReplay while the recording loads, and hidden by handler message 2 once playback
	 * starts.
	 */
	private ProgressBar musicProgress;

	/**
	 * waybill_all_lay stays hidden until setWaybill first runs; contentLayout is made visible at
	 * the end of setContent or of the getWaybill callback.
	 */
	private LinearLayout shipper_lay,waybill_all_lay,contentLayout;

	private TextView my_price, my_price_single,order_attention_siji;

	/**
	 * Loads avatar images asynchronously into the two head views.
	 */
	private SyncImageLoader syncImageLoader;

	/**
	 * Review dialog whose two buttons send an "up" or "down" vote for the loaded order through
	 * uploadAssess.
	 */
	private CustomDialog customDialog;

	/**
	 * Frame animation taken from img_chat_voice's drawable; it rests on frame 0 until playback
	 * starts and goes back to frame 0 when playback completes.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * The dialog and its two widgets are rebuilt on every showPriceDialog call; onClick reads
	 * edt_price when the commit button is pressed.
	 */
	Dialog dialog_price;
	EditText edt_price;
	Button btn_price_commit;
	private LinearLayout order_do_lay,ordernumLayout,tv_is_recording_do;
	private LinearLayout favorite_car_item_call;
	private ImageView phone_lin_flag;
	/**
	 * detailBean is set by getData and getWaybill, and waybillBean by getWaybill and
	 * getWaybillGrab; when waybillBean is set, recording playback and the call report prefer it
	 * over detailBean's waybill.
	 */
	private OrderDetailParserBean detailBean;
	private WaybillParserBean waybillBean;
	/**
	 * These labels are both shown on btn_do and compared with its text in onClick, so changing
	 * either string changes the display and the dispatch together.
	 */
	private String qiangdan = "立即抢单", jiedan = "我要接单";
	/**
	 * Copy of KEY_FROM: 0 order detail, 2 order shown as a waybill, 3 pool waybill. doGrab resets
	 * it to 0 after a successful grab, and the push receiver reloads only when it is 0.
	 */
	private int from = 0;
	private TextView order_user_num;
	private LinearLayout order_user_num_lay;
	
	private Bitmap bitmap;

	@Override
	protected void initView() {
		// Re-inflates the whole layout, so calling initView again from onNewIntent replaces every
		// reference bound below.
		setContentView(R.layout.activity_order_detail_new);
		my_price_single = (TextView) findViewById(R.id.my_price_single);
		
		waybill_all_lay = (LinearLayout) findViewById(R.id.waybill_all_lay);
		// Hidden so empty fields do not show before setWaybill fills them.
		waybill_all_lay.setVisibility(View.GONE);
		
		contentLayout = (LinearLayout) findViewById(R.id.order_detail_content_layout);
		shipper_lay = (LinearLayout) findViewById(R.id.shipper_lay);
		phone_lin_flag = (ImageView) findViewById(R.id.phone_lin_flag);
		iv_head_huo = (ImageView) findViewById(R.id.iv_head_huo);
		iv_head_siji = (ImageView) findViewById(R.id.iv_head_siji);
		order_attention_huo = (TextView) findViewById(R.id.order_attention_huo);
		order_attention_siji= (TextView) findViewById(R.id.order_attention_siji);
		favorite_car_item_call = (LinearLayout) findViewById(R.id.favorite_car_item_call);
		musicProgress = (ProgressBar)findViewById(R.id.progress);
		musicProgress.setVisibility(View.GONE);
		img_chat_voice = (ImageView) findViewById(R.id.img_chat_voice);
		// Assumes the layout gives img_chat_voice an AnimationDrawable; stopping it and selecting
		// frame 0 shows a still first frame until playback begins.
		animationDrawable = (AnimationDrawable) img_chat_voice.getDrawable();
		animationDrawable.stop();
		animationDrawable.selectDrawable(0);
		
		order_do_lay = (LinearLayout) findViewById(R.id.order_do_lay);

		ordernumLayout = (LinearLayout) findViewById(R.id.lin_productmen_ordernum);
		/** 货主 */
		tv_productmen_ordernum = (TextView) findViewById(R.id.tv_productmen_ordernum);
		// This field is declared further down, next to setWaybill.
		tv_productmen_name = (TextView) findViewById(R.id.tv_productmen_name);
		tv_product_startLocation = (TextView) findViewById(R.id.tv_product_startLocation);
		tv_product_endlocation = (TextView) findViewById(R.id.tv_product_endlocation);
		tv_product_delivery_time = (TextView) findViewById(R.id.tv_product_delivery_time);
		tv_request_car_type = (TextView) findViewById(R.id.tv_request_car_type);
		tv_request_car_type1 = (TextView) findViewById(R.id.tv_request_car_type1);
		img_request_car_type1 = (ImageView) findViewById(R.id.tv_request_car_type1_img);
		order_user_num = (TextView) findViewById(R.id.order_user_num);
		order_user_num_lay = (LinearLayout) findViewById(R.id.order_user_num_lay);
		tv_price_mode = (TextView) findViewById(R.id.tv_price_mode);
		tv_product_offer = (TextView) findViewById(R.id.tv_product_offer);
		tv_is_recording = (TextView) findViewById(R.id.tv_is_recording);
		// Its click listener is attached in setWaybill, and only when the waybill has a recording.
		tv_is_recording_do = (LinearLayout) findViewById(R.id.tv_is_recording_do);
		/** 承运人信息 */
		driverLayout = (LinearLayout) findViewById(R.id.lin_driver);
		tv_the_carrier = (TextView) findViewById(R.id.tv_the_carrier);
		tv_license_plate_number = (TextView) findViewById(R.id.tv_license_plate_number);
		tv_models = (TextView) findViewById(R.id.tv_models);
		img_models = (ImageView) findViewById(R.id.img_models);

		btn_cancel = (Button) findViewById(R.id.order_cancel);
		btn_do = (Button) findViewById(R.id.order_do);
		btn_price = (Button) findViewById(R.id.order_price);
		btn_assess = (Button) findViewById(R.id.order_assess);
		order_people_jia = (ImageView) findViewById(R.id.order_people_jia);
		order_people_xing = (ImageView) findViewById(R.id.order_people_xing);
		order_people_bei = (ImageView) findViewById(R.id.order_people_bei);
		order_people_company = (ImageView) findViewById(R.id.order_people_company);
		order_people_personal = (ImageView) findViewById(R.id.order_people_personal);
		my_price = (TextView) findViewById(R.id.my_price);

		// The price dialog's commit button gets this same listener later, in showPriceDialog,
		// because that button only exists once the dialog is inflated.
		btn_cancel.setOnClickListener(this);
		btn_do.setOnClickListener(this);
		btn_price.setOnClickListener(this);
		btn_assess.setOnClickListener(this);
		favorite_car_item_call.setOnClickListener(this); //  点击拨打货源的客户，直接打给货源的客户
	}
	
	@Override
	protected void initData() {
		// Both listeners read detailBean when clicked, not when built; setContent shows the review
		// button only for completed closed orders, after detailBean is loaded.
		customDialog = new CustomDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadAssess(detailBean.getOrder().getId(), "up");
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadAssess(detailBean.getOrder().getId(), "down");
			}
		});
		// Paired with unregisterReceiver in onDestroy.
		registerBroadcastReceiver();

		from = getIntent().getIntExtra("KEY_FROM", 0);
		syncImageLoader = new SyncImageLoader(this);
		setTitle("订单浏览");
		showBackBtn();
		// Picks the loader from KEY_FROM; for example KEY_FROM 3 fetches pool/waybill, and any
		// value other than 0, 2 or 3 loads nothing.
		switch (from) {
		case 0:
			getData();
			break;
		case 2:
			getWaybill();
			break;
		case 3:
			getWaybillGrab();
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because initData and every request method read KEY_ID and
		// KEY_FROM through getIntent().
		setIntent(intent);
		// Rebuilds the views and reloads, so the same activity instance then shows the order named
		// by the new intent.
		initView();
		initData();
	}

	/**
	 * Plays the named recording file from the file server; the progress bar covers the gap between
	 * the request and the start of playback.
	 */
	private void doReplay(String str){
		// 0 is the value of View.VISIBLE.
		musicProgress.setVisibility(0);
		MyMediaPlayHelperAsync.getInstance(this).playMusic(
				"http://files.example/file/" + str, new MyMediaPlayHelperAsync.PlayCompletion(){@Override public void onPlayCompleted() {
					// On completion the animation stops and goes back to its first frame, the same
					// resting state set up in initView.
					if (animationDrawable != null && animationDrawable.isRunning()) {
						animationDrawable.stop();
						animationDrawable.selectDrawable(0);
					}
				}}, new MyMediaPlayHelperAsync.PlayStart(){@Override public void onPlayStarted() {
					// The start callback only posts message 2, and the handler hides the progress
					// bar and starts the animation.
					handler.sendEmptyMessage(2);
				}});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The commit button of the price dialog; empty input only shows a toast and leaves the
			// dialog open, and any other input goes to editPrice.
			case R.id.btn_commit: // 报价的按钮
				String price = edt_price.getText().toString().trim();
				if ("".equals(price)) {
					showToastShort("请输入价格");
				} else {
					editPrice(price);
				}
				break;
			case R.id.tv_is_recording_do:
				// Prefers the waybill loaded by getWaybill or getWaybillGrab, and falls back to
				// the waybill inside the order detail.
				String audioStr ;
				if (waybillBean != null) {
					audioStr = waybillBean.getAudioRecordFileName();
				} else {
					audioStr = detailBean.getWaybill().getAudioRecordFileName();
				}
				System.out.println("audioStr : "+audioStr);
				if(Utility.isNotNull(audioStr)){
					doReplay(audioStr);
				}
				break;
			case R.id.favorite_car_item_call: // 拨打货主电话
					// The number comes from the order's waybill through getPhone, and the call is
					// then reported through userPhonePost; setWaybill shows this row only when
					// called with open=true, which is the setContent path.
					Utility.callPhone(this, getPhone(detailBean.getWaybill()));
					userPhonePost();
				break;
			case R.id.order_cancel:
				// Only a confirming order can be cancelled; in closed states setContent reuses
				// btn_cancel as a status label, and this check makes clicks on it do nothing.
				if (detailBean != null && detailBean.getState().equals("confirming")) {
					currentDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定取消订单？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							currentDialog.dismiss();
							confirm();
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							currentDialog.dismiss();
						}
					}).show();
				} 
				break;
			case R.id.order_do:
				// The action is chosen by the label setContent or a loader put on the button, not
				// by stored state.
				String text = btn_do.getText().toString().trim();
				if (qiangdan.equals(text)) {
					doGrab();
				} else if (jiedan.equals(text)) {
					doDeal();
				}
				break;
			case R.id.order_price:
				showPriceDialog();
				break;
			case R.id.order_assess:
				customDialog.showAssessDialog();
				break;
		}

	}
	
	public void showPriceDialog() {
		try {
			// Builds a new dialog on each call; the whole body is wrapped so any failure,
			// including one caused by a missing order, is only logged.
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_price,
					null);
			dialog_price = new Dialog(this, R.style.custom_dialog);
			dialog_price.setContentView(v);
			dialog_price.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams windowParams = dialog_price.getWindow()
					.getAttributes();
			windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog_price.getWindow().setAttributes(windowParams);

			Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
			edt_price = (EditText) v.findViewById(R.id.edt_price);
			// Prefills the current quote when positive; for example a price of 300 fills "300",
			// and 0 leaves the field empty.
			if (detailBean.getOrder().getPrice() > 0) {
				edt_price.setText(detailBean.getOrder().getPrice() + "");
			} else {
				edt_price.setText("");
			}
			btn_price_commit = (Button) v.findViewById(R.id.btn_commit);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_price.dismiss();
				}
			});
			// Routes commit clicks to onClick's btn_commit case.
			btn_price_commit.setOnClickListener(this);
			dialog_price.show();
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	/**
	 * 取消订单，成功后重新加载详情
	 */
	private void confirm() {
		try {
			// Posts to vehicleOwner/order/{KEY_ID}/cancel; on 200 the order is reloaded, otherwise
			// the failure toast shows only when Utility.judgeStatusCode returns false.
			RequestBean bean = new RequestBean();
			bean.setContext(this);
			bean.setRequestUrl("vehicleOwner/order/"
					+ getIntent().getStringExtra("KEY_ID") + "/cancel");
			bean.setParseClass(BaseParserBean.class);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServer(bean,
					new DataCallback<BaseParserBean>() {
						@Override
						public void processData(int statusCode,
								BaseParserBean parserObject, String json) {
							if (statusCode == 200) {
								showToastShort("取消订单成功！");
								getData();
							} else {
								if (!Utility.judgeStatusCode(
										OrderDetailNewActivity.this, statusCode,
										json)) {
									showToastShort("取消订单失败！");
								}
							}
						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	private TextView tv_productmen_name;

	/**
	 * Fills the cargo and shipper section from a waybill. open is true when called from
	 * setContent, where the order is known; it then also shows the order number row and the call
	 * button.
	 */
	private void setWaybill(WaybillParserBean waybill, boolean open) {
		try {
			waybill_all_lay.setVisibility(View.VISIBLE);
			
			// The order number row needs open plus an order with a non-empty id; otherwise the row
			// is hidden.
			if (open && detailBean != null && detailBean.getOrder() != null && Utility.isNotNull(detailBean.getOrder().getId())) {
				tv_productmen_ordernum.setText(detailBean.getOrder().getId());
				ordernumLayout.setVisibility(View.VISIBLE);
			}else {
				ordernumLayout.setVisibility(View.GONE);
			}
			
			// The company badge is always hidden here; the personal badge is hidden when there is
			// no shipper or the shipper is not approved.
			order_people_company.setVisibility(View.GONE);
			if (waybill.getShipper() == null) {
				shipper_lay.setVisibility(View.GONE);
				order_people_personal.setVisibility(View.GONE);
			} else {
				shipper_lay.setVisibility(View.VISIBLE);
				if (!waybill.getShipper().isApproved()) {
					order_people_personal.setVisibility(View.GONE);
				}
				order_attention_huo.setText(waybill.getShipper().getFavorableCount()+"");
				
				if(Utility.isNotNull(waybill.getShipper().getAvatar())){
					// The avatar is fetched asynchronously, scaled to 68dp and cropped round; on
					// error the view keeps whatever image it had.
					syncImageLoader.loadImage("http://files.example/file/" + waybill.getShipper().getAvatar(), "/WuliubaoDriver/img/", new OnFileLoadListener() {
						@Override
						public void onFileLoad(int type, String tag, Object data) {
							iv_head_huo.setImageBitmap(Utility.toRoundBitmap(Utility.changeBitmapSize((Bitmap) data, Utility.dip2px(OrderDetailNewActivity.this, 68.0F))));
						}@Override public void onError(int type, String tag) {}});
				}else{
					iv_head_huo.setImageBitmap(null);
				}
				
				
				tv_productmen_name.setText(getName(waybill));
				// Without open the call row and its flag are hidden, so waybill-only views offer
				// no direct call.
				if(open){
					favorite_car_item_call.setVisibility(View.VISIBLE); 
					phone_lin_flag.setVisibility(View.VISIBLE); 
				}else{
					favorite_car_item_call.setVisibility(View.GONE);
					phone_lin_flag.setVisibility(View.GONE);
				}
			}

			StringBuffer asb = new StringBuffer();
			// Maps the model code to a label and icon; an unknown code adds no label and clears
			// the icon, leaving only the length part.
			if (waybill.getVehicleModel().equals("high_sided")) { //高栏
				asb.append("高栏");
				img_request_car_type1.setImageResource(R.drawable.icon_orderdetail_gaolan);
			} else if (waybill.getVehicleModel().equals("flatbed")) { //平板
				asb.append("平板");
				img_request_car_type1.setImageResource(R.drawable.icon_orderdetail_pingban);
			} else if (waybill.getVehicleModel().equals("van")) { //厢式
				asb.append("箱式");
				img_request_car_type1.setImageResource(R.drawable.icon_orderdetail_xiangshi);
			} else {
				img_request_car_type1.setImageBitmap(null);
			}
			// For example model "flatbed" with length "9.6" gives "平板 9.6米", and an empty length
			// gives "平板 -米".
			asb.append(" "+ (Utility.isNotNull(waybill.getVehicleLength()) ? waybill.getVehicleLength() : "-") + "米");
			tv_request_car_type1.setText(asb.toString());

			StringBuffer bsb = new StringBuffer();
			// Joins the cargo type with volume and weight; for example type "bulky", volume "30"
			// and weight 0 give "泡货   30方", and the slash is added only when both volume and
			// weight are present.
			if (waybill.getType().equals("heavy")) {
				bsb.append("重货");
			} else if (waybill.getType().equals("bulky")) {
				bsb.append("泡货");
			}
			String tt = "";
			if (Utility.isNotNull(waybill.getVolume())) {
				tt = waybill.getVolume()+ "方";
			}
			if (waybill.getWeight() > 0) {
				if (Utility.isNotNull(tt)) {
					tt += "/";
				}
				tt += waybill.getWeight() + "吨";
			}
			bsb.append("   " + tt);
			tv_request_car_type.setText(bsb.toString());
			tv_product_startLocation.setText(Utility.getCityAndArea(this,
					waybill.getFrom().getAreaCode()));
			tv_product_endlocation.setText(Utility.getCityAndArea(this,
					waybill.getTo().getAreaCode()));
			// Reads the delivery time as epoch milliseconds and formats month and day in the
			// device's default time zone, e.g. "3月05日".
			tv_product_delivery_time.setText(new SimpleDateFormat(
					"M月dd日").format(new Date(waybill.getDeliveryTime())));

			// A null or non-positive bid shows as negotiable; setContent may later replace this
			// text with the order price.
			if (waybill.getBid() != null && waybill.getBid() > 0) {
				tv_product_offer.setText(waybill.getBid() + "元");
			} else {
				tv_product_offer.setText("面议");
			}
			
			// The recording row is clickable only when a file name exists; the else branch also
			// removes any listener left by an earlier load.
			if(Utility.isNotNull(waybill.getAudioRecordFileName())){
				tv_is_recording.setText("录音");
				Drawable drawable= getResources().getDrawable(R.drawable.icon_music);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
				tv_is_recording.setCompoundDrawables(drawable,null,null,null); 
				tv_is_recording.setTextColor(getResources().getColor(R.color.mainpage_menu_text_selected));
				img_chat_voice.setVisibility(View.VISIBLE);
				tv_is_recording_do.setOnClickListener(this);	
				tv_is_recording_do.setBackgroundResource(R.drawable.btn_cancel_selector);
			}else{
				tv_is_recording.setText("无录音");
				Drawable drawable= getResources().getDrawable(R.drawable.icon_music_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
				tv_is_recording.setCompoundDrawables(drawable,null,null,null); 
				tv_is_recording.setTextColor(getResources().getColor(R.color.deak_grey));
				img_chat_voice.setVisibility(View.GONE);
				tv_is_recording_do.setOnClickListener(null);	
				tv_is_recording_do.setBackgroundResource(R.drawable.icon_unclickable_bg);

			}
			
		} catch (Exception e) {
			// An exception part-way through only prints a trace, so fields set before it keep
			// their new values.
			e.printStackTrace();
		}
	}

	private String getName(WaybillParserBean waybill) {
		
		 // Consignor name when it is present and non-empty, otherwise the shipper's real name,
		 // otherwise an empty string.
		 return (waybill.getConsignor()!=null && Utility.isNotNull(waybill.getConsignor().getName())) ? waybill.getConsignor().getName() : (waybill.getShipper()!=null? waybill.getShipper().getRealName() : "");
	}
	
	private String getPhone(WaybillParserBean waybill){
		
		// Consignor phone when present and non-empty, otherwise the shipper's phone.
		return (waybill.getConsignor()!=null && Utility.isNotNull(waybill.getConsignor().getPhone())) ? waybill.getConsignor().getPhone() : waybill.getShipper().getPhone();
	}

	/**
	 * Renders the full order from detailBean; it runs from handler message 3 posted by getData.
	 */
	private void setContent() {
		try {
			// Closed orders get a delete icon on the title bar's right button, and confirming the
			// dialog runs deleteData.
			if (detailBean.getState() != null && detailBean.getState().equals("closed")) {
				FrameLayout moreBtn = (FrameLayout) findViewById(R.id.common_title_btn_right);
				ImageView tv = (ImageView) findViewById(R.id.common_title_btn_right_iv);
				tv.setImageResource(R.drawable.icon_delete2);
				moreBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(OrderDetailNewActivity.this)
								.setTitle("提示")
								.setMessage("确定要删除本订单吗？")
								.setPositiveButton("删除",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												deleteData();
											}
										}).setNegativeButton("取消", null).show();
					}
				});
				moreBtn.setVisibility(View.VISIBLE);
			}

			/** 订单货物详情 */
			setWaybill(detailBean.getWaybill(),true);

			/** 车主当前车辆信息 */
			if (detailBean.getOrder() != null && detailBean.getOrder().getVehicleOwner() != null) {
				if (detailBean.getOrder().getVehicleOwner() != null && detailBean.getOrder().getVehicleOwner().isApproved()) {

				} else {
					order_people_jia.setVisibility(View.GONE);
				}

				// The vehicle's isApproved returns a boxed value that can be null, so it is
				// null-checked before it is unboxed.
				if (detailBean.getOrder().getVehicleOwner().getVehicle() != null && detailBean.getOrder().getVehicleOwner().getVehicle().isApproved() != null && detailBean.getOrder().getVehicleOwner().getVehicle().isApproved()) {

				} else {
					order_people_xing.setVisibility(View.GONE);
				}

				if (detailBean.getOrder().getVehicleOwner().getVehicle() != null && detailBean.getOrder().getVehicleOwner().getVehicle().isDipperPowered()) {

				} else {
					order_people_bei.setVisibility(View.GONE);
				}
				
				if(Utility.isNotNull(detailBean.getOrder().getVehicleOwner().getAvatar())){
					syncImageLoader.loadImage("http://files.example/file/" + detailBean.getOrder().getVehicleOwner().getAvatar(), "/WuliubaoDriver/img/", new OnFileLoadListener() {
						@Override
						public void onFileLoad(int type, String tag, Object data) {
							iv_head_siji.setImageBitmap(Utility.toRoundBitmap(Utility.changeBitmapSize((Bitmap) data,Utility.dip2px(OrderDetailNewActivity.this, 68.0F))));
						}@Override public void onError(int type, String tag) {}});
				}else{
					iv_head_siji.setImageBitmap(null);
				}
				
				order_attention_siji.setText(detailBean.getOrder().getVehicleOwner().getFavorableCount()+"");
				tv_the_carrier.setText(detailBean.getOrder().getVehicleOwner().getRealName());
				tv_license_plate_number.setText(detailBean.getOrder().getVehicleOwner().getVehicle().getPlateNumber());

				String model = detailBean.getOrder().getVehicleOwner().getVehicle().getModel();
				// The length always gets the metre suffix; for example model "van" with length 7.6
				// gives "箱式7.6米", a null model leaves tv_models unchanged, and other codes use the
				// "其他" prefix.
				String carLenght = detailBean.getOrder().getVehicleOwner().getVehicle().getLength()+"米";
				if (model != null) {
					if (model.equals("high_sided")) { // 高栏
						tv_models.setText("高栏" + carLenght);
						img_models.setImageResource(R.drawable.icon_orderdetail_gaolan);
					} else if (model.equals("flatbed")) { // 平板
						tv_models.setText("平板" + carLenght);
						img_models.setImageResource(R.drawable.icon_orderdetail_pingban);
					} else if (model.equals("van")) { // 箱式
						tv_models.setText("箱式" + carLenght);
						img_models.setImageResource(R.drawable.icon_orderdetail_xiangshi);
					} else {
						tv_models.setText("其他" + carLenght);
						img_models.setImageBitmap(null);
					}
				}

				// The same price text is written to both price views; a price of 0 or below shows
				// as negotiable.
				if (detailBean.getOrder().getPrice() > 0) {
					my_price.setText(detailBean.getOrder().getPrice() + "元");
				} else {
					my_price.setText("面议");
				}
				if (detailBean.getOrder().getPrice() > 0) {
					my_price_single.setText(detailBean.getOrder().getPrice() + "元");
				} else {
					my_price_single.setText("面议");
				}
			}

			/** 状态变量 */
			order_do_lay.setVisibility(View.VISIBLE);
			btn_do.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
			btn_price.setVisibility(View.GONE);	
			btn_assess.setVisibility(View.GONE);
			// With no order yet the waybill can still be grabbed, so btn_do gets the grab label.
			if (detailBean.getOrder() == null) { // 抢单
				btn_do.setVisibility(View.VISIBLE);
				btn_do.setText(qiangdan);
			} else if (detailBean.getState().equals("confirming")) {
				// A specific waybill is accepted directly with the accept label; otherwise the
				// owner waits for the shipper's choice and can cancel or change the quote.
				if (detailBean.getWaybill() != null && detailBean.getWaybill().isSpecific()) { // 接单
					btn_do.setVisibility(View.VISIBLE);
					btn_do.setText(jiedan);
					
					driverLayout.setVisibility(View.GONE);
					order_user_num_lay.setVisibility(View.GONE);
				} else {	//等待报价
					driverLayout.setVisibility(View.VISIBLE);
					btn_cancel.setText("取消");
					btn_cancel.setVisibility(View.VISIBLE);
					btn_price.setVisibility(View.VISIBLE);
					
				}
			} 
			else if (detailBean.getState().equals("underway")) {// 进行中
				driverLayout.setVisibility(View.GONE);
				order_user_num_lay.setVisibility(View.GONE);
				// A running order hides the whole action bar, and the agreed order price replaces
				// the bid text set by setWaybill.
				order_do_lay.setVisibility(View.GONE);
				
				btn_do.setText("接单成功");
				btn_do.setBackgroundResource(R.drawable.btn_cancel_selector);
				btn_do.setVisibility(View.GONE);
				if (detailBean.getOrder().getPrice() > 0) {
					tv_product_offer.setText(detailBean.getOrder().getPrice()+"元");
				}else{
					tv_product_offer.setText("面议");
				}
			} else if (detailBean.getState().equals("closed")) {
				driverLayout.setVisibility(View.GONE);
				order_user_num_lay.setVisibility(View.GONE);
				// The closed reason picks the text: completed shows the review button, and each
				// cancel or reject reason turns btn_cancel into a greyed status label.
				if (detailBean.getOrder().getClosed().equals("completed")) { // 已完成
					btn_assess.setVisibility(View.VISIBLE);
					// A review that already exists disables the button; otherwise the listener is
					// attached again because an earlier render may have removed it.
					if(Utility.isNotNull(detailBean.getWaybill().getReview())){
						btn_assess.setText("已评价");
						btn_assess.setOnClickListener(null);
						btn_assess.setBackgroundResource(R.drawable.icon_cancel_bg_unselected);
						btn_assess.setTextColor(getResources().getColor(R.color.tv_cancel_color));
					}else{
						btn_assess.setOnClickListener(this);
					}		
					
					if (detailBean.getOrder().getPrice() > 0) {
						tv_product_offer.setText(detailBean.getOrder().getPrice()+"元");
					}else{
						tv_product_offer.setText("面议");
					}
					
				} else if (detailBean.getOrder().getClosed().equals("driver_canceled")) { // driver_canceled
					btn_cancel.setText("自己取消订单");
					btn_cancel.setBackgroundResource(R.drawable.icon_unclickable_bg1);
					btn_cancel.setTextColor(getResources().getColor(R.color.dark_gray));
					btn_cancel.setVisibility(View.VISIBLE);
				} else if (detailBean.getOrder().getClosed().equals("shipper_canceled")) { // shipper_canceled
					btn_cancel.setText("对方取消订单");
					btn_cancel.setBackgroundResource(R.drawable.icon_unclickable_bg1);
					btn_cancel.setTextColor(getResources().getColor(R.color.dark_gray));
					btn_cancel.setVisibility(View.VISIBLE);
				} else if (detailBean.getOrder().getClosed().equals("not_chosen")) { // not_chosen
					btn_cancel.setText("对方选择其他车主");
					btn_cancel.setBackgroundResource(R.drawable.icon_unclickable_bg1);
					btn_cancel.setTextColor(getResources().getColor(R.color.dark_gray));
					btn_cancel.setVisibility(View.VISIBLE);
				} else if(detailBean.getOrder().getClosed().equals("rejected")){ //rejected	
					btn_cancel.setText("已被对方拒绝");
					btn_cancel.setBackgroundResource(R.drawable.icon_unclickable_bg1);
					btn_cancel.setTextColor(getResources().getColor(R.color.dark_gray));
					btn_cancel.setVisibility(View.VISIBLE);
				}
			}

			// The content is shown only after every field is filled.
			contentLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getData() {
		try {
			// GETs vehicleOwner/order with id set to KEY_ID; a null parse result and a non-200
			// status both end in the same failure toast, the latter only when
			// Utility.judgeStatusCode returns false.
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("id", getIntent().getStringExtra("KEY_ID"));

			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("vehicleOwner/order");
			bean.setParseClass(OrderDetailParserBean.class);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
			serverDataManager.getDataFromServerHttpGet(bean,
					new DataCallback<OrderDetailParserBean>() {
						@Override
						public void processData(int statusCode,
								OrderDetailParserBean parserObject, String json) {
							if (statusCode == 200) {
								if (parserObject != null) {
									detailBean = parserObject;
									if(detailBean.getWaybill()!=null && !detailBean.getWaybill().isSpecific()){//定向单，不需要显示收集的订单数 
										getOrderUserNumData(detailBean.getWaybill().getId());
									}
									// Rendering goes through the handler instead of calling
									// setContent inside the network callback.
									handler.sendEmptyMessage(3);
								} else {
									showToastShort("获取订单详情失败");
								}
							} else {
								if (!Utility.judgeStatusCode(OrderDetailNewActivity.this, statusCode, json)) {
									showToastShort("获取订单详情失败");
								}
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getWaybill() {
		try {
			// Uses the same endpoint as getData but shows only the waybill section, with
			// open=false, and labels btn_do from the order state instead of running setContent.
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("id", getIntent().getStringExtra("KEY_ID"));
			bean.setRequestDataMap(map);

			bean.setContext(this);
			bean.setRequestUrl("vehicleOwner/order");
			bean.setParseClass(OrderDetailParserBean.class);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
			serverDataManager.getDataFromServerHttpGet(bean,
					new DataCallback<OrderDetailParserBean>() {
						@Override
						public void processData(int statusCode,
								OrderDetailParserBean parserObject, String json) {
							if (statusCode == 200) {
								if (parserObject != null) {
									// The count request here passes KEY_ID, while getData passes
									// the waybill's own id.
									getOrderUserNumData(getIntent().getStringExtra("KEY_ID"));
									
									detailBean = parserObject;
									waybillBean = parserObject.getWaybill();
									setWaybill(waybillBean,false);

									if(detailBean.getState().equals("underway")){
										btn_do.setVisibility(View.GONE);
										order_user_num_lay.setVisibility(View.GONE);
									}else if (detailBean.getState().equals("confirming")) {
										if(detailBean.getWaybill()!=null && detailBean.getWaybill().isSpecific()){
											btn_do.setText(jiedan);
											order_user_num_lay.setVisibility(View.GONE);
										}else{
											btn_do.setText(qiangdan);
										}
									}
									btn_do.setVisibility(View.VISIBLE);
									contentLayout.setVisibility(View.VISIBLE);
								} else {
									showToastShort("获取订单详情失败");
								}
							} else {
								if (!Utility.judgeStatusCode(OrderDetailNewActivity.this, statusCode, json)) {
									showToastShort("获取订单详情失败");
								}
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the quote as a price query parameter on vehicleOwner/order/{KEY_ID}/price, using
	 * HTTP_TYPE_GET_MARK.
	 */
	private void editPrice(final String price) { // 改价接口
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("vehicleOwner/order/"+ getIntent().getStringExtra("KEY_ID") + "/price?price=" + price);
			bean.setParseClass(OrderDetailParserBean.class);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
			serverDataManager.getDataFromServer(bean,
					new DataCallback<OrderDetailParserBean>() {@Override
						public void processData(int statusCode, OrderDetailParserBean parserObject,
								String json) {
							// The dialog closes on any response, success or failure, before the
							// status is checked.
							if (dialog_price != null) {
								dialog_price.dismiss();
							}
							if (statusCode == 200) {
								showToastShort("报价成功");
								// A successful quote reloads the order, so setContent shows the
								// new price.
								getData();
							} else {
								if (!Utility.judgeStatusCode(OrderDetailNewActivity.this, statusCode, json)) {
									showToastShort("报价失败");
								}
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a waybill from the grab pool; only waybillBean is set, so detailBean keeps whatever
	 * value it already had, and btn_do always gets the grab label.
	 */
	private void getWaybillGrab() {// 抢单大厅的运单
		try {
			RequestBean bean = new RequestBean();

			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("id", getIntent().getStringExtra("KEY_ID"));
			bean.setRequestDataMap(map);

			bean.setContext(this);
			bean.setRequestUrl("pool/waybill");
			bean.setParseClass(WaybillParserBean.class);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
			serverDataManager.getDataFromServerHttpGet(bean,
					new DataCallback<WaybillParserBean>() {
						@Override
						public void processData(int statusCode,
								WaybillParserBean parserObject, String json) {
							if (statusCode == 200) {
								if (parserObject != null) {
									getOrderUserNumData(getIntent().getStringExtra("KEY_ID"));
									
									waybillBean = parserObject;
									btn_do.setVisibility(View.VISIBLE);
									btn_do.setText(qiangdan);
									setWaybill(waybillBean, false);
								} else {
									showToastShort("获取订单详情失败");
								}
							} else {
								if (!Utility.judgeStatusCode(OrderDetailNewActivity.this, statusCode, json)) {
									showToastShort("获取订单详情失败");
								}
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doGrab() {// 抢单
		try {
			RequestBean bean = new RequestBean();
			bean.setContext(this);
			// POSTs a grab for the waybill whose id is KEY_ID; no parse class is set, so only the
			// status and the raw body are used.
			bean.setRequestUrl("vehicleOwner/order?waybillId="
					+ getIntent().getStringExtra("KEY_ID"));
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServer(bean,
					new DataCallback<WaybillParserBean>() {
						@Override
						public void processData(int statusCode,
								WaybillParserBean parserObject, String json) {
							if (statusCode == 200) {
								showToastShort("抢单成功！");
								// Makes back() open MainActivity on its order list after the user
								// leaves this screen.
								getIntent().putExtra("KEY_SHOW_ORDER_LIST", true);

								// The raw response body is taken as the new order's id; for
								// example a body "abc" makes the reload ask vehicleOwner/order
								// with id "abc".
								getIntent().putExtra("KEY_ID", json);
								// From now on the screen is an order view, so pushes for this
								// order reload it and the reload goes through setContent.
								from = 0;
								getIntent().putExtra("KEY_FROM", from);
								getData();
							} else if (statusCode == 404) {
								// 抢单失败，从抢单大厅移除该单
								showToastShort("手慢了，下次努力！");
								// A 404 means the waybill was taken; the first pool entry with the
								// same id is removed, and the break stops the loop right after the
								// removal so the shifted indexes are never visited.
								for (int i = 0; i < ((MyApplication)getApplicationContext()).taotaoList.size(); i++) {
									if (((MyApplication)getApplicationContext()).taotaoList.get(i).getId().equals(getIntent().getStringExtra("KEY_ID"))) {
										((MyApplication)getApplicationContext()).taotaoList.remove(i);
										break;
									}
								}
								// Leaves the screen, going to the order list first if the flag was
								// set earlier.
								back();
							} else {
								if (!Utility.judgeStatusCode(OrderDetailNewActivity.this, statusCode, json)) {
									showToastShort("抢单失败");
								}
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void doDeal() {// 接单
		try {
			RequestBean bean = new RequestBean();
			bean.setContext(this);
			// POSTs to vehicleOwner/order/{KEY_ID}/deal to accept a specific waybill; on success a
			// reload shows the new state.
			bean.setRequestUrl("vehicleOwner/order/"+ getIntent().getStringExtra("KEY_ID") + "/deal");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServer(bean, new DataCallback<WaybillParserBean>() {@Override
						public void processData(int statusCode, WaybillParserBean parserObject, String json) {
							if (statusCode == 200) {
								showToastShort("接单成功！");
								getData();
							} else {
								if (!Utility.judgeStatusCode(OrderDetailNewActivity.this, statusCode, json)) {
									showToastShort("接单失败");
								}
							}
						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Any receiver still registered is unregistered here; exceptions from the call are
			// only printed.
			super.onDestroy();
			Log.i(TAG, "onDestroy ===> unregisterReceiver");
			if (mBroadcastReceiver != null) {
				unregisterReceiver(mBroadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads only while this screen shows an order (from 0) and the push carries the same KEY_ID;
	 * a push without an id throws, and the throw is caught and printed.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			try {
				if (intent.getAction().equals(
						"com.lornera.wuliubaodriver.view.activity.main.getpush")) {
					Log.i(TAG, "receive push get action");
					String id = intent.getStringExtra("KEY_ID");
					if (from == 0 && id.equals(getIntent().getStringExtra("KEY_ID"))) {
						getData();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void registerBroadcastReceiver() {
		Log.i(TAG, "registerBroadcastReceiver");
		IntentFilter myIntentFilter = new IntentFilter();
		// Listens only for the push action that the receiver above checks.
		myIntentFilter.addAction("com.lornera.wuliubaodriver.view.activity.main.getpush");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * pram is the order id and tag is the vote; nothing is sent when the waybill already has a
	 * review.
	 */
	private void uploadAssess(String pram, String tag) {
		if(!Utility.isNotNull(detailBean.getWaybill().getReview())){
			RequestBean bean = new RequestBean();
			String RequestUrl = "vehicleOwner/order/"+ pram +"/review?vote="+ tag;
			bean.setContext(this);
			bean.setRequestUrl(RequestUrl);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_STRING);
			serverDataManager.getDataFromServer(bean, new DataCallback<RequestBean>() {
				@Override
				public void processData(int statusCode, RequestBean paramObject, String json) {
					// On success the button is disabled in place and the order is not reloaded, so
					// detailBean still holds no review until the next load.
					if (statusCode == 200) {
						showToastShort("评价成功！");
						btn_assess.setVisibility(View.VISIBLE);
						btn_assess.setText("已评价");
						btn_assess.setOnClickListener(null);
						btn_assess.setBackgroundResource(R.drawable.icon_cancel_bg_unselected);
						btn_assess.setTextColor(OrderDetailNewActivity.this.getResources().getColor(R.color.tv_cancel_color));
					} else {
						if (!Utility.judgeStatusCode(OrderDetailNewActivity.this, statusCode, json)) {
							showToastShort("评价失败");
						}
					}
				}
			}, false);
		}
	}

	@Override
	protected void back() {
		// KEY_SHOW_ORDER_LIST is set by a successful grab; the main screen is started with the
		// same flag before the base back handling runs.
		if (getIntent().getBooleanExtra("KEY_SHOW_ORDER_LIST", false)) {
			startActivity(new Intent(this, MainActivity.class).putExtra(
					"KEY_SHOW_ORDER_LIST", true));
		}
		super.back();
	}
	
	/**
	 * 删除
	 */
	private void deleteData() {
		try {
			// Sends a DELETE to vehicleOwner/order with id set to KEY_ID; on success the activity
			// finishes without reloading.
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("id", getIntent().getStringExtra("KEY_ID"));

			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("vehicleOwner/order");
			bean.setParseClass(OrderDetailParserBean.class);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_DEFAULT);
			serverDataManager.getDataFromServerHttpDelete(bean,
					new DataCallback<OrderDetailParserBean>() {
						@Override
						public void processData(int statusCode,
								OrderDetailParserBean parserObject,
								String json) {
							if (statusCode == 200) {
								showToastShort("删除成功");
								
								finish();
							} else {
								if (!Utility.judgeStatusCode(
										OrderDetailNewActivity.this, statusCode,
										json)) {
									showToastShort("删除失败");
								}
							}
						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
	
	/**
	 * 获取订单收集到的司机数量
	 * @param waybillId
	 */
	private void getOrderUserNumData(String waybillId) {
		try {
			// GETs pool/waybill/{waybillId}/orderCount and shows the raw response body as the
			// count, e.g. "5" becomes "5人抢单"; a non-200 reply leaves the text unchanged.
			RequestBean bean = new RequestBean();
			
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			bean.setRequestDataMap(map);

			bean.setContext(this);
			bean.setRequestUrl("pool/waybill/"+waybillId+"/orderCount");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_DEFAULT);
			serverDataManager.getDataFromServerHttpGet(bean,
					new DataCallback<BaseParserBean>() {
						@Override
						public void processData(int statusCode,
								BaseParserBean parserObject, String json) {
							if (statusCode == 200) {
								order_user_num.setText(json+"人抢单");
							} 
						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
	
	/**
	 * 拨打货主电话后的信息上报
	 */
	private void userPhonePost() {
		try { 
			// Uses waybillBean's id when set, falls back to the order's waybill, and sends nothing
			// if neither is loaded.
			String waybillId;
			if(waybillBean !=null){
				waybillId = waybillBean.getId();
			}else if(detailBean != null){
				waybillId =detailBean.getWaybill().getId();
			}else{
				return;
			}

			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			bean.setRequestDataMap(map);

			bean.setContext(this);
			bean.setRequestUrl("shipper/waybill/"+waybillId+"/call"); 
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			// The reply is ignored; the request only records that the shipper was called.
			serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
				@Override
				public void processData(int statusCode,BaseParserBean parserObject, String json) {}
			}, true);

		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
	
	/**
	 * Message 2 comes from doReplay when playback starts, and message 3 from getData after a load;
	 * other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				musicProgress.setVisibility(View.GONE);
				animationDrawable.start();
				break;
			case 3:
				setContent();
				break;
			}
		}
	};
}
