/*
 * Shows the details of one alarm. initView reads the alarm id and userId from the intent extras
 * and creates a Baidu GeoCoder; initData then requests the detail record. A code 0 response fills
 * the text fields and reveals their labels. When the location holds two comma-separated numbers,
 * it also converts that GPS point to Baidu coordinates and starts a reverse geocode. The address
 * arrives later in MKSearchListener, which writes it into the location field, and the GeoCoder is
 * released in onDestroy.
 */
package com.lornera.wuliubaodriver.view.activity.passenger;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.AlarmDetilParseBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.util.LinkedHashMap;

public class AlarmDetailResultActivity extends BaseActivity {

	/**
	 * Value fields filled from the detail record; location is written later by the geocode
	 * listener.
	 */
	private TextView status,time,color,location,type,from,handleTime,number,content;
	/**
	 * Label views, made visible only after a code 0 response.
	 */
	private TextView statusIn,timeIn,colorIn,locationIn,typeIn,fromIn,handleTimeIn,numberIn;
	
	GeoCoder mSearch = null;

	private String userId;
	private String id;
	/**
	 * The last successful detail record, kept after the fields are filled.
	 */
	private AlarmDetilParseBean.INfoParseBean info;
	
	
	@Override
	protected void initView() {
		
		setContentView(R.layout.activity_alarm_detail_result);
		
		//信息
		time = (TextView) findViewById(R.id.time1);
		color = (TextView) findViewById(R.id.color1);
		location = (TextView) findViewById(R.id.location1);
		status = (TextView) findViewById(R.id.status1);
		type = (TextView) findViewById(R.id.type1);
		from = (TextView) findViewById(R.id.from1);
		handleTime = (TextView) findViewById(R.id.handleTime1);
		number = (TextView) findViewById(R.id.number1);
		
		//标题
		timeIn = (TextView) findViewById(R.id.time1_in);
		colorIn = (TextView) findViewById(R.id.color1_in);
		locationIn = (TextView) findViewById(R.id.location1_in);
		statusIn = (TextView) findViewById(R.id.status1_in);
		typeIn = (TextView) findViewById(R.id.type1_in);
		fromIn = (TextView) findViewById(R.id.from1_in);
		handleTimeIn = (TextView) findViewById(R.id.handleTime1_in);
		numberIn = (TextView) findViewById(R.id.number1_in);
		content = (TextView) findViewById(R.id.alarm_content_tv);
		
		// userId arrives as an int extra (Bundle.getInt gives 0 when the key is absent). It is
		// stored as a string and parsed back to Integer for the request.
		userId = String.valueOf(getIntent().getExtras().getInt("userId"));
		id = getIntent().getExtras().getString("id");
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new MKSearchListener());
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("报警查询");
		doAlarmDetailResult();
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mSearch != null){
			mSearch.destroy();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a screen started with request code 0 returns OK, the OK is passed on to this
		// screen's caller and the detail is reloaded.
		if(requestCode == 0 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			doAlarmDetailResult();
		}
	}
	
	private void doAlarmDetailResult(){
		try {
			RequestBean requestBean = new RequestBean();
			LinkedHashMap<String,Object> linkedHashMap = new LinkedHashMap<String, Object>();
			linkedHashMap.put("id", id);
			linkedHashMap.put("userId", Integer.valueOf(userId));
			
			requestBean.setRequestDataMap(linkedHashMap);
			requestBean.setRequestUrl(getString(R.string.alarm_url) + "Mobile/alarmDetailForLogistics");
			requestBean.setContext(this);
			requestBean.setParseClass(AlarmDetilParseBean.class);
			requestBean.setNeedEncrypting(false);
			
			serverDataManager.getDataFromServer("other", requestBean, new DataCallback<AlarmDetilParseBean>() {
				
				@Override
				public void processData(int paramInt, AlarmDetilParseBean parserObject, String paramString) {
					
					try {
						// The status code is not checked; only a null bean is reported as a server
						// error.
						if(parserObject == null){
							showToastShort("服务器错误");
						}else{
							
							if(parserObject.getCode() == 0){
								
								timeIn.setVisibility(View.VISIBLE);
								colorIn.setVisibility(View.VISIBLE);
								locationIn.setVisibility(View.VISIBLE);
								statusIn.setVisibility(View.VISIBLE);
								fromIn.setVisibility(View.VISIBLE);
								handleTimeIn.setVisibility(View.VISIBLE);
								numberIn.setVisibility(View.VISIBLE);
								typeIn.setVisibility(View.VISIBLE);
								
								// The location must split into exactly two parts, read as latitude
								// then longitude: "30.5,114.3" gives LatLng(30.5, 114.3). A
								// non-numeric part throws, and the catch logs it, leaving info and
								// the remaining fields unset.
								if(Utility.isNotNull(parserObject.getInfo().getLocation()) && parserObject.getInfo().getLocation().split(",").length == 2){
									LatLng ptCenter = new LatLng(Float.valueOf(parserObject.getInfo().getLocation().split(",")[0]), Float.valueOf(parserObject.getInfo().getLocation().split(",")[1]));
									CoordinateConverter cd = new CoordinateConverter();
									// The source is GPS coordinates; convert() returns the point
									// in Baidu's coordinate system before the address lookup.
									cd.from(CoordinateConverter.CoordType.GPS);
									cd.coord(ptCenter); 
									
									 LatLng point = cd.convert();
									
									//将坐标转换成地址
									mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
								}
								
								info = parserObject.getInfo();
								
								time.setText(parserObject.getInfo().getTime());
								color.setText(parserObject.getInfo().getColor());
								
								// Status 0 means unprocessed and hides the handle time with
								// INVISIBLE, which keeps its space; any other value counts as
								// processed.
								if(parserObject.getInfo().getStatus() == 0){
									status.setText("未处理");
									handleTime.setVisibility(View.INVISIBLE);
								}else{
									status.setText("已处理");
									handleTime.setVisibility(View.VISIBLE);
									handleTime.setText(parserObject.getInfo().getHandleTime());
								}
								
								type.setText(parserObject.getInfo().getType());
								from.setText(parserObject.getInfo().getFrom());
								handleTime.setText(parserObject.getInfo().getHandleTime());
								number.setText(parserObject.getInfo().getNumber());
								
								// The remark falls back to 暂无 when Utility.isNotNull rejects it.
								content.setText(Utility.isNotNull(parserObject.getInfo().getRemark())? parserObject.getInfo().getRemark():"暂无");
								
							}else{
								// A non-zero code shows the server's msg and leaves the fields as
								// they were.
								showToastShort(parserObject.getMsg());
							}
							
						}
					} catch (Exception e) {
						LogTool.e(TAG, e);
					}
					
				}
			}, false);
			
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
	
	
	/**
	 * 百度地图搜索监听器
	 *
	 */
	public class MKSearchListener implements OnGetGeoCoderResultListener {

		/**
		 * Forward geocoding is not used; only reverse lookups are started.
		 */
		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
			
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A null result shows a failure toast; otherwise the returned address replaces the
			// location text.
			if(result == null){
                showToastShort("获取报警发生地点失败");
			}else{
				
				StringBuffer sb = new StringBuffer();
				
				sb.append(result.getAddress());
				
				location.setText(result.getAddress());
			}
		}
	   }

}
