/*
 * Drives a page where the user follows routes between two cities: start and end pickers, an add
 * button, and a list of routes already followed, all backed by the server's "route" resource. The
 * constructor binds the views and builds a ServerDataManager whose callbacks show the shared
 * progress dialog and, when there is no network, a settings alert. It then fetches the route list.
 * Picking a province, and for some provinces a city, fills areaCodeStart or areaCodeEnd. Add posts
 * a route only when both codes are set and the pair is not already listed in either direction. A
 * successful add or delete fetches the list again, which replaces addressList and refreshes the
 * adapter.
 */
package com.lornera.wuliubaodriver.view.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.MenuItemAdapter;
import com.lornera.wuliubaodriver.domain.AreaCodeParserBean;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.LineParserBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Acts as the click listener for both picker rows and the add button; onClick tells them apart by
 * view id.
 */
public class FocusLineLayout implements View.OnClickListener{

	private Activity activity;
	/**
	 * Page root used for every findViewById in initView, so it must contain all of those ids.
	 */
	private View contentView;

	/** 起始城市 */
	private LinearLayout add_start_lay;
	private LinearLayout add_end_lay;
	/** 起始城市  TextView*/
	private TextView add_start_tv;
	private TextView add_end_tv;
	
	private Button add_btn;
	private ListView listView;

	/**
	 * Replaced as a whole by each successful fetch; MyAdapter reads it directly, so initView sets
	 * an empty list before the adapter is attached.
	 */
	public List<LineParserBean> addressList;
	/**
	 * Holds whichever menu is open; item handlers dismiss it through this field, and the city menu
	 * overwrites it once the province menu has closed.
	 */
	public PopupWindow popupWindow;
	/**
	 * Kept so a network alert that is already showing is not stacked with a second one.
	 */
	private AlertDialog currentDialog;
	//	如果列表为空，是否作冒泡提示提示
	private boolean isshowToast = true;

	/** 网络请求相关 */
	public ServerDataManager serverDataManager;
	/** 进度对话框 */
	private Dialog progressDialog;
	/**
	 * Read from MyApplication in initData; while it is null both pickers ignore clicks.
	 */
	private AreaCodeParserBean areaCodeBean;	
	/**
	 * Area codes compared as strings; null or empty means nothing is selected, which blocks add.
	 */
	private String areaCodeStart, areaCodeEnd;
	/**
	 * Shared by the start and end pickers; a city menu reads it when tapped, so it names the last
	 * province chosen in either picker.
	 */
	private int provinceIndex = -1;
	/**
	 * Placeholder text put back on both picker labels after a route is added.
	 */
	private final String cityaddStr = "请选择城市";
	/**
	 * Created when the field is initialised, before the constructor body runs, so initData can
	 * attach it to listView.
	 */
	MyAdapter adapter = new MyAdapter();

	/**
	 * initView must run before initData, because initData attaches the adapter to listView, which
	 * initView looks up.
	 */
	public FocusLineLayout(Activity act, View currentPage ){
		contentView = currentPage;
		activity = act;
		initView();
		initData();
	}
	
	/**
	 * Sets the toast flag before initData starts the first fetch, so that fetch already honours
	 * it.
	 */
	public FocusLineLayout(Activity act, View currentPage , boolean isshowToast){
		this.isshowToast = isshowToast;
		contentView = currentPage;
		activity = act;
		initView();
		initData();
	}


