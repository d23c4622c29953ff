/*
 * Lists alarms that match filters passed in the launching intent, loading them page by page from
 * the alarm list endpoint into a pull-to-refresh list. The filters are read once in initView, and
 * each request adds only the non-empty ones. pageIndex, pageflag, netWorking and requestSeq are
 * shared between the refresh listener, the last-item listener and the response callback. A pull
 * resets to page 1 and clears the rows. Reaching the bottom loads the next page only when the last
 * page came back full and no request is pending. setRefreshing at the end of initData starts the
 * first load through the refresh listener.
 */
package com.lornera.wuliubaodriver.view.activity.passenger;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.AlarmAdapter;
import com.lornera.wuliubaodriver.domain.AlarmParseBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/***
 * 报警查询结果
 */
public class AlarmSearchResultActivity extends BaseActivity{
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private AlarmAdapter adapter;
	private List<AlarmParseBean.DataContentVo> list;
	private TextView tv_nodata;
	private int userId;
	/**
	 * Also used as the page-full test: a response with exactly this many rows means another page
	 * may exist.
	 */
	private int pageSize=10;
	private int pageIndex=1;
	private boolean pageflag=true; //是否还有下一页
	private boolean netWorking=false;
	/**
	 * Incremented per request; a response whose number is no longer current is ignored.
	 */
	private int requestSeq = 0;
	private String number;
	private String  startTime;
	private String endTime;
	private String type;
	private String status;
	private String source;
	long startTime2=0L;
	long endTime2=0L;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_alarm_search_result);
		list = new ArrayList<>();
		pageIndex=1;
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to page 1 and clearing before the request keeps the fresh first page
				// from being appended after stale rows; notifying at once stops the view from
				// drawing rows that are gone.
				pageIndex=1;
				if(list!=null){
					list.clear();
					adapter.notifyDataSetChanged();
				}
				doAlarmSearchResult();
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// pageflag turns false after a short page, which stops further loads; netWorking
				// blocks a second request while one is still pending.
				if(pageflag &&!netWorking){
					doAlarmSearchResult();
				}
			}
		});
		listView = mPullRefreshListView.getRefreshableView();
		tv_nodata=(TextView)findViewById(R.id.empty_data);
		listView.setEmptyView(tv_nodata);
		tv_nodata.setText("");
		userId=getIntent().getExtras().getInt("userId");
		number=getIntent().getStringExtra("licensePlate");
		startTime=getIntent().getExtras().getString("createdTime");	
		endTime=getIntent().getExtras().getString("lastModifiedTime");
		type=getIntent().getExtras().getString("description");
		status=getIntent().getExtras().getString("processStatus");
		source=getIntent().getExtras().getString("alarmSource");
	}

	@Override
	protected void initData() {
		setTitle("报警查询结果");
		adapter=new AlarmAdapter(this,list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header views shift adapter positions, so they are subtracted first; the bounds
				// check drops taps on headers or footers.
				position -= listView.getHeaderViewsCount();
				if(position>=0 && position<list.size()){
					Intent intent=new Intent(AlarmSearchResultActivity.this,AlarmDetailResultActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("userId",userId);
					startActivityForResult(intent,0);
				}
			}
		});
		mPullRefreshListView.setRefreshing(false);
	}

	@Override
	public void onClick(View v) {
		
	}

	private void doAlarmSearchResult() {
		try {
			netWorking=true;
			// The number is taken before sending so the callback can compare it with requestSeq.
			// For example, a refresh sent as id 3 while page 2 (id 2) is pending makes the page-2
			// response see 2 != 3 and return. It returns before clearing netWorking, which the
			// newer response then resets.
			final int requestId = ++requestSeq;
			RequestBean requestBean=new RequestBean();
			LinkedHashMap<String, Object> requestMap=new LinkedHashMap<String, Object>();	
			requestMap.put("userId",userId);
			requestMap.put("pageIndex",pageIndex);
			requestMap.put("pageCount",pageSize);
			if(Utility.isNotNull(number)){
				requestMap.put("licensePlate", number);
			}
			if(Utility.isNotNull(startTime)){
				// Date filters are converted by Utility.getdaytimeEasy before sending; the format
				// sent is whatever that helper produces.
				requestMap.put("createdTime", Utility.getdaytimeEasy(startTime));
			}	
			if(Utility.isNotNull(endTime)){
				requestMap.put("lastModifiedTime", Utility.getdaytimeEasy(endTime));
			}
			if(Utility.isNotNull(type)){
				requestMap.put("description",type);
			}
			if(Utility.isNotNull(status)){
				requestMap.put("processStatus",status);
			}
			if(Utility.isNotNull(source)){
				requestMap.put("alarmSource",source);
			}
			requestBean.setRequestDataMap(requestMap);
			requestBean.setContext(this);
			requestBean.setParseClass(AlarmParseBean.class);
			requestBean.setNeedEncrypting(false);//不需要加密
			serverDataManager.getDataFromServer(getString(R.string.alarm_url) + "Mobile/alarmList",requestBean,new DataCallback<AlarmParseBean>(){
				@Override
				public void processData(int paramInt,
						AlarmParseBean parserObject, String paramString) {
					if (requestId != requestSeq) {
						return;
					}
					mPullRefreshListView.onRefreshComplete();
					netWorking=false;
					try {
						if(parserObject!=null){
							if(parserObject.getCode() == 0){
								if(parserObject.getData() != null){
									list.addAll(parserObject.getData());
								}
								// With pageSize 10, a response of 10 rows keeps paging on, while 7
								// rows or null data stops it.
								if(parserObject.getData() != null && parserObject.getData().size()==pageSize){
									pageflag=true;
								}else{
									pageflag=false;
								}
								// Advances after every successful response, even an empty one, so
								// the next bottom-reached load asks for the following page.
								pageIndex++;
								adapter.SetList(list);
								adapter.notifyDataSetChanged();
								// If nothing has accumulated after a successful response,
								// including a refresh that returns no rows, the screen reports no
								// data and closes itself.
								if(list==null||list.size()==0){
									tv_nodata.setText("没有相关数据");
									showToastShort("没有相关数据");
									finish();
								}
							} else {
								// A non-zero code leaves pageIndex and pageflag unchanged, so
								// reaching the bottom again requests the same page.
								showToastShort(parserObject.getMsg());																
							}
						}else{
							showToastShort("服务器错误");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
