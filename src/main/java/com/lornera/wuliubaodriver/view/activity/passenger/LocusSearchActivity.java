/*
 * A screen for choosing a time range for a vehicle's track history (today, yesterday, the last
 * hour, or a custom start and end) and then asking the server for that track. Each tab handler
 * marks one tab selected, and only the custom tab makes the start and end rows clickable. On
 * submit, onClick turns the selected tab into starttimeStr and endtimeStr in "yyyy-MM-dd HH:mm"
 * form, and getDataFromCould parses them back to epoch milliseconds for the request. When the
 * reply holds at least two track points, the raw JSON and the range are handed to TrackActivity.
 */
package com.lornera.wuliubaodriver.view.activity.passenger;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.CommonUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.AlarmParseBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;
import com.lornera.wuliubaodriver.view.custom.CustomDialog;
import com.lornera.wuliubaodriver.view.custom.DatePickerPopWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/** 
 * 轨迹查询
 */
public class LocusSearchActivity extends BaseActivity {

	private TextView tv_today;
	private TextView tv_yesterday;
	private TextView tv_hour;
	private TextView tv_zidingyi;
	private RelativeLayout lay_starttime;
	private RelativeLayout lay_endtime;
	private TextView tv_starttime;
	private TextView tv_endtime;
	private Button btn_commit;
	private CustomDialog customDialog;
	/**
	 * format gives only the day part, format1 is the full minute-precision form that every range
	 * string must match, and format3 is the compact form handed to the picker popup.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//业务上使用的时间格式
	private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SimpleDateFormat format3 = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Shared by the date and time dialogs: the date callback resets the buffer to "yyyy-MM-dd" and
	 * the time callback appends " HH:mm" to it.
	 */
	StringBuffer dateStart = new StringBuffer("");
	StringBuffer dateEnd = new StringBuffer("");
	/**
	 * Reset to 0 when a date is picked and incremented on each time callback, so only the first
	 * time callback after a date pick is applied and any later one is ignored.
	 */
	int flag = 0;//日期时间选一次改变一次
	