	/**
	 * Looks up the views, registers clicks, and builds the shared manager used by add and delete.
	 */
	protected void initView() {
		addressList = new ArrayList<LineParserBean>();
		add_start_lay = (LinearLayout) contentView.findViewById(R.id.add_city_start_lay);
		add_end_lay = (LinearLayout) contentView.findViewById(R.id.add_city_end_lay);
		add_start_tv = (TextView) contentView.findViewById(R.id.add_city_start_tv);
		add_end_tv = (TextView) contentView.findViewById(R.id.add_city_end_tv);
		add_btn = (Button) contentView.findViewById(R.id.add_city);

		listView = (ListView) contentView.findViewById(R.id.list_lines);

		add_start_lay.setOnClickListener(this);
		add_end_lay.setOnClickListener(this);
		add_btn.setOnClickListener(this);

		/** 网络请求相关 */
		serverDataManager  = new ServerDataManager(activity,
				activity.getResources().getString(R.string.host_url), new ProgressDialogListener() {
			@Override
			public void show(String stringData) {//显示自定义对话框（必须实现）
				// Passes the manager's message through, so the dialog text shows; getAddress
				// instead passes an empty message.
				showProgressDialog(stringData);
			}
			@Override
			public void dismiss() {//关闭自定义对话框（必须实现）
				dismissProgressDialog();
			}
		}, new NetConnectListener(activity) {//网络未连接时的操作（必须实现，可为空）
			@Override
			public void onSuccess() {
			}
			@Override
			public void onFailure() {
				// A new alert is built only when none is visible, so repeated failures do not
				// stack dialogs.
				if (currentDialog == null || !currentDialog.isShowing()) {//等于空或者没显示， 那么显示
					currentDialog = new AlertDialog.Builder(activity)
							.setTitle("网络提示")
							.setMessage(R.string.net_not_connect)
							.setPositiveButton(R.string.btn_str_net_setting, 
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 打开系统无线网络设置页面
									activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
									// Dismisses through the field, which still points at the
									// dialog being clicked because a new one is built only after
									// this one closes.
									currentDialog.dismiss();
								}
							}).setNegativeButton(R.string.btn_str_cancel, 
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									currentDialog.dismiss();
								}
							}).show();
				}
			}
		});
	}


	/**
	 * The cast requires the application class to be MyApplication.
	 */
	protected void initData() {
		areaCodeBean = ((MyApplication)activity.getApplicationContext()).areaCodeBean;
		listView.setAdapter(adapter);
		// The first fetch passes inSilence as false.
		getAddress(false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.add_city_start_lay:
			if (areaCodeBean != null){ 
				popupWindow = Utility.showMenuAuto(activity, add_start_lay, 
						0, 0, Utility.dip2px(activity, 57), 
						new MenuItemAdapter(activity, getProvinceArray()), 
						new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,	
							int position, long arg3) {
						// Closes the province menu before a city menu may open in its place.
						popupWindow.dismiss();
						provinceIndex = position;
						// Starts with the province code; this is kept if no city step follows.
						areaCodeStart = areaCodeBean.getProvinces().get(position).getCode();
						String areaName = areaCodeBean.getProvinces().get(position).getName();
						String[] cityNames = getCityArray(provinceIndex);
						// flag turns true only if the province has cities and none is named 市辖区 or
						// 县; for example, the list ["市辖区", "县"] keeps flag false, so the province
						// itself is chosen.
						boolean flag = false;
						if( cityNames != null && cityNames.length > 0 ){
							flag = true;
							for (int i = 0; i < cityNames.length; i++) {
								if( cityNames[i].equals("市辖区") || cityNames[i].equals("县") ){
									flag = false;
									break ;
								}
							}
						}
						if( flag ){
							// Cleared so add stays blocked until a city is picked from the second
							// menu.
							areaCodeStart = "";
							popupWindow = Utility.showMenuAuto(activity, add_start_lay, 
									0, 0, Utility.dip2px(activity, 57), 
									new MenuItemAdapter(activity, getCityArray(provinceIndex)), 
									new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,	
										int position, long arg3) {
									popupWindow.dismiss();
									// Indexes the cities of provinceIndex as it stands when this
									// item is tapped.
									areaCodeStart = areaCodeBean.getProvinces().get(provinceIndex).getCities().get(position).getCode();
									String areaName = areaCodeBean.getProvinces().get(provinceIndex).getCities().get(position).getName();
									add_start_tv.setText(areaName);
								}
							});
						}else{
							add_start_tv.setText(areaName);
						}
					}
				});
			}
			break;
		case R.id.add_city_end_lay:
			// Mirrors the start picker but writes areaCodeEnd and add_end_tv.
			if (areaCodeBean != null){ 
				popupWindow = Utility.showMenuAuto(activity, add_end_lay, 
						0, 0, Utility.dip2px(activity, 57), 
						new MenuItemAdapter(activity, getProvinceArray()), 
						new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,	
							int position, long arg3) {
						popupWindow.dismiss();
						provinceIndex = position;
						areaCodeEnd = areaCodeBean.getProvinces().get(position).getCode();
						String areaName = areaCodeBean.getProvinces().get(position).getName();
						String[] cityNames = getCityArray(provinceIndex);
						boolean flag = false;
						if( cityNames != null && cityNames.length > 0 ){
							flag = true;
							for (int i = 0; i < cityNames.length; i++) {
								if( cityNames[i].equals("市辖区") || cityNames[i].equals("县") ){
									flag = false;
									break ;
								}
							}
						}
						if( flag ){
							// Cleared so add stays blocked until an end city is picked.
							areaCodeEnd = "";
							popupWindow = Utility.showMenuAuto(activity, add_end_lay, 
									0, 0, Utility.dip2px(activity, 57), 
									new MenuItemAdapter(activity, getCityArray(provinceIndex)), 
									new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,	
										int position, long arg3) {
									popupWindow.dismiss();
									areaCodeEnd = areaCodeBean.getProvinces().get(provinceIndex).getCities().get(position).getCode();
									String areaName = areaCodeBean.getProvinces().get(provinceIndex).getCities().get(position).getName();
									add_end_tv.setText(areaName);
								}
							});
						}else{
							add_end_tv.setText(areaName);
						}
					}
				});
			}
			break;
		case R.id.add_city:
			// Both ends must hold a non-empty code before any request is sent.
			if( areaCodeStart == null || "".equals(areaCodeStart) || areaCodeEnd == null || "".equals(areaCodeEnd) ){
				showToastShort("请选择城市");
			}else{
				addAddress();
			}
			break;
		}
		
	}

	/**
	 * Builds the names in the same order as getProvinces(), so a menu position indexes that list
	 * directly; requires areaCodeBean to be non-null.
	 */
	private String[] getProvinceArray() {
		String [] array = new String[areaCodeBean.getProvinces().size()];
		for (int i = 0; i < areaCodeBean.getProvinces().size(); i++) {
			array[i] = areaCodeBean.getProvinces().get(i).getName();
		}
		return array;
	}

	/**
	 * Returns null when the province has no cities; the pickers treat null as "no city step".
	 */
	private String[] getCityArray(int provinceIndex) {
		List<AreaCodeParserBean.ProvinceParserBean.CityParserBean> l = areaCodeBean.getProvinces().get(provinceIndex).getCities();
		if (l != null && l.size() > 0) {
			String [] array = new String[l.size()];
			for (int i = 0; i < l.size(); i++) {
				array[i] = l.get(i).getName();
			}
			return array;
		}
		return null;
	}

	/**
	 * Sends a GET to "route" with the cookie set, through its own manager. That manager shows the
	 * dialog without text and, when there is no network, only dismisses the dialog, with no
	 * settings alert.
	 */
	private void getAddress(final boolean inSilence){
		try {
			RequestBean bean = new RequestBean();
			bean.setContext(activity);
			bean.setRequestUrl("route");
			bean.setNeedEncrypting(false);
			bean.setNeedSetCookie(true);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
			ServerDataManager sDM = new ServerDataManager(activity,
					activity.getResources().getString(R.string.host_url), new ProgressDialogListener() {
				@Override
				public void show(String stringData) {//显示自定义对话框（必须实现）
					showProgressDialog("");
				}
				@Override
				public void dismiss() {//关闭自定义对话框（必须实现）
					dismissProgressDialog();
				}
			}, new NetConnectListener(activity) {//网络未连接时的操作（必须实现，可为空）
				@Override
				public void onSuccess() {
				}
				@Override
				public void onFailure() {
					dismissProgressDialog();
				}
			});
			sDM.getDataFromServerHttpGet(bean, new DataCallback<BaseParserBean>() {
				@Override
				public void processData(int statusCode, BaseParserBean parserObject, String json) {
					try {
						if (statusCode == 200){
							List<LineParserBean> list = new ArrayList<LineParserBean>();
							// With an empty body the list stays empty and nothing is cached.
							if( Utility.isNotNull(json) ){
								JSONArray ja = new JSONArray(json);
								Map<String , String> map = ((MyApplication)activity.getApplicationContext()).areaCodeNameMap;
								for (int i = 0; i < ja.length(); i++) {
									// Each JSON object is mapped by Gson, then its district codes
									// are looked up as strings in areaCodeNameMap; a code missing
									// from the map gives a null name.
									LineParserBean bean = new Gson().fromJson(ja.getJSONObject(i).toString(), LineParserBean.class);
									bean.setCityAName( map.get(bean.getDistrictA() + "") );
									bean.setCityBName( map.get(bean.getDistrictB() + "") );
									list.add(bean);
								}
								// Stores the raw response under this key only after every element
								// has parsed.
								Utility.saveStringToLightDB(activity, "SP_FOCUS_LINES", json);
							}
							// Swapped in before notifyDataSetChanged, so the adapter counts the
							// new list.
							addressList = list;
							adapter.notifyDataSetChanged();
							if (addressList.size() == 0 && isshowToast)
								showToastShort("请添加路线");
						}else{
							// When judgeStatusCode returns true, the failure toast is skipped.
							if(!Utility.judgeStatusCode(activity,statusCode,json)&& isshowToast){
								showToastShort("获取路线失败");
							}
						}
					} catch (Exception e) {
						if (isshowToast)
							showToastShort("获取路线失败");
						e.printStackTrace();
					}
				}
			} , inSilence);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejects a pair already present in either direction, then posts it. For example, with an
	 * existing route of A=110000 and B=310000, choosing start 310000 and end 110000 is refused.
	 */
	private void addAddress(){
		try {
			if (addressList != null && addressList.size() > 0) {
				boolean flag = true;
				for (int i = 0; i < addressList.size(); i++) {
					// District values are turned into strings by concatenation so they can be
					// compared with the string area codes.
					if( (addressList.get(i).getDistrictA() + "").equals(areaCodeStart) 
							&& (addressList.get(i).getDistrictB() + "").equals(areaCodeEnd)
						|| (addressList.get(i).getDistrictA() + "").equals(areaCodeEnd) 
							&& (addressList.get(i).getDistrictB() + "").equals(areaCodeStart) ){
						showToastShort("不能重复添加路线");
						flag = false;
						break; 
					}
				}
				if( !flag )
					return ;
			}
			RequestBean bean = new RequestBean();
			// LinkedHashMap keeps districtA before districtB in the request map.
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("districtA", areaCodeStart);
			map.put("districtB", areaCodeEnd);
			bean.setRequestDataMap(map);
			bean.setContext(activity);
			bean.setRequestUrl("route");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			// Uses the shared manager, so a missing network brings up the settings alert.
			serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
				@Override
				public void processData(int statusCode, BaseParserBean parserObject, String json) {
					try {
						if (statusCode==200){
							showToastShort("添加路线成功！");
							// Resets both selections and labels before fetching again, so the next
							// add needs new picks.
							areaCodeStart = "";
							areaCodeEnd = "";
							add_start_tv.setText(cityaddStr);
							add_end_tv.setText(cityaddStr);
							getAddress(false);
						}else{
							if(!Utility.judgeStatusCode(activity,statusCode,json))
								showToastShort("添加路线失败");
						}
					} catch (Exception e) {
						LogTool.e(json, e);
					}
				}
			} , false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * id is the route's server id from LineParserBean. An empty list does nothing, and a single
	 * remaining route cannot be deleted.
	 */
	private void deleteAddress(int id){
		if (addressList != null && addressList.size() != 0){
			if( addressList.size() <= 1 ){
				showToastShort("无法删除，至少需要关注一条路线");
			}else{
				try {
					RequestBean bean = new RequestBean();
					bean.setContext(activity);
					// The id goes into the path, and the delete call on the shared manager sends
					// it.
					bean.setRequestUrl("route/"+id);
					bean.setNeedEncrypting(false);
					bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
					serverDataManager.getDataFromServerHttpDelete(bean, new DataCallback<BaseParserBean>() {
						@Override
						public void processData(int statusCode, BaseParserBean parserObject, String json) {
							try {
								if (statusCode==200){
									showToastShort("删除路线成功！");
									getAddress(false);
								}else{
									if(!Utility.judgeStatusCode(activity,statusCode,json))
										showToastShort("删除路线失败");
								
								}
								
							} catch (Exception e) {
								LogTool.e(json, e);} }} , false); } catch (Exception e) {e.printStackTrace();}
			}
		}
	}

	/**
	 * Renders addressList rows, each with a delete button that asks for confirmation first.
	 */
	class MyAdapter extends BaseAdapter{
		/**
		 * Overwritten on every getView, so they only refer to the views of the last row built.
		 */
		private Button delete;
		private TextView  tv_start,tv_end;
		@Override
		public int getCount() {
			return addressList.size();
		}
		@Override
		public LineParserBean getItem(int position) {
			return addressList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The list position is used as the id.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(activity).inflate(R.layout.activity_focus_on_line_listitem, null);

			tv_start = (TextView) view.findViewById(R.id.city_start_tv);
			tv_end = (TextView) view.findViewById(R.id.city_end_tv);
			delete = (Button) view.findViewById(R.id.delete_city);

			// The row position is stored on the button and read back in its click handler.
			delete.setTag(position);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is parsed back through its string form.
					int position = Integer.parseInt( "" + v.getTag());
					// Captured as final so the confirm handler deletes the route that was shown
					// when the button was tapped.
					final LineParserBean item = getItem(position);
					new AlertDialog.Builder(activity)
					.setMessage("确定要删除 " + item.getCityAName() + " 到 " + item.getCityBName() + " 的路线")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteAddress(item.getId());
						}
					}).setNegativeButton("取消", null).show();
				}
			});
			System.out.println("getItem(arg0).getCityAName()" + getItem(position).getCityAName());
			tv_start.setText(getItem(position).getCityAName());
			tv_end.setText(getItem(position).getCityBName());
			return view;
		}
	
	}

	/***
	 * 显示提示
	 * 提示的内容
	 */
	public void showToastShort(String text) {
		// Used for every message in this class.
		Toast.makeText(activity, text, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 设置自定义进度条的对话框显示内容
	 */
	public void showProgressDialog(String message) {
		// Builds the dialog once and reuses it until dismissProgressDialog clears it; an empty or
		// null message hides the text view.
		try {
			// A finishing activity gets no new dialog.
			if (!activity.isFinishing()){
				if (progressDialog == null) {
					progressDialog = new Dialog(activity, R.style.dialog_common);
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setContentView(R.layout.common_dialog_progress);
				}
			}
			TextView msgTV = (TextView) progressDialog.findViewById(R.id.common_dialog_progress_msg);
			if (message != null && message.length() > 0) {
				msgTV.setVisibility(View.VISIBLE);
				msgTV.setText(message);
			} else {
				msgTV.setVisibility(View.GONE);
			}
			if (this != null && progressDialog != null)
				progressDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消自定义进度条的对话框显示内容
	 */
	public void dismissProgressDialog() {
		// Setting the field to null makes the next show build a new dialog.
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
