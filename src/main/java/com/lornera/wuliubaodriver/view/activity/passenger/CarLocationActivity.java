/*
 * Shows the driver's last known position on a map, with an info window of name, plate number, fix
 * time, weather and address, and opens the track search screen. initData places a marker, centres
 * the map and builds the info window. A background thread fetches weather and address, stores them
 * in fields, then posts WEATHER_CODE to the handler, which fills in and shows the window on the
 * main thread. Messages with code 0 repeat every 60 seconds to redraw the marker until back() or
 * onDestroy removes them. If Utility.getCurrentLocation returns null at start, no marker, window
 * or timer is set up.
 */
package com.lornera.wuliubaodriver.view.activity.passenger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.ComParams;
import com.lornera.wuliubaodriver.common.LocalCity;
import com.lornera.wuliubaodriver.common.LocationUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.LocationSearchBean;
import com.lornera.wuliubaodriver.domain.WeatherBean;
import com.lornera.wuliubaodriver.view.activity.BaseMapActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CarLocationActivity extends BaseMapActivity {
	private Button btn_guiji;
	View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		}};
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any message other than WEATHER_CODE is treated as the marker refresh tick.
			if(msg.what==WEATHER_CODE){
				showPopView();
			}else{
				// 每分钟刷新当前位置标记
				LatLng currentLoc=new LatLng(Utility.getCurrentLocation(CarLocationActivity.this).getLat(), Utility.getCurrentLocation(CarLocationActivity.this).getLng());
				addMarkerBottom(currentLoc,R.mipmap.icon_location);
				if(handler!=null){
					// Removing pending tick messages before re-posting keeps at most one queued,
					// so extra triggers never stack into faster refreshes.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 60000);
				}
			}
		}
	};
	private InfoWindow mInfoWindow; //信息框
	private TextView weatherTV;
	/**
	 * Only has to differ from the tick code 0 that the handler checks against.
	 */
	private static final int WEATHER_CODE=11; //天气
	private SimpleDateFormat sdf;
	String address;
	TextView addressTV;
	View view;
	LocationSearchBean location;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_car_location);
		mMapView=(MapView)findViewById(R.id.map_view);
		btn_guiji=(Button)findViewById(R.id.btn_guiji);
		btn_guiji.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Used in showPop to format location.getTime(), which is passed to Date and so read as
		// epoch milliseconds.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		showBackBtn();
		setTitle("轨迹查询");
		initMapView();
		if(Utility.getCurrentLocation(this)!=null){
			LatLng currentLoc=new LatLng(Utility.getCurrentLocation(this).getLat(), Utility.getCurrentLocation(this).getLng());
			addMarkerBottom(currentLoc,R.mipmap.icon_location);
			moveToPosition(currentLoc.latitude, currentLoc.longitude);
			showPop();
			handler.removeMessages(0);
			// The first marker refresh comes one minute after setup, and handleMessage re-arms the
			// timer on each tick.
			handler.sendEmptyMessageDelayed(0, 60000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guiji:
			ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = mConnectivity.getActiveNetworkInfo(); 
			// A null NetworkInfo (no active network) is treated like mobile data, so the cost
			// warning is also shown when offline.
			if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI){
				// 非WIFI环境下先提示流量消耗
				new AlertDialog.Builder(this).setMessage( "您处于非WIFI环境下，轨迹查询会消耗运营商流量，是否继续？")
				.setNegativeButton("取消",null)
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent it=new Intent(CarLocationActivity.this,LocusSearchActivity.class);							
						startActivity(it);
					}
				}).show();
			}
			else{
				Intent it=new Intent(this,LocusSearchActivity.class);							
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}
	private void showPop() {
		// The inflated view, addressTV and weatherTV are kept in fields because showPopView fills
		// them later from the handler, after the weather thread finishes.
		mBaiduMap.hideInfoWindow();
		location=Utility.getCurrentLocation(this);
		view = LayoutInflater.from(this)
				.inflate(R.layout.car_location_pop_layout, null);
		TextView nameTV=(TextView) view
				.findViewById(R.id.car_pop_name);
		TextView numTV=(TextView) view
				.findViewById(R.id.car_pop_num);
		addressTV=(TextView) view
				.findViewById(R.id.car_pop_address);
		TextView timeTV=(TextView) view
				.findViewById(R.id.car_pop_time);
		weatherTV=(TextView) view.findViewById(R.id.car_pop_weather);
		// Falls back to a fixed anonymous label when the account's real name is empty.
		nameTV.setText(Utility.isNotNull(Utility.getAccountInfo().getRealName())?Utility.getAccountInfo().getRealName():"匿名");
		numTV.setText(Utility.getAccountInfo().getVehicle().getPlateNumber());
		// The window is not shown here; it appears only when the weather thread posts WEATHER_CODE
		// and showPopView runs.
		getCityWeather();
		// A fix time of zero or less leaves the time field as laid out.
		if(location.getTime()>0){
			timeTV.setText(sdf.format(new Date(location.getTime())));
		}
	}

	private WeatherBean.WeatherInfo.Weather weatherinfo;
	private void showPopView(){
		if(weatherinfo!=null &&weatherTV!=null){
		    weatherTV.setVisibility(View.VISIBLE);
			// Codes stay 0 when fa or fb is not an integer. Equal codes show one weather name,
			// different codes join two names with a transition word, then the fc~fd range follows,
			// e.g. fa "1", fb "1" shows one name. A code missing from ComParams.weathers shows an
			// empty name.
			int code1=0,code2=0;
			try {
				code1=Integer.parseInt(weatherinfo.getFa());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			try {
				code2=Integer.parseInt(weatherinfo.getFb());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(code1==code2){
				weatherTV.setText(((ComParams.weathers!=null&&ComParams.weathers.containsKey(code1))?ComParams.weathers.get(code1):"")
				+"  "+weatherinfo.getFc()+"~"+weatherinfo.getFd()+"℃");
			}else{
				weatherTV.setText(((ComParams.weathers!=null&&ComParams.weathers.containsKey(code1))?ComParams.weathers.get(code1):"")+"转"
				+(ComParams.weathers!=null&&ComParams.weathers.containsKey(code2)?ComParams.weathers.get(code2):"")
				+"  "+weatherinfo.getFc()+"~"+weatherinfo.getFd()+"℃");
			}
			addressTV.setText(Utility.isNotNull(address)?address:"-");
			mInfoWindow = new InfoWindow(view, new LatLng(location.getLat(),location.getLng()), -5);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}else{
			addressTV.setText(Utility.isNotNull(address)?address:"-");
			mInfoWindow = new InfoWindow(view, new LatLng(location.getLat(),location.getLng()), -5);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}
	
	@Override
	protected void back() {
		// Only tick messages are cleared here; onDestroy clears all messages and callbacks, which
		// also drops a WEATHER_CODE posted after leaving.
		if(handler!=null){
			handler.removeMessages(0);
		}
		super.back();
	}

	@Override
	protected void onDestroy() {
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	private void getCityWeather() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Network lookups run off the main thread: coordinates give a city name, the name
				// gives a city id, and the id gives the weather JSON.
				String city=LocationUtil.getCurrentCity(String.valueOf(location.getLat()), String.valueOf(location.getLng()));
				String citycode=LocalCity.getCityIdByName(city);
				String weather=getJsonWeather(citycode);
				try {
					// getJsonWeather returns an empty string on failure, so this check skips
					// parsing; only the first forecast entry is kept.
					if(weather.startsWith("{")){
						WeatherBean  bean=new Gson().fromJson(weather,WeatherBean.class);
						if(bean!=null&&bean.getF()!=null&&bean.getF().getF1()!=null&&bean.getF().getF1().size()>0){
							weatherinfo=bean.getF().getF1().get(0);
						}
					}
					// The address lookup is inside the try, so a JsonSyntaxException from parsing
					// skips it and address keeps its earlier value.
					address=LocationUtil.getCurrentAddress(String.valueOf(location.getLat()), String.valueOf(location.getLng()));
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} 
				// Posted after the try, so it follows both success and a caught
				// JsonSyntaxException; any other runtime exception ends the thread before this
				// line.
				handler.sendEmptyMessage(WEATHER_CODE);
			}
		}).start();
	}
	 /**
	  * Blocking GET that gathers the response body into one string. Any exception returns whatever
	  * was read so far, possibly an empty string. Each call builds its own client and shuts its
	  * connection manager down in finally.
	  */
	 private String getJsonWeather(String citycode) {
			System.out.println("urlStr1");
			String urlStr = Utility.getWeatherHttpUrl(citycode);
			System.out.println("urlStr : " + urlStr);
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlStr);
			BufferedReader reader = null;
			String result = "";
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity entity = httpResponse.getEntity();
				reader = new BufferedReader(new InputStreamReader(entity.getContent()));
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Lines are joined without line breaks, which does not change JSON content.
					result += line;
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				httpClient.getConnectionManager().shutdown();
			}
			return result;
		}

}
