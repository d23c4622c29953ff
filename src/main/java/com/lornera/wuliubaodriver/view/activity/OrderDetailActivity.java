/*
 * Shows one freight order or pool waybill to a driver and lets the driver act on it. The KEY_FROM
 * extra picks the data route: 0 loads the full order into detailBean and draws it with setContent,
 * while 2 loads a bare waybill into waybillBean and offers only grabbing. Both routes draw the
 * cargo section through setWaybill, and setContent then adds vehicle-owner details and sets the
 * bottom buttons from the order's state string. Clicks are dispatched on that state to server
 * actions (grab, deal, delivered, cancel, review), and most of them reload through getData on
 * success. A successful grab rewrites this activity's intent to switch it to the order route, and
 * a matching push broadcast also triggers a reload.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.SyncImageLoader;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.helper.RealtimePlayHelper;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.OrderDetailParserBean;
import com.lornera.wuliubaodriver.domain.ShipperParserBean;
import com.lornera.wuliubaodriver.domain.VoiceBean;
import com.lornera.wuliubaodriver.domain.WaybillParserBean;
import com.lornera.wuliubaodriver.view.custom.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

//订单浏览
public class OrderDetailActivity extends BaseActivity {
    /**
     * Made VISIBLE only after a fetch has been drawn, at the end of setContent or in the
     * getWaybill success path.
     */
    private LinearLayout contentLayout;

    /**
     * Shown together with ordernumLine only in the order route, and only when the order has a
     * non-empty id; otherwise both are GONE.
     */
    private LinearLayout ordernumLayout;
    private TextView tv_productmen_ordernum;
    private ImageView ordernumLine;

    private TextView tv_productmen_name;

    /**
     * Visible only when setWaybill runs with doGrab true, which is the order route; the pool route
     * hides the shipper's phone.
     */
    private LinearLayout phoneLayout;
    private TextView tv_productMan_phonenum;
    private TextView tv_product_type;
    private TextView tv_product_weight;
    private TextView tv_product_startLocation;
    private TextView tv_product_endlocation;
    private TextView tv_product_delivery_time;
    private TextView tv_request_car_type;
    private TextView tv_request_car_long;
    private TextView tv_price_mode;
    private TextView tv_product_offer;
    /**
     * Tappable row that queues the waybill's audio recording for playback; setWaybill shows either
     * this row or the plain tv_is_recording text, never both.
     */
    private LinearLayout tv_is_recording_do;
    private TextView tv_is_recording;

    /**
     * Shown only when the loaded order has a vehicle owner; the pool route never touches it.
     */
    private LinearLayout driverLayout;
    private TextView tv_the_carrier;
    private TextView tv_license_plate_number;
    private TextView tv_models;
    private TextView tv_conductor;

    //底部按钮
    private Button leftBtn;
    /**
     * Its label, and whether its listener stays attached, are decided in setContent from
     * detailBean's state or in getWaybill for the pool route.
     */
    private Button rightBtn;
    private Button bottomBtn;
    private Button assessBtn;
    /**
     * Review dialog built in initData; its two buttons send "up" or "down" for the current order
     * through uploadAssess.
     */
    private CustomDialog customDialog;


    /**
     * Filled only by getWaybill and never cleared, so after a grab switches to the order route,
     * the recording click still reads this bean's audio name first.
     */
    private WaybillParserBean waybillBean;
    /**
     * Set by each successful getData; a null value is what onClick uses to tell the pool route
     * from the order route.
     */
    private OrderDetailParserBean detailBean;

    private SyncImageLoader syncImageLoader;
    private Bitmap bitmap;

    private ImageView order_people_personal;//个人认证
    private ImageView order_people_company;//公司认证
    private ImageView order_people_xing;//行驶证认证
    private ImageView order_people_bei;//北斗
    private ImageView order_people_jia;//驾驶证认证

    /**
     * 来自哪里
     * 0.订单
     * 2.货源详情
     */
    private int from = 0;

    /**
     * In-flight flag for doGrab: set before the request and cleared in the callback or on
     * exception, so repeated taps show a wait toast instead of posting again.
     */
    private boolean doGrabNetWork = false;//抢单网络请求标识
    /**
     * In-flight flag for doDeal, handled the same way as doGrabNetWork.
     */
    private boolean doDealNetWork = false;//接单网络请求标识

    /**
     * Inflates the layout and caches every view reference; onNewIntent calls this again, so all
     * references are replaced by the freshly inflated views. assessBtn gets no listener here;
     * setContent attaches one only for a completed order that has no review.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_detail);
        // 内容布局
        contentLayout = (LinearLayout) findViewById(R.id.order_detail_content_layout);

        //订单号
        ordernumLayout = (LinearLayout)findViewById(R.id.lin_productmen_ordernum);
        tv_productmen_ordernum = (TextView) findViewById(R.id.tv_productmen_ordernum);
        ordernumLine = (ImageView) findViewById(R.id.line_productmen_ordernum);

        // 姓名
        tv_productmen_name = (TextView) findViewById(R.id.tv_productmen_name);

        //电话
        phoneLayout = (LinearLayout)findViewById(R.id.order_detail_phone_layout);
        tv_productMan_phonenum = (TextView) findViewById(R.id.tv_productMan_phonenum);

        tv_product_type = (TextView) findViewById(R.id.tv_product_type);
        tv_product_weight = (TextView) findViewById(R.id.tv_product_weight);
        tv_product_startLocation = (TextView) findViewById(R.id.tv_product_startLocation);
        tv_product_endlocation = (TextView) findViewById(R.id.tv_product_endlocation);
        tv_product_delivery_time = (TextView) findViewById(R.id.tv_product_delivery_time);
        tv_request_car_type = (TextView) findViewById(R.id.tv_request_car_type);
        tv_request_car_long = (TextView) findViewById(R.id.tv_request_car_long);
        tv_price_mode = (TextView) findViewById(R.id.tv_price_mode);
        tv_product_offer = (TextView) findViewById(R.id.tv_product_offer);
        tv_is_recording = (TextView) findViewById(R.id.tv_is_recording);
        tv_is_recording_do = (LinearLayout) findViewById(R.id.tv_is_recording_do);

        driverLayout = (LinearLayout)findViewById(R.id.lin_driver);
        tv_the_carrier = (TextView) findViewById(R.id.tv_the_carrier);
        tv_license_plate_number = (TextView) findViewById(R.id.tv_license_plate_number);
        tv_models = (TextView) findViewById(R.id.tv_models);
        tv_conductor = (TextView) findViewById(R.id.tv_conductor);

        // 底部按钮
        leftBtn = (Button) findViewById(R.id.order_detail_btn_left);
        rightBtn = (Button) findViewById(R.id.order_detail_btn_right);
        bottomBtn = (Button) findViewById(R.id.btn_bottom);
        assessBtn = (Button) findViewById(R.id.btn_assess);

        order_people_jia = (ImageView) findViewById(R.id.order_people_jia);
        order_people_xing = (ImageView) findViewById(R.id.order_people_xing);
        order_people_bei = (ImageView) findViewById(R.id.order_people_bei);
        order_people_company = (ImageView) findViewById(R.id.order_people_company);
        order_people_personal = (ImageView) findViewById(R.id.order_people_personal);

        // 监听
        tv_is_recording_do.setOnClickListener(this);
        // setContent later nulls leftBtn's listener for read-only states and re-attaches it for
        // confirming and in_process, so this listener does not survive a redraw.
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        bottomBtn.setOnClickListener(this);

    }

    /**
     * Builds the review dialog, registers the push receiver, reads KEY_FROM and starts the fetch
     * for that route. It also runs again from onNewIntent.
     */
    @Override
    protected void initData() {

        // 评价对话框
        customDialog = new CustomDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // detailBean is read at click time, not at creation, so the dialog needs a loaded
                // order; it is reachable only through assessBtn, which setContent enables only
                // after getData.
                uploadAssess(detailBean.getOrder().getId(),"up");
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadAssess(detailBean.getOrder().getId(),"down");
            }
        });

        // Paired with the unregisterReceiver call in onDestroy.
        registerBroadcastReceiver();
        // A missing KEY_FROM extra defaults to 0, so the order route is used.
        from = getIntent().getIntExtra("KEY_FROM", 0);
        syncImageLoader = new SyncImageLoader(this);

        setTitle("订单浏览");
        showBackBtn();

        // Any value other than 0 or 2 starts no request, and the content layout keeps its inflated
        // visibility.
        switch (from) {
            case 0:
                getData();
                break;


            case 2:
                getWaybill();
                break;

            default:
                break;
        }
    }

    /**
     * Lets a new launch reuse this instance: the new intent replaces the old one, then views and
     * data are rebuilt from scratch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This must run before initData, because initData and the fetch methods read KEY_FROM and
        // KEY_ID through getIntent(), and they would otherwise see the old intent.
        setIntent(intent);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Each button's behaviour depends on which bean is loaded and, in the order route, on
        // detailBean's state string.
        switch (v.getId()) {
            case R.id.tv_is_recording_do:
                // The pool bean is checked first; when it is null, detailBean must be loaded, or
                // reading its waybill throws.
                String audioStr;
                if (waybillBean!=null)
                {
                    audioStr = waybillBean.getAudioRecordFileName();
                }
                else
                {
                    audioStr = detailBean.getWaybill().getAudioRecordFileName();
                }

                // An empty or null file name queues nothing, so the tap is silently ignored.
                if (Utility.isNotNull(audioStr))
                {
                    // The playback is handed to RealtimePlayHelper's shared instance rather than
                    // played here.
                    RealtimePlayHelper.getInstance(this).addRequest(new VoiceBean(false,
                            audioStr));
                }
                break;
            // Left button: in the confirming state it asks before cancelling the binding; in any
            // other state where it is clickable, and in the pool route, it dials the consignor or
            // shipper through getPhone.
            case R.id.order_detail_btn_left:
                if(detailBean!=null){
                    //--待确认
                    if(detailBean.getState().equals("confirming")){
                        // currentDialog is inherited; both dialog buttons dismiss it through that
                        // field, and only the positive one goes on to confirm().
                        currentDialog = new AlertDialog.Builder(OrderDetailActivity.this).setTitle("提示").setMessage("确定取消绑定？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        currentDialog.dismiss();
                                        confirm();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        currentDialog.dismiss();
                                    }
                                }).show();
                    }else{
                        //--联系货主
                        Utility.callPhone(this,getPhone(detailBean.getWaybill()));
                    }
                }else{
                    //--联系货主
                    Utility.callPhone(this,getPhone(waybillBean));
                }
                break;
            // Right button mapping in the order route: in_process calls doDelivered, inviting
            // calls doDeal(false), confirming calls doDeal(true), and any other state falls back
            // to the order type. For example, a publishing order of type "invited" calls
            // doDeal(false), while any other type calls doGrab.
            case R.id.order_detail_btn_right:
                if(detailBean!=null){
                    //--运输中
                    if(detailBean.getState().equals("in_process")){
                        doDelivered();
                    }else if(detailBean.getState().equals("inviting")){
                        //--被邀请
                        doDeal(false);
                    }else if(detailBean.getState().equals("confirming")){
                        //--待确认，接受监控
                        doDeal(true);
                    }else{
                        // This covers the publishing state, where setContent labels the button by
                        // the same type check.
                        if(detailBean.getOrder().getType().equals("invited")){
                            //--被邀请
                            doDeal(false);
                        }else{
                            //--抢单
                            doGrab();
                        }
                    }
                }else{
                    //--抢单
                    doGrab();
                }
                break;
            // bottomBtn is made visible only in the confirming state, which requires a loaded
            // detailBean.
            case R.id.btn_bottom:
                Utility.callPhone(this,getPhone(detailBean.getWaybill()));
                break;
            // Reached only when setContent attached the listener, that is, for a completed order
            // with no review yet.
            case R.id.btn_assess:
                // 评价货主
                customDialog.showAssessDialog();
                break;
            default:
                break;
        }
    }

    //取消绑定
    private void confirm(){
        try {
            // Posts to vehicleOwner/order/{KEY_ID}/cancel with no body fields. On success, getData
            // reloads the order so setContent redraws the buttons for its new state.
            RequestBean requestBean = new RequestBean();
            requestBean.setContext(this);
            requestBean.setRequestUrl("vehicleOwner/order/"+getIntent().getStringExtra("KEY_ID")+"/cancel");
            requestBean.setParseClass(BaseParserBean.class);
            requestBean.setNeedEncrypting(false);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

            serverDataManager.getDataFromServer(requestBean, new DataCallback<BaseParserBean>() {
                @Override
                public void processData(int paramInt, BaseParserBean paramObject, String json) {
                    // The generic failure toast appears only when Utility.judgeStatusCode returns
                    // false for the status and body.
                    if (paramInt == 200) {
                        showToastShort("取消绑定成功！");
                        getData();
                    } else if (!Utility.judgeStatusCode(OrderDetailActivity.this,
                            paramInt,json)) {
                        showToastShort("取消绑定失败！");
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Draws the cargo section from a waybill. doGrab is true when called from setContent in the
     * order route and false from getWaybill in the pool route. Only the true case shows the order
     * number and phone. Everything runs inside one try, so an exception at any field stops the
     * fields after it and is only logged.
     */
    private void setWaybill(WaybillParserBean waybillBean,boolean doGrab) {
        try {
            // 唯一编号
            if (doGrab&&detailBean.getOrder()!=null&&Utility.isNotNull(detailBean.getOrder().getId()))
            {
                tv_productmen_ordernum.setText(detailBean.getOrder().getId());
                ordernumLayout.setVisibility(View.VISIBLE);
                ordernumLine.setVisibility(View.VISIBLE);
            }
            else
            {
                ordernumLayout.setVisibility(View.GONE);
                ordernumLine.setVisibility(View.GONE);
            }

            //认证标识
            if(!waybillBean.getShipper().isApproved()){
                order_people_personal.setVisibility(View.GONE);
            }
            // A missing company counts the same as an unapproved one.
            if(waybillBean.getShipper().getCompany()==null||!waybillBean.getShipper().getCompany().isApproved()){
                order_people_company.setVisibility(View.GONE);
            }

            // 姓名
            tv_productmen_name.setText(getName(waybillBean));

            //电话号
            if (doGrab) {
                tv_productMan_phonenum.setText(getPhone(waybillBean));
                phoneLayout.setVisibility(View.VISIBLE);
            } else {
                phoneLayout.setVisibility(View.GONE);
            }

            // 货物种类
            if (waybillBean.getType().equals("heavy")) {
                tv_product_type.setText("重货");
            } else if (waybillBean.getType().equals("bulky")) {
                tv_product_type.setText("泡货");
            } else {
                tv_product_type.setText("其他");
            }

            // 货物体积/重量
            String weightStr = "";
            if (Utility.isNotNull(waybillBean.getVolume())) {
                weightStr = waybillBean.getVolume() + "方";
            }

            if (waybillBean.getWeight() > 0) {
                if (Utility.isNotNull(weightStr)) {
                    weightStr += "/";
                }
                weightStr += waybillBean.getWeight() + "吨";
            }
            tv_product_weight.setText(weightStr);

            // 货物起始地
            tv_product_startLocation.setText(Utility.getAreaStr(this, waybillBean.getFrom()
                    .getAreaCode()));
            // 货物目的地
            tv_product_endlocation.setText(Utility.getAreaStr(this, waybillBean.getTo()
                    .getAreaCode()));

            // 发货时间
            tv_product_delivery_time.setText(new SimpleDateFormat("yyyy年MM月dd日")
                    .format(new Date(waybillBean.getDeliveryTime())));

            // 车型
            if (waybillBean.getVehicleModel().equals("high_sided")) {
                tv_request_car_type.setText("高栏");
            } else if (waybillBean.getVehicleModel().equals("flatbed")) {
                tv_request_car_type.setText("平板");
            } else if (waybillBean.getVehicleModel().equals("van")) {
                tv_request_car_type.setText("箱式");
            } else {
                tv_request_car_type.setText("其他");
            }

            //车长
            tv_request_car_long.setText((Utility.isNotNull(waybillBean.getVehicleLength()) ? waybillBean
                    .getVehicleLength() : "-")+ "米");

            //定价方式
            if (waybillBean.getPricingMode().equals("negotiable")) {
                tv_price_mode.setText("面议");
            } else if (waybillBean.getPricingMode().equals("fix")) {
                tv_price_mode.setText("常规");
            } else {
                tv_price_mode.setText("竞价");
            }

            //出价
            String bidStr = "无";

            if (from==0)
            {
                //订单
                if (detailBean.getOrder().getPrice()>0) {
                    bidStr= detailBean.getOrder().getPrice() + "元";
                }
            }
            else
            {
                //货源
                if (waybillBean.getPricingMode().equals("fix")) {
                    if (waybillBean.getBid()>0) {
                        bidStr= waybillBean.getBid() + "元";
                    }
                }
                else if (waybillBean.getPricingMode().equals("bidding"))
                {
                    if (waybillBean.getRealTimePrice()>0) {
                        bidStr= waybillBean.getRealTimePrice() + "元";
                    }
                    else if (waybillBean.getBid()>0) {
                        bidStr= waybillBean.getBid() + "元";
                    }
                }
            }
            tv_product_offer.setText(bidStr);

            //是否有现场录音
            if (Utility.isNotNull(waybillBean.getAudioRecordFileName())) {
                tv_is_recording.setVisibility(View.GONE);
                tv_is_recording_do.setVisibility(View.VISIBLE);
            } else {
                tv_is_recording.setVisibility(View.VISIBLE);
                tv_is_recording_do.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Uses the consignor's name when a consignor exists and the name is non-empty; otherwise it
     * uses the shipper's real name.
     */
    private String getName(WaybillParserBean waybillBean){
        return waybillBean.getConsignor() != null && Utility.isNotNull(waybillBean.getConsignor().getName()) ? waybillBean
                .getConsignor().getName() : waybillBean.getShipper().getRealName();
    }

    /**
     * Chooses a phone number the same way getName chooses a name, so the number dialled matches
     * the person shown.
     */
    private String getPhone(WaybillParserBean waybillBean){
        return waybillBean.getConsignor() != null && Utility.isNotNull(waybillBean.getConsignor().getPhone()) ? waybillBean
                .getConsignor().getPhone() : waybillBean.getShipper().getPhone();
    }

    /**
     * 设置内容
     */
    private void setContent() {
        // Draws the order route after every successful getData. The cargo section is drawn first
        // with doGrab true, then the vehicle-owner block, then the buttons chosen by state.
        // Because this runs again after every action, each branch sets button text, visibility and
        // listeners explicitly.
        try {
            //--货物信息
            setWaybill(detailBean.getWaybill(),true);

            //--运输信息
            if (detailBean.getOrder()!=null&&detailBean.getOrder().getVehicleOwner()!=null)
            {
                if(detailBean.getOrder().getVehicleOwner()==null||!detailBean.getOrder().getVehicleOwner().isApproved()){
                    order_people_jia.setVisibility(View.GONE);
                }
                // The vehicle's isApproved is tested for null before negation because the value is
                // nullable, and unboxing a null would throw.
                if(detailBean.getOrder().getVehicleOwner().getVehicle()==null||
                        detailBean.getOrder().getVehicleOwner().getVehicle().isApproved()==null||
                        !detailBean.getOrder().getVehicleOwner().getVehicle().isApproved()){
                    order_people_xing.setVisibility(View.GONE);
                }
                if(detailBean.getOrder().getVehicleOwner().getVehicle()==null||
                        !detailBean.getOrder().getVehicleOwner().getVehicle().isDipperPowered()){
                    order_people_bei.setVisibility(View.GONE);
                }

                //承运人
                tv_the_carrier.setText(detailBean.getOrder().getVehicleOwner().getRealName());
                //车牌
                tv_license_plate_number.setText(detailBean.getOrder().getVehicleOwner().getVehicle().getPlateNumber());

                //车型
                String type = detailBean.getOrder().getVehicleOwner().getVehicle().getModel();
                if(type.equals("high_sided")){
                    tv_models.setText("高栏");
                }else if(type.equals("flatbed")){
                    tv_models.setText("平板");
                }else if(type.equals("van")){
                    tv_models.setText("箱式");
                }else{
                    tv_models.setText("其他");
                }
                //车长
                tv_conductor.setText(detailBean.getOrder().getVehicleOwner().getVehicle()
                        .getLength() + "米");

                // The carrier block appears only after all its fields have been filled.
                driverLayout.setVisibility(View.VISIBLE);
            }

            // These are reset before branching, because an earlier redraw may have turned leftBtn
            // grey or shown bottomBtn; only the confirming branch shows bottomBtn again.
            bottomBtn.setVisibility(View.GONE);
            leftBtn.setBackgroundResource(R.drawable.btn_empty_red_bg_selector);
            leftBtn.setTextColor(getResources().getColorStateList(R.drawable.red_white_color_selector));

            // The state string selects the button set. A state matching none of these branches
            // keeps the texts from before and only gets the resets above.
            if (detailBean.getState().equals("auditing")) {
                //==审核中==//
                leftBtn.setText("审核中");
                leftBtn.setVisibility(View.VISIBLE);
                // Read-only states clear the listener and grey the button, so it acts as a status
                // label.
                leftBtn.setOnClickListener(null);
                leftBtn.setBackgroundResource(R.drawable.btn_grey);
                leftBtn.setTextColor(getResources().getColor(R.color.white));
                rightBtn.setVisibility(View.GONE);


            } else if (detailBean.getState().equals("publishing")) {
                //==发布中==//直接抢单
                if(detailBean.getOrder().getType().equals("invited")){
                    rightBtn.setText("我要接单");
                }else{
                    rightBtn.setText("立即抢单");
                }

                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);




            } else if (detailBean.getState().equals("inviting")) {
                //==被邀请==//
                rightBtn.setText("我要接单");
                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);

            } else if (detailBean.getState().equals("confirming")) {
                //==待确认==//
                leftBtn.setText("取消绑定");
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setOnClickListener(this);

                // "Accept monitoring" is offered only once the waybill has a shipper confirmation
                // time; without it the driver can only cancel or call.
                if(Utility.isNotNull(detailBean.getWaybill().getShipperConfirmTime())){
                    rightBtn.setText("接受监控");
                    rightBtn.setVisibility(View.VISIBLE);
                }else{
                    rightBtn.setVisibility(View.GONE);
                }

                bottomBtn.setText("联系货主");
                bottomBtn.setVisibility(View.VISIBLE);

            } else if (detailBean.getState().equals("in_process")) {
                //==运输中==//
                leftBtn.setText("联系货主");
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setOnClickListener(this);

                rightBtn.setText("货已送到");
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setOnClickListener(this);

            } else if (detailBean.getState().equals("signing")) {
                //==等待收货==//
                leftBtn.setText("等待货主收货");
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setOnClickListener(null);
                leftBtn.setBackgroundResource(R.drawable.btn_grey);
                leftBtn.setTextColor(getResources().getColor(R.color.white));
                rightBtn.setVisibility(View.GONE);

            } else if (detailBean.getState().equals("completed")) {
                //==已完成==//
                leftBtn.setText("订单已完成");
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setOnClickListener(null);
                leftBtn.setBackgroundResource(R.drawable.btn_grey);
                leftBtn.setTextColor(getResources().getColor(R.color.white));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                leftBtn.setLayoutParams(params);

                rightBtn.setVisibility(View.GONE);

                assessBtn.setVisibility(View.VISIBLE);
                if(Utility.isNotNull(detailBean.getWaybill().getReview())){
                    assessBtn.setText("已评价");
                    assessBtn.setOnClickListener(null);
                    assessBtn.setBackgroundResource(R.drawable.btn_grey);
                    assessBtn.setTextColor(getResources().getColor(R.color.white));
                }else{
                    assessBtn.setOnClickListener(this);
                }

            } else if (detailBean.getState().equals("closed")) {
                //==已关闭==//
                if(Utility.isNotNull(detailBean.getOrder().getClosed())){
                    if(detailBean.getOrder().getClosed().equals("audit_not_pass")){
                        leftBtn.setText("审核未通过");
                        leftBtn.setVisibility(View.VISIBLE);
                        leftBtn.setOnClickListener(null);
                        leftBtn.setBackgroundResource(R.drawable.btn_grey);
                        leftBtn.setTextColor(getResources().getColor(R.color.white));
                        rightBtn.setVisibility(View.GONE);
                    }else if(detailBean.getOrder().getClosed().equals("out_of_date")){
                        leftBtn.setText("超过发布期限");
                        leftBtn.setVisibility(View.VISIBLE);
                        leftBtn.setOnClickListener(null);
                        leftBtn.setBackgroundResource(R.drawable.btn_grey);
                        leftBtn.setTextColor(getResources().getColor(R.color.white));
                        rightBtn.setVisibility(View.GONE);
                    }else if(detailBean.getOrder().getClosed().equals("canceled")){
                        leftBtn.setText("已取消");
                        leftBtn.setVisibility(View.VISIBLE);
                        leftBtn.setOnClickListener(null);
                        leftBtn.setBackgroundResource(R.drawable.btn_grey);
                        leftBtn.setTextColor(getResources().getColor(R.color.white));
                        rightBtn.setVisibility(View.GONE);
                    }else{
                        leftBtn.setText("已关闭");
                        leftBtn.setVisibility(View.VISIBLE);
                        leftBtn.setOnClickListener(null);
                        leftBtn.setBackgroundResource(R.drawable.btn_grey);
                        leftBtn.setTextColor(getResources().getColor(R.color.white));
                        rightBtn.setVisibility(View.GONE);
                    }
                }else{
                    leftBtn.setText("已关闭");
                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setOnClickListener(null);
                    leftBtn.setBackgroundResource(R.drawable.btn_grey);
                    leftBtn.setTextColor(getResources().getColor(R.color.white));
                    rightBtn.setVisibility(View.GONE);
                }



            }
            // Reached only when nothing above has thrown, since an exception skips straight to the
            // catch.
            contentLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    //好评数
    private void getHaoping(String shipperId) {
        // Sends a GET to "shipper" with the shipper id. On a 200 with a parsed bean the callback
        // does nothing more; it shows a toast only when the bean is null or when the status is not
        // handled by judgeStatusCode.
        try {

            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> requestMap = new LinkedHashMap<String, Object>();
            requestMap.put("id", shipperId);
            requestBean.setRequestDataMap(requestMap);
            requestBean.setContext(this);
            requestBean.setRequestUrl("shipper");
            requestBean.setParseClass(ShipperParserBean.class);
            requestBean.setNeedEncrypting(false);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);

            serverDataManager.getDataFromServerHttpGet(requestBean, new DataCallback<ShipperParserBean>() {
                @Override
                public void processData(int paramInt, ShipperParserBean paramObject, String json) {
                    if (paramInt == 200) {
                        if (paramObject == null) {
                            showToastShort("获取好评数失败");
                        }
                    } else if (!Utility.judgeStatusCode(OrderDetailActivity.this,
                            paramInt,json)) {
                        showToastShort("获取好评数失败");
                    }
                }
            }, true);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    private void getData() {
        try {
            // Loads the order whose id is the current intent's KEY_ID. Success replaces detailBean
            // and redraws through setContent. Every action callback and every matching push come
            // back through here.
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> requestMap = new LinkedHashMap<String, Object>();
            requestMap.put("id", getIntent().getStringExtra("KEY_ID"));
            requestBean.setRequestDataMap(requestMap);
            requestBean.setContext(this);
            requestBean.setRequestUrl("vehicleOwner/order");
            requestBean.setParseClass(OrderDetailParserBean.class);
            requestBean.setNeedEncrypting(false);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);

            serverDataManager.getDataFromServerHttpGet(requestBean, new DataCallback<OrderDetailParserBean>() {
                @Override
                public void processData(int paramInt, OrderDetailParserBean paramObject, String json) {
                    if (paramInt == 200) {
                        if (paramObject != null) {
                            detailBean = paramObject;
                            setContent();
                        } else {
                            showToastShort("获取订单详情失败");
                        }
                    } else if (!Utility.judgeStatusCode(OrderDetailActivity.this,
                            paramInt,json)) {
                        showToastShort("获取订单详情失败");
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    private void getWaybill() {
        try {
            // Loads a pool waybill by KEY_ID for the pool route; detailBean stays null, so every
            // right-button tap goes to doGrab.
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> requestMap = new LinkedHashMap<String, Object>();
            requestMap.put("id", getIntent().getStringExtra("KEY_ID"));

            requestBean.setRequestDataMap(requestMap);
            requestBean.setContext(this);
            requestBean.setRequestUrl("pool/waybill");
            requestBean.setParseClass(WaybillParserBean.class);
            requestBean.setNeedEncrypting(false);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);

            serverDataManager.getDataFromServerHttpGet(requestBean, new DataCallback<WaybillParserBean>() {
                @Override
                public void processData(int paramInt, WaybillParserBean paramObject, String json) {
                    if (paramInt == 200) {
                        if (paramObject != null) {
                            // 设置数据
                            waybillBean = paramObject;
                            // The left button is hidden because the pool route offers only
                            // grabbing.
                            setWaybill(waybillBean,false);
                            leftBtn.setVisibility(View.GONE);

                            rightBtn.setText("立即抢单");
                            rightBtn.setVisibility(View.VISIBLE);

                            contentLayout.setVisibility(View.VISIBLE);
                        } else {
                            showToastShort("获取订单详情失败");
                        }
                    } else if (!Utility.judgeStatusCode(OrderDetailActivity.this,
                            paramInt,json)) {
                        showToastShort("获取订单详情失败");
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    //抢单
    private void doGrab(){
        // A tap while a grab is in flight only shows a toast and returns.
        if(doGrabNetWork){
            showToastShort("抢单中，请稍后");
            return;
        }
        try {
            doGrabNetWork = true;
            RequestBean requestBean = new RequestBean();
            requestBean.setContext(this);
            // The waybill id is sent as a query parameter on a JSON POST, with no body fields.
            requestBean.setRequestUrl("vehicleOwner/order"
                    + "?waybillId="
                    + getIntent().getStringExtra("KEY_ID"));
            requestBean.setNeedEncrypting(false);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

            serverDataManager.getDataFromServer(requestBean, new DataCallback<WaybillParserBean>() {
                @Override
                public void processData(int paramInt, WaybillParserBean paramObject, String json) {
                    doGrabNetWork = false;
                    if (paramInt == 200) {
                        showToastShort("抢单成功！");
                        //--返回时显示订单列表
                        getIntent().putExtra("KEY_SHOW_ORDER_LIST", true);

                        //--移除正在抢单
                        for (int i=0;i< ((MyApplication) getApplicationContext()).taotaoList.size();i++)
                        {
                            if (((MyApplication) getApplicationContext()).taotaoList.get(i).getId().equals(
                                    getIntent().getStringExtra("KEY_ID")
                            ))
                            {
                                ((MyApplication) getApplicationContext()).taotaoList.remove(i);
                                break;
                            }
                        }

                        // The response body is stored as the new KEY_ID and treated as the created
                        // order's id. Setting from and KEY_FROM to 0 makes later pushes and
                        // getData use the order route.
                        getIntent().putExtra("KEY_ID",json);
                        from = 0;
                        getIntent().putExtra("KEY_FROM", from);
                        getData();

                    } else if (paramInt == 404) {
                        showToastShort("手慢了，下次努力！");


                        for (int i=0;i< ((MyApplication) getApplicationContext()).taotaoList.size();i++)
                        {
                            if (((MyApplication) getApplicationContext()).taotaoList.get(i).getId().equals(
                                    getIntent().getStringExtra("KEY_ID")
                            ))
                            {
                                ((MyApplication) getApplicationContext()).taotaoList.remove(i);
                                break;
                            }
                        }

                        back();



                    } else if (!Utility.judgeStatusCode(OrderDetailActivity.this,
                            paramInt,json)) {
                        showToastShort("抢单失败");
                    }
                }
            }, false);

        } catch (Exception e) {
            // Clears the flag so that a failed attempt does not block later taps.
            doGrabNetWork=false;
            e.printStackTrace();
        }
    }

    //货已送到
    private void doDelivered(){
        try {
            // Posts to vehicleOwner/order/{KEY_ID}/delivered; success reloads the order so the
            // buttons move on to the next state.
            RequestBean requestBean = new RequestBean();
            requestBean.setContext(this);
            requestBean.setRequestUrl("vehicleOwner/order/"
                    + getIntent().getStringExtra("KEY_ID")
                    + "/delivered");
            requestBean.setNeedEncrypting(false);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

            serverDataManager.getDataFromServer(requestBean, new DataCallback<WaybillParserBean>() {
                @Override
                public void processData(int paramInt, WaybillParserBean paramObject, String json) {
                    if (paramInt == 200) {
                        showToastShort("确认交货成功！");
                        getData();
                    } else if (!Utility.judgeStatusCode(OrderDetailActivity.this,
                            paramInt,json)) {
                        showToastShort("确认交货失败");
                    }
                }
            }, false);

        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    //接单
    private void doDeal(final boolean doConfirm){
        // doConfirm changes only the toast wording; both cases post to the same
        // vehicleOwner/order/{KEY_ID}/deal path.
        try {
            if(doDealNetWork){
                showToastShort("接单中，请稍后");
                return;
            }
            doDealNetWork = true;
            RequestBean requestBean = new RequestBean();
            requestBean.setContext(this);
            requestBean.setRequestUrl("vehicleOwner/order/"
                    + getIntent().getStringExtra("KEY_ID")
                    + "/deal");
            requestBean.setNeedEncrypting(false);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

            serverDataManager.getDataFromServer(requestBean, new DataCallback<WaybillParserBean>() {
                @Override
                public void processData(int paramInt, WaybillParserBean paramObject, String json) {
                    // The flag is cleared before the status is checked, so every response,
                    // failures included, allows another attempt.
                    doDealNetWork = false;
                    if (paramInt == 200) {
                        if(doConfirm){
                            showToastShort("接受监控成功！");
                        }else{
                            showToastShort("接单成功！");
                        }
                        getData();
                    } else if (!Utility.judgeStatusCode(OrderDetailActivity.this,
                            paramInt,json)) {
                        if(doConfirm){
                            showToastShort("接受监控失败");
                        }else{
                            showToastShort("接单失败");
                        }
                    }
                }
            }, false);

        } catch (Exception e) {
            doDealNetWork = false;
            e.printStackTrace();
        }
    }

    // 广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(
                        "com.lornera.wuliubaodriver.view.activity.main.getpush")) {
                    Log.i(TAG, "receive push get action");
                    // 有推送获得的通知
                    String pushID = intent.getStringExtra("KEY_ID");// 对应数据
                    // 推送的是本页订单时刷新
                    if (from == 0){
                        if (pushID.equals(getIntent().getStringExtra("KEY_ID")))
                        {
                            getData();
                        }
                    }
                }
            } catch (Exception e) {
                LogTool.e(TAG, e);
            }
        }
    };

    @Override
    protected void onDestroy() {
        try {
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
     * Listens for a single action, the push action that mBroadcastReceiver checks.
     */
    public void registerBroadcastReceiver() {
        Log.i(TAG, "registerBroadcastReceiver");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.lornera.wuliubaodriver.view.activity.main.getpush");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 上传评价
    private void uploadAssess(String pram,String tag) {
        // pram is the order id and tag is "up" or "down", taken from the review dialog, and both
        // are placed in the POST URL. Unlike the other requests, this one is not wrapped in a try
        // block.
        RequestBean requestBean = new RequestBean();
        String RequestUrl = "vehicleOwner/order/" + pram
                + "/review" + "?" + "type=" + tag;

        requestBean.setContext(this);
        requestBean.setRequestUrl(RequestUrl);
        requestBean.setNeedEncrypting(false);
        requestBean.setHttpType(ElementComParams.HTTP_TYPE_POST_STRING);


        serverDataManager.getDataFromServer(requestBean, new DataCallback<RequestBean>() {
            @Override
            public void processData(int paramInt, RequestBean paramObject, String json) {
                // Success disables the button at once, without a reload, so it keeps this red
                // background until the next setContent redraw makes it grey.
                if (paramInt == 200) {
                    showToastShort("评价成功！");
                    assessBtn.setText("已评价");
                    assessBtn.setOnClickListener(null);
                    assessBtn.setBackgroundResource(R.drawable.btn_red_bg);
                    assessBtn.setTextColor(getResources().getColor(R.color.white));
                } else if (!Utility.judgeStatusCode(OrderDetailActivity.this,
                        paramInt,json)) {

                    showToastShort("评价失败");
                }
            }
        }, false);

    }

    /**
     * If a grab, or the caller, set KEY_SHOW_ORDER_LIST on the intent, the main screen is started
     * with the same flag before the normal back handling runs.
     */
    @Override
    protected void back() {
        if (getIntent().getBooleanExtra("KEY_SHOW_ORDER_LIST",false))
        {
            startActivity(new Intent(this, MainActivity.class).putExtra(
                    "KEY_SHOW_ORDER_LIST", true));
        }
        super.back();
    }
}
