/*
 * Shows and edits the extra charges of one transport order, whose id comes from the launching
 * Intent's "id" extra, split into a pickup panel and an unloading panel chosen by two tabs.
 * getData fetches the order's charges and setContent copies them into the item views and caches
 * them in bean_, which the image clicks, onActivityResult and commitData all read afterwards. A
 * charge side whose expense id is non-null counts as settled: its fields are disabled, its commit
 * button is hidden, and tapping a receipt image only previews it. Otherwise the tap opens
 * ExtraChargeImageActivity, and the returned comma-separated path list is written back into bean_
 * before commitData posts the selected side only.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.EarlyChargeBean;
import com.lornera.wuliubaodriver.domain.ExtraChargeCommitBean;
import com.lornera.wuliubaodriver.domain.ExtraChargeParserBean;
import com.lornera.wuliubaodriver.domain.LaterChargeBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;
import com.lornera.wuliubaodriver.view.custom.ExtraChargeItemView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ExtraChargeAddActivity extends BaseActivity {
	//装卸车上传图片标识的id
	private static final int IMG_REQUEST_CODE_TH_CK = 1001;
	private static final int IMG_REQUEST_CODE_TH_ZC = 1002;
	private static final int IMG_REQUEST_CODE_TH_CT = 1003;
	private static final int IMG_REQUEST_CODE_TH_CC = 1004;
	private static final int IMG_REQUEST_CODE_TH_JB = 1005;
	private static final int IMG_REQUEST_CODE_TH_JM = 1006;
	private static final int IMG_REQUEST_CODE_TH_OTHER = 1007;
	
	/**
	 * Request codes for the unloading-side receipts, continuing the numbering so that no code
	 * clashes with the pickup side.
	 */
	private static final int IMG_REQUEST_CODE_XH_RK = 1008;
	private static final int IMG_REQUEST_CODE_XH_XC = 1009;
	private static final int IMG_REQUEST_CODE_XH_JB = 1010;
	private static final int IMG_REQUEST_CODE_XH_JM = 1011;
	private static final int IMG_REQUEST_CODE_XH_OTHER = 1012;
	
	
	private TextView tab_before; // 提货
	private TextView tab_after;// 卸货
	private ImageView line_flag;
	private LinearLayout extra_before;
	private LinearLayout extra_after;
	private ExtraChargeItemView extra_th_ckf,extra_th_zcf,extra_th_ctf,extra_th_ccf,
	extra_th_jbf,extra_th_jmf,extra_th_ycf,extra_th_other; //附加费
	private EditText extra_th_remark; //描述
	private ExtraChargeItemView extra_xh_rkf,extra_xh_xcf,extra_xh_jbf,extra_xh_jmf,
	extra_xh_ycf,extra_xh_other; //附加费
	private EditText extra_xh_remark; //描述
	private Button btn_commit;
	/**
	 * Half the screen width in pixels, set by initImageView; it is both the indicator's width and
	 * the x offset of the right tab.
	 */
	private int linewidth;
	private Animation animation = null;
	/**
	 * Charges last loaded from the server, normalised by setContent so both charge parts are
	 * non-null; it stays null until the fetch succeeds, and receipt taps are ignored while it is
	 * null.
	 */
	ExtraChargeParserBean bean_=null;
	@Override
	protected void initView() {
		// Every view is cast from the inflated layout, so the layout must contain each of these
		// ids with the matching view types.
		setContentView(R.layout.activity_extracharge_add);
		extra_before =(LinearLayout) $(R.id.extra_before);
		extra_after =(LinearLayout) $(R.id.extra_after);
		//提货
		extra_th_ckf = (ExtraChargeItemView) $(R.id.extra_th_ckf);
		extra_th_ckf.setTitle("出库费");
		extra_th_zcf = (ExtraChargeItemView) $(R.id.extra_th_zcf);
		extra_th_zcf.setTitle("装车费");
		extra_th_ctf = (ExtraChargeItemView) $(R.id.extra_th_ctf);
		extra_th_ctf.setTitle("拆托费");
		extra_th_ccf = (ExtraChargeItemView) $(R.id.extra_th_ccf);
		extra_th_ccf.setTitle("仓储费");
		extra_th_jbf = (ExtraChargeItemView) $(R.id.extra_th_jbf);
		extra_th_jbf.setTitle("加班费");
		extra_th_jmf = (ExtraChargeItemView) $(R.id.extra_th_jmf);
		extra_th_jmf.setTitle("进门费");
		extra_th_ycf = (ExtraChargeItemView) $(R.id.extra_th_ycf);
		extra_th_ycf.setTitle("压车费");
		// Detention (压车费) has no receipt, so its image slot is hidden and, unlike the other items,
		// never gets a tag or click listener.
		extra_th_ycf.getMyImageView().setVisibility(View.INVISIBLE);
		extra_th_other = (ExtraChargeItemView) $(R.id.extra_th_other);
		extra_th_other.setTitle("其他");
		//卸货
		extra_xh_rkf = (ExtraChargeItemView) $(R.id.extra_xh_rkf);
		extra_xh_rkf.setTitle("入库费");
		extra_xh_xcf = (ExtraChargeItemView) $(R.id.extra_xh_xcf);
		extra_xh_xcf.setTitle("卸车费");
		extra_xh_jbf = (ExtraChargeItemView) $(R.id.extra_xh_jbf);
		extra_xh_jbf.setTitle("加班费");
		extra_xh_jmf = (ExtraChargeItemView) $(R.id.extra_xh_jmf);
		extra_xh_jmf.setTitle("进门费");
		extra_xh_ycf = (ExtraChargeItemView) $(R.id.extra_xh_ycf);
		extra_xh_ycf.setTitle("压车费");
		extra_xh_ycf.getMyImageView().setVisibility(View.INVISIBLE);
		extra_xh_other = (ExtraChargeItemView) $(R.id.extra_xh_other);
		extra_xh_other.setTitle("其他");
		
		// Each item's image view is tagged with its own item's view id; onClick receives these
		// clicks under R.id.img and uses the tag to tell which charge was tapped.
		extra_th_ckf.getMyImageView().setTag(R.id.extra_th_ckf);
		extra_th_ckf.getMyImageView().setOnClickListener(this);
		extra_th_zcf.getMyImageView().setTag(R.id.extra_th_zcf);
		extra_th_zcf.getMyImageView().setOnClickListener(this);
		extra_th_ctf.getMyImageView().setTag(R.id.extra_th_ctf);
		extra_th_ctf.getMyImageView().setOnClickListener(this);
		extra_th_ccf.getMyImageView().setTag(R.id.extra_th_ccf);
		extra_th_ccf.getMyImageView().setOnClickListener(this);
		extra_th_jbf.getMyImageView().setTag(R.id.extra_th_jbf);
		extra_th_jbf.getMyImageView().setOnClickListener(this);
		extra_th_jmf.getMyImageView().setTag(R.id.extra_th_jmf);
		extra_th_jmf.getMyImageView().setOnClickListener(this);
		extra_th_other.getMyImageView().setTag(R.id.extra_th_other);
		extra_th_other.getMyImageView().setOnClickListener(this);
		
		extra_xh_rkf.getMyImageView().setTag(R.id.extra_xh_rkf);
		extra_xh_rkf.getMyImageView().setOnClickListener(this);
		extra_xh_xcf.getMyImageView().setTag(R.id.extra_xh_xcf);
		extra_xh_xcf.getMyImageView().setOnClickListener(this);
		extra_xh_jbf.getMyImageView().setTag(R.id.extra_xh_jbf);
		extra_xh_jbf.getMyImageView().setOnClickListener(this);
		extra_xh_jmf.getMyImageView().setTag(R.id.extra_xh_jmf);
		extra_xh_jmf.getMyImageView().setOnClickListener(this);
		extra_xh_other.getMyImageView().setTag(R.id.extra_xh_other);
		extra_xh_other.getMyImageView().setOnClickListener(this);
		
		
		extra_th_remark = (EditText) $(R.id.extra_th_remark);
		extra_xh_remark = (EditText) $(R.id.extra_xh_remark);
		btn_commit = (Button) $(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		
		tab_before = (TextView) findViewById(R.id.tab_before);
		tab_after = (TextView) findViewById(R.id.tab_after);
		line_flag = (ImageView) $(R.id.line_flag);
		tab_before.setOnClickListener(this);
		tab_after.setOnClickListener(this);
		
		// The indicator is sized before leftClick so the pickup tab starts selected with the
		// indicator at x = 0; bean_ is still null here, so the commit button's visibility is set
		// later by setContent.
		initImageView();
		leftClick();

	}
	
	/**
	 * Selects the pickup tab and shows its panel; once data is loaded, the commit button is hidden
	 * if the pickup side is already settled (non-null early expense id).
	 */
	public void leftClick() {
		tab_before.setSelected(true);
		tab_after.setSelected(false);
		extra_before.setVisibility(View.VISIBLE);
		extra_after.setVisibility(View.GONE);
		if(bean_!=null)btn_commit.setVisibility(bean_.getEarlyExpenseId()!=null?View.GONE:View.VISIBLE);//如果结算过，就不能再修改，应该隐藏按钮
	}

	/**
	 * Mirror of leftClick for the unloading tab, driven by the later expense id.
	 */
	public void rightClick() {
		tab_before.setSelected(false);
		tab_after.setSelected(true);
		extra_before.setVisibility(View.GONE);
		extra_after.setVisibility(View.VISIBLE);
		if(bean_!=null)btn_commit.setVisibility(bean_.getLaterExpenseId()!=null?View.GONE:View.VISIBLE);
	}

	@Override
	protected void initData() {
		setTitle("附加费");
		showBackBtn();
		getData();
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only act when the tapped tab is not already selected. The indicator then
		// slides from the other tab's offset, e.g. linewidth→0 when going back to pickup.
		switch (v.getId()) {
		case R.id.btn_commit:
			commitData();
			break;
		case R.id.tab_before:
			if(!tab_before.isSelected()){
				if(tab_after.isSelected()) changeSelected(linewidth, 0);
				leftClick();
			}
			break;
		case R.id.tab_after:

			if(!tab_after.isSelected()){
				if(tab_before.isSelected()) changeSelected(0, linewidth);
				rightClick();
			}
			break;
		case R.id.img:
			// 数据尚未加载完成
			if(bean_==null) break;
			// The tag was stored as an Integer; it is turned into text and parsed back to an int
			// so it can be matched against the item ids.
			int type=Integer.parseInt(v.getTag()+"");
			switch(type){
				case R.id.extra_th_ckf://提货出库费
					// A settled side opens a read-only full-screen preview of the stored receipts.
					// An open side launches the image editor with the current comma-separated
					// paths, and the result comes back through onActivityResult under
					// IMG_REQUEST_CODE_TH_CK.
					if(bean_.getEarlyExpenseId()!=null){
						toPicViewAll(bean_.getEarlyCharge().getWarehouseOutReceipt());
					}else{
						Intent intent0 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent0.putExtra("imgs", bean_.getEarlyCharge().getWarehouseOutReceipt());
						intent0.putExtra("flag", IMG_REQUEST_CODE_TH_CK);
						startActivityForResult(intent0, IMG_REQUEST_CODE_TH_CK); 
					}
					break;
				case R.id.extra_th_zcf://提货装车费
					if(bean_.getEarlyExpenseId()!=null){
						toPicViewAll(bean_.getEarlyCharge().getLoadingReceipt());
					}else{
						Intent intent1 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent1.putExtra("imgs", bean_.getEarlyCharge().getLoadingReceipt());
						intent1.putExtra("flag", IMG_REQUEST_CODE_TH_ZC);
						startActivityForResult(intent1, IMG_REQUEST_CODE_TH_ZC); 
					}
					break;
				case R.id.extra_th_ctf://提货拆托费
					if(bean_.getEarlyExpenseId()!=null){
						toPicViewAll(bean_.getEarlyCharge().getDevanningReceipt());
					}else{
						Intent intent2 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent2.putExtra("imgs", bean_.getEarlyCharge().getDevanningReceipt());
						intent2.putExtra("flag", IMG_REQUEST_CODE_TH_CT);
						startActivityForResult(intent2, IMG_REQUEST_CODE_TH_CT); 
					}
					break;
				case R.id.extra_th_ccf://提货仓储费
					if(bean_.getEarlyExpenseId()!=null){
						toPicViewAll(bean_.getEarlyCharge().getWarehousingReceipt());
					}else{
						Intent intent3 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent3.putExtra("imgs", bean_.getEarlyCharge().getWarehousingReceipt());
						intent3.putExtra("flag", IMG_REQUEST_CODE_TH_CC);
						startActivityForResult(intent3, IMG_REQUEST_CODE_TH_CC); 
					}
					break;
				case R.id.extra_th_jbf://提货加班费
					if(bean_.getEarlyExpenseId()!=null){
						toPicViewAll(bean_.getEarlyCharge().getOvertimeReceipt());
					}else{
						Intent intent4 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent4.putExtra("imgs", bean_.getEarlyCharge().getOvertimeReceipt());
						intent4.putExtra("flag", IMG_REQUEST_CODE_TH_JB);
						startActivityForResult(intent4, IMG_REQUEST_CODE_TH_JB); 
					}
					break;
				case R.id.extra_th_jmf://提货进门费
					if(bean_.getEarlyExpenseId()!=null){
						toPicViewAll(bean_.getEarlyCharge().getLoadingGateReceipt());
					}else{
						Intent intent5 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent5.putExtra("imgs", bean_.getEarlyCharge().getLoadingGateReceipt());
						intent5.putExtra("flag", IMG_REQUEST_CODE_TH_JM);
						startActivityForResult(intent5, IMG_REQUEST_CODE_TH_JM); 
					}
					break;
				case R.id.extra_th_other://提货其它
					if(bean_.getEarlyExpenseId()!=null){
						toPicViewAll(bean_.getEarlyCharge().getOtherReceipts());
					}else{
						Intent intent6 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent6.putExtra("imgs", bean_.getEarlyCharge().getOtherReceipts());
						intent6.putExtra("flag", IMG_REQUEST_CODE_TH_OTHER);
						startActivityForResult(intent6, IMG_REQUEST_CODE_TH_OTHER); 
					}
					break;
					//----------------卸货----
				case R.id.extra_xh_rkf://卸货入库费
					// Unloading receipts follow the same pattern as the pickup ones, but are gated
					// on the later expense id and read from the later charge.
					if(bean_.getLaterExpenseId()!=null){
						toPicViewAll(bean_.getLaterCharge().getWarehouseInReceipt());
					}else{
						Intent intent7 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent7.putExtra("imgs", bean_.getLaterCharge().getWarehouseInReceipt());
						intent7.putExtra("flag", IMG_REQUEST_CODE_XH_RK);
						startActivityForResult(intent7, IMG_REQUEST_CODE_XH_RK); 
					}
					break;
				case R.id.extra_xh_xcf://卸货卸车费
					if(bean_.getLaterExpenseId()!=null){
						toPicViewAll(bean_.getLaterCharge().getUnloadReceipt());
					}else{
						Intent intent8 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent8.putExtra("imgs", bean_.getLaterCharge().getUnloadReceipt());
						intent8.putExtra("flag", IMG_REQUEST_CODE_XH_XC);
						startActivityForResult(intent8, IMG_REQUEST_CODE_XH_XC); 
					}
					break;
				case R.id.extra_xh_jbf://卸货加班费
					if(bean_.getLaterExpenseId()!=null){
						toPicViewAll(bean_.getLaterCharge().getOvertimeReceipt());
					}else{
						Intent intent9 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent9.putExtra("imgs", bean_.getLaterCharge().getOvertimeReceipt());
						intent9.putExtra("flag", IMG_REQUEST_CODE_XH_JB);
						startActivityForResult(intent9, IMG_REQUEST_CODE_XH_JB); 
					}
					break;
				case R.id.extra_xh_jmf://卸货进门费
					if(bean_.getLaterExpenseId()!=null){
						toPicViewAll(bean_.getLaterCharge().getUnloadGateReceipt());
					}else{
						Intent intent10 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent10.putExtra("imgs", bean_.getLaterCharge().getUnloadGateReceipt());
						intent10.putExtra("flag", IMG_REQUEST_CODE_XH_JM);
						startActivityForResult(intent10, IMG_REQUEST_CODE_XH_JM); 
					}
					break;
				case R.id.extra_xh_other://卸货其它
					if(bean_.getLaterExpenseId()!=null){
						toPicViewAll(bean_.getLaterCharge().getOtherReceipts());
					}else{
						Intent intent11 =new Intent(ExtraChargeAddActivity.this, ExtraChargeImageActivity.class);
						intent11.putExtra("imgs", bean_.getLaterCharge().getOtherReceipts());
						intent11.putExtra("flag", IMG_REQUEST_CODE_XH_OTHER);
						startActivityForResult(intent11, IMG_REQUEST_CODE_XH_OTHER); 
					}
					break;
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result is applied. The editor returns the full updated path list under
		// "imgs_", which replaces the receipt field chosen by the request code, and then all
		// thumbnails are redrawn from bean_.
		if(resultCode==RESULT_OK){
			String path=data.getStringExtra("imgs_");
			switch(requestCode){
			case IMG_REQUEST_CODE_TH_CK:
				bean_.getEarlyCharge().setWarehouseOutReceipt(path);
				setContentImage(bean_);
				break;
			case IMG_REQUEST_CODE_TH_ZC:
				bean_.getEarlyCharge().setLoadingReceipt(path);
				setContentImage(bean_);
				break;
			case IMG_REQUEST_CODE_TH_CT:
				bean_.getEarlyCharge().setDevanningReceipt(path);
				setContentImage(bean_);
				break;
			case IMG_REQUEST_CODE_TH_CC:
				bean_.getEarlyCharge().setWarehousingReceipt(path);
				setContentImage(bean_);
				break;
			case IMG_REQUEST_CODE_TH_JB:
				bean_.getEarlyCharge().setOvertimeReceipt(path);
				setContentImage(bean_);
				break;
			case IMG_REQUEST_CODE_TH_JM:
				bean_.getEarlyCharge().setLoadingGateReceipt(path);
				setContentImage(bean_);
				break;
			case IMG_REQUEST_CODE_TH_OTHER:
				bean_.getEarlyCharge().setOtherReceipts(path);
				setContentImage(bean_);
				break;
			case IMG_REQUEST_CODE_XH_RK:
				bean_.getLaterCharge().setWarehouseInReceipt(path);
				setContentImage(bean_);
				break;
			case IMG_REQUEST_CODE_XH_XC:
				bean_.getLaterCharge().setUnloadReceipt(path);
				setContentImage(bean_);
				break;
			case IMG_REQUEST_CODE_XH_JB:
				bean_.getLaterCharge().setOvertimeReceipt(path);
				setContentImage(bean_);
				break;
			case IMG_REQUEST_CODE_XH_JM:
				bean_.getLaterCharge().setUnloadGateReceipt(path);
				setContentImage(bean_);
				break;
			case IMG_REQUEST_CODE_XH_OTHER:
				bean_.getLaterCharge().setOtherReceipts(path);
				setContentImage(bean_);
				break;
			
			}
		}
		// Other request codes and cancelled results still reach the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Fetches the order's charges with an unencrypted GET to order/shipmentSurcharge/{id}, parsed
	 * into ExtraChargeParserBean. Only a 200 response fills the screen; any other status leaves
	 * bean_ null and the form showing its initial content.
	 */
	private void getData() {
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("order/shipmentSurcharge/"+getIntent().getStringExtra("id"));
			bean.setNeedEncrypting(false);
			bean.setParseClass(ExtraChargeParserBean.class);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
			serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<ExtraChargeParserBean>() {
				@Override
				public void processData(int statusCode, ExtraChargeParserBean parserObject,String json) {
					if (statusCode == 200) {
						try {
							setContent(parserObject);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads every amount from the item views and every receipt path from bean_, building both the
	 * pickup and unloading payloads. Only the side whose tab is selected is serialised with Gson
	 * and posted to .../early/{id} or .../later/{id}. A 200 reply shows a toast and closes the
	 * screen; any other status is handed to Utility.judgeStatusCode.
	 */
	private void commitData() {
		try {
			RequestBean bean = new RequestBean();
			ExtraChargeCommitBean bean_commit = new ExtraChargeCommitBean();
			EarlyChargeBean bean_early=new EarlyChargeBean();
			LaterChargeBean bean_later=new LaterChargeBean();
			
			bean_commit.setTransportOrderId(getIntent().getStringExtra("id"));
			bean_early.setWarehouseOut(extra_th_ckf.getValue());
			// When a charge part is null, its receipt is sent as an empty string, while the amount
			// still comes from the item view.
			bean_early.setWarehouseOutReceipt(bean_.getEarlyCharge()==null?"":bean_.getEarlyCharge().getWarehouseOutReceipt());
			bean_early.setLoading(extra_th_zcf.getValue());
			bean_early.setLoadingReceipt(bean_.getEarlyCharge()==null?"":bean_.getEarlyCharge().getLoadingReceipt());
			bean_early.setDevanning(extra_th_ctf.getValue());
			bean_early.setDevanningReceipt(bean_.getEarlyCharge()==null?"":bean_.getEarlyCharge().getDevanningReceipt());
			bean_early.setWarehousing(extra_th_ccf.getValue());
			bean_early.setWarehousingReceipt(bean_.getEarlyCharge()==null?"":bean_.getEarlyCharge().getWarehousingReceipt());
			bean_early.setOvertime(extra_th_jbf.getValue());
			bean_early.setOvertimeReceipt(bean_.getEarlyCharge()==null?"":bean_.getEarlyCharge().getOvertimeReceipt());
			bean_early.setLoadingGate(extra_th_jmf.getValue());
			bean_early.setLoadingGateReceipt(bean_.getEarlyCharge()==null?"":bean_.getEarlyCharge().getLoadingGateReceipt());
			bean_early.setDetention(extra_th_ycf.getValue());
			bean_early.setOther(extra_th_other.getValue());
			bean_early.setOtherReceipts(bean_.getEarlyCharge()==null?"":bean_.getEarlyCharge().getOtherReceipts());
			// The free-text description is trimmed before sending, so input made only of spaces is
			// sent as an empty string.
			bean_early.setOtherDesc(this.extra_th_remark.getText().toString().trim());
			Logger.I("wshy", "bean_early : "+bean_early.getOvertimeReceipt());
			
			bean_later.setWarehouseIn(extra_xh_rkf.getValue());
			bean_later.setWarehouseInReceipt(bean_.getLaterCharge()==null?"":bean_.getLaterCharge().getWarehouseInReceipt());
			bean_later.setUnload(extra_xh_xcf.getValue());
			bean_later.setUnloadReceipt(bean_.getLaterCharge()==null?"":bean_.getLaterCharge().getUnloadReceipt());
			bean_later.setOvertime(extra_xh_jbf.getValue());
			bean_later.setOvertimeReceipt(bean_.getLaterCharge()==null?"":bean_.getLaterCharge().getOvertimeReceipt());
			bean_later.setUnloadGate(extra_xh_jmf.getValue());
			bean_later.setUnloadGateReceipt(bean_.getLaterCharge()==null?"":bean_.getLaterCharge().getUnloadGateReceipt());
			bean_later.setDetention(extra_xh_ycf.getValue());
			bean_later.setOther(extra_xh_other.getValue());
			bean_later.setOtherReceipts(bean_.getLaterCharge()==null?"":bean_.getLaterCharge().getOtherReceipts());
			bean_later.setOtherDesc(this.extra_xh_remark.getText().toString().trim());
			bean.setContext(this);
			// The tab selection decides which side is submitted, so edits made on the hidden panel
			// are collected here but not sent.
			if(tab_before.isSelected()){
				String json=new Gson().toJson(bean_early);
				bean.setRequestJson(json);
				bean.setRequestUrl("order/shipmentSurcharge/early/"+getIntent().getStringExtra("id"));
			}else{
				String json=new Gson().toJson(bean_later);
				bean.setRequestJson(json);
				bean.setRequestUrl("order/shipmentSurcharge/later/"+getIntent().getStringExtra("id"));
			}
			bean.setNeedEncrypting(false);
			bean.setParseClass(ExtraChargeParserBean.class);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServer(bean, new DataCallback<ExtraChargeParserBean>() {
				@Override
				public void processData(int statusCode, ExtraChargeParserBean parserObject,String json) {
					try {
						if (statusCode == 200) {
							showToastShort("提交成功");
							finish();
						} else if (!Utility.judgeStatusCode(ExtraChargeAddActivity.this, statusCode, json)) {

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
	 * Replaces a null response and null charge parts with empty beans, so every later
	 * getEarlyCharge()/getLaterCharge() call has an object to work on. It then caches the result
	 * in bean_ and fills both panels.
	 */
	void setContent(ExtraChargeParserBean bean){
		if(bean==null) bean=new ExtraChargeParserBean();
		if(bean.getEarlyCharge()==null){
			EarlyChargeBean bean_=new EarlyChargeBean();
			bean.setEarlyCharge(bean_);
		}
		if(bean.getLaterCharge()==null){
			LaterChargeBean bean_=new LaterChargeBean();
			bean.setLaterCharge(bean_);
		}
		bean_=bean;
		// A side is editable only while its expense id is null; a non-null id disables that side's
		// amount fields and description.
		boolean b_early=bean.getEarlyExpenseId()==null?true:false;
		 // Appending "" passes each value to setName in its string form, whatever its declared
		 // type.
		 extra_th_ckf.setName(bean.getEarlyCharge().getWarehouseOut()+"");extra_th_ckf.setTextViewEnable(b_early);
		 extra_th_zcf.setName(bean.getEarlyCharge().getLoading()+"");extra_th_zcf.setTextViewEnable(b_early);
		 extra_th_ctf.setName(bean.getEarlyCharge().getDevanning()+"");extra_th_ctf.setTextViewEnable(b_early);
		 extra_th_ccf.setName(bean.getEarlyCharge().getWarehousing()+"");extra_th_ccf.setTextViewEnable(b_early);
		 extra_th_jbf.setName(bean.getEarlyCharge().getOvertime()+"");extra_th_jbf.setTextViewEnable(b_early);
		 extra_th_jmf.setName(bean.getEarlyCharge().getLoadingGate()+"");extra_th_jmf.setTextViewEnable(b_early);
		 extra_th_ycf.setName(bean.getEarlyCharge().getDetention()+"");extra_th_ycf.setTextViewEnable(b_early);
		 extra_th_other.setName(bean.getEarlyCharge().getOther()+"");extra_th_other.setTextViewEnable(b_early);
		 extra_th_remark.setText(bean.getEarlyCharge().getOtherDesc()+"");extra_th_remark.setEnabled(b_early);
		 
		 boolean b_later=bean.getLaterExpenseId()==null?true:false;
		 extra_xh_rkf.setName(bean.getLaterCharge().getWarehouseIn()+"");extra_xh_rkf.setTextViewEnable(b_later);
		 extra_xh_xcf.setName(bean.getLaterCharge().getUnload()+"");extra_xh_xcf.setTextViewEnable(b_later);
		 extra_xh_jbf.setName(bean.getLaterCharge().getOvertime()+"");extra_xh_jbf.setTextViewEnable(b_later);
		 extra_xh_jmf.setName(bean.getLaterCharge().getUnloadGate()+"");extra_xh_jmf.setTextViewEnable(b_later);
		 extra_xh_ycf.setName(bean.getLaterCharge().getDetention()+"");extra_xh_ycf.setTextViewEnable(b_later);
		 extra_xh_other.setName(bean.getLaterCharge().getOther()+"");extra_xh_other.setTextViewEnable(b_later);
		 extra_xh_remark.setText(bean.getLaterCharge().getOtherDesc()+"");extra_xh_remark.setEnabled(b_later);
		 // The button's visibility is set again here because leftClick ran before any data was
		 // loaded; the check uses whichever tab is selected at the moment the response arrives.
		 if(tab_before.isSelected())btn_commit.setVisibility(bean_.getEarlyExpenseId()!=null?View.GONE:View.VISIBLE);//如果结算过，就不能再修改，应该隐藏按钮
			else btn_commit.setVisibility(bean_.getLaterExpenseId()!=null?View.GONE:View.VISIBLE);
		 // Thumbnails are drawn last, from the same normalised bean, so the editable/settled
		 // placeholder choice matches the field states set above.
		 setContentImage(bean);
	}

	/**
	 * Redraws every receipt thumbnail on both sides from the given bean; it does nothing unless
	 * the bean and both of its charge parts are present. Detention is skipped because it has no
	 * receipt slot.
	 */
	void setContentImage(ExtraChargeParserBean bean){
		 if(bean==null) return;
		 if(bean.getEarlyCharge()==null) return;
		 if(bean.getLaterCharge()==null) return;
		setImage(extra_th_ckf.getMyImageView(),bean.getEarlyCharge().getWarehouseOutReceipt(),bean.getEarlyExpenseId()==null);
		setImage(extra_th_zcf.getMyImageView(),bean.getEarlyCharge().getLoadingReceipt(),bean.getEarlyExpenseId()==null);
		setImage(extra_th_ctf.getMyImageView(),bean.getEarlyCharge().getDevanningReceipt(),bean.getEarlyExpenseId()==null);
		setImage(extra_th_ccf.getMyImageView(),bean.getEarlyCharge().getWarehousingReceipt(),bean.getEarlyExpenseId()==null);
		setImage(extra_th_jbf.getMyImageView(),bean.getEarlyCharge().getOvertimeReceipt(),bean.getEarlyExpenseId()==null);
		setImage(extra_th_jmf.getMyImageView(),bean.getEarlyCharge().getLoadingGateReceipt(),bean.getEarlyExpenseId()==null);
		setImage(extra_th_other.getMyImageView(),bean.getEarlyCharge().getOtherReceipts(),bean.getEarlyExpenseId()==null);
		
		setImage(extra_xh_rkf.getMyImageView(),bean.getLaterCharge().getWarehouseInReceipt(),bean.getLaterExpenseId()==null);
		setImage(extra_xh_xcf.getMyImageView(),bean.getLaterCharge().getUnloadReceipt(),bean.getLaterExpenseId()==null);
		setImage(extra_xh_jbf.getMyImageView(),bean.getLaterCharge().getOvertimeReceipt(),bean.getLaterExpenseId()==null);
		setImage(extra_xh_jmf.getMyImageView(),bean.getLaterCharge().getUnloadGateReceipt(),bean.getLaterExpenseId()==null);
		setImage(extra_xh_other.getMyImageView(),bean.getLaterCharge().getOtherReceipts(),bean.getLaterExpenseId()==null);
		
	}
	/**
	 * Receipt paths are comma-separated. Only the first is shown as the thumbnail, e.g.
	 * "a.jpg,b.jpg" displays Utility.getNetPicPath("a.jpg"). With no path, an editable slot shows
	 * the empty-image icon as an upload prompt, while a settled slot is cleared.
	 */
	void setImage(ImageView img,String path,boolean canEdit){
		 if(Utility.isNotNull(path)){
			 String[] str=path.split(",");
			 if(str.length>0){
				 finalBitmap.display(img, Utility.getNetPicPath(str[0]));
			 }
		}else{
			if(canEdit) img.setImageResource(R.mipmap.icon_imgage_empty);
			else img.setImageDrawable(null);
		}
	}
	/**
	 * 初始化imageview的动画
	 */
	private void initImageView() {

		// Each tab spans half the screen, e.g. a 1080 px wide screen gives a 540 px indicator.
		linewidth = ElementUtil.getScreenWidth(ExtraChargeAddActivity.this)/2;

		// The indicator is a 2 dp high bar as wide as one tab; the layout parameters assume
		// line_flag sits in a RelativeLayout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(linewidth, Utility.dip2px(this, 2f));
		line_flag.setLayoutParams(lp);

	}

	/**
	 * 改变选中的位置和样式
	 * @param from_x
	 * @param to_x
	 *            x方向结束时候的位置
	 */
	void changeSelected(int from_x, int to_x) {

		// Moves the indicator horizontally only; the offsets are pixel deltas from its laid-out
		// position, so 0 is the pickup tab and linewidth the unloading tab.
		animation = new TranslateAnimation(from_x, to_x, 0, 0);


		// fillAfter keeps the indicator at its end position after the 300 ms slide, since the
		// animation does not move the view's real layout position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		line_flag.startAnimation(animation);
	}
	
	/**
	 * Opens a full-screen viewer for a settled receipt field. Each comma-separated path is
	 * converted with Utility.getNetPicPath, e.g. "a.jpg,b.jpg" becomes a two-item list, and the
	 * viewer opens at index 0. Null or empty input opens nothing.
	 */
	void toPicViewAll(String paths){
		 if(paths!=null&&!Utility.isNull(paths)){
			 String[]  strs=paths.split(",");
			 ArrayList<String>  list=new ArrayList<String>();
			 for(int i=0;i<strs.length;i++){
				 list.add(Utility.getNetPicPath(strs[i]));
			 }
			if(list!=null&&list.size()!=0){
				Intent intent =new Intent(ExtraChargeAddActivity.this, PhotoViewReadActivity.class);
				intent.putExtra("pathList", list);
				//0从头开始
				intent.putExtra("id",0);
				startActivity(intent);
			}
		}
	}
}
