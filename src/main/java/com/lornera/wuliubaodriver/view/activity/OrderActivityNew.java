/*
 * Shows a driver's orders on two swipeable pages, live orders and closed history orders, with two
 * tab frames kept in step with the pager. Each page fragment fetches its list ten rows at a time
 * from the "vehicleOwner/order" endpoint. It loads the first page on creation and the next page
 * whenever the user stops scrolling at the bottom while the last page came back full. The first
 * page of each list is saved to local storage and replayed when the connection listener reports
 * failure and the list is still empty. Both page adapters sit in static fields so the static
 * nested fragments and the history delete handler can reach them. onResume rebuilds both fragments
 * each time and restores the page last selected.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.OrderAdapter;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.OrderListParserBean;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderActivityNew extends BaseFragmentActivity {

	/**
	 * Shared between the activity and its static nested fragments; CurrentFragment.initData
	 * assigns leftAdapter and OldFragment.initData assigns rightAdapter, and onDestroy clears
	 * both.
	 */
	static OrderAdapter leftAdapter;
	static OrderAdapter rightAdapter;
	
	private ViewPager pager;
	private FrameLayout leftTag;
	private FrameLayout rightTag;

	/**
	 * Indexed by pager position; a new array with fresh fragments is built on every onResume.
	 */
	private Fragment[] FRAGMENTCONTENT;
	/**
	 * Its length of 2 sets the page count and the modulo used by the pager adapter.
	 */
	private String[] CONTENT = new String[] { "实时", "历史" };
	/**
	 * Set to 0 or 1 by the page listener and read in onResume to reopen the page the user was on.
	 */
	private int pageFlag = 0;
	private CurrentFragment currend_fragment;
	private OldFragment old_fragment;
	
	/**
	 * False until the first onResume, when no fragments exist yet to reset.
	 */
	private boolean resumedBefore = false;
	
	@Override
	protected void onDestroy() {
		// Drops the static references so they do not keep list data alive past this activity.
		leftAdapter = null;
		rightAdapter = null;
		super.onDestroy();
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_order);
		
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(new MyPageChangeListener());
		
		leftTag = (FrameLayout) findViewById(R.id.order_list_tag_left);
		rightTag = (FrameLayout) findViewById(R.id.order_list_tag_right);
		
		leftTag.setOnClickListener(this);
		rightTag.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Initial highlight only; onResume sets both tags again before the screen shows.
		leftTag.setSelected(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_list_tag_left:	
			// The guard skips a redundant page change when the tapped tab is already selected. The
			// page listener then sets pageFlag for the new page.
			if(!leftTag.isSelected()){
				leftTag.setSelected(true);
				rightTag.setSelected(false);
				pager.setCurrentItem(0);
			}
			break;
		case R.id.order_list_tag_right:
			if(!rightTag.isSelected()){
				leftTag.setSelected(false);
				rightTag.setSelected(true);
				pager.setCurrentItem(1);
			}
			break;	
		default:
			break;
		}

	}

	
	
	
	@Override
	public void onResume() {
		
		
		
		// On every resume after the first, the previous fragments' lists are emptied and their
		// paging reset to page 1 before the new instances replace them.
		if(resumedBefore ){
			currend_fragment.resetPaging();
			old_fragment.resetPaging();
		}
		
		resumedBefore = true;
		if (pager != null) {
			// Clears the pager's current child views before the new adapter is set.
			pager.removeAllViews();
		}
		currend_fragment = new CurrentFragment();
		old_fragment = new OldFragment();
		
		FRAGMENTCONTENT = new Fragment[] {  currend_fragment, old_fragment};
		MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager());
		
		pager.setAdapter(adapter);
		
		// Reopens the history page only when pageFlag is 1 and the pager already has more than one
		// child view. Otherwise it falls back to the first page with the left tab selected.
		if(pageFlag==1 && pager.getChildCount() > 1) {
			pager.setCurrentItem(1);  
			leftTag.setSelected(false);
			rightTag.setSelected(true);
		} else{
			leftTag.setSelected(true);
			rightTag.setSelected(false);
			pager.setCurrentItem(0);
		}
		
		// Called last, after the fragments and adapter are in place.
		super.onResume();
	}

	/**
	 * Keeps pageFlag and the tab selection in step when the user swipes rather than taps a tab.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
			    pageFlag = 0;
			    leftTag.setSelected(true);
				rightTag.setSelected(false);
				break;

			case 1:
				pageFlag = 1;
				leftTag.setSelected(false);
				rightTag.setSelected(true);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	class MyFragmentAdapter extends FragmentPagerAdapter {
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions are only 0 and 1 because getCount returns CONTENT.length, so the modulo
			// leaves the index unchanged.
			return FRAGMENTCONTENT[position % CONTENT.length];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * Live order list: initView builds the list with an empty-text view and a hidden loading
	 * footer, and initData creates the shared leftAdapter and loads page 1. Scroll and reload
	 * paths then call getDataFromCould, which appends each fetched page to list. pageIndex,
	 * pageflag and netWorking decide when another page may be requested.
	 */
	@SuppressLint("ValidFragment")
	public static class CurrentFragment extends BaseFragment {

		private ListView listView;

		List<OrderListParserBean> list;

		TextView tv_nodata;

		/**
		 * pageIndex is the 1-based page to request next. pageflag stays true while the last page
		 * was full. netWorking blocks a second scroll-triggered request while one is in flight.
		 */
		int pageSize = 10;
		int pageIndex = 1;
		boolean pageflag = true;
		boolean netWorking = false;
		
		/**
		 * Loading indicator at the list end, shown only while a page after the first is being
		 * fetched.
		 */
		View mFooter;

		@Override
		protected void initView(LayoutInflater inflater, ViewGroup container) {
			this.contentView = inflater.inflate(R.layout.custom_listview, null);

			pageIndex = 1;

			listView = (ListView) contentView.findViewById(R.id.list_order);

			tv_nodata = (TextView) contentView.findViewById(R.id.empty_data);
			// The empty view starts blank so no "no orders" text flashes before the first
			// response.
			listView.setEmptyView(tv_nodata);
			tv_nodata.setText("");
			
			mFooter = getActivity().getLayoutInflater().inflate(R.layout.listview_flash_foot,null);
			// The footer is added here, before initData sets the adapter on the list.
			listView.addFooterView(mFooter);
			mFooter.setVisibility(View.GONE);

		}

		@Override
		protected void initData(LayoutInflater inflater) {

			list = new ArrayList<OrderListParserBean>();
			// Overwrites the static leftAdapter so the activity-level field always points at this
			// fragment's adapter.
			leftAdapter = new OrderAdapter(getActivity(), list);
			listView.setAdapter(leftAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					startActivity(new Intent(getActivity(),
							OrderDetailNewActivity.class)
							.putExtra("KEY_ID",
									leftAdapter.getItem(position).getId()));

				}
			});

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// getCount includes the footer. With 10 rows plus footer the count is 11, so
					// the request fires once item index 10, the footer, is visible and scrolling
					// has stopped.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						if (pageflag) {
							if (!netWorking) {
								getDataFromCould(true);
							}
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

			// The first load passes false for inSilence, while loads triggered by scrolling pass
			// true.
			getDataFromCould(false);
		}

		/**
		 * Restarts paging from page 1 with an empty list. The inSilence flag passed depends on
		 * whether the fragment is currently added.
		 */
		public void resumeData() {
			pageIndex = 1;
			if (list != null) {
				list.clear();
			}
			if (isAdded()) {
				getDataFromCould(false);
			} else {
				getDataFromCould(true);
			}
		}

		final void getDataFromCould(boolean inSilence) {

			try {
				
				// The footer appears only when rows already exist, that is, when a later page is
				// being fetched.
				if(list != null && list.size() != 0){
					mFooter.setVisibility(View.VISIBLE);
				}
				
				// Cleared only inside processData. If that callback never runs, scroll loads stay
				// blocked.
				netWorking = true;

				RequestBean bean = new RequestBean();
				LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
				// The server is asked for one page: "page" is the 1-based index and "size" is the
				// row count.
				map.put("page", pageIndex);
				map.put("size", pageSize);
				bean.setRequestDataMap(map);
				bean.setContext(getActivity());
				bean.setRequestUrl("vehicleOwner/order");
				bean.setNeedEncrypting(false);
				bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);

				new ServerDataManager(getActivity(), getResources().getString(
						R.string.host_url), new ProgressDialogListener() {

					@Override
					public void show(String message) {
						showProgressDialog();
					}

					@Override
					public void dismiss() {
						dismissProgressDialog();
					}
				}, new NetConnectListener(getActivity()) {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure() {
						// The progress dialog is closed first because processData, which normally
						// follows a request, is not relied on here.
						dismissProgressDialog();

						// Without a connection, show the cached first page
						JSONArray ja;
						try {
							String savedListDataString = Utility
									.getStringFromLightDB(context,
											"SP_ORDER_MAIN_CURRENT");
							// Appends the cached first page only while list holds no rows yet.
							if (Utility.isNotNull(savedListDataString) && list.isEmpty()) {
								ja = new JSONArray(savedListDataString);
								for (int i = 0; i < ja.length(); i++) {
									list.add(new Gson().fromJson(
											ja.getJSONObject(i).toString(),
											OrderListParserBean.class));

								}
								leftAdapter.setList(list);
								leftAdapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).getDataFromServerHttpGet(bean,
						new DataCallback<BaseParserBean>() {
							@Override
							public void processData(int statusCode,
									BaseParserBean parserObject, String requestUrl) {

								// Reset before parsing so a later failure in this callback still
								// lets scroll paging retry.
								netWorking = false;

								JSONArray ja;
								try {
									if (statusCode == 200) {
										if (Utility.isNotNull(requestUrl)) {
											// The third callback argument is parsed as the JSON
											// array of orders, and each element is mapped to
											// OrderListParserBean through Gson.
											ja = new JSONArray(requestUrl);
											for (int i = 0; i < ja.length(); i++) {
												list.add(new Gson()
														.fromJson(
																ja.getJSONObject(
																		i)
																		.toString(),
																OrderListParserBean.class));
											}

											// A full page, for example 10 of 10 rows, keeps paging
											// open. A short page, for example 7 rows, sets
											// pageflag false and stops further scroll loads.
											if (ja != null
													&& ja.length() == pageSize) {
												pageflag = true;
											} else {
												pageflag = false;
											}

											// pageIndex is still 1 here for the first page, so
											// only that raw response is cached for the failure
											// fallback.
											if (pageIndex == 1) {
												Utility.saveStringToLightDB(
														getActivity(),
														"SP_ORDER_MAIN_CURRENT",
														requestUrl);
											}
											// Advanced only after a successful, non-empty
											// response. A failed page is requested again with the
											// same index.
											pageIndex++;
											
											mFooter.setVisibility(View.GONE);
											leftAdapter.setList(list);
											leftAdapter.notifyDataSetChanged();
											// The empty-text message is set only after a
											// successful load that leaves the list with no rows.
											if (list == null
													|| list.size() == 0) {
												tv_nodata.setText("您还没有实时订单");
											}

										} else {
											showToastShort("获取订单失败");
										}
									} else if (!Utility.judgeStatusCode(
											getActivity(), statusCode,
											requestUrl)) {
										showToastShort("获取订单失败");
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

		@Override
		public void onClick(View view) {

		}

		@Override
		public void doWhenActive() {
			
		}
		
		/**
		 * Unlike resumeData, this empties the list and rewinds paging without starting a request.
		 */
		public void resetPaging() {
			pageIndex = 1;
			if (list != null) {
				list.clear();
			}
		}

	}

	/**
	 * History list. It has the same paging and cache flow as CurrentFragment, but requests orders
	 * with state "closed", caches under its own key, and uses rightAdapter. It also adds a delete
	 * flow driven by its handler.
	 */
	@SuppressLint("ValidFragment")
	public static class OldFragment extends BaseFragment {

		private ListView listView;

		List<OrderListParserBean> list;

		TextView tv_nodata;

		int pageSize = 10;
		int pageIndex = 1;
		boolean pageflag = true;
		boolean netWorking = false;

		/**
		 * Holds the most recent delete confirmation dialog.
		 */
		AlertDialog currentDialog;
		
		View mFooter;

		/**
		 * Messages with what 2 carry a list position in arg1. The handler builds a route title
		 * from that row's area codes and asks for confirmation before deleting the order.
		 */
		Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					final int position = msg.arg1;
					String title = Utility.getFromToStr(getActivity(),
							rightAdapter.getItem(position).getFromAreaCode(),
							rightAdapter.getItem(position).getToAreaCode());
					title += "的订单";

					currentDialog = new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("确定要删除" + title + "吗？")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// position was captured when the dialog was built, so
											// the order id is read from whatever row sits at that
											// index when the user confirms.
											deleteData(rightAdapter.getItem(
													position).getId());
										}
									}).setNegativeButton("取消", null).show();
					break;
				}

			}
		};

		@Override
		protected void initView(LayoutInflater inflater, ViewGroup container) {
			this.contentView = inflater.inflate(R.layout.custom_listview, null);

			pageIndex = 1;

			listView = (ListView) contentView.findViewById(R.id.list_order);

			tv_nodata = (TextView) contentView.findViewById(R.id.empty_data);
			listView.setEmptyView(tv_nodata);
			tv_nodata.setText("");
			
			mFooter = getActivity().getLayoutInflater().inflate(R.layout.listview_flash_foot,null);
			listView.addFooterView(mFooter);
			mFooter.setVisibility(View.GONE);

		}

		@Override
		protected void initData(LayoutInflater inflater) {

			list = new ArrayList<OrderListParserBean>();
			// The handler is passed to the adapter, which is the only place this fragment hands it
			// out.
			rightAdapter = new OrderAdapter(getActivity(), list, handler);
			listView.setAdapter(rightAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					startActivity(new Intent(getActivity(),
							OrderDetailNewActivity.class)
							.putExtra("KEY_ID",
									rightAdapter.getItem(position).getId()));
				}
			});

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						if (pageflag) {
							if (!netWorking) {
								getDataFromCould(true);
							}
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

			// Unlike CurrentFragment, the first history load passes true for inSilence.
			getDataFromCould(true);
		}

		@Override
		public void doWhenActive() {
			
		}

		public void resumeData() {
			pageIndex = 1;
			if (list != null) {
				list.clear();
			}
			if (isAdded()) {
				getDataFromCould(false);
			} else {
				getDataFromCould(true);
			}
		}
		
		public void resetPaging() {
			pageIndex = 1;
			if (list != null) {
				list.clear();
			}
		}

		final void getDataFromCould(boolean inSilence) {

			try {
				
				if(list != null && list.size() != 0){
					mFooter.setVisibility(View.VISIBLE);
				}
				
				netWorking = true;

				RequestBean bean = new RequestBean();
				LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
				map.put("page", pageIndex);
				map.put("size", pageSize);
				// Limits the same endpoint to closed orders. This filter is the only request
				// difference from the live list.
				map.put("state", "closed");
				bean.setRequestDataMap(map);
				bean.setContext(getActivity());
				bean.setRequestUrl("vehicleOwner/order");
				bean.setNeedEncrypting(false);
				bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);

				System.out.println("serverDataManager : " + serverDataManager);

				new ServerDataManager(getActivity(), getResources().getString(
						R.string.host_url), new ProgressDialogListener() {

					@Override
					public void show(String message) {
						showProgressDialog();
					}

					@Override
					public void dismiss() {
						dismissProgressDialog();
					}
				}, new NetConnectListener(getActivity()) {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure() {
						// Without a connection, show the cached first page
						JSONArray ja;
						try {
							String savedListDataString = Utility
									.getStringFromLightDB(context,
											"SP_ORDER_MAIN_OLD");
							// The cached page is replayed only into an empty list, so rows already
							// shown are never duplicated.
							if (Utility.isNotNull(savedListDataString) && list.isEmpty()) {
								ja = new JSONArray(savedListDataString);
								for (int i = 0; i < ja.length(); i++) {
									list.add(new Gson().fromJson(
											ja.getJSONObject(i).toString(),
											OrderListParserBean.class));

								}
								rightAdapter.setList(list);
								rightAdapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).getDataFromServerHttpGet(bean,
						new DataCallback<BaseParserBean>() {
							@Override
							public void processData(int statusCode,
									BaseParserBean parserObject, String requestUrl) {

								netWorking = false;

								JSONArray ja;
								try {
									if (statusCode == 200) {
										if (Utility.isNotNull(requestUrl)) {
											ja = new JSONArray(requestUrl);
											for (int i = 0; i < ja.length(); i++) {
												list.add(new Gson()
														.fromJson(
																ja.getJSONObject(
																		i)
																		.toString(),
																OrderListParserBean.class));
											}

											if (ja != null
													&& ja.length() == pageSize) {
												pageflag = true;
											} else {
												pageflag = false;
											}

											// Caches the first page under the history key,
											// separate from the live list's cache.
											if (pageIndex == 1) {
												Utility.saveStringToLightDB(
														getActivity(),
														"SP_ORDER_MAIN_OLD",
														requestUrl);
											}
											pageIndex++;
											
											mFooter.setVisibility(View.GONE);
											rightAdapter.setList(list);
											rightAdapter.notifyDataSetChanged();
											if (list == null
													|| list.size() == 0) {
												// Shown only when a successful response leaves the
												// history list empty.
												tv_nodata.setText("您还没有历史订单");
											}
										} else {
											showToastShort("获取订单失败");
										}
									} else if (!Utility.judgeStatusCode(
											getActivity(), statusCode,
											requestUrl)) {
										showToastShort("获取订单失败");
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

		/**
		 * Sends a DELETE for one order id through the fragment's serverDataManager, not through a
		 * new ServerDataManager as the list loads do. On status 200 it reloads the history list
		 * from page 1.
		 */
		final void deleteData(String id) {
			try {
				RequestBean bean = new RequestBean();
				LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
				map.put("id", id);
				bean.setRequestDataMap(map);
				bean.setContext(getActivity());
				bean.setRequestUrl("vehicleOwner/order");
				// The response is parsed as OrderListParserBean, which is the type the callback
				// below receives.
				bean.setParseClass(OrderListParserBean.class);
				bean.setNeedEncrypting(false);
				bean.setHttpType(ElementComParams.HTTP_TYPE_DEFAULT);

				serverDataManager.getDataFromServerHttpDelete(bean,
						new DataCallback<OrderListParserBean>() {
							@Override
							public void processData(int statusCode,
									OrderListParserBean baseParserBean,
									String requestUrl) {
								if (statusCode == 200) {
									showToastShort("删除成功");
									// The full reload makes the deleted row disappear and resets
									// paging.
									resumeData();
								} else if (!Utility.judgeStatusCode(
										getActivity(), statusCode, requestUrl)) {
									showToastShort("删除失败");
								}
							}
						}, false);
			} catch (Exception e) {
				// Setup errors are logged through LogTool instead of printed, and no toast is
				// shown.
				LogTool.e(TAG, e);
			}
		}

		@Override
		public void onClick(View arg0) {
			
		}

	}

}
