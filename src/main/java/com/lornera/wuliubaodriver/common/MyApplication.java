/*
 * Sets up the app's process-wide services and holds the state other screens reach through the
 * Application object. attachBaseContext runs first in every process and starts a two-process
 * daemon; onCreate then runs the full setup only in the main process. That setup starts the cloud
 * backend, image loader, map SDK objects, area-code tables, location tracking, crash handler,
 * local database, HTTP client and patch loading. Each location reading goes through
 * locationListener, which filters by distance and elapsed time before uploadLocation posts it. The
 * public fetch methods query the server, then update local recommendation records or broadcast a
 * spoken message.
 */
package com.lornera.wuliubaodriver.common;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.ElementParserBean;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.control.helper.RealtimePlayHelper;
import com.lornera.wuliubaodriver.control.service.ProcessReceiver1;
import com.lornera.wuliubaodriver.control.service.ProcessReceiver2;
import com.lornera.wuliubaodriver.control.service.ProcessService1;
import com.lornera.wuliubaodriver.control.service.ProcessService2;
import com.lornera.wuliubaodriver.domain.AreaCodeParserBean;
import com.lornera.wuliubaodriver.domain.LocationSearchBean;
import com.lornera.wuliubaodriver.domain.OrderDetailParserBean;
import com.lornera.wuliubaodriver.domain.RecommendVo;
import com.lornera.wuliubaodriver.domain.UserInfoParserBean;
import com.lornera.wuliubaodriver.domain.WaybillParserBean;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.PatchLoadStatusListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/***
 *         应用的全局Application.
 */
