/*
 * Shows the recommended waybills stored in the local database for the current account as swipeable
 * pages, and lets the driver grab the one on screen. resetView reloads the rows, purges old ones,
 * builds one page per row into pageViews and refreshes the adapter and the counters. It runs from
 * initData, on each later resume, after a grab and when the recommend broadcast arrives. The
 * position field is shared by the page listener, the previous/next buttons and the grab path, and
 * indexes both vos and pageViews, which are built in the same order. A toggle stores the on/off
 * duty flag and resumes or stops push delivery.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.helper.MyMediaPlayHelperAsync;
import com.lornera.wuliubaodriver.domain.RecommendVo;
import com.lornera.wuliubaodriver.domain.WaybillParserBean;
import com.lornera.wuliubaodriver.view.custom.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendOldActivity extends BaseActivity {
	private ImageView btn_qiang;
	private LinearLayout btn_next, btn_previous, waybill_lay, empty_lay;
	/**
	 * Index of the shown page in both vos and pageViews; onPageSelected sets it, and a non-push
	 * resetView sets it back to 0.
	 */
	private int position = 0;
	private TextView count_current, count_all;
	private SimpleDateFormat sdf;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	MyApplication ap;
	/**
	 * Rows for the current account in ascending time order, replaced on every resetView; page i
	 * shows vos.get(i).
	 */
	List<RecommendVo> vos;
	/**
	 * Set by renzhen when the account has no approval status; the btn_go case in onClick dismisses
	 * it.
	 */
	private Dialog dialog_renzhen;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_recommend_page);
		position = 0;
		// With isFirst true the first onResume skips resetView and only later resumes reload, so
		// the first load is left to initData.
		isFirst = true;
		pageViews = new ArrayList<View>();
		ap = (MyApplication) getApplicationContext();
		vos = new ArrayList<RecommendVo>();
		sdf = new SimpleDateFormat("MM月dd日");

		viewPager = (ViewPager) findViewById(R.id.vPager);
		// The adapter is attached before any pages exist; getCount reads pageViews, so the pager
		// starts with 0 pages.
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		count_current = (TextView) findViewById(R.id.count_current);
		count_all = (TextView) findViewById(R.id.count_all);

		waybill_lay = (LinearLayout) findViewById(R.id.waybill_lay);
		empty_lay = (LinearLayout) findViewById(R.id.empty_lay);
		btn_next = (LinearLayout) findViewById(R.id.next);
		btn_previous = (LinearLayout) findViewById(R.id.previous);
		btn_qiang = (ImageView) findViewById(R.id.order_qiang);

		tbtn = (ToggleButton) findViewById(R.id.btn_shangxiaban);

		// The listener is installed before the setChecked call below, so restoring a saved "true"
		// fires it once, which saves the flag again and calls resumePush.
		tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					Utility.saveStringToLightDB(RecommendOldActivity.this,
							"SP_SHANG_XIA_BAN_STR", "true");
					JPushInterface.resumePush(getApplicationContext());
				} else {
					Utility.saveStringToLightDB(RecommendOldActivity.this,
							"SP_SHANG_XIA_BAN_STR", "false");
					JPushInterface.stopPush(getApplicationContext());
				}

			}
		});

		// Any stored value other than exactly "true", including the empty default, leaves the
		// toggle unchecked and fires no listener.
		tbtn.setChecked("true"
				.equals(Utility.getStringFromLightDB(RecommendOldActivity.this,
						"SP_SHANG_XIA_BAN_STR", "")));

		btn_next.setOnClickListener(this);
		btn_previous.setOnClickListener(this);
		btn_qiang.setOnClickListener(this);

		// The receiver registered here is unregistered in onDestroy.
		registerBroadcastReceiver();

	}

	@Override
	protected void onDestroy() {
		if (pageViews != null) {
			pageViews.clear();
		}
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void initData() {
		resetView(false);
	}

	boolean isFirst = true;

	@Override
	protected void onResume() {
		if (!isFirst) {
			resetView(false);
			System.out.println("onresume");
		}
		isFirst = false;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous:
			if (vos == null || vos.size() == 0) {
				break;
			}
			// Previous on the first page wraps to the last page: with 3 rows and position 0, it
			// moves to page 2.
			if (position - 1 < 0) {
				viewPager.setCurrentItem(vos.size() - 1);
			} else {
				viewPager.setCurrentItem(position - 1);
			}
			break;
		case R.id.order_qiang:
			// doGrab repeats this check, so the approval state is read again just before the
			// request.
			if (!renzhen()) {
				break;
			}
			if (vos == null || vos.size() == 0) {
				break;
			}
			// The waybill id comes from the JSON stored in the row of the page now shown.
			String json = vos.get(position).getJson();
			Gson gson = new Gson();
			WaybillParserBean bean = gson.fromJson(json, WaybillParserBean.class);
			doGrab(bean.getId());
			break;
		case R.id.next:
			if (vos == null || vos.size() == 0) {
				break;
			}
			// Next on the last page wraps to the first: with 3 rows and position 2, it moves to
			// page 0.
			if (position + 1 == vos.size()) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(position + 1);
			}
			break;
		case R.id.btn_go:
			// Acts only while the verification dialog is showing; it then opens the verification
			// screen.
			if (dialog_renzhen != null && dialog_renzhen.isShowing()) {
				dialog_renzhen.dismiss();
				startActivity(new Intent(this, CheckMainNewActivity.class));
			}
			break;
		default:
			break;
		}
	}


	/**
	 * isPush true (broadcast refresh) keeps the current position, and false returns to the first
	 * page. Any exception is printed and swallowed, so the views may stay partly updated.
	 */
	void resetView(boolean isPush) {
		try {
			String phone =  "";
			if(Utility.getAccountInfo(this)!=null){
				phone = Utility.getAccountInfo(this).getPhone();
			}
			//查询当前账户的数据
			vos = ap.db.findAllByWhere(RecommendVo.class, "phone='"+String.valueOf(phone).replace("'", "''")+"'",
					"time asc");
			//删除一天之前的数据
			long nowTime = System.currentTimeMillis();
			// Age is counted in whole elapsed days, so a row is deleted only when floor(age / 1
			// day) exceeds 1. A 36-hour-old row gives 1 and is kept, and a 48-hour-old row gives 2
			// and is deleted. The list is queried again afterwards instead of being edited inside
			// this loop.
			for (int i = 0; i < vos.size(); i++) {
				long iTime = vos.get(i).getTime();
				if((nowTime-iTime)/(24*60*60*1000l)>1){
					ap.db.delete(vos.get(i));
				}
			}
			//再次取值
			vos = ap.db.findAllByWhere(RecommendVo.class, "phone='"+String.valueOf(phone).replace("'", "''")+"'",
					"time asc");
			// Old pages are dropped so that the rebuild below makes exactly one page per current
			// row.
			if (pageViews != null) {
				pageViews.clear();
			}
			System.out.println("vos.size() : " + vos.size());
			if (vos == null || vos.size() <= 0) {
				empty_lay.setVisibility(View.VISIBLE);
				waybill_lay.setVisibility(View.GONE);
				count_all.setText("0");
				count_current.setText("0");
			} else {
				empty_lay.setVisibility(View.GONE);
				waybill_lay.setVisibility(View.VISIBLE);
				// Each row's JSON is parsed and inflated into its own page, in the same order as
				// vos.
				for (int i = 0; i < vos.size(); i++) {
					Gson gson = new Gson();
					WaybillParserBean itemBean = gson.fromJson(vos.get(i).getJson(), WaybillParserBean.class);
					View itemView = initContentData(itemBean);
					pageViews.add(itemView);
				}
				// Because getItemPosition returns POSITION_NONE, this makes the pager drop every
				// page and instantiate them again from the new list.
				pageAdapter.notifyDataSetChanged();
				viewPager.invalidate();
				if (isPush) {
					System.out.println("position : " + position);
					// The pager may stay on its page and not call onPageSelected, so the counter
					// is set here.
					viewPager.setCurrentItem(position);
					count_current.setText(viewPager.getCurrentItem() + 1 + "");
				} else {
					// A non-push refresh always goes back to the first page, which the counter
					// shows as "1".
					position = 0;
					viewPager.setCurrentItem(position);
					count_current.setText(position + 1 + "");
				}
				// The total counter shows the row count: 5 rows show "5".
				count_all.setText(vos.size() + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills one inflated page from a parsed waybill, and returns null for a null bean after
	 * inflating. Each vehicle model code maps to a label and an icon; an unknown code gets the
	 * "other" label and no icon.
	 */
	private View initContentData(final WaybillParserBean itemBean) {

		View v = LayoutInflater.from(this).inflate(R.layout.activity_recommend_item, null);

		TextView tvDatetime = (TextView) v.findViewById(R.id.tv_dataTime);

		TextView tv_start_location = (TextView) v.findViewById(R.id.tv_start_location);
		TextView tv_end_location = (TextView) v.findViewById(R.id.tv_end_location);
		TextView tv_producttyped = (TextView) v.findViewById(R.id.tv_producttyped);
		TextView tv_is_recording = (TextView) v.findViewById(R.id.tv_is_recording);
		LinearLayout tv_is_recording_do = (LinearLayout) v.findViewById(R.id.tv_is_recording_do);
		final ProgressBar musicProgress = (ProgressBar) v.findViewById(R.id.progress);
		musicProgress.setVisibility(View.GONE);

		final ImageView img_chat_voice = (ImageView) v.findViewById(R.id.img_chat_voice);

		TextView tv_request_car_type = (TextView) v.findViewById(R.id.tv_request_car_type);
		TextView tv_request_car_type1 = (TextView) v.findViewById(R.id.tv_request_car_type1);
		ImageView img_request_car_type1 = (ImageView) v.findViewById(R.id.tv_request_car_type1_img);

		TextView tv_haveoney = (TextView) v.findViewById(R.id.tv_haveoney);

		// The voice animation is stopped on its first frame so the icon starts still; doReplay
		// later starts and resets this same drawable.
		final AnimationDrawable animationDrawable = (AnimationDrawable) img_chat_voice.getDrawable();
		animationDrawable.stop();
		animationDrawable.selectDrawable(0);


		if (itemBean == null) {
			return null;
		} else {
			StringBuffer sb1 = new StringBuffer();
			if (itemBean.getVehicleModel().equals("high_sided")) {
				sb1.append("高栏");
				img_request_car_type1.setImageResource(R.drawable.icon_orderdetail_gaolan);
			} else if (itemBean.getVehicleModel().equals("flatbed")) {
				sb1.append("平板");
				img_request_car_type1.setImageResource(R.drawable.icon_orderdetail_pingban);
			} else if (itemBean.getVehicleModel().equals("van")) {
				sb1.append("箱式");
				img_request_car_type1.setImageResource(R.drawable.icon_orderdetail_xiangshi);
			} else {
				sb1.append("其他");
				img_request_car_type1.setImageBitmap(null);
			}

			tv_request_car_type1.setText(sb1.toString());

			// A missing vehicle length is shown as "-米".
			tv_request_car_type.setText(new StringBuilder(Utility.isNotNull(itemBean.getVehicleLength()) ? itemBean
					.getVehicleLength() : "-").append("米").toString());

			// deliveryTime is taken as epoch milliseconds and shown as month and day.
			tvDatetime.setText(sdf.format(new Date(itemBean.getDeliveryTime())));

			if (Utility.isNotNull(itemBean.getAudioRecordFileName())) {
				tv_is_recording.setText("录音");
				img_chat_voice.setVisibility(View.VISIBLE);
				tv_is_recording_do.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doReplay(itemBean.getAudioRecordFileName(), musicProgress, animationDrawable);
					}
				});

			} else {
				tv_is_recording.setText("无录音");
				img_chat_voice.setVisibility(View.GONE);
				tv_is_recording_do.setOnClickListener(null);
			}

			tv_start_location.setText(Utility.getCity(RecommendOldActivity.this, itemBean.getFrom().getAreaCode()));
			tv_end_location.setText(Utility.getCity(RecommendOldActivity.this, itemBean.getTo().getAreaCode()));

			// Volume and weight are joined with "/": volume "3" and weight 2 give "3方/2吨", weight
			// alone gives "2吨", and neither gives empty text.
			String s = "";
			if (Utility.isNotNull(itemBean.getVolume())) {
				s = itemBean.getVolume() + "方";
			}
			if (itemBean.getWeight() > 0) {
				if (Utility.isNotNull(s)) {
					s = s + "/";
				}
				s = s + itemBean.getWeight() + "吨";
			}
			// Only "heavy" and "bulky" add a cargo-type prefix; any other type shows the amounts
			// alone.
			if (itemBean.getType().equals("heavy")) {
				tv_producttyped.setText("重货     " + s);
			} else if (itemBean.getType().equals("bulky")) {
				tv_producttyped.setText("泡货     " + s);
			} else {
				tv_producttyped.setText(s);
			}

			// A bid that is absent, or whose int value is not positive, is shown as the negotiable
			// label.
			if (itemBean.getBid() != null && itemBean.getBid().intValue() > 0) {
				tv_haveoney.setText("￥" + itemBean.getBid() + "元");
			} else {
				tv_haveoney.setText("面议");
			}
		}
		return v;
	}


	/**
	 * Returns true only when account info exists and isApproved is true. A null approval shows the
	 * verification dialog, false shows an under-review toast, and a missing account returns false
	 * with no message.
	 */
	public boolean renzhen() {
		boolean isRe = false;
		if (Utility.getAccountInfo(RecommendOldActivity.this) == null) {
			return isRe;
		}
		if (Utility.getAccountInfo(RecommendOldActivity.this).isApproved() == null) {
			CustomDialog d = new CustomDialog(this);
			dialog_renzhen = d.RenzhenDialog(RecommendOldActivity.this, "您还没有认证身份信息\n是否立即去认证");
		} else if(!Utility.getAccountInfo(RecommendOldActivity.this).isApproved()){
			Toast.makeText(this, "您的信息正在审核中...", Toast.LENGTH_SHORT).show();
		} else {
			isRe = true;
		}
		return isRe;
	}

	/**
	 * A spinner stays visible until playback starts, and then the animation runs. The audio URL is
	 * a fixed base path followed by the file name, and on completion the animation stops back on
	 * frame 0.
	 */
	private void doReplay(String voiceFilePath, final ProgressBar musicProgress, final AnimationDrawable animationDrawable) {
		musicProgress.setVisibility(View.VISIBLE);
		MyMediaPlayHelperAsync.getInstance(this).playMusic(
				"http://files.example/file/" + voiceFilePath, new MyMediaPlayHelperAsync.PlayCompletion() {
					@Override
					public void onPlayCompleted() {
						if (animationDrawable != null && animationDrawable.isRunning()) {
							animationDrawable.stop();
							animationDrawable.selectDrawable(0);
						}
					}
				}, new MyMediaPlayHelperAsync.PlayStart() {
					@Override
					public void onPlayStarted() {
						// onPlayStarted touches views, so the work is posted to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								musicProgress.setVisibility(View.GONE);
								animationDrawable.start();
							}
						});
					}
				});
	}

	/**
	 * The row at the current position is captured before the request, so the row deleted in the
	 * callback is the grabbed one even if the pager moves. A 200 response opens the order detail
	 * with the response body as KEY_ID, deletes the row and refreshes. A 500 or 422 response goes
	 * to judgeStatusCode, with a generic failure toast when that returns false. Any other code
	 * shows a too-late toast, deletes the row and refreshes.
	 */
	private void doGrab(String id) {
		try {
			if (!renzhen()) {
				return;
			}
			final RecommendVo grabVo = vos.get(position);
			RequestBean bean = new RequestBean();
			bean.setContext(this);
			bean.setRequestUrl("vehicleOwner/order" + "?waybillId=" + id);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServer(bean, new DataCallback<WaybillParserBean>() {
				public void processData(int paramInt, WaybillParserBean parser, String resultContent) {
					if (paramInt == 200) {
						showToastShort("抢单成功！");
						startActivity(new Intent(RecommendOldActivity.this, OrderDetailNewActivity.class).putExtra(
								"KEY_ID", resultContent).putExtra(
										"KEY_SHOW_ORDER_LIST", false));

						// Removes the row of the waybill that was grabbed, then
						// rebuilds the pages.
						ap.db.delete(grabVo);
						resetView(false);
					} else if (paramInt == 500||paramInt==422) {
						if(!Utility.judgeStatusCode(RecommendOldActivity.this, paramInt,resultContent)){
							showToastShort("抢单失败");
						}
					} else{
						showToastShort("手慢啦！已经有人捷足先登了！");
						ap.db.delete(grabVo);
						resetView(false);
					}
				}
			}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	GuidePageAdapter pageAdapter = new GuidePageAdapter();

	/**
	 * Serves the prebuilt views in pageViews directly, and each view is also its own key object.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged re-create all pages, which resetView
			// relies on after rebuilding pageViews.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; pages always come from pageViews.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Keeps the shared position and the 1-based counter in step: selecting page 2 shows "3".
		 */
		public void onPageSelected(int arg0) {
			position = arg0;
			count_current.setText(arg0 + 1 + "");
		}

	}

	/**
	 * 接收推荐运单广播，刷新页面
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Only the recommend action triggers a refresh, with isPush true so the current page is
		// kept.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("com.lornera.wuliubaodriver.view.activity.main.recommend")) {
					resetView(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private ToggleButton tbtn;

	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lornera.wuliubaodriver.view.activity.main.recommend");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);

	}


}
