/*
 * Collects alarm search filters (processing state, alarm type, alarm source, a date range and a
 * plate number) and hands them to AlarmSearchResultActivity as Intent extras. initView binds the
 * form views and reads userId from the launching Intent. initData wires each field and the
 * title-bar button to the single onClick handler, and it relies on the fields initView assigns, so
 * it must run after it. Date fields open a DatePickerDialog whose result is kept in cal (start) or
 * calendar (end) and checked against the other end with judgTimeIfBefore or judgTimeIfLater;
 * choice fields open a drop-down menu built from the string arrays. On confirm, the displayed
 * texts are turned into query codes, and typePosition tells apart the two pairs of repeated type
 * labels.
 */
package com.lornera.wuliubaodriver.view.activity.passenger;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.LogTool;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.SpinnerMenuAdapter;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.util.Calendar;

public class AlarmSearchActivity extends BaseActivity{

    /**
     * Form views whose displayed texts are read back on confirm to build the query, so whatever
     * text a field shows is what gets sent.
     */
    private TextView state, startTime, endTime, type, source;
    /**
     * cal holds the accepted start date and calendar the accepted end date; each is created on
     * first opening its picker, set to the current date, and moved only when a pick passes the
     * range check, so a picker reopens on the last accepted date.
     */
    Calendar cal,calendar;
    /**
     * Plate number filter, sent exactly as typed, including when empty.
     */
    private EditText numberET;
    /**
     * Read once in initView and passed unchanged to the result screen.
     */
    private int userId;
    /**
     * Row index of the latest change in any of the three menus; all three listeners write this one
     * field, so it records which row changed last but not which menu it came from.
     */
    private int alarmSetPosition = 0;
    private boolean hasAlarmed = false;
    /**
     * Row last picked in the type menu; two labels occur twice (terminal and platform entries).
     */
    private int typePosition = 0;

    /**
     * Index 0 is the placeholder, which confirm treats the same as empty text; the labels are
     * compared as text on confirm, so renaming one also means changing its matching branch there.
     */
    private String[] statearray={"请选择","已处理","未处理"};
    /**
     * Only the two real labels map to codes on confirm ("0" for terminal, "-1" for platform).
     */
    private String[] sourcearray={"请选择","终端报警","平台报警"};
    /**
     * Order matters: the entries at index 54 (超速报警) and 56 (疲劳驾驶) repeat the labels at index 4 and
     * 1, and confirm uses those two indices to choose between terminal and strategy codes, so
     * inserting or removing an entry before them changes which code is sent.
     */
    private String[] typearray={"请选择","疲劳驾驶","终端主电源掉线","紧急报警","超速报警","预警",
            "GNSS模块发生故障","GNSS天线未接或被剪断","GNSS天线短路","终端主电源欠压",
            "终端主电源掉电","终端LCD或显示器故障","TTS模块故障","当天累计驾驶超时",
            "超时停车","进区域（终端）","进路线（终端）","路段行驶时间不足（终端）",
            "路线偏离报警（终端）","车辆VSS故障","车辆油量异常","车辆被盗（通过车辆防盗器）","车辆非法点火",
            "车辆非法移位","碰撞侧翻报警","车门报警",
            "缓速器故障报警","刹车蹄片报警","ABS故障报警",
            "车速报警","电压报警","发动机仓温高","喇叭故障报警","倒车灯故障报警",
            "雾灯故障报警","近光灯故障报警","左转向灯故障报警","右转向灯故障报警",
            "严重故障报警","远光灯故障报警","油压低报警","空滤报警",
            "水位低报警","水温高报警","制动气压2报警","制动气压1报警",
            "刹车灯故障报警","刹车开关报警","摄像头故障","离合器开关故障",
            "温度报警","开关门报警","百公里油耗","最小漏油值",
            "超速报警","低速报警","疲劳驾驶","超长怠速报警","超长停留报警",
            "低电压报警","路线偏移报警","进区域报警","出区域报警","未按时到达（平台）",
            "未按时离开（平台）","超载报警","转弯超速报警","急刹车报警","路段阻塞报警",
            "危险路段报警","越界报警","盗警","劫警","偏离报警","车辆移动报警",
            "超时驾驶报警","出区域（终端）","出路线（终端）","路段行驶时间过长（终端）",
            "停车场出区域报警","未按时离开停车场","未按时到达路线首站",
            "未按时到达路线终点站","超里程行驶","超油耗行驶","超时行驶","超速行驶",
            "熄火报警","超长停留","超长怠速","未按时到达途径站","未按时到达停车场",};