public class MyApplication extends Application {
    /**
     * HTTP client shared by getInfo, uploadLocation, getOrderInfoNew and playNewOrderNormal.
     * initLocation assigns it with null listeners, and the end of the try block in
     * initAppForMainProcess replaces it with one that has empty listeners.
     */
    private ServerDataManager serverDataManager;
    /**
     * These search objects and the vibrator are created only in initAppForMainProcess, so they
     * stay null in the daemon processes.
     */
    public GeoCoder mGeoSearch;
    public PoiSearch mPoiSearch;
    /**
     * Created in initAppForMainProcess before initLocation configures it; both requestLocation
     * overloads dereference it without a null check, so they need the main-process setup to have
     * run.
     */
    private LocationClient mLocationClient;
    public RoutePlanSearch mPlanSearch; //路径规划搜索
    public SuggestionSearch mSugSearch;
    public Vibrator mVibrator;
    private final String TAG = "wshy";
    /**
     * Built in attachBaseContext, before onCreate, in every process of the app.
     */
    private DaemonClient mDaemonClient;
    //定位成功后的回调监听
    /****
     *
     *  °N：北纬 +；南纬 -
     °E：东经 +；西经 -

     */
    BDLocationListener locationListener = new BDLocationListener() {

        // Decides whether to upload a reading. With no saved reference point it uploads at once.
        // Otherwise it measures the distance in metres and skips readings over 50 km away or with
        // a negative coordinate. It uploads when the move is over 100 m. For smaller moves it
        // uploads only after more than 2 minutes.
        @Override
        public void onReceiveLocation(BDLocation location) {
            LocationSearchBean bean = Utility.getCurrentLocationMyApplication(MyApplication.this);
            Utility.setCurrentLocation(MyApplication.this, location);
            if(bean!=null){
                // DistanceUtil returns metres, so 50*1000 below means 50 km and 100 means 100 m.
                double distance = DistanceUtil.getDistance(new LatLng(bean.getLat(), bean.getLng()), new LatLng(location.getLatitude(), location.getLongitude()));
                Logger.I(TAG,"上传位置 ："+"距离"+distance+"   "+location.getLatitude()+"    "+location.getLongitude());
                // Readings more than 50 km away, or south of the equator or west of Greenwich by
                // the sign rules above, are neither uploaded nor saved as the reference point.
                if(distance>50*1000||location.getLatitude()<0||location.getLongitude()<0){

                }else{
                    if(distance>100&&distance<50*1000){
                        uploadLocation(location);
                    }else{
                        // Converts milliseconds to minutes: 150000 ms / 60 / 1000 = 2.5, which is
                        // over 2 and uploads; 90000 ms gives 1.5 and does not.
                        double timeflag=((System.currentTimeMillis()-bean.getTime())/60.0/1000.0);
                        Logger.I(TAG,"上传位置 ："+"时间间隔"+timeflag);
                        if(timeflag>2){
                            Logger.I(TAG,"上传位置上传了一次");
                            uploadLocation(location);
                        }else{
                            // Keeps the last upload as the base, so a driver who stays put reaches
                            // the 2-minute rule.
                            Utility.saveStringToLightDB(MyApplication.this, ComParams.SP_MAIN_LAST_LOCATION, new Gson().toJson(bean));
                        }
                    }
                }

            }else{
                Logger.I(TAG,"上传位置上传了一次 else");
                uploadLocation(location);
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };
    /**
     * Passed to the LocationClientOption in initLocation; the coordinate type must match the
     * coordinates that the rest of the app and the server expect.
     */
    protected final LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    protected final String tempcoor = "bd09ll";
    /**
     * Each value is an index path into areaCodeBean: {i} for a province, {i, j} for a city and {i,
     * j, k} for an area. All three maps stay null until the background thread in initData
     * finishes.
     */
    public Map<String, int[]> areaCodeMap; //areaCode-indecies
    public Map<String, String> areaCodeNameMap;  //areaCode-name
    /**
     * Full names are built by concatenation down the tree, so an area's full name starts with its
     * city's full name.
     */
    public Map<String, String> areaCodeFullNameMap;  //areaCode-full name
    public AreaCodeParserBean areaCodeBean;

    public NotificationManager nm = null;
    /**
     * Opened in initAppForMainProcess; getOrderInfoNew and playNewOrderNormal read and write
     * RecommendVo rows through it.
     */
    public FinalDb db;//数据库操作
    private boolean inLongPull = false;
    public long currentPushTime = -1;

    private String notifiedId;
    public List<OrderDetailParserBean> currentList;//轮询当前数据集合
    public List<WaybillParserBean> taotaoList=new ArrayList<WaybillParserBean>();
    private boolean isFirstOpen = true;

    /**
     * The daemon configuration runs this Application in two extra processes too, so only the
     * process whose name is exactly the package name gets the full setup. If the pid is not found,
     * getProcessName returns null and no setup runs at all.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(this, android.os.Process.myPid());
        if (processName != null) {
            boolean defaultProcess = processName.equals("com.lornera.wuliubaodriver");
            if (defaultProcess) {
                initAppForMainProcess();

            }
        }
    }

    /**
     * The order matters: SDKInitializer must run before the LocationClient and search objects are
     * created, and initLocation needs mLocationClient from above. An exception stops the rest of
     * the try block, for example leaving db null, but patch loading below still runs because it
     * sits outside the try.
     */
    private void initAppForMainProcess() {
        try {
//			初始化LeanCloud平台
            AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID",
                    "YOUR_LEANCLOUD_APP_KEY");
            AVOSCloud.setDebugLogEnabled(true);
            Logger.islog = false;
//			初始化ImageLoader
            initImageLoader(this);
//初始化百度
            //在使用SDK各组件之前初始化context信息，传入ApplicationContext
            SDKInitializer.initialize(MyApplication.this);
            mLocationClient = new LocationClient(this);
            mGeoSearch = GeoCoder.newInstance();
            mPlanSearch = RoutePlanSearch.newInstance();
            mSugSearch = SuggestionSearch.newInstance();
            mPoiSearch = PoiSearch.newInstance();
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            RealtimePlayHelper.getInstance(getApplicationContext());
            //初始化是主界面非打开状态
            Utility.saveBooleanToLightDB(getApplicationContext(), "SP_MAIN_IN_PHONE", false);
            //初始化下区域选择条目
            initData();
            //初始化定位
            initLocation();
            //配置全局捕获异常
            MyCrashHandler myCrashHandler = MyCrashHandler.getInstance();
            //注册crashHandler,用来监控未捕获异常
            myCrashHandler.init(getApplicationContext());
            //设置为默认的未捕获异常处理器
            Thread.setDefaultUncaughtExceptionHandler(myCrashHandler);
            //初始化数据库并设置监听
            db = FinalDb.create(this, "zhenhaoyundriver.db", true, 5, new FinalDb.DbUpdateListener() {
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    if (db != null) {
                        try {
                            Logger.I(TAG, "数据库更新啦");
                            // One statement handles every older version. If the column already
                            // exists, the SQLException is caught so the upgrade still completes.
                            // getOrderInfoNew filters on this objectid column.
                            db.execSQL("alter table " + "recommend_table" + " add column " + "objectid" + " string");
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Replaces the client that initLocation created. These listeners do nothing, so
            // requests through it show no progress UI and do not react to connectivity.
            serverDataManager = new ServerDataManager(this, getResources().getString(R.string.host_url), new ProgressDialogListener() {
                @Override
                public void show(String args) {
                    //空回调

                }

                @Override
                public void dismiss() {
                    //空回调
                }
            }, new NetConnectListener(this) {
                @Override
                public void onSuccess() {
                    //空回调
                }

                @Override
                public void onFailure() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block even when setup failed. The current version name is sent so the
        // patch service can match patches to this build; the load result code is only logged.
        HotFixManager.getInstance().setContext(this)
                .setAppVersion(Utility.getCurrentVersionName(this))
                .setAppId("YOUR_HOTFIX_APP_ID")//输入申请的AppID
                .setAesKey(null)
                .setSupportHotpatch(true)
                .setEnableDebug(true)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onload(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        Logger.I(TAG, "补丁热修复 ： " + code);
                    }
                })
                .initialize();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Loads the area tree off the main thread. The maps are filled as locals and published to
        // the fields only after every province, city and area has been added, so readers see
        // either null or complete maps.
        new Thread() {
            public void run() {
                InputStream io = null;
                try {
                    io = getAssets().open("areacode.txt");
                    // Treats available() as the asset's full length and reads it with a single
                    // call into a buffer of that size.
                    int length = io.available();
                    byte[] buffer = new byte[length];
                    io.read(buffer);
                    String json = new String(buffer, "UTF-8");
                    if (Utility.isNotNull(json)) {
                        AreaCodeParserBean bean = new Gson().fromJson(json, AreaCodeParserBean.class);
                        ((MyApplication) getApplicationContext()).areaCodeBean = bean;

                        Map<String, int[]> maps = new HashMap<String, int[]>();
                        Map<String, String> names = new HashMap<String, String>();
                        Map<String, String> fullNames = new HashMap<String, String>();
                        // Example of the full-name rule: for province "北京市", city "市辖区" and area
                        // "东城区", the city's full name is "北京市" (the city part is dropped) and the
                        // area's is "北京市东城区".
                        for (int i = 0; i < bean.getProvinces().size(); i++) {
                            maps.put(bean.getProvinces().get(i).getCode(), new int[]{i});
                            String province_code = bean.getProvinces().get(i).getCode();
                            String province_name = bean.getProvinces().get(i).getName();
                            names.put(province_code, province_name);
                            fullNames.put(province_code, province_name);
                            if (bean.getProvinces().get(i).getCities() != null && bean.getProvinces().get(i).getCities().size() > 0) {
                                for (int j = 0; j < bean.getProvinces().get(i).getCities().size(); j++) {
                                    maps.put(bean.getProvinces().get(i).getCities().get(j).getCode(), new int[]{i, j});
                                    String city_code = bean.getProvinces().get(i).getCities().get(j).getCode();
                                    String city_name = bean.getProvinces().get(i).getCities().get(j).getName();
                                    names.put(city_code, city_name);
                                    // “市辖区”“县”不计入全称
                                    fullNames.put(city_code, fullNames.get(province_code) + (("市辖区".equals(city_name) || "县".equals(city_name)) ? "" : city_name));
                                    if (bean.getProvinces().get(i).getCities().get(j).getAreas() != null && bean.getProvinces().get(i).getCities().get(j).getAreas().size() > 0) {
                                        for (int k = 0; k < bean.getProvinces().get(i).getCities().get(j).getAreas().size(); k++) {
                                            String area_code = bean.getProvinces().get(i).getCities().get(j).getAreas().get(k).getCode();
                                            String area_name = bean.getProvinces().get(i).getCities().get(j).getAreas().get(k).getName();
                                            names.put(area_code, area_name);
                                            fullNames.put(area_code, fullNames.get(city_code) + area_name);
                                            maps.put(area_code, new int[]{i, j, k});
                                        }
                                    }
                                }
                            }
                        }
                        areaCodeMap = maps;
                        areaCodeNameMap = names;
                        areaCodeFullNameMap = fullNames;
                    }

                } catch (Exception e) {
                    // On a parse or read error the three map fields are never assigned and stay
                    // null.
                    LogTool.e(TAG, e);
                } finally {
                    if (io != null) {
                        try {
                            io.close();
                        } catch (Exception e) {
                            LogTool.e(TAG, e);
                        }
                    }
                }
            }

            ;
        }.start();
    }

    /**
     * 初始化定位信息
     */
    private void initLocation() {
        serverDataManager = new ServerDataManager(this, getResources().getString(R.string.host_url), null, null);
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(tempMode);
        // 返回的定位结果是百度经纬度
        option.setCoorType(tempcoor);
        // 设置发起定位请求的间隔时间为1分钟
        option.setScanSpan(ComParams.LOCATION_SPAN_NORMAL);
        // 返回的定位结果包含地址信息
        option.setIsNeedAddress(true);
        // With the scan span set, the client delivers readings to locationListener repeatedly, not
        // just once.
        mLocationClient.setLocOption(option);
        // 注册定位监听，若多个页面均需获取位置信息，则各自注册
        mLocationClient.registerLocationListener(locationListener);
        // 注册成功，设置上次地址请求时间
        Utility.saveLongToLightDB(this, "SP_MAIN_LAST_REQUEST_TIME", new java.util.Date().getTime());
        // 开启定位服务
        mLocationClient.start();
    }

    /**
     * Clears the stored current location first, even when the request is then refused. Without
     * isForce, a call within ComParams.MIN_REQUEST_TIME of the last stamp is refused. initLocation
     * sets that stamp too, so early calls after startup are throttled. The stamp is updated before
     * the request starts.
     */
    public void requestLocation(boolean isForce) {
        Utility.setCurrentLocation(this, null);
        long lastTime = Utility.getLongFromLightDB(this, "SP_MAIN_LAST_REQUEST_TIME", -1);
        long current = new java.util.Date().getTime();
        // lastTime is -1 when no stamp was ever saved, and the lastTime > 0 test lets that first
        // request through.
        if (!isForce && lastTime > 0 && (current - lastTime) < ComParams.MIN_REQUEST_TIME) {
            Log.i(TAG, "Request location refused in time " + ((current - lastTime) / 1000) + "秒");
            return;
        }
        Log.i(TAG, "Request location fauseUpdate:" + isForce);
        // 开启定位申请
        Utility.saveLongToLightDB(this, "SP_MAIN_LAST_REQUEST_TIME", current);
        if (mLocationClient.isStarted()) {
            // 若上次定位未响应，则继续定位申请
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    /**
     * Unthrottled variant: it neither clears the stored location nor updates
     * SP_MAIN_LAST_REQUEST_TIME, so it does not delay the next throttled call.
     */
    public void requestLocation() {
        if (mLocationClient.isStarted()) {
            // 若上次定位未响应，则继续定位申请
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    /**
     * 获取用户信息
     */
    public void getInfo() {
        try {
            String phone_number = Utility.getStringFromLightDB(this, "SP_MAIN_MOBILE");
            if (Utility.isNotNull(phone_number)) {
                RequestBean bean = new RequestBean();
                bean.setContext(this);
                bean.setRequestUrl("profile");
                bean.setParseClass(UserInfoParserBean.class);
                bean.setNeedEncrypting(false);
                bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
                serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<UserInfoParserBean>() {
                    @Override
                    public void processData(int paramInt, UserInfoParserBean paramObject, String busCode) {
                        if (paramInt == 200 && paramObject != null) {
                            try {
                                Utility.setAccountInfo(getApplicationContext(), paramObject);
                            } catch (Exception e) {
                                LogTool.e(TAG, e);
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
     * Posts the coordinates as JSON; the LinkedHashMap keeps lat before lng in the body. The
     * response is only logged, so a failed upload is not retried here.
     */
    private void uploadLocation(BDLocation location) {
        try {
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            // 纬度
            map.put("lat", location.getLatitude());
            // 经度
            map.put("lng", location.getLongitude());
            bean.setRequestDataMap(map);
            bean.setContext(this);
            bean.setRequestUrl("profile/location");
            bean.setNeedEncrypting(false);
            bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
            serverDataManager.getDataFromServer(bean, new DataCallback<ElementParserBean>() {
                @Override
                public void processData(int paramInt, ElementParserBean paramObject, String busCode) {
                    if (paramInt == 200) {
                        Log.i(TAG, "upload driver location success! ");
                    }
                }
            }, true);

        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * 查询订单详情，并发送语音播报广播
     *
     * @param id 订单号
     */
    public void playNewOrder(String id) {
        try {
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> parms = new LinkedHashMap<String, Object>();
            parms.put("id", id);
            requestBean.setRequestDataMap(parms);
            requestBean.setContext(this);
            requestBean.setRequestUrl("order");
            requestBean.setParseClass(OrderDetailParserBean.class);
            requestBean.setNeedEncrypting(false);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
            ServerDataManager serverDataManager = new ServerDataManager(this, getResources().getString(R.string.host_url), new ProgressDialogListener() {
                @Override
                public void show(String args) {
                    //空回调

                }

                @Override
                public void dismiss() {
                    //空回调
                }
            }, new NetConnectListener(this) {
                @Override
                public void onSuccess() {
                    //空回调
                }

                @Override
                public void onFailure() {

                }
            });
            serverDataManager.getDataFromServerHttpGet(requestBean, new DataCallback<OrderDetailParserBean>() {
                @Override
                public void processData(int paramInt, OrderDetailParserBean paramObject, String busCode) {
                    if (paramInt == 200 && paramObject != null && paramObject.getWaybill() != null) {
                        // Utility.getCity turns the waybill's area codes into city names for the
                        // spoken sentence.
                        String fromCity = Utility.getCity(MyApplication.this, paramObject.getWaybill().getFrom().getAreaCode());
                        String toCity = Utility.getCity(MyApplication.this, paramObject.getWaybill().getTo().getAreaCode());
                        StringBuffer message = new StringBuffer("接单啦," + fromCity + "到" + toCity + ",");
                        if (paramObject.getWaybill().getType().equals("heavy")) {
                            message.append("重货");
                        } else if (paramObject.getWaybill().getType().equals("bulky")) {
                            message.append("泡货");
                        } else {
                            message.append("其他类型");
                        }
                        String deatails = "";
                        // Volume is added with "方" when non-empty, and weight with "吨" only when
                        // above zero, so a weight of 0 is left out of the sentence.
                        if (Utility.isNotNull(paramObject.getWaybill().getVolume())) {
                            deatails += paramObject.getWaybill().getVolume() + "方";
                        }
                        if (paramObject.getWaybill().getWeight() > 0) {
                            if (Utility.isNotNull(deatails)) {
                                deatails += "";
                            }
                            deatails += paramObject.getWaybill().getWeight() + "吨";
                        }
                        message.append(deatails);
                        sendBroadcast(new Intent("com.lornera.wuliubaodriver.view.activity.main.bobaoyin").putExtra("flag", message.toString()));
                    }
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 查询报价订单，并更新本地保存的推荐记录
     *
     * @param id 订单号
     */
    public void getOrderInfoNew(final String id) {
        try {
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> parms = new LinkedHashMap<String, Object>();
            parms.put("id", id);
            requestBean.setRequestDataMap(parms);
            requestBean.setContext(this);
            requestBean.setRequestUrl("order/offer");
            requestBean.setParseClass(OrderDetailParserBean.class);
            requestBean.setNeedEncrypting(false);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
            serverDataManager.getDataFromServerHttpGet(requestBean, new DataCallback<OrderDetailParserBean>() {
                @Override
                public void processData(int paramInt, OrderDetailParserBean paramObject, String busCode) {
                    if (paramInt == 200 && paramObject != null) {
                        if (Utility.getAccountInfo(MyApplication.this) != null && !"".equals(Utility.getAccountInfo(MyApplication.this).getPhone())) {
                            // 转义单引号，避免拼接进查询条件
                            String phone = String.valueOf(Utility.getAccountInfo(MyApplication.this).getPhone()).replace("'", "''");
                            String objectId = String.valueOf(id).replace("'", "''");
                            List<RecommendVo> list=db.findAllByWhere(RecommendVo.class, "phone='" + phone + "' and objectid='" + objectId + "'");
                            Logger.I(TAG, "MyApplication  vos : " + list);
                            if (list != null && list.size() > 0) {
                                RecommendVo recommendVo = list.get(0);
                                recommendVo.setJson(busCode);
                                db.update(recommendVo);
                                sendBroadcast(new Intent("com.lornera.wuliubaodriver.view.activity.main.HomeActivity"));
                            }
                        }
                    }
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询货源详情，保存推荐记录并发送语音播报广播
     *
     * @param id 订单号
     */
    public void playNewOrderNormal(String id) {
        try {
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> parms = new LinkedHashMap<String, Object>();
            parms.put("id", id);
            requestBean.setRequestDataMap(parms);
            requestBean.setContext(this);
            requestBean.setRequestUrl("pool/waybill");
            requestBean.setParseClass(WaybillParserBean.class);
            requestBean.setNeedEncrypting(false);
            requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
            serverDataManager.getDataFromServerHttpGet(requestBean, new DataCallback<WaybillParserBean>() {
                @Override
                public void processData(int paramInt, WaybillParserBean paramObject, String busCode) {
                    if (paramInt == 200 && paramObject != null) {
                        RecommendVo recommendVo = new RecommendVo();
                        recommendVo.setJson(busCode);
                        recommendVo.setTime(System.currentTimeMillis());
                        if (Utility.getAccountInfo(MyApplication.this) != null && !"".equals(Utility.getAccountInfo(MyApplication.this).getPhone())) {
                            recommendVo.setPhone(Utility.getAccountInfo(MyApplication.this).getPhone());
                        }
                        db.save(recommendVo);
                        String fromCity = Utility.getCity(MyApplication.this, paramObject.getFrom().getAreaCode());
                        String toCity = Utility.getCity(MyApplication.this, paramObject.getTo().getAreaCode());
                        StringBuffer message = new StringBuffer("有货啦," + fromCity + "到" + toCity + ",");
                        if (paramObject.getType().equals("heavy")) {
                            message.append("重货");
                        } else if (paramObject.getType().equals("bulky")) {
                            message.append("泡货");
                        } else {
                            message.append("其他类型");
                        }
                        String deatails = "";
                        if (Utility.isNotNull(paramObject.getVolume())) {
                            deatails += paramObject.getVolume() + "方";
                        }
                        if (paramObject.getWeight() > 0) {
                            if (Utility.isNotNull(deatails)) {
                                deatails += "";
                            }
                            deatails += paramObject.getWeight() + "吨";
                        }
                        message.append(deatails);
                        sendBroadcast(new Intent("com.lornera.wuliubaodriver.view.activity.main.bobaoyin").putExtra("flag", message.toString()));
                        sendBroadcast(new Intent("com.lornera.wuliubaodriver.view.activity.main.recommend"));
                    }
                }
            }, true);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Priority is NORM_PRIORITY - 2 = 3, below normal threads. The disk cache is 50 * 1024 * 1024
     * = 52428800 bytes with MD5-hashed file names. LIFO order loads the most recently requested
     * image first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获得当前进程的名字
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            mDaemonClient = new DaemonClient(createDaemonConfigurations());
            mDaemonClient.onAttachBaseContext(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs each of the two daemon process names with its service and receiver class names;
     * returns null if building the configuration throws.
     */
    private DaemonConfigurations createDaemonConfigurations() {
        DaemonConfigurations configurations = null;
        try {
            DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                    "com.lornera.wuliubaodriver:process1",
                    ProcessService1.class.getCanonicalName(),
                    ProcessReceiver1.class.getCanonicalName());
            DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                    "com.lornera.wuliubaodriver:process2",
                    ProcessService2.class.getCanonicalName(),
                    ProcessReceiver2.class.getCanonicalName());
            DaemonConfigurations.DaemonListener listener = new MyDaemonListener();
            configurations = new DaemonConfigurations(configuration1,
                    configuration2, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configurations;
    }

    /**
     * Receives the daemon library's lifecycle events. All three bodies are empty, so the events
     * have no effect in the app.
     */
    class MyDaemonListener implements DaemonConfigurations.DaemonListener {
        @Override
        public void onPersistentStart(Context context) {
        }

        @Override
        public void onDaemonAssistantStart(Context context) {
        }

        @Override
        public void onWatchDaemonDaed() {
            //看门狗挂掉了
        }


    }
}
