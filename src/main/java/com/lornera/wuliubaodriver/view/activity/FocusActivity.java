/*
 * Shows the user's followed cities as a three-column grid and lets them add or remove cities, kept
 * in step with the server at vehicleOwner/vehicle/targetCity. getAddress fetches the list, names
 * each entry through the application's area-code map, stores it in addressList and calls
 * setContent, which rebuilds the grid plus an add slot. The add slot opens a province menu and,
 * when needed, a city menu built from areaCodeBean; addAddress then posts the chosen code, and
 * delete buttons call deleteAddress. Each successful add or delete refetches the list, as does
 * onResume.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.ViewUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.MenuItemAdapter;
import com.lornera.wuliubaodriver.domain.AddressParserBean;
import com.lornera.wuliubaodriver.domain.AreaCodeParserBean;
import com.lornera.wuliubaodriver.domain.BaseParserBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FocusActivity extends BaseActivity {
	/**
	 * Province and city tree shared through MyApplication; menu positions index straight into its
	 * provinces list and their cities lists.
	 */
	private AreaCodeParserBean areaCodeBean; // 保存的地区码
	/**
	 * Null until the first successful fetch; this null check decides whether initData can draw at
	 * once and whether fetches pass true as inSilence.
	 */
	public List<AddressParserBean> addressList;// 获取的关注城市

	private TableLayout tableLayout;// 父layout
	TableRow tr = null;// 每行layout
	/**
	 * Row and add-slot cell that setContent is filling; the item loop uses its own local
	 * itemLayout, so only the add-slot code writes this field.
	 */
	FrameLayout itemLayout = null;// 每个item的layout
	private View addBtn;
	/**
	 * Province chosen in the add menu; the city menu listener reads it to find the city's code,
	 * and picking a new province resets cityIndex.
	 */
	private int provinceIndex = -1; // 省地址的索引
	private int cityIndex = -1;// 市地址的索引

	@Override
	protected void initView() {
		setContentView(R.layout.activity_focus_on_city);

		// 初始化响应控件
		tableLayout = (TableLayout) findViewById(R.id.tableLayout);

	}

	@Override
	protected void initData() {
		// 初始化数据
		areaCodeBean = ((MyApplication) getApplicationContext()).areaCodeBean;

		if (addressList != null) {
			setContent();// 将数据设置上去
		}
		// inSilence is true only when a list already exists to show.
		getAddress(addressList != null); // 从网络获取数据

	}

	@Override
	public void onClick(View v) {

	}

	private String[] getProvinceArray() {
		// Array order matches getProvinces(), so a menu position is a valid province index.
		String[] provinceNames = new String[areaCodeBean.getProvinces().size()];
		for (int i = 0; i < areaCodeBean.getProvinces().size(); i++) {
			provinceNames[i] = areaCodeBean.getProvinces().get(i).getName();
		}
		return provinceNames;
	}

	private String[] getCityArray(int provinceIndex) {
		List<AreaCodeParserBean.ProvinceParserBean.CityParserBean> l = areaCodeBean.getProvinces().get(provinceIndex)
				.getCities();
		// Returns null rather than an empty array when the province has no cities; the add flow
		// then treats the province as having no second level.
		if (l != null && l.size() > 0) {
			String[] cityNames = new String[l.size()];
			for (int i = 0; i < l.size(); i++) {
				cityNames[i] = l.get(i).getName();
			}
			return cityNames;
		} else {
			return null;
		}
	}

	private void setContent() {
		// 先清空
		tableLayout.removeAllViews();

		// The grid is rebuilt from scratch on each call, so the delete tags set below match the
		// current addressList.
		int screenWidth = Utility.getScreenWidth(this);
		// Each cell gets a third of the screen width minus 40dp; e.g. a 1080-pixel screen where
		// 40dp converts to 120 px gives (1080 - 120) / 3 = 320 px.
		int tvWidth = (screenWidth - Utility.dip2px(this, 40)) / 3;
		for (int i = 0; i < addressList.size(); i++) {
			// A new tab_row is added for every third city, with a 15dp top margin. Item i goes in
			// cell i % 3, so each row must hold three FrameLayout cells, each with the city view
			// at child 0 and the add button at child 1.
			if (i % 3 == 0) {
				tr = (TableRow) View.inflate(this, R.layout.tab_row, null);
				TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = Utility.dip2px(this, 15);
				tableLayout.addView(tr, lp);
			}
			FrameLayout itemLayout = (FrameLayout) tr.getChildAt(i % 3);
			TextView city_tv = (TextView) itemLayout
					.findViewById(R.id.tv_city);

			LinearLayout deleteLayout = (LinearLayout) itemLayout
					.findViewById(R.id.new_city_delete);
			city_tv.setText(addressList.get(i).getDetail());
			ViewUtil.autoLayoutParamsDirectly(itemLayout.getChildAt(0),
					tvWidth, Utility.dip2px(this, 50));
			itemLayout.getChildAt(0).setVisibility(View.VISIBLE);
			// The tag carries the list position that the delete listener passes to deleteAddress.
			deleteLayout.setTag(i);
			deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Deleting is refused while two or fewer cities are followed, so this button
					// cannot take the list below two.
					if (addressList.size() <= 2) {
						showToastShort("无法删除，您至少需要两个关注城市");
						return;
					}
					int index = (Integer) arg0.getTag();
					deleteAddress(index);
				}
			});
		}

		// 为最后一item添加
		if (addressList.size() < 9) {
			// The add slot appears only while fewer than nine cities are followed, at most three
			// full rows. It takes cell size % 3: with 0, 3 or 6 cities it opens a new row at cell
			// 0. Otherwise it uses the next free cell of the last row; e.g. 4 cities fill row 0
			// and cell 0 of row 1, so the add button goes in row 1, cell 1.
			if (addressList.size() % 3 == 0) {
				tr = (TableRow) View.inflate(this, R.layout.tab_row, null);
				TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = Utility.dip2px(this, 15);
				tableLayout.addView(tr, lp);
				itemLayout = (FrameLayout) tr.getChildAt(0);
			} else {
				tr = (TableRow) tableLayout.getChildAt(tableLayout
						.getChildCount() - 1);
				itemLayout = (FrameLayout) tr.getChildAt(addressList.size() % 3);
			}

			// The add button is 5dp narrower than a city cell and 45dp tall, against 50dp for city
			// cells.
			ViewUtil.autoLayoutParamsDirectly(itemLayout.getChildAt(1), tvWidth
					- Utility.dip2px(this, 5), Utility.dip2px(this, 45));
			itemLayout.getChildAt(1).setVisibility(View.VISIBLE);
			addBtn = ((FrameLayout) tr.getChildAt(addressList.size() % 3))
					.getChildAt(1);
			addBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without the area-code tree, no menu opens.
					if (areaCodeBean != null) {
						popupWindow = Utility.showMenuAuto(FocusActivity.this,
								addBtn, 0, 0,
								Utility.dip2px(FocusActivity.this, 57),
								new MenuItemAdapter(FocusActivity.this,
										getProvinceArray()),
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										popupWindow.dismiss();
										// Choosing a province clears any earlier city choice.
										provinceIndex = position;
										cityIndex = -1;

										String areaCode = areaCodeBean
												.getProvinces().get(position)
												.getCode();

										String[] a = getCityArray(provinceIndex);

										// The city menu opens only if the province has cities and
										// none is named 市辖区 or 县; otherwise the province's own
										// code is added directly.
										boolean show = false;
										if (a != null && a.length > 0) {
											show = true;
											for (int i = 0; i < a.length; i++) {
												if (a[i].equals("市辖区")
														|| a[i].equals("县")) {
													show = false;
													break;
												}
											}
										}

										if (show) {
											popupWindow = Utility.showMenuAuto(
													FocusActivity.this, addBtn, 0,
													0,
													Utility.dip2px(
															FocusActivity.this, 57),
													new MenuItemAdapter(
															FocusActivity.this,
															getCityArray(provinceIndex)),
													new AdapterView.OnItemClickListener() {

														@Override
														public void onItemClick(
																AdapterView<?> parent,
																View view,
																int position,
																long id) {
															popupWindow
																	.dismiss();

															cityIndex = position;
															String areaCode = areaCodeBean
																	.getProvinces()
																	.get(provinceIndex)
																	.getCities()
																	.get(position)
																	.getCode();
															// The city code, not the province code, is sent;
															// addAddress rejects duplicates before any request.
															addAddress(areaCode);
														}
													});

										} else {
											addAddress(areaCode);
										}
									}
								});
					}

				}
			});
		}
	}

	/**
	 * 获取关注的城市
	 */
	private void getAddress(boolean inSilence) {
		try {
			RequestBean bean = new RequestBean();
			bean.setContext(this);
			bean.setRequestUrl("vehicleOwner/vehicle/targetCity");
			bean.setNeedEncrypting(false);
			bean.setNeedSetCookie(true);
			bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);

			serverDataManager.getDataFromServerHttpGet(bean,
					new DataCallback<BaseParserBean>() {

						@Override
						public void processData(int paramType,
								BaseParserBean paramObject, String resultString) {
							try {
								if (paramType == 200) {
									List<AddressParserBean> list = new ArrayList<AddressParserBean>();
									if (Utility.isNotNull(resultString)) {
										// The body is parsed as a JSON array of address objects;
										// an empty body gives an empty list, and a parse error
										// falls to the catch below, which shows the failure toast.
										JSONArray ja = new JSONArray(resultString);
										Map<String, String> map = ((MyApplication) getApplicationContext())
												.areaCodeNameMap;
										for (int i = 0; i < ja.length(); i++) {
											AddressParserBean bean = new Gson()
													.fromJson(ja.getJSONObject(i)
															.toString(),
															AddressParserBean.class);

											// The display name comes from the area-code name map;
											// a code missing from the map leaves the detail null.
											bean.setDetail(map.get(bean.getAreaCode()));
											list.add(bean);
										}
									}
									addressList = list;

									// Zero or one city prompts the user to add more, but the grid
									// is still drawn so the add slot is available.
									if (addressList.size() == 0) {
										showToastShort("请添加关注城市");
									} else if (addressList.size() == 1) {
										showToastShort("为保证功能正常使用，您还需要添加一个关注城市");
									}

									setContent();// 写内容
								} else {
									if (!Utility.judgeStatusCode(
											FocusActivity.this, paramType,
											resultString)) {
										showToastShort("获取地址失败");
									}
								}
							} catch (Exception e) {
								showToastShort("获取地址失败");
								// Logs with the raw response as the tag.
								LogTool.e(resultString, e);
							}

						}
					}, inSilence);

		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	/**
	 * 添加关注城市
	 */
	private void addAddress(String areaCode) {
		try {
			// 判断是否重复
			if (addressList != null && addressList.size() > 0) {
				boolean flag = true;
				for (int i = 0; i < addressList.size(); i++) {
					if (addressList.get(i).getAreaCode().equals(areaCode)) {
						showToastShort("不能重复添加地址");
						flag = false;
						break;
					}
				}
				if (!flag) {
					return;
				}
			}

			// 请求服务器
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("areaCode", areaCode);
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("vehicleOwner/vehicle/targetCity");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

			serverDataManager.getDataFromServer(bean,
					new DataCallback<BaseParserBean>() {
						@Override
						public void processData(int paramType,
								BaseParserBean paramObject, String resultString) {
							try {
								if (paramType == 200) {
									// After a successful add, the list is refetched with inSilence
									// false and the grid is rebuilt from the server's answer.
									showToastShort("添加地址成功！");
									// 从新获取一下地址，刷新界面
									getAddress(false);
								} else {
									if (!Utility.judgeStatusCode(
											FocusActivity.this, paramType,
											resultString)) {
										showToastShort("添加地址失败");
									}
								}
							} catch (Exception e) {
								LogTool.e(resultString, e);
							}

						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	/**
	 * 删除关注城市
	 */
	private void deleteAddress(int index) {
		// Nothing to delete when no list is loaded.
		if (addressList == null || addressList.size() == 0) {
			return;
		}
		try {
			RequestBean bean = new RequestBean();
			bean.setContext(this);
			// The entry's server id is appended to the path and sent through the DELETE call.
			bean.setRequestUrl("vehicleOwner/vehicle/targetCity/"
					+ addressList.get(index).getId());
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

			serverDataManager.getDataFromServerHttpDelete(bean,
					new DataCallback<BaseParserBean>() {
						@Override
						public void processData(int paramType,
								BaseParserBean paramObject, String resultString) {
							try {
								if (paramType == 200) {
									showToastShort("删除地址成功！");
									// Refetches so the grid and its delete indexes reflect the
									// server list.
									getAddress(false);
								} else {
									if (!Utility.judgeStatusCode(
											FocusActivity.this, paramType,
											resultString)) {
										showToastShort("删除地址失败");
									}
								}
							} catch (Exception e) {
								LogTool.e(resultString, e);
							}

						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	/**
	 * 每次显示在栈顶都刷新一次
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Refetches each time the activity resumes; before the first load completes, addressList
		// is null, so this fetch is not silent.
		getAddress(addressList != null);
	}


}