    /**
     * Inflates the layout and binds the views before any listener is attached.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_alarm_search);
        state = (TextView)findViewById(R.id.alarm_search_pw1);
        type = (TextView)findViewById(R.id.alarm_search_pw2);
        source = (TextView)findViewById(R.id.alarm_search_pw3);
        endTime = (TextView)findViewById(R.id.alarm_search_end_time);
        startTime = (TextView)findViewById(R.id.alarm_search_start_time);

        numberET = (EditText)findViewById(R.id.alarm_search_numberEt);

        // The launching Intent must carry extras, because getExtras() returns null when there are
        // none and this call would then throw; a missing "userId" key reads as 0.
        userId = getIntent().getExtras().getInt("userId");
    }

    /**
     * Attaches the click handling; it uses views that initView has already bound.
     */
    @Override
    protected void initData() {
        // The title bar's right-hand frame acts as the confirm button, and its clicks reach
        // onClick under the common_title_tv_right id.
        FrameLayout mMoreBtn = (FrameLayout) findViewById(R.id.common_title_tv_right);
        TextView right_btn = (TextView)findViewById(R.id.right_btn);
        right_btn.setText("确定");
        mMoreBtn.setOnClickListener(this);
        setTitle("报警查询");

        state.setOnClickListener(this);
        source.setOnClickListener(this);
        type.setOnClickListener(this);
        endTime.setOnClickListener(this);
        startTime.setOnClickListener(this);

    }

