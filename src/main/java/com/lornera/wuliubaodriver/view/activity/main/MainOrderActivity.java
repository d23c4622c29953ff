/*
 * Shows a driver's orders under three tabs, each backed by a new OrderFragment that gets a "type"
 * argument of 1, 2 or 3. Tapping a tab goes through onClick, which slides an indicator bar under
 * the labels and then calls leftClick, middleClick or rightClick to swap the fragment in. The
 * labels' selected flags are the only record of which tab is active. A broadcast with ACTION_BACK
 * makes the visible fragment reload its data, and the back key is blocked on this screen.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.view.activity.BaseFragment;
import com.lornera.wuliubaodriver.view.activity.BaseFragmentActivity;

/**
 * 订单
 */
public class MainOrderActivity extends BaseFragmentActivity implements
		BaseFragment.OnFragmentInteractionListener {

	/**
	 * The selected flags on these labels mark the active tab: onClick reads them to pick where the
	 * indicator starts, and middleClick and rightClick read them to avoid rebuilding the current
	 * tab.
	 */
	private TextView order_djd, order_underway, order_dqs;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * The fragment now on screen, kept so the broadcast receiver can ask it to reload.
	 */
	private OrderFragment fragment;

	private ImageView line_flag;

	/**
	 * Width in pixels of one tab, a third of the screen, and the step the indicator moves per tab.
	 */
	private int linewidth;
	private Animation animation = null;
	
	/**
	 * Broadcast action that makes the visible order list request its data again.
	 */
	public static final String ACTION_BACK="com.lornera.wuliubaodriver.view.activity.main.MainOrderActivity.ACTION_BACK";

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mainorder_page);
		line_flag = (ImageView) $(R.id.line_flag);
		order_djd = (TextView) $(R.id.order_djd);
		order_underway = (TextView) $(R.id.order_underway);
		order_dqs = (TextView) $(R.id.order_dqs);
		order_djd.setOnClickListener(this);
		order_underway.setOnClickListener(this);
		order_dqs.setOnClickListener(this);
		initImageView();
	}

	@Override
	protected void initData() {
		showSettingBtn();
		// This must be set before leftClick, which begins a transaction on it.
		fragmentManager = getSupportFragmentManager();
		// 默认显示待接单第一个
		leftClick();
		showRightBtn(R.mipmap.icon_history, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainOrderActivity.this,
						OrderHistoryActivity.class));
			}
		});
		initBroadcase();
	}
	
	/**
	 * The receiver stays registered until onDestroy unregisters it.
	 */
	private void initBroadcase(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_BACK);
        registerReceiver(myReceiver, myIntentFilter);
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards against a broadcast arriving before any fragment has been created.
			if (fragment != null) {
				fragment.requestData();
			}
		}
	};

	// 待接单
	public void leftClick() {
		order_djd.setSelected(true);
		order_underway.setSelected(false);
		order_dqs.setSelected(false);
		// Unlike the other two tab methods this one has no selected check, so initData can always
		// show the first tab; onClick does the check for taps.
		transaction = fragmentManager.beginTransaction();
		fragment = new OrderFragment();
		Bundle b = new Bundle();
		b.putInt("type", 1);
		fragment.setArguments(b);
		transaction.replace(R.id.fragment_content, fragment);
		transaction.commit();
	}

	// 进行中
	public void middleClick() {
		// Skips the swap when this tab is already showing, so its fragment is not recreated.
		if (!order_underway.isSelected()) {
			order_djd.setSelected(false);
			order_underway.setSelected(true);
			order_dqs.setSelected(false);
			transaction = fragmentManager.beginTransaction();
			fragment = new OrderFragment();
			Bundle b = new Bundle();
			b.putInt("type", 2);
			fragment.setArguments(b);
			transaction.replace(R.id.fragment_content, fragment);
			transaction.commit();
		}
	}

	// 待确收
	public void rightClick() {
		if (!order_dqs.isSelected()) {
			order_djd.setSelected(false);
			order_underway.setSelected(false);
			order_dqs.setSelected(true);
			transaction = fragmentManager.beginTransaction();
			fragment = new OrderFragment();
			Bundle b = new Bundle();
			b.putInt("type", 3);
			fragment.setArguments(b);
			transaction.replace(R.id.fragment_content, fragment);
			transaction.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch does nothing if the tapped tab is already selected; otherwise it animates
		// from the current tab's offset to the target's. For example, on a 1080 px screen
		// linewidth is 360, so tapping the third tab while the first is selected animates 0 → 720.
		switch (v.getId()) {
		case R.id.order_djd:
			if (!order_djd.isSelected()) {
				if (order_underway.isSelected()) {
					changeSelected(linewidth, 0);
				} else if (order_dqs.isSelected()) {
					changeSelected(linewidth * 2, 0);
				}
				leftClick();
			}
			break;
		case R.id.order_underway:
			if (!order_underway.isSelected()) {
				if (order_djd.isSelected()) {
					changeSelected(0, linewidth);
				} else if (order_dqs.isSelected()) {
					changeSelected(linewidth * 2, linewidth);
				}
				middleClick();
			}
			break;
		case R.id.order_dqs:
			if (!order_dqs.isSelected()) {
				if (order_djd.isSelected()) {
					changeSelected(0, linewidth * 2);
				} else if (order_underway.isSelected()) {
					changeSelected(linewidth, linewidth * 2);
				}
				rightClick();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}
	
	private void initImageView() {
		// Integer division, so any remainder pixels are dropped.
		linewidth = ElementUtil.getScreenWidth(this) / 3;
		// The bar is one tab wide and 2 dp high, converted to pixels.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(linewidth,
				Utility.dip2px(this, 2.0F));
		line_flag.setLayoutParams(lp);
	}

	/** 平移动画 */
	void changeSelected(int from_x, int to_x) {
		// TranslateAnimation offsets are measured from the bar's laid-out position at the left
		// edge, not from where the last animation left it. setFillAfter keeps the bar drawn at its
		// end position once the 300 ms run finishes.
		animation = new TranslateAnimation(from_x, to_x, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		line_flag.startAnimation(animation);
	}

	/**
	 * Left empty because this screen does not use route results.
	 */
	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the default back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽手机返回键
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override  
    protected void onDestroy() {  
        // unregisterReceiver throws if the receiver was never registered. Catching it lets
        // super.onDestroy still run.
        try {
			unregisterReceiver(myReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.onDestroy(); 
    }  
}
