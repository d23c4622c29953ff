/*
 * Shows a vehicle's alarm records as a paged, pull-to-refresh list for the licence plate passed in
 * the intent. Each load posts plate, page number and page size, appends the returned rows to the
 * shared list and advances pageIndex. Pull-to-refresh and resumeData reset to page 1 and clear the
 * list first. More pages load when the last row appears or scrolling stops at the bottom, but only
 * while pageflag says more may exist and netWorking says no request is running.
 */
package com.lornera.wuliubaodriver.view.activity.passenger;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.control.adapter.AlarmTreatedAdapter;
import com.lornera.wuliubaodriver.domain.AlarmParseBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @description  车辆报警信息Activity
 * @title AlarmActivity
 */
public class AlarmActivity extends BaseActivity {

	private AlarmTreatedAdapter leftAdapter;
	private List<AlarmParseBean.DataContentVo> list = null;
	/**
	 * Sent as pageCount, and also the threshold that decides whether another page may exist.
	 */
	private int pageSize = 10;
	/**
	 * 1-based page number for the next request; it advances only after a code 0 response, so a
	 * failed load retries the same page.
	 */
	private int pageIndex =1;
	private boolean pageflag =true;
	/**
	 * Set when a request starts and cleared when the current response arrives; the scroll triggers
	 * check it, the refresh does not.
	 */
	private boolean netWorking = false;
	/**
	 * Incremented per request; a response whose number is no longer current is ignored.
	 */
	private int requestSeq = 0;
	private ListView listView ;
	private LinearLayout lay_nodata;
	private LinearLayout empty_lay_1;
	private String licensePlate;
	private PullToRefreshListView mPullRefreshListView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_alarm);
		licensePlate = getIntent().getStringExtra("licensePlate");
		pageIndex = 1;
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageIndex = 1;
				// list stays null until initData builds it, so the clear and notify are skipped
				// before then.
				if(list!=null){
					list.clear();
					leftAdapter.notifyDataSetChanged();
				}
				getDataFromCould(false);
				
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				if(pageflag && !netWorking){//如果还有数据，并且没有网络请求中
					getDataFromCould(false);
				}
			}
		});
		listView = mPullRefreshListView.getRefreshableView();
		lay_nodata = (LinearLayout) findViewById(R.id.empty_lay);
		empty_lay_1 = (LinearLayout) findViewById(R.id.empty_lay_1);
		lay_nodata.setVisibility(View.GONE);
		empty_lay_1.setVisibility(View.GONE);
		listView.setEmptyView(lay_nodata);
		mPullRefreshListView.setRefreshing(false);
	}

	@Override
	public void onClick(View arg0) { }

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("报警信息");

		list = new ArrayList<AlarmParseBean.DataContentVo>();

		leftAdapter = new AlarmTreatedAdapter(this, list);
		listView.setAdapter(leftAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			/**
			 * 分页处理
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The bottom is reached when the last visible position is the final index,
					// e.g. 10 rows gives position 9.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if(pageflag && !netWorking){//如果还有数据，并且没有网络请求中
							getDataFromCould(false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) { }
		});
	}


	/**
	 * 可处理数据
	 */
	public void resumeData() {
			// Same reset as pull-to-refresh: back to page 1, clear the rows, then fetch without
			// silencing.
			pageIndex = 1;
			if(list!=null){
			   list.clear();
			   leftAdapter.notifyDataSetChanged();
			}
		getDataFromCould(false);
	}

	private void getDataFromCould(boolean inSilence) {
		try {
			netWorking =true;
			// A refresh can start a request while another is in flight; the new id makes the
			// earlier response return early, so its page is not appended to the cleared list.
			final int requestId = ++requestSeq;


			RequestBean requestBean = new RequestBean();
			LinkedHashMap<String,Object> map = new LinkedHashMap<String, Object>();
			map.put("licensePlate",licensePlate);//车牌号
			map.put("pageIndex",pageIndex);//第几页 从1开始
			map.put("pageCount",pageSize);//每页显示条目数
			map.put("userId",3761);

			requestBean.setRequestUrl(getString(R.string.alarm_url) + "Mobile/alarmListForLogistics");
			requestBean.setRequestDataMap(map);
			requestBean.setContext(this);
			requestBean.setNeedEncrypting(false);
			requestBean.setDoGZip(false);
			requestBean.setParseClass(AlarmParseBean.class);
			requestBean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

			serverDataManager.getDataFromServer("other",requestBean,new DataCallback<AlarmParseBean>() {

				@Override
				public void processData(int paramInt,AlarmParseBean parserObject, String paramString){
					// A stale response leaves netWorking and the refresh indicator to the newer
					// request.
					if (requestId != requestSeq) {
						return;
					}
					netWorking=false;

					mPullRefreshListView.onRefreshComplete();

					try {
						if (paramInt == 200 && parserObject != null) {
							if(parserObject.getCode() == 0){

								if(parserObject.getData() != null)
									list.addAll(parserObject.getData());
								// a full page means more data may follow
								if(parserObject.getData() != null && parserObject.getData().size() == pageSize){
									pageflag = true;
								}else{
									pageflag = false;
								}
								pageIndex++;
								leftAdapter.setList(list);
								leftAdapter.notifyDataSetChanged();

								//显示空数据的时候提示语
								if (list == null || list.size() == 0){
									lay_nodata.setVisibility(View.VISIBLE);
									empty_lay_1.setVisibility(View.VISIBLE);
								}
							}else {
								showToastShort("获取数据失败");
							}
						}else {
							showToastShort("获取数据失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, inSilence);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