    /**
     * Dispatches on the id of the clicked view. v is final because the date listeners write the
     * chosen date back into that same TextView after the dialog closes.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.alarm_search_start_time:
                // Created only on first use, so the picker starts on the current date until a
                // start date has been accepted.
                if (cal==null)
                    cal = Calendar.getInstance();
                DatePickerDialog startDialog = new DatePickerDialog(AlarmSearchActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                try{
                                    // The pick is checked against calendar only when the end
                                    // field's text passes Utility.isNotNull; judgTimeIfBefore
                                    // accepts any date on or before the end date, so equal start
                                    // and end dates are allowed.
                                    if (Utility.isNotNull(endTime.getText().toString())){
                                        if (judgTimeIfBefore(calendar,year,monthOfYear,dayOfMonth)) {
                                            // cal moves only on an accepted pick, so it stays in
                                            // step with the shown start text that the end picker
                                            // checks against. monthOfYear is zero-based, as in
                                            // Calendar, so it is shown plus one and without zero
                                            // padding: monthOfYear 2 with dayOfMonth 5 appears as
                                            // year-3-5.
                                            cal.set(year, monthOfYear, dayOfMonth);
                                            ((TextView) v).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                        }else Toast.makeText(AlarmSearchActivity.this,"开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
                                    }else {
                                        // With no end date shown yet, any start date is taken
                                        // without a check.
                                        cal.set(year,monthOfYear,dayOfMonth);
                                        ((TextView)v).setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                                    }
                                }catch (Exception e){
                                    // A failure is only logged; no message is shown and the field
                                    // keeps its previous text.
                                    LogTool.e(TAG,e);

                                }

                            }
                        },
                        // 设置初始日期
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                startDialog.show();
                break;
            case R.id.alarm_search_end_time:
                // Same lazy setup as for cal; the end picker first opens on the current date.
                if (calendar == null)
                    calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(AlarmSearchActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                try{
                                    // Mirror of the start check: only when a start date is shown,
                                    // judgTimeIfLater accepts the pick when it is on or after
                                    // cal's date.
                                    if (Utility.isNotNull(startTime.getText().toString())){
                                        if (judgTimeIfLater(cal,year,monthOfYear,dayOfMonth)) {
                                            // calendar moves only on an accepted pick, so it
                                            // matches the end text that the start picker checks
                                            // against.
                                            calendar.set(year, monthOfYear, dayOfMonth);
                                            ((TextView) v).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                        }else Toast.makeText(AlarmSearchActivity.this,"结束时间不能小于开始时间",Toast.LENGTH_SHORT).show();
                                    }else {
                                        // With no start date shown yet, any end date is taken
                                        // without a check.
                                        calendar.set(year,monthOfYear,dayOfMonth);
                                        ((TextView)v).setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                                    }
                                }catch (Exception e){
                                    // As with the start picker, the error is only logged and the
                                    // field is left as it was.
                                    LogTool.e(TAG,e);
                                }

                            }
                        },
                        // 设置初始日期
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;

            case R.id.alarm_search_pw1:
                // The window returned by Utility.showMenuDown is kept in popupWindow so the row
                // listener can close it; the offsets come from Utility.px2px.
                popupWindow = Utility.showMenuDown(this, state,
                        Utility.px2px(this, 1), -Utility.px2px(this, 2),
                        new SpinnerMenuAdapter(this, statearray),
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // The menu is closed first, so it also closes when the row tapped
                                // is the one already shown.
                                popupWindow.dismiss();
                                // Picking the label already shown changes nothing.
                                if (state.getText().toString().equals(statearray[position])) {
                                    return;
                                }
                                // Overwrites the row index left by any of the other menus.
                                alarmSetPosition = position;
                                state.setText(statearray[alarmSetPosition]);
                                hasAlarmed = false;
                            }
                        });
                break;
            case R.id.alarm_search_pw2:
                // Same menu pattern as the state field, but with typearray and extra tracking of
                // the row index.
                popupWindow = Utility.showMenuDown(this, type,
                        Utility.px2px(this, 1), -Utility.px2px(this, 2),
                        new SpinnerMenuAdapter(this, typearray),
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                popupWindow.dismiss();
                                // Set before the same-text return on purpose: rows 4 and 54 (and
                                // rows 1 and 56) have equal text, so moving between them returns
                                // early, yet typePosition must still record which of the two was
                                // tapped for confirm to send the right code.
                                typePosition = position;
                                if (type.getText().toString().equals(typearray[position])) {
                                    return;
                                }
                                alarmSetPosition = position;
                                type.setText(typearray[alarmSetPosition]);
                                hasAlarmed = false;
                            }
                        });
                break;
            case R.id.alarm_search_pw3:
                // Same menu pattern, filled from sourcearray.
                popupWindow = Utility.showMenuDown(this, source,
                        Utility.px2px(this, 1), -Utility.px2px(this, 2),
                        new SpinnerMenuAdapter(this, sourcearray),
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                popupWindow.dismiss();
                                if (source.getText().toString().equals(sourcearray[position])) {
                                    return;
                                }
                                alarmSetPosition = position;
                                source.setText(sourcearray[alarmSetPosition]);
                                hasAlarmed = false;
                            }
                        });
                break;
            // Confirm: turns each shown text into its query value and opens the result screen with
            // the values as extras.
            case R.id.common_title_tv_right:
                Intent intent = new Intent(AlarmSearchActivity.this,AlarmSearchResultActivity.class);
                intent.putExtra("licensePlate",numberET.getText().toString());
                // The chain compares the shown type label in order and the first match wins, so
                // where a label appears twice, the earlier branch must exclude the other row by
                // index.
                if (type.getText().toString().equals("紧急报警")){
                    intent.putExtra("description","ALARM_EMERGENCYALARM");
                }else if (type.getText().toString().equals("超速报警") && typePosition != 54){
                    intent.putExtra("description","ALARM_OVERSPEEDALRAM");
                }else if (type.getText().toString().equals("疲劳驾驶") && typePosition != 56){
                    intent.putExtra("description","ALARM_FATIGUEDRIVING");
                }else if (type.getText().toString().equals("预警")){
                    intent.putExtra("description","ALARM_PREALARM");
                }else if (type.getText().toString().equals("GNSS模块发生故障")){
                    intent.putExtra("description","ALARM_GNSSMODELBROKEN");
                }else if (type.getText().toString().equals("GNSS天线未接或被剪断")){
                    intent.putExtra("description","ALARM_ANTENNADISCONNECT");
                }else if (type.getText().toString().equals("GNSS天线短路")){
                    intent.putExtra("description","ALARM_ANTENNASHORTCIRCUIT");
                }else if (type.getText().toString().equals("终端主电源欠压")){
                    intent.putExtra("description","ALARM_POWERSUBPRESSURE");
                }else if (type.getText().toString().equals("终端主电源掉电")){
                    intent.putExtra("description","ALARM_POWFAIL");
                }else if (type.getText().toString().equals("终端LCD或显示器故障")){
                    intent.putExtra("description","ALARM_LCDBROKEN");
                }else if (type.getText().toString().equals("TTS模块故障")){
                    intent.putExtra("description","ALARM_TTSMODELBROKEN");
                }else if (type.getText().toString().equals("当天累计驾驶超时")){
                    intent.putExtra("description","ALARM_CURRENTDAYDRIVEOVERTIME");
                }else if (type.getText().toString().equals("超时停车")){
                    intent.putExtra("description","ALARM_PARKOVERTIME");
                }else if (type.getText().toString().equals("进区域（终端）")){
                    intent.putExtra("description","ALARM_ENTERREGION");
                }else if (type.getText().toString().equals("进路线（终端）")){
                    intent.putExtra("description","ALARM_ENTERROUTE");
                }else if (type.getText().toString().equals("路段行驶时间不足（终端）")){
                    intent.putExtra("description","ALARM_SETIONDRIVELACKTIME");
                }else if (type.getText().toString().equals("路线偏离报警（终端）")){
                    intent.putExtra("description","ALARM_ROUTEDEVIATE");
                }else if (type.getText().toString().equals("车辆VSS故障")){
                    intent.putExtra("description","ALARM_VEHICLEVSSBROKEN");
                }else if (type.getText().toString().equals("车辆油量异常")){
                    intent.putExtra("description","ALARM_VEHICLEOILEXCEPTION");
                }else if (type.getText().toString().equals("车辆被盗（通过车辆防盗器）")){
                    intent.putExtra("description","ALARM_VEHICLESTOLEN");
                }else if (type.getText().toString().equals("车辆非法点火")){
                    intent.putExtra("description","ALARM_VEHICLETRUNONILLEGAL");
                }else if (type.getText().toString().equals("车辆非法移位")){
                    intent.putExtra("description","ALARM_VEHICLEMOVEILLEGAL");
                }else if (type.getText().toString().equals("碰撞侧翻报警")){
                    intent.putExtra("description","ALARM_CRASHALARM");
                }else if (type.getText().toString().equals("车门报警")){
                    intent.putExtra("description","Door");
                }else if (type.getText().toString().equals("缓速器故障报警")){
                    intent.putExtra("description","Retarder");
                }else if (type.getText().toString().equals("刹车蹄片报警")){
                    intent.putExtra("description","BrakeShoe");
                }else if (type.getText().toString().equals("ABS故障报警")){
                    intent.putExtra("description","ABS");
                }else if (type.getText().toString().equals("车速报警")){
                    intent.putExtra("description","Speed");
                }else if (type.getText().toString().equals("电压报警")){
                    intent.putExtra("description","Voltage");
                }else if (type.getText().toString().equals("发动机仓温高")){
                    intent.putExtra("description","EngineOverTemperature");
                }else if (type.getText().toString().equals("喇叭故障报警")){
                    intent.putExtra("description","Horn");
                }else if (type.getText().toString().equals("倒车灯故障报警")){
                    intent.putExtra("description","ReverseLight");
                }else if (type.getText().toString().equals("雾灯故障报警")){
                    intent.putExtra("description","FogLight");
                }else if (type.getText().toString().equals("近光灯故障报警")){
                    intent.putExtra("description","LowBeam");
                }else if (type.getText().toString().equals("左转向灯故障报警")){
                    intent.putExtra("description","DirectionIndicatorLeft");
                }else if (type.getText().toString().equals("右转向灯故障报警")){
                    intent.putExtra("description","DirectionIndicatorRight");
                }else if (type.getText().toString().equals("严重故障报警")){
                    intent.putExtra("description","StopWarning");
                }else if (type.getText().toString().equals("远光灯故障报警")){
                    intent.putExtra("description","HighBeamLight");
                }else if (type.getText().toString().equals("油压低报警")){
                    intent.putExtra("description","LowOilPressure");
                }else if (type.getText().toString().equals("空滤报警")){
                    intent.putExtra("description","AirFilter");
                }else if (type.getText().toString().equals("水位低报警")){
                    intent.putExtra("description","LowCoolantLevel");
                }else if (type.getText().toString().equals("水温高报警")){
                    intent.putExtra("description","HighCoolantTemperature");
                }else if (type.getText().toString().equals("制动气压2报警")){
                    intent.putExtra("description","BrakeAirPressure2");
                }else if (type.getText().toString().equals("制动气压1报警")){
                    intent.putExtra("description","BrakeAirPressure1");
                }else if (type.getText().toString().equals("刹车灯故障报警")){
                    intent.putExtra("description","BrakeLight");
                }else if (type.getText().toString().equals("刹车开关报警")){
                    intent.putExtra("description","BrakeSwitch");
                }else if (type.getText().toString().equals("摄像头故障")){
                    intent.putExtra("description","ALARM_CAMERABROKEN");
                }else if (type.getText().toString().equals("离合器开关故障")){
                    intent.putExtra("description","ClutchSwitch");
                }else if (type.getText().toString().equals("温度报警")){
                    intent.putExtra("description","STRATEGY_Temperature");
                }else if (type.getText().toString().equals("开关门报警")){
                    intent.putExtra("description","STRATEGY_Door");
                }else if (type.getText().toString().equals("百公里油耗")){
                    intent.putExtra("description","STRATEGY_FuelPer100Km");
                }else if (type.getText().toString().equals("最小漏油值")){
                    intent.putExtra("description","STRATEGY_MinOilSpill");
                }else if (type.getText().toString().equals("超速报警")){
                    intent.putExtra("description","STRATEGY_OverSpeed");
                }else if (type.getText().toString().equals("低速报警")){
                    intent.putExtra("description","STRATEGY_LowSpeed");
                }else if (type.getText().toString().equals("疲劳驾驶")){
                    intent.putExtra("description","STRATEGY_TiredDriving");
                }else if (type.getText().toString().equals("超长怠速报警")){
                    intent.putExtra("description","STRATEGY_IdleTimeout");
                }else if (type.getText().toString().equals("超长停留报警")){
                    intent.putExtra("description","STRATEGY_ParkTimeout");
                }else if (type.getText().toString().equals("低电压报警")){
                    intent.putExtra("description","STRATEGY_LowVoltage");
                }else if (type.getText().toString().equals("路线偏移报警")){
                    intent.putExtra("description","STRATEGY_RouteOffset");
                }else if (type.getText().toString().equals("进区域报警")){
                    intent.putExtra("description","STRATEGY_EnterRegion");
                }else if (type.getText().toString().equals("出区域报警")){
                    intent.putExtra("description","STRATEGY_ExitRegion");
                }else if (type.getText().toString().equals("未按时到达（平台）")){
                    intent.putExtra("description","NotArriveOnTime");
                }else if (type.getText().toString().equals("未按时离开（平台）")){
                    intent.putExtra("description","NotLeaveOnTime");
                }else if (type.getText().toString().equals("超载报警")){
                    intent.putExtra("description","STRATEGY_Overload");
                }else if (type.getText().toString().equals("转弯超速报警")){
                    intent.putExtra("description","ALARM_TURNOVERSPEED");
                }else if (type.getText().toString().equals("急刹车报警")){
                    intent.putExtra("description","ALARM_SUDDENBRAKE");
                }else if (type.getText().toString().equals("路段阻塞报警")){
                    intent.putExtra("description","ALARM_ROADJAMALARM");
                }else if (type.getText().toString().equals("危险路段报警")){
                    intent.putExtra("description","ALARM_DANGEROUSSECTIONALARM");
                }else if (type.getText().toString().equals("越界报警")){
                    intent.putExtra("description","ALARM_TRANSGRESSALARM");
                }else if (type.getText().toString().equals("盗警")){
                    intent.putExtra("description","ALARM_STEALALARM");
                }else if (type.getText().toString().equals("劫警")){
                    intent.putExtra("description","ALARM_STEALALARM");
                }else if (type.getText().toString().equals("偏离报警")){
                    intent.putExtra("description","ALARM_DEVIATEALARM");
                }else if (type.getText().toString().equals("车辆移动报警")){
                    intent.putExtra("description","ALARM_VEHICLEMOVEALARM");
                }else if (type.getText().toString().equals("超时驾驶报警")){
                    intent.putExtra("description","ALARM_OVERTIMEDRIVINGALARM");
                }else if (type.getText().toString().equals("出区域（终端）")){
                    intent.putExtra("description","ALARM_EXITREGION");
                }else if (type.getText().toString().equals("出路线（终端）")){
                    intent.putExtra("description","ALARM_EXITROUTE");
                }else if (type.getText().toString().equals("路段行驶时间过长（终端）")){
                    intent.putExtra("description","ALARM_SETIONDRIVEOVERTIME");
                }else if (type.getText().toString().equals("停车场出区域报警")){
                    intent.putExtra("description","MZ_OutParkArea");
                }else if (type.getText().toString().equals("未按时离开停车场")){
                    intent.putExtra("description","MZ_LevelParkNotOnTime");
                }else if (type.getText().toString().equals("未按时到达路线首站")){
                    intent.putExtra("description","MZ_ArriveRouteStartPoint");
                }else if (type.getText().toString().equals("未按时到达路线终点站")){
                    intent.putExtra("description","MZ_ArriveRouteEndPoint");
                }else if (type.getText().toString().equals("超里程行驶")){
                    intent.putExtra("description","MZ_OverMileage");
                }else if (type.getText().toString().equals("超油耗行驶")){
                    intent.putExtra("description","MZ_OverFuel");
                }else if (type.getText().toString().equals("超时行驶")){
                    intent.putExtra("description","MZ_OverDuration");
                }else if (type.getText().toString().equals("超速行驶")){
                    intent.putExtra("description","MZ_OverSpeed");
                }else if (type.getText().toString().equals("熄火报警")){
                    intent.putExtra("description","MZ_AccSwitch");
                }else if (type.getText().toString().equals("超长停留")){
                    intent.putExtra("description","MZ_OverStayTime");
                }else if (type.getText().toString().equals("超长怠速")){
                    intent.putExtra("description","MZ_OverIdleTime");
                }else if (type.getText().toString().equals("未按时到达途径站")){
                    intent.putExtra("description","MZ_ArriveStationNotOnTime");
                }else if (type.getText().toString().equals("未按时到达停车场")){
                    intent.putExtra("description","MZ_ArriveParkNotOnTime");
                }else if (type.getText().toString().equals("")||
                        type.getText().toString().equals("请选择")){
                    intent.putExtra("description"," ");
                }
                // Sends the start date as shown (year-M-D, without zero padding), or a single
                // space when none was picked.
                if (startTime.getText().toString().equals("")){
                    intent.putExtra("createdTime"," ");
                }else {
                    intent.putExtra("createdTime",startTime.getText().toString());
                }

                // The source label is mapped to "0" or "-1", and the placeholder or empty text to
                // a single space.
                if (source.getText().toString().equals("终端报警")){
                    intent.putExtra("alarmSource","0");
                }else if (source.getText().toString().equals("平台报警")){
                    intent.putExtra("alarmSource","-1");
                }else if (source.getText().toString().equals("")||
                        source.getText().toString().equals("请选择")){
                    intent.putExtra("alarmSource"," ");
                }

                // Sends the end date in the same shown format, or a single space when none was
                // picked.
                if (endTime.getText().toString().equals("")){
                    intent.putExtra("lastModifiedTime"," ");
                }else {
                    intent.putExtra("lastModifiedTime",endTime.getText().toString());
                }
                // "未处理" maps to "0" and "已处理" to "1". Unlike the other unset filters, an unset
                // state is sent as an empty string rather than a space.
                if (state.getText().toString().equals("未处理")){
                    intent.putExtra("processStatus","0");
                }else if (state.getText().toString().equals("已处理")){
                    intent.putExtra("processStatus","1");
                }else if (state.getText().toString().equals("")||
                        state.getText().toString().equals("请选择")){
                    intent.putExtra("processStatus","");
                }
                // Passes on the id that initView received.
                intent.putExtra("userId",userId);
                startActivity(intent);
                break;
        }
    }
    /**
     * Returns false only when the given date falls strictly after c's date. It compares year, then
     * month, then day, and a later level is checked only when the earlier ones are equal. Example:
     * with c on month 4, day 10 of the same year, month 4 day 11 gives false, while month 4 day 10
     * and month 3 day 28 give true. month must be zero-based, as Calendar.MONTH is.
     */
    private boolean judgTimeIfBefore(Calendar c,int year,int month,int dayOfMonth){
        boolean flag = true;
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        if (year > currentYear){
            flag = false;
        }else if (year == currentYear){
            if (month > currentMonth){
                flag = false;
            }else if (month == currentMonth){
                // Equal days keep true, so a start date on the same day as the end date is
                // accepted.
                if (dayOfMonth > currentDay)
                    flag = false;
            }
        }
        return flag;
    }
    /**
     * Mirror of judgTimeIfBefore: returns false only when the given date falls strictly before c's
     * date. With c on month 4, day 10, month 4 day 9 gives false, while day 10 and any later month
     * give true.
     */
    private boolean judgTimeIfLater(Calendar c,int year,int month,int dayOfMonth){
        boolean flag = true;
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        if (year < currentYear){
            flag = false;
        }else if (year == currentYear){
            if (month < currentMonth){
                flag = false;
            }else if (month == currentMonth){
                // Equal days keep true, so an end date on the same day as the start date is
                // accepted.
                if (dayOfMonth < currentDay)
                    flag = false;
            }
        }
        return flag;
    }
}
