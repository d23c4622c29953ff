/*
 * Shows the recommended waybills stored locally for the logged-in phone as swipeable pages, and
 * lets an approved driver grab the waybill on screen. resetView reloads records from the app
 * database, deletes those older than a day, builds one page per record and reattaches the adapter.
 * The adapter fills each page from its record's JSON when the page is attached. The field position
 * is shared by the page-change listener, the previous/next buttons and doGrab, so it must follow
 * the selected page. resetView runs from initData, from each later onResume, after a grab result
 * and when the registered broadcast arrives.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 推荐列表
 */
public class RecommendActivity extends BaseActivity {
	private LinearLayout empty_lay; // 空的布局
	private ViewPager viewPager; // ViewPager数据结果的ViewPager对象；
	private TextView count_current, count_all; // 当前页，总页数；
	private SimpleDateFormat sdf;
	/**
	 * Inflated pages, one per record, kept in the same order as vos so that index i names the same
	 * waybill in both lists.
	 */
	private ArrayList<View> pageViews; // ViewPager使用的拖拽布局集合；

	private LinearLayout waybill_lay, btn_next, btn_previous;
	/**
	 * Index of the selected page. onPageSelected sets it, and resetView resets it to 0 unless
	 * called for a push.
	 */
	private int position = 0;
	MyApplication ap;
	Animation animationLeft, animationRight;
	private ImageView btn_qiang, img_previous, img_next;
	private Dialog dialog_renzhen;
	/**
	 * Records in display order, replaced by each resetView. The adapter, the buttons and doGrab
	 * all index into it with position.
	 */
	List<RecommendVo> vos;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_recommend_page);
		
		position = 0;
		// Lets the first onResume skip a reload, while every later onResume refreshes the list.
		isFirst =true;
		pageViews = new ArrayList<View>();
		ap = (MyApplication) getApplicationContext();
		vos = new ArrayList<RecommendVo>();

		sdf = new SimpleDateFormat("MM月dd日");
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// Keeps position and the page counter in step when the user swipes.
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		count_current = (TextView) findViewById(R.id.count_current);
		count_all = (TextView) findViewById(R.id.count_all);
		waybill_lay = (LinearLayout) findViewById(R.id.waybill_lay);
		empty_lay = (LinearLayout) findViewById(R.id.empty_lay);

		btn_next = (LinearLayout) findViewById(R.id.next);
		btn_previous = (LinearLayout) findViewById(R.id.previous);

		img_previous = (ImageView) findViewById(R.id.previous_img);
		img_next = (ImageView) findViewById(R.id.next_img);

		// The arrow animations run only while there are two or more records; resetView starts and
		// cancels them.
		animationLeft = AnimationUtils.loadAnimation(this, R.anim.translate_left);
		animationRight = AnimationUtils.loadAnimation(this,
				R.anim.translate_right);

		btn_qiang = (ImageView) findViewById(R.id.order_qiang);

		btn_next.setOnClickListener(this);
		btn_previous.setOnClickListener(this);
		btn_qiang.setOnClickListener(this);
		
		// Registered here and unregistered in onDestroy, so reloads triggered by the broadcast
		// stop with the activity.
		registerBroadcastReceiver();
	}

	@Override
	protected void onDestroy() {
		if (pageViews != null)
			pageViews.clear();
		if(mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void initData() {
		resetView(false, true);
	}

	boolean isFirst = true;

	@Override
	protected void onResume() {
		if (!isFirst){
			resetView(false, true);
		}
		isFirst = false;
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// Stops the arrow animations while the activity is not visible; the next resetView
		// restarts them.
		if (animationLeft != null)
			animationLeft.cancel();
		if (animationRight != null)
			animationRight.cancel();
		super.onStop();
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.previous:
			if (null == vos || vos.size() == 0)
				break;

			// Wraps around: with 3 records at position 0, previous selects index 2.
			if (position - 1 < 0) {
				viewPager.setCurrentItem(vos.size() - 1);
			} else
				viewPager.setCurrentItem(position - 1);
			break;
		case R.id.order_qiang:

			// renzhen has already shown a dialog or toast when it returns false, so the grab just
			// stops.
			if (!renzhen())
				return;
			if (null == vos || vos.size() == 0)
				break;
			// Parses the JSON of the selected record to get the waybill id sent to the server.
			WaybillParserBean itemBean = new Gson()
					.fromJson(vos.get(position).getJson(),
							WaybillParserBean.class);
			doGrab(itemBean.getId());

			break;
		case R.id.next:

			if (null == vos || vos.size() == 0)
				break;

			// Wraps around: with 3 records at position 2, next selects index 0.
			if (position + 1 == vos.size()) {
				viewPager.setCurrentItem(0);
			} else
				viewPager.setCurrentItem(position + 1);

			break;
		// Acts only while the dialog created by renzhen is showing; it then closes the dialog and
		// opens the verification screen.
		case R.id.btn_go:
			if (dialog_renzhen != null && dialog_renzhen.isShowing()) {
				dialog_renzhen.dismiss();
				startActivity(new Intent(this, CheckMainNewActivity.class));
			}

			break;
		}
	}
	
	/**
	 * isPush keeps the current page instead of returning to the first. isResume orders records
	 * newest first; otherwise they are oldest first.
	 */
	void resetView(boolean isPush, boolean isResume) {
		try {
			String phone = "";
			if(Utility.getAccountInfo(this) != null)
				phone = Utility.getAccountInfo(this).getPhone();
			// 转义单引号，避免拼接到查询条件时出错
			if (phone != null)
				phone = phone.replace("'", "''");
			// Loads every record for this phone so that stale ones can be pruned before display.
			vos = ap.db.findAllByWhere(RecommendVo.class, "phone='" + phone + "'", "time asc");
			long time1 = System.currentTimeMillis();
			for (int i = 0; i < vos.size(); i++) {
				long time2 = vos.get(i).getTime();
				// Age in days as a double, so a record 1.5 days old is deleted while one exactly
				// 1.0 day old is kept.
				if ((time1 - time2) / (24.0 * 3600.0 * 1000.0) > 1) {
					ap.db.delete(vos.get(i));
				}
			}
			if(isResume){ 
				// Queried again after pruning so that deleted rows do not reach the pages.
				vos = ap.db.findAllByWhere(RecommendVo.class, "phone='" + phone + "'", "time desc");
			}else{
				vos = ap.db.findAllByWhere(RecommendVo.class, "phone='" + phone + "'", "time asc");
			}
			// Animating the arrows only makes sense when there is another page to move to.
			if (vos.size() >= 2){
				if (animationLeft != null)
					img_previous.startAnimation(animationLeft);
				if (animationRight != null)
					img_next.startAnimation(animationRight);
			} else {
				if (animationLeft != null)
					animationLeft.cancel();
				if (animationRight != null)
					animationRight.cancel();
			}
			if (pageViews != null)
				pageViews.clear();

			// With no records the empty layout and zero counters are shown, and the method returns
			// before building pages.
			if (vos == null || vos.size() <= 0) {
				empty_lay.setVisibility(View.VISIBLE);
				waybill_lay.setVisibility(View.GONE);
				count_all.setText("0");
				count_current.setText("0");
				
				return;
			}
			empty_lay.setVisibility(View.GONE);
			waybill_lay.setVisibility(View.VISIBLE);
			
			// Builds one page per record in vos order, keeping the two lists parallel.
			for(int i = 0; i < vos.size(); i++)
				pageViews.add(initContentData(new Gson().fromJson(vos.get(i).getJson(), WaybillParserBean.class)));
			
			viewPager.destroyDrawingCache();
			// Reattaching the adapter, together with getItemPosition returning POSITION_NONE,
			// makes the pager rebuild every page from the new lists.
			viewPager.setAdapter(pageAdapter);

			// A push keeps the previous position. The counter is read back from the pager, which
			// holds the page it actually selected.
			if(isPush){
				viewPager.setCurrentItem(position);
				count_current.setText((viewPager.getCurrentItem() + 1) + "");
			}else{
				position = 0;
				viewPager.setCurrentItem(position);
				count_current.setText((position+1)+"");
			}
			count_all.setText(vos.size()+"");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private View initContentData(WaybillParserBean itemBean) {
		// Returns a blank item layout; instantiateItem fills its widgets when the page is
		// attached.
		View v = LayoutInflater.from(this).inflate(R.layout.activity_recommend_item, null);
		return v;
	}
	
	/**
	 * 检查是否认证
	 * **/
	public boolean renzhen() {
		// Returns true only when an account exists and its approval flag is true. A null flag
		// opens the verification dialog, which is kept in dialog_renzhen for the btn_go click. A
		// false flag shows an under-review toast. With no account it returns false without any
		// message.
		boolean	isCheck = false;
		if (Utility.getAccountInfo(this) == null) {
			return isCheck;
		}
		if (Utility.getAccountInfo(this).isApproved() == null) {
			CustomDialog d = new CustomDialog(this);
			dialog_renzhen = d.RenzhenDialog(this, "您还没有认证身份信息\n是否立即去认证");
		} else {
			if (!Utility.getAccountInfo(this).isApproved()) {
				Toast.makeText(RecommendActivity.this, "您的信息正在审核中...",Toast.LENGTH_SHORT).show();
			} else {
				isCheck = true;
			}
		}
		return isCheck;
	}
	
	private void doReplay(String voiceFilePath, final ProgressBar musicProgress) {
		// The progress bar stays visible until playback starts. Hiding it is posted through
		// runOnUiThread because views may only be changed on the UI thread.
		musicProgress.setVisibility(View.VISIBLE);
		MyMediaPlayHelperAsync.getInstance(RecommendActivity.this).playMusic(
				"http://media.example/file/"+voiceFilePath,
				new MyMediaPlayHelperAsync.PlayCompletion() {
					@Override
					public void onPlayCompleted() {

					}
				}, new MyMediaPlayHelperAsync.PlayStart() {

					@Override
					public void onPlayStarted() {
						runOnUiThread(new Runnable() {
							public void run() {
								musicProgress.setVisibility(View.GONE);
							}
						});
					}
				});

	}
	
	/**
	 * 抢单
	 * 
	 * @param id
	 */
	private void doGrab(String id) {
		try {
			if (!renzhen())
				return;
			// Captured now because swipes or a reload can change position before the server
			// answers.
			final RecommendVo grabbedVo = vos.get(position);
			RequestBean bean = new RequestBean();
			bean.setContext(this);
			bean.setRequestUrl("vehicleOwner/order?waybillId=" + id);
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServer(bean,
					new DataCallback<WaybillParserBean>() {

						@Override
						public void processData(int paramInt,
								WaybillParserBean paramT, String paramJsonBack) {
							// On 200 the detail screen opens with the response body as KEY_ID, and
							// the list reloads newest first.
							if (paramInt == 200) {
								showToastShort("抢单成功！");
								startActivity(new Intent(RecommendActivity.this,
										OrderDetailNewActivity.class).putExtra(
										"KEY_ID", paramJsonBack)
										.putExtra("KEY_SHOW_ORDER_LIST", false));
								// The record removed is the page selected when the grab was
								// requested.
								ap.db.delete(grabbedVo);
								resetView(false, true);
							} else if (paramInt == 500 || paramInt == 412) {
								if (!Utility.judgeStatusCode(RecommendActivity.this,
										paramInt, paramJsonBack))
									showToastShort("抢单失败");
							} else {
								if (!Utility.judgeStatusCode(RecommendActivity.this,
										paramInt, paramJsonBack))
									showToastShort("抢单失败");
								
								ap.db.delete(grabbedVo);
								resetView(false, false);
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 浏览界面数据容器，
	 */
	class GuidePageAdapter extends PagerAdapter {
		/**
		 * These widget fields are shared by all pages and overwritten by each instantiateItem
		 * call, so they only refer to the page built most recently.
		 */
		TextView tvDatetime, tv_start_location, tv_end_location, tv_producttyped, tv_is_recording;
		LinearLayout tv_is_recording_do;
		ProgressBar musicProgress;
		ImageView img_request_car_type1, img_chat_voice;
		TextView tv_request_car_type, tv_request_car_type1, tv_haveoney;

		// 返回数量
		public int getCount() {
			return pageViews.size();
		}

		// 判断是否由对象生成界面
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		// 使页面始终更新
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page forces all of them to be recreated after
			// notifyDataSetChanged or a new adapter.
			return POSITION_NONE;
		}

		// 移除指定位置的页面
		@Override
		public void destroyItem(View container, int position, Object object) {
			// Removal is skipped when the index is no longer inside vos, which can happen after a
			// reload has shortened the list.
			if (position < vos.size() && vos.size() > 0)
				((ViewPager) container).removeView(pageViews.get(position));
		}

		// 初始化特定数据。
		public Object instantiateItem(View container, int position) {
			// Pages are created in resetView; the adapter only attaches them and fills in their
			// data.
			View v = pageViews.get(position);
			((ViewPager) container).addView(v);

			tvDatetime = (TextView) v.findViewById(R.id.tv_dataTime);
			tv_start_location = (TextView) v.findViewById(R.id.tv_start_location);
			tv_end_location = (TextView) v.findViewById(R.id.tv_end_location);
			tv_producttyped = (TextView) v.findViewById(R.id.tv_producttyped);
			tv_is_recording = (TextView) v.findViewById(R.id.tv_is_recording);
			tv_is_recording_do = (LinearLayout) v.findViewById(R.id.tv_is_recording_do);
			musicProgress = (ProgressBar) v.findViewById(R.id.progress);
			musicProgress.setVisibility(View.GONE);
			img_chat_voice = (ImageView) v.findViewById(R.id.img_chat_voice);
			tv_request_car_type = (TextView) v.findViewById(R.id.tv_request_car_type);
			tv_request_car_type1 = (TextView) v.findViewById(R.id.tv_request_car_type1);
			img_request_car_type1 = (ImageView) v.findViewById(R.id.tv_request_car_type1_img);
			tv_haveoney = (TextView) v.findViewById(R.id.tv_haveoney);

			// The JSON is parsed again each time the page is attached, so the page shows the
			// record as it is stored now.
			WaybillParserBean itemBean = new Gson().fromJson(vos.get(position).getJson(), WaybillParserBean.class);
			if (itemBean == null)
				return v = null;

			StringBuffer sb1 = new StringBuffer();
			// Known vehicle models get a label and an icon. Any other value is shown as 其他 and the
			// icon is cleared.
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
			// For example a length of "9.6" shows as "9.6米", and a missing length shows as "-米".
			tv_request_car_type.setText(((Utility.isNotNull(itemBean.getVehicleLength())) ? itemBean.getVehicleLength(): "-")
							+ "米");
			tvDatetime.setText(sdf.format(new Date(itemBean.getDeliveryTime())));
			if(Utility.isNotNull(itemBean.getAudioRecordFileName())){
				tv_is_recording.setText("录音");
				Drawable drawable = getResources().getDrawable(R.drawable.icon_music);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_is_recording.setCompoundDrawables(drawable, null, null, null);
				tv_is_recording.setTextColor(getResources().getColor(R.color.mainpage_menu_text_selected));
				// The tag carries the page index, so the click handler can find that page's record
				// and its progress bar.
				tv_is_recording_do.setTag(position);
				tv_is_recording_do.setBackgroundResource(R.drawable.btn_cancel_selector);
				tv_is_recording_do.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = Integer.parseInt(v.getTag() + "");
						WaybillParserBean itemBean = new Gson().fromJson(vos.get(position).getJson(), WaybillParserBean.class);
						doReplay(itemBean.getAudioRecordFileName(),
								(ProgressBar) pageViews.get(position).findViewById(R.id.progress));
					}
				});
			}else{
				tv_is_recording.setText("无录音");
				Drawable drawable = getResources().getDrawable(R.drawable.icon_music_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_is_recording.setCompoundDrawables(drawable, null, null, null);
				tv_is_recording.setTextColor(getResources().getColor(R.color.deak_grey));
				tv_is_recording_do.setOnClickListener(null);
				tv_is_recording_do.setBackgroundResource(R.drawable.icon_unclickable_bg);
			}
			
			tv_start_location.setText(Utility.getCity(RecommendActivity.this, itemBean.getFrom().getAreaCode()));
			tv_end_location.setText(Utility.getCity(RecommendActivity.this, itemBean.getTo().getAreaCode()));

			// For example volume "20" with weight 5.0 gives "20方/5.0吨". Volume alone gives "20方",
			// and weight alone gives "5.0吨".
			String s = "";
			if (Utility.isNotNull(itemBean.getVolume()))
				s = itemBean.getVolume()+"方";
			if (itemBean.getWeight() > 0.0) {
				if (Utility.isNotNull(s))
					s += "/";
				s += itemBean.getWeight() + "吨";
			}
			// Heavy and bulky cargo get a type label in front of the size text. Any other type
			// shows the size text alone.
			if(itemBean.getType().equals("heavy"))
				tv_producttyped.setText("重货"+"     " + s);
			else if(itemBean.getType().equals("bulky"))
				tv_producttyped.setText("泡货"+"     " + s);
			else
				tv_producttyped.setText(s);
			
			// A positive bid is shown as an amount; a missing or non-positive bid shows 面议.
			if (itemBean.getBid() != null && itemBean.getBid().intValue() > 0) {
				tv_haveoney.setText("￥"+itemBean.getBid()+"元");
			} else {
				tv_haveoney.setText("面议");
			}
			return v;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; the pages are rebuilt from the database by resetView.
			return null;
		}
	}

	/**
	 * The single adapter instance is attached again by every resetView.
	 */
	GuidePageAdapter pageAdapter = new GuidePageAdapter();

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		// 当滑动状态改变时调用.arg0: 1 正在滑动 2 滑动完毕 0 什么都没做。
		public void onPageScrollStateChanged(int arg0) {

		}

		// 当当前页面被滑动时调用 arg0:当前页面， 及你点击滑动的页面 ,arg1:当前页面偏移的百分比。
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 当新的页面被选中时调用 index:新的页面。
		public void onPageSelected(int index) {
			// Updates the shared index that the buttons and doGrab read.
			position = index;
			count_current.setText((index + 1) + "");
		}
	}
	
	/**
	 * The broadcast reloads the list with isPush true, so the current page stays selected and
	 * records are ordered oldest first.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(
								"com.lornera.wuliubaodriver.view.activity.main.recommend")) {
					resetView(true, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * context注册receiver
	 * */
	public void registerBroadcastReceiver() {
		// Only this one action is matched. The receiver is registered from initView.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.lornera.wuliubaodriver.view.activity.main.recommend");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

}