	/**
	 * Set in onClick before each request and parsed again inside the response callback, so they
	 * must still hold the submitted range when the reply arrives.
	 */
	private String starttimeStr;
	private String endtimeStr;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_locus_search_page);
		tv_today = (TextView) findViewById(R.id.locus_today);
		tv_yesterday = (TextView) findViewById(R.id.locus_yesterday);
		tv_hour = (TextView) findViewById(R.id.locus_hour);
		tv_zidingyi = (TextView) findViewById(R.id.locus_zidingyi);
		lay_starttime = (RelativeLayout) findViewById(R.id.lay_starttime);
		lay_endtime = (RelativeLayout) findViewById(R.id.lay_endtime);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		customDialog = new CustomDialog(this);
		// The start and end rows get listeners here only to have them removed at once by setToday
		// below; they become clickable again only through setZidingyi.
		tv_today.setOnClickListener(this);
		tv_yesterday.setOnClickListener(this);
		tv_hour.setOnClickListener(this);
		tv_zidingyi.setOnClickListener(this);
		lay_starttime.setOnClickListener(this);
		lay_endtime.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		setToday();
	}
	
	/**
	 * The four set* methods each select exactly one tab. The three preset tabs also detach the row
	 * listeners and grey the rows, so the custom range can be edited only while the custom tab is
	 * selected.
	 */
	private void setToday(){
		tv_today.setSelected(true);
		tv_yesterday.setSelected(false);
		tv_hour.setSelected(false);
		tv_zidingyi.setSelected(false);
		lay_starttime.setOnClickListener(null);
		lay_endtime.setOnClickListener(null);
		lay_starttime.setBackgroundColor(getResources().getColor(R.color.edt_unfocus_color));
		lay_endtime.setBackgroundColor(getResources().getColor(R.color.edt_unfocus_color));
	}
	
	private void setYesterday() {
		tv_today.setSelected(false);
		tv_yesterday.setSelected(true);
		tv_hour.setSelected(false);
		tv_zidingyi.setSelected(false);
		lay_starttime.setOnClickListener(null);
		lay_endtime.setOnClickListener(null);
		lay_starttime.setBackgroundColor(getResources().getColor(R.color.edt_unfocus_color));
		lay_endtime.setBackgroundColor(getResources().getColor(R.color.edt_unfocus_color));
	}

	private void setHour() {
		tv_today.setSelected(false);
		tv_yesterday.setSelected(false);
		tv_hour.setSelected(true);
		tv_zidingyi.setSelected(false);
		lay_starttime.setOnClickListener(null);
		lay_endtime.setOnClickListener(null);
		lay_starttime.setBackgroundColor(getResources().getColor(R.color.edt_unfocus_color));
		lay_endtime.setBackgroundColor(getResources().getColor(R.color.edt_unfocus_color));
	}

	private void setZidingyi() {
		tv_today.setSelected(false);
		tv_yesterday.setSelected(false);
		tv_hour.setSelected(false);
		tv_zidingyi.setSelected(true);
		lay_starttime.setBackgroundColor(getResources().getColor(R.color.main_bg));
		lay_endtime.setBackgroundColor(getResources().getColor(R.color.main_bg));
		lay_starttime.setOnClickListener(this);
		lay_endtime.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setTitle("轨迹查询");
		showBackBtn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// In custom mode the text views must be non-empty, parse with format1, not lie in the
			// future, and have start no later than end. If parsing throws, the remaining checks in
			// the try are skipped and the code goes on to the interval check.
			if(tv_zidingyi.isSelected()){//自定义
				if("".equals(tv_starttime.getText().toString().trim())){
					showToastShort("开始时间不能为空");
					return;
				}
				if("".equals(tv_endtime.getText().toString().trim())){
					showToastShort("截止时间不能为空");
					return;
				}
				starttimeStr = tv_starttime.getText().toString().trim();
				endtimeStr = tv_endtime.getText().toString().trim();
				try {
					if (format1.parse(starttimeStr).after(new Date())
							|| format1.parse(endtimeStr).after(new Date())) {
						showToastShort("查询时间不能大于当前时间");
						return;
					} else if (format1.parse(starttimeStr).after(format1.parse(endtimeStr))) {
						showToastShort("开始时间不能大于截止时间");
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(!CommonUtil.timeForMonth(starttimeStr,endtimeStr)){//时间间隔不能大于30天
					showToastShort("时间间隔不能大于30天");
					return;
				}
			}else if(tv_today.isSelected()){//今天
				// At 14:35 this gives 00:00 to 14:35 of the current day.
				starttimeStr = format.format(new Date()) + " " + "00:00";
				endtimeStr = format1.format(new Date());
			}else if(tv_yesterday.isSelected()){//昨天
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, -1);
				starttimeStr = format.format(cal.getTime()) + " " + "00:00";
				// The range covers the whole previous day, 00:00 to 23:59; Calendar.add carries
				// across month and year boundaries.
				endtimeStr = format.format(cal.getTime()) + " " + "23:59";
			}else if(tv_hour.isSelected()){//最近一小时
				Calendar cal = Calendar.getInstance();
				// At 00:20 the start becomes 23:20 of the previous day, because subtracting an
				// hour rolls the date back too.
				cal.add(Calendar.HOUR_OF_DAY, -1);
				starttimeStr = format1.format(cal.getTime());
				endtimeStr = format1.format(new Date());
			}
			getDataFromCould(false);
			break;
		case R.id.locus_today:
			setToday();
			break;
		case R.id.locus_yesterday:
			setYesterday();
			break;
		case R.id.locus_hour:
			setHour();
			break;
		case R.id.locus_zidingyi:
			setZidingyi();
			break;
		case R.id.lay_starttime:
			// The popup is given the current time in the compact yyyyMMddHHmmss form and the text
			// view it is meant to fill.
			DatePickerPopWindow popWindow = new DatePickerPopWindow(this,
					format3.format(new Date()), tv_starttime);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// The window is dimmed to half opacity while the popup shows; the dismiss listener
			// sets it back to 1.0 however the popup closes.
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			popWindow.showAtLocation((View) findViewById(R.id.parent_lay),Gravity.CENTER, 0, 0);
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});
			break;
		case R.id.lay_endtime:
			DatePickerPopWindow popWindow1 = new DatePickerPopWindow(this,
					format3.format(new Date()), tv_endtime);
			WindowManager.LayoutParams lp1 = getWindow().getAttributes();
			lp1.alpha = 0.5f;
			getWindow().setAttributes(lp1);
			popWindow1.showAtLocation((View) findViewById(R.id.parent_lay),Gravity.CENTER, 0, 0);
			popWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp1 = getWindow().getAttributes();
					lp1.alpha = 1.0f;
					getWindow().setAttributes(lp1);
				}
			});
			break;
		}
	}
	
	/**
	 * 时间选择器弹框
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		Calendar calendar = Calendar.getInstance();
		// Ids 1 and 2 build date pickers and ids 3 and 4 build time pickers; any other id returns
		// null. Managed dialogs are created once per id and then reused, so the initial calendar
		// values come from the first showing.
		if (id == 1 || id == 2) {
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					flag = 0;
					// Date's deprecated constructor takes the year as an offset from 1900 and a
					// zero-based month, which matches the zero-based monthOfYear the picker
					// supplies.
					Date date = new Date((year - 1900), monthOfYear, dayOfMonth);
					if(id == 1){
						dateStart = new StringBuffer("");
						dateStart.append(format.format(date));
						// A start date leads on to time dialog 3 and an end date to dialog 4, so
						// each time pick completes the buffer filled by the matching date pick.
						showDialog(3);
					}else{
						dateEnd = new StringBuffer("");
						dateEnd.append(format.format(date));
						showDialog(4);
					}
				}
			}, 
			calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH), 
			calendar.get(Calendar.DAY_OF_MONTH));
		} else if (id == 3 || id == 4) {
			
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					flag ++;
					if (flag == 1) {
						if(id == 3){
							// Hours and minutes are zero-padded so the result parses with format1;
							// for example, 9 and 5 become " 09:05".
							dateStart.append(" "
									+ (hourOfDay < 10 ? ("0" + hourOfDay)
											: hourOfDay) + ":"
									+ (minute < 10 ? ("0" + minute) : minute));
							try {
								// A time in the future shows a toast and returns before setText,
								// so the text view keeps its earlier value.
								if (format1.parse(dateStart.toString()).after(new Date())) {
									showToastShort("不能大于当前时间");
									return;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							tv_starttime.setText(dateStart);
						}else{
							dateEnd.append(" "
									+ (hourOfDay < 10 ? ("0" + hourOfDay)
											: hourOfDay) + ":"
									+ (minute < 10 ? ("0" + minute) : minute));
							try {
								if (format1.parse(dateEnd.toString()).after(new Date())) {
									showToastShort("不能大于当前时间");
									return;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							tv_endtime.setText(dateEnd);
						}
							
					}
				}
			}, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
		}
		if (id == 1) {
			dialog.setTitle("设置开始日期");
		} else if (id == 2) {
			dialog.setTitle("设置开始时间");
		} else if (id == 3) {
			dialog.setTitle("设置截至日期");
		} else if (id == 4) {
			dialog.setTitle("设置截至时间");
		}
		return dialog;
	}

	/**
	 *  查询轨迹
	 */
	private void getDataFromCould(boolean inSilence) {
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
			// The request carries the account's plate number, the range as epoch milliseconds
			// parsed from the range strings, and a fixed userId. It is sent as plain, uncompressed
			// JSON by POST.
			map.put("licensePlate", Utility.getAccountInfo(this).getVehicle().getPlateNumber());
			map.put("from", format1.parse(starttimeStr).getTime());//转换时间戳
			map.put("to", format1.parse(endtimeStr).getTime());//转换时间戳
			map.put("userId", 1256);
			bean.setRequestUrl(getString(R.string.alarm_url) + "Mobile/trackHistoryForLogistics");
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setNeedEncrypting(false);// 不需要加密
			bean.setDoGZip(false);
			bean.setParseClass(AlarmParseBean.class);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServer("other", bean,new DataCallback<AlarmParseBean>() {
				@Override
				public void processData(int statusCode,AlarmParseBean parserObject, String json) {
					try {
		                // A reply counts as a track only with HTTP 200, a parsed body, and code 0.
		                // Anything else, including a null body, shows the same no-track toast.
		                if(statusCode == 200 && parserObject != null && parserObject.getCode() == 0){
		                	// At least two points are required; an empty list or a single point is
		                	// reported as no track.
		                	if(parserObject.getData() != null && parserObject.getData().size() >= 2){
		                		Intent intent = new Intent(LocusSearchActivity.this, TrackActivity.class);
		                		intent.putExtra("json", json);
		                		intent.putExtra("from", format1.parse(starttimeStr).getTime());
		                		intent.putExtra("to", format1.parse(endtimeStr).getTime());
		                		// The plate is set on TrackActivity's static field before the
		                		// activity starts, and the range goes as extras next to the raw
		                		// JSON.
		                		TrackActivity.number = Utility.getAccountInfo(LocusSearchActivity.this).getVehicle().getPlateNumber();
		                		startActivity(intent);
							}else{
								showToastShort("该段时间没有轨迹！");
							}
		                }else{
		                	showToastShort("该段时间没有轨迹！");
		                }
				                
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			},inSilence);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
