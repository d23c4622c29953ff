/*
 * Shows the pool of waybills a driver can grab and lets the driver grab them. The list lives in
 * the application-wide taotaoList: taotao() refills it from "pool/waybill", and setTaotao()
 * redraws contentLayout with one inflated row per entry. A refresh starts from pull-to-refresh,
 * from a shake while MainActivity's current tab index is 0, or from initData when the shared list
 * is empty. The handler button, row clicks and doGrab are gated by renzhen(), which returns true
 * only for an approved account. When a fetch finds nothing, isShowRelax switches the screen to
 * relaxLayout, which showRelax() fills from "pool/relaxContent".
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.OnRefreshListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.helper.MyMediaPlayHelperAsync;
import com.lornera.wuliubaodriver.control.listener.ShakeListener;
import com.lornera.wuliubaodriver.domain.AreaCodeParserBean;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.WaybillParserBean;
import com.lornera.wuliubaodriver.view.custom.CustomDialog;
import com.lornera.wuliubaodriver.view.custom.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrabActivity extends BaseActivity {

	/**
	 * Set only by renzhen() when approval is null; the btn_go branch of onClick dismisses it and
	 * opens CheckMainNewActivity only while it is still showing.
	 */
	Dialog dialog_renzhen;
	private AreaCodeParserBean areaCodeBean;

	private SimpleDateFormat sdf;
	/**
	 * Written only on taotao()'s 200 path: true for an empty body or an empty array, false once a
	 * non-empty array is parsed; setTaotao reads it to choose the relax view.
	 */
	private boolean isShowRelax = false;

	private Vibrator vibrator;
	private ShakeListener mShakeListener = null;

	private LinearLayout noticeLayout;
	private LinearLayout contentLayout;
	private PullToRefreshView prv;
	private LinearLayout relaxLayout;
	private TextView tv_relax;
	private String relax;
	private LinearLayout right_data, right_lay;
	private ImageView img_handler;
	private ToggleButton tbtn;
	private TextView tv_shangxiaban;
	private Map<String, int[]> areaCodeMap;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_qiang_dan);

		prv = (PullToRefreshView) findViewById(R.id.qiang_dan_prv);
		noticeLayout = (LinearLayout) findViewById(R.id.lin_touch);
		contentLayout = (LinearLayout) findViewById(R.id.qiang_dan_content_layout);

		relaxLayout = (LinearLayout) findViewById(R.id.lin_relax);
		tv_relax = (TextView) findViewById(R.id.tv_qiang_dan_wait_content);
		right_data = (LinearLayout) findViewById(R.id.right_data);
		right_lay = (LinearLayout) findViewById(R.id.right_data_lay);
		img_handler = (ImageView) findViewById(R.id.handler_btn);

		tbtn = (ToggleButton) findViewById(R.id.btn_shangxiaban);
		tv_shangxiaban = (TextView) findViewById(R.id.tv_shangxiaban);
		// Persists the duty state under "SP_SHANG_XIA_BAN_STR" as "true" or "false" and resumes or
		// stops JPush, so push delivery follows the switch.
		tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tv_shangxiaban.setText("上班");
					tv_shangxiaban.setTextColor(getResources().getColor(
							R.color.color_shangban));
					Utility.saveStringToLightDB(GrabActivity.this,
							"SP_SHANG_XIA_BAN_STR", "true");
				
					JPushInterface.resumePush(getApplicationContext());
				} else {
					tv_shangxiaban.setText("下班");
					Utility.saveStringToLightDB(GrabActivity.this,
							"SP_SHANG_XIA_BAN_STR", "false");
					tv_shangxiaban.setTextColor(getResources().getColor(
							R.color.color_xiaban));
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});
		// The listener is attached first so restoring the saved state also reapplies text, colour
		// and push state; a missing key reads as "" and maps to unchecked. setChecked notifies
		// only when the value differs from the button's current state.
		tbtn.setChecked("true".equals(Utility.getStringFromLightDB(this,
				"SP_SHANG_XIA_BAN_STR", "")));
		img_handler.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		sdf = new SimpleDateFormat("MM月dd日");
		areaCodeBean = ((MyApplication) getApplicationContext()).areaCodeBean;
		areaCodeMap = ((MyApplication) getApplicationContext()).areaCodeMap;
		mShakeListener = new ShakeListener(this);

		// Stops listening before refreshing so further shakes cannot start overlapping requests;
		// taotao() restarts the listener in its finally block or in onFailure. Any exception, such
		// as one from MainActivity.getInstance(), is only logged.
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				try {
					if (MainActivity.getInstance().currentTabIndex == 0) {
						mShakeListener.stop();
						vibrator.vibrate(200);
						taotao();
					}
				} catch (Exception e) {
					LogTool.e(TAG, e);
				}
			}
		});
		prv.setData(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 刷新请求
				taotao();
			}
		});

		// Draws whatever the application already holds and fetches only when that list is null or
		// empty, so returning to this screen does not refetch a filled list.
		setTaotao();
		List<WaybillParserBean> taotaoList = ((MyApplication) getApplicationContext()).taotaoList;
		if (taotaoList == null || taotaoList.size() == 0) {
			taotao();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows or hides right_data and swaps the handler icon to match; nothing happens unless
		// renzhen() passes.
		case R.id.handler_btn:
			if (renzhen()) {
				if (right_lay == null || right_lay == null) {
					break;
				}
				if (right_data.isShown()) {
					right_data.setVisibility(View.GONE);
					img_handler
							.setImageResource(R.drawable.icon_mainpage_btn1);
				} else {
					img_handler
							.setImageResource(R.drawable.icon_mainpage_btn2);
					right_data.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.btn_go:
			if (dialog_renzhen != null && dialog_renzhen.isShowing()) {
				dialog_renzhen.dismiss();

				startActivity(new Intent(GrabActivity.this,
						CheckMainNewActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Shake detection is stopped in onPause, onStop and onDestroy, so it is restarted here;
		// the redraw picks up changes other screens made to the shared list.
		super.onResume();
		// 开始摇一摇监听
		mShakeListener.start();

		setTaotao();
	}

	/**
	 * Sends a GET through a fresh ServerDataManager that has its own progress and network
	 * listeners. On status 200 the shared list is cleared and the body is parsed as a JSON array,
	 * each element converted by Gson into a WaybillParserBean. Other statuses go to
	 * Utility.judgeStatusCode first, and the failure toast appears only if it returns false. The
	 * finally block always ends the pull header and restarts shake detection.
	 */
	public void taotao() {
		try {

			RequestBean requestBean = new RequestBean();
			requestBean.setContext(this);
			requestBean.setRequestUrl("pool/waybill");
			requestBean.setNeedEncrypting(false);
			requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
			ServerDataManager manager = new ServerDataManager(this,
					getResources().getString(R.string.host_url),
					new ProgressDialogListener() {

						@Override
						public void show(String str) {
							showProgressDialog(str);
						}

						@Override
						public void dismiss() {
							dismissProgressDialog();
						}
					}, new NetConnectListener(this) {

						@Override
						public void onSuccess() {
						}

						// Ends the refresh and restarts shake detection on this path as well. A
						// new network dialog is built only when currentDialog is null or not
						// showing, so at most one is on screen.
						@Override
						public void onFailure() {
							prv.onHeaderRefreshComplete();
							if (mShakeListener != null) {
								mShakeListener.start();
							}

							if (currentDialog == null
									|| !currentDialog.isShowing()) {
								currentDialog = new AlertDialog.Builder(
										GrabActivity.this)
										.setTitle("网络提示")
										.setMessage(R.string.net_not_connect)
										.setPositiveButton(
												R.string.btn_str_net_setting,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														startActivity(new Intent(
																android.provider.Settings.ACTION_WIRELESS_SETTINGS));
														currentDialog.dismiss();
													}
												})
										.setNegativeButton(
												R.string.btn_str_cancel,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														currentDialog.dismiss();
													}
												}).show();
							}
						}
					});

			manager.getDataFromServerHttpGet(requestBean,
					new DataCallback<BaseParserBean>() {

						@Override
						public void processData(int paramInt,
								BaseParserBean paramObject, String paramString) {
							try {
								if (paramInt == 200) {
									List<WaybillParserBean> taotaoList = ((MyApplication) getApplicationContext()).taotaoList;
									taotaoList.clear();
									if (Utility.isNotNull(paramString)) {
										JSONArray ja = new JSONArray(
												paramString);
										for (int i = 0; i < ja.length(); i++) {
											WaybillParserBean bean = new Gson()
													.fromJson(ja
															.getJSONObject(i)
															.toString(),
															WaybillParserBean.class);
											taotaoList.add(bean);
										}
										// Reset before the length check. For example, "[]" leaves
										// the list empty, shows the toast and sets it true, while
										// a one-element array adds one bean and leaves it false.
										isShowRelax = false;
										if (ja.length() == 0) {
											showToastShort("淘一淘没找到单子");
											isShowRelax = true;
										}
									} else {
										showToastShort("淘一淘没找到单子");
										isShowRelax = true;
									}
									setTaotao();
								} else {
									if (!Utility.judgeStatusCode(
											GrabActivity.this, paramInt,
											paramString)) {
										showToastShort("淘一淘失败");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Clears the drawn rows on a parse error, while the shared list
								// keeps any beans added before the failure.
								contentLayout.removeAllViews();
							} finally {
								prv.onHeaderRefreshComplete();
								if (mShakeListener != null) {
									mShakeListener.start();
								}
							}
						}
					}, false);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds contentLayout from scratch on each call. The notice shows only for an empty list;
	 * with isShowRelax set it swaps to relaxLayout and requests relax text. A non-empty list then
	 * overrides those visibilities back to the content view.
	 */
	private void setTaotao() {
		List<WaybillParserBean> taotaoList = ((MyApplication) getApplicationContext()).taotaoList;
		if (taotaoList != null && taotaoList.size() > 0) {
			noticeLayout.setVisibility(View.GONE);
		} else {
			noticeLayout.setVisibility(View.VISIBLE);
		}
		if (isShowRelax) { // 无单子显示段子
			contentLayout.setVisibility(View.GONE);
			relaxLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.GONE);
			showRelax();
		}

		contentLayout.removeAllViews();
		if (taotaoList != null && taotaoList.size() > 0) {
			noticeLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			relaxLayout.setVisibility(View.GONE);
			// 同一运单的两条竞价记录中去掉价格较低的一条
			List<WaybillParserBean> taotaoListTemp = new ArrayList<WaybillParserBean>();
			// For each pair with the same id where both use "bidding", the entry with the lower or
			// equal realTimePrice is marked, and the inner loop stops at the first match for i.
			// Example: A(id 7, bidding, 120) and B(id 7, bidding, 150) marks A, so only B is
			// drawn; with equal prices the earlier entry is marked.
			for (int i = 0; i < taotaoList.size() - 1; i++) {
				for (int j = i + 1; j < taotaoList.size(); j++) {
					WaybillParserBean bean1 = taotaoList.get(i);
					WaybillParserBean bean2 = taotaoList.get(j);
					if (bean1.getId().equals(bean2.getId())) {
						if ("bidding".equals(bean1.getPricingMode())
								&& "bidding".equals(bean2.getPricingMode())) {
							taotaoListTemp
									.add(bean1.getRealTimePrice() <= bean2
											.getRealTimePrice() ? bean1 : bean2);
							break;
						}
					}
				}
			}
			// remove(Object) drops the first element equal to each marked bean. This changes the
			// shared list itself, so the indexes stored on the rows below match the list after
			// de-duplication.
			for (int i = 0; i < taotaoListTemp.size(); i++) {
				taotaoList.remove(taotaoListTemp.get(i));
			}
			for (int i = 0; i < taotaoList.size(); i++) {
				View convertView = View.inflate(this,
						R.layout.grab_single_item, null);
				TextView tvDatetime = (TextView) convertView
						.findViewById(R.id.tv_dataTime);
				TextView tv_start_location = (TextView) convertView
						.findViewById(R.id.tv_start_location);
				TextView tv_end_location = (TextView) convertView
						.findViewById(R.id.tv_end_location);
				TextView tv_producttyped = (TextView) convertView
						.findViewById(R.id.tv_producttyped);
				TextView tv_is_recording = (TextView) convertView
						.findViewById(R.id.tv_is_recording);
				LinearLayout tv_is_recording_do = (LinearLayout) convertView
						.findViewById(R.id.tv_is_recording_do);
				final ProgressBar musicProgress = (ProgressBar) convertView
						.findViewById(R.id.progress);
				musicProgress.setVisibility(View.GONE);
				ImageView img_chat_voice = (ImageView) convertView
						.findViewById(R.id.img_chat_voice);
				// Casts the icon's drawable to AnimationDrawable, then stops it on frame 0 so
				// every row starts idle until its recording plays.
				final AnimationDrawable animationDrawable = (AnimationDrawable) img_chat_voice
						.getDrawable();
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
				TextView tv_haveoney = (TextView) convertView
						.findViewById(R.id.tv_haveoney);
				Button btn_grab_single = (Button) convertView
						.findViewById(R.id.btn_grab_single);
				WaybillParserBean itemBean = taotaoList.get(i);
				// Click handlers read the shared list by this stored index at click time, so they
				// rely on every change to the list being followed by a redraw.
				convertView.setTag(i);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (renzhen()) {
							int index = (Integer) v.getTag();
							startActivity(new Intent(GrabActivity.this,
									OrderDetailNewActivity.class)
									.putExtra("KEY_FROM", 3)
									.putExtra(
											"KEY_ID",
											((MyApplication) getApplicationContext()).taotaoList
													.get(index).getId()));
						}
					}
				});

				// deliveryTime is passed to Date as epoch milliseconds and shown as month and day
				// through sdf.
				tvDatetime.setText(sdf.format(new Date(itemBean
						.getDeliveryTime())));

				if (Utility.isNotNull(itemBean.getAudioRecordFileName())) {
					tv_is_recording.setText("录音");
					img_chat_voice.setVisibility(View.VISIBLE);
					tv_is_recording_do.setTag(i);
					tv_is_recording_do.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							doReplay(
									((MyApplication) getApplicationContext()).taotaoList
											.get(index)
											.getAudioRecordFileName(),
									musicProgress, animationDrawable);
						}
					});
				} else {
					tv_is_recording.setText("无录音");
					img_chat_voice.setVisibility(View.GONE);
					tv_is_recording_do.setOnClickListener(null);
				}

				tv_start_location.setText(Utility.getCity(this, itemBean
						.getFrom().getAreaCode()));

				tv_end_location.setText(Utility.getCity(this, itemBean.getTo()
						.getAreaCode()));

				// Builds the quantity text. Volume "12" with weight 3.5 gives "12方/3.5吨"; volume
				// alone gives "12方"; an empty volume with weight 0 gives "".
				String s = "";
				if (Utility.isNotNull(itemBean.getVolume())) {
					s = itemBean.getVolume() + "方";
				}
				if (itemBean.getWeight() > 0.0) {
					if (Utility.isNotNull(s)) {
						s = s + "/";
					}
					s = s + itemBean.getWeight() + "吨";
				}

				// Only the types "heavy" and "bulky" get a label prefix; any other type shows the
				// quantity text alone.
				if (itemBean.getType().equals("heavy")) {
					tv_producttyped.setText("重货     " + s);
				} else if (itemBean.getType().equals("bulky")) {
					tv_producttyped.setText("泡货     " + s);
				} else {
					tv_producttyped.setText(s);
				}

				// A price is shown only for a non-null bid whose intValue is positive; otherwise
				// the fixed "面议" text is used.
				if (itemBean.getBid() != null && itemBean.getBid().intValue() > 0) {
					tv_haveoney.setText("￥" + itemBean.getBid() + "元");
				} else {
					tv_haveoney.setText("面议");
				}

				btn_grab_single.setTag(i);
				btn_grab_single.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						doGrab(index);
					}
				});
				contentLayout.addView(convertView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Shows the spinner until playback starts. onPlayStarted posts to runOnUiThread before hiding
	 * the spinner and starting the animation. On completion the animation is stopped and reset to
	 * frame 0 only if it is still running.
	 */
	private void doReplay(String voiceFilePath, final ProgressBar musicProgress,
			final AnimationDrawable animationDrawable) {
		musicProgress.setVisibility(View.VISIBLE);
		MyMediaPlayHelperAsync.getInstance(this).playMusic(
				"http://media.example/file/" + voiceFilePath,
				new MyMediaPlayHelperAsync.PlayCompletion() {

					@Override
					public void onPlayCompleted() {
						if (animationDrawable != null
								&& animationDrawable.isRunning()) {
							animationDrawable.stop();
							animationDrawable.selectDrawable(0);
						}
					}
				}, new MyMediaPlayHelperAsync.PlayStart() {

					@Override
					public void onPlayStarted() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								musicProgress.setVisibility(View.GONE);
								animationDrawable.start();
							}
						});
					}
				});
	}

	/**
	 * Keeps the grabbed bean before sending, so the response removes that object even if indexes
	 * have shifted by then. Sends a JSON POST with the waybill id as the waybillId query
	 * parameter. A 200 removes the bean, redraws and opens OrderDetailNewActivity with the
	 * response body as KEY_ID. A 404 also removes the bean and redraws without opening anything.
	 * Other statuses go through judgeStatusCode.
	 */
	private void doGrab(final int index) {
		try {
			if (renzhen()) {
				final WaybillParserBean grabbed = ((MyApplication) getApplicationContext()).taotaoList
						.get(index);
				RequestBean requestBean = new RequestBean();
				requestBean.setContext(this);
				requestBean.setRequestUrl("vehicleOwner/order?waybillId="
						+ ((MyApplication) getApplicationContext()).taotaoList
								.get(index).getId());
				requestBean.setNeedEncrypting(false);
				requestBean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
				serverDataManager.getDataFromServer(requestBean,
						new DataCallback<WaybillParserBean>() {

							@Override
							public void processData(int paramInt,
									WaybillParserBean paramObject,
									String paramString) {
								if (paramInt == 200) {
									showToastShort("抢单成功！");

									((MyApplication) getApplicationContext()).taotaoList
											.remove(grabbed);

									if (((MyApplication) getApplicationContext()).taotaoList
											.size() == 0) {
										noticeLayout.setVisibility(View.VISIBLE);
									}
									setTaotao();

									startActivity(new Intent(GrabActivity.this,OrderDetailNewActivity.class)
									.putExtra("KEY_ID", paramString).putExtra("KEY_SHOW_ORDER_LIST", true));
									
								} else if (paramInt == 404) {
									showToastShort("手慢了，下次努力！");

									((MyApplication) getApplicationContext()).taotaoList
											.remove(grabbed);
									setTaotao();

									if (((MyApplication) getApplicationContext()).taotaoList
											.size() == 0) {
										noticeLayout.setVisibility(View.VISIBLE);
									}
								} else {
									if (!Utility.judgeStatusCode(
											GrabActivity.this, paramInt,
											paramString)) {
										showToastShort("抢单失败");
									}
								}
							}
						}, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		// The null check covers a lifecycle callback arriving before initData has created the
		// listener.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		super.onDestroy();
	}

	/**
	 * Sends a GET expecting a JSON object whose "content" string goes into tv_relax. A 200 with a
	 * null body leaves the text unchanged, and a parse error shows a toast instead. For other
	 * statuses, if judgeStatusCode returns false, the raw body is shown as the toast.
	 */
	private void showRelax() {

		RequestBean requestBean = new RequestBean();
		requestBean.setContext(this);
		requestBean.setRequestUrl("pool/relaxContent");
		requestBean.setNeedEncrypting(false);
		requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);

		serverDataManager.getDataFromServerHttpGet(requestBean,
				new DataCallback<RequestBean>() {

					@Override
					public void processData(int paramInt,
							RequestBean paramObject, String paramString) {
						if (paramInt == 200) {
							if (paramString != null) {
								JSONObject JSONObject;

								try {
									JSONObject = new JSONObject(paramString);
									relax = JSONObject.getString("content");
									tv_relax.setText(relax);
								} catch (JSONException e) {
									showToastShort("淘一淘没找到笑话");
								}
							}
						} else {
							if (!Utility.judgeStatusCode(GrabActivity.this,
									paramInt, paramString)) {
								showToastShort(paramString);
							}
						}
					}
				}, false);

	}

	/**
	 * isApproved() has three states: null builds the identity dialog through CustomDialog and
	 * keeps it in dialog_renzhen, false shows a pending-review toast, and true passes. Both
	 * failing branches end the pull header, so a pull-started refresh does not stay spinning when
	 * the gate rejects it.
	 */
	public boolean renzhen() {
		boolean passed = false;
		if (Utility.getAccountInfo(this).isApproved() == null) {
			CustomDialog d = new CustomDialog(this);
			dialog_renzhen = d.RenzhenDialog(this, "您还没有认证身份信息\n是否立即去认证");
			prv.onHeaderRefreshComplete();
		} else {
			if (!Utility.getAccountInfo(this).isApproved()) {
				Toast.makeText(this, "您的信息正在审核中...", Toast.LENGTH_SHORT).show();
				prv.onHeaderRefreshComplete();
			} else {
				passed = true;
			}
		}
		return passed;

	}
}
