/*
 * Vertical layout that puts a header above its content child and hides it with a negative top
 * margin. onInterceptTouchEvent takes over a downward drag when the content is at its top.
 * onTouchEvent then moves the header with the finger, and a release past the header height shows
 * the progress state and calls onRefresh. The layout stays in that state, ignoring touches, until
 * onHeaderRefreshComplete hides the header again.
 */
package com.lornera.wuliubaodriver.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.elementlib.control.listener.OnRefreshListener;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;

/**
 * 下拉刷新布局：子视图滚到顶部后继续下拉，松开时触发onRefresh，刷新完成后调用onHeaderRefreshComplete
 */
public class PullToRefreshView extends LinearLayout {
	private TextView headerText;
	private View headerArrow, headerProgress, header;
	private int headerHeight;
	private float downY;
	private boolean refreshing;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		header = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerArrow = header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = header.findViewById(R.id.pull_to_refresh_progress);
		headerHeight = Utility.dip2px(getContext(), 60);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A top margin of minus the header height places the header fully above the visible area.
		lp.topMargin = -headerHeight;
		// Index 0 puts the header first, so the content is expected at child 1.
		addView(header, 0, lp);
	}

	public void setData(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerArrow.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		setHeaderTop(-headerHeight);
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		// Setting the params back is what makes the new margin take effect in the next layout.
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The start of each gesture is kept here, and onTouchEvent measures the pull from it.
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && getChildCount() > 1) {
			// Intercepts only a downward drag beyond the touch slop, and only while child 1 cannot
			// scroll further up.
			return ev.getRawY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& !getChildAt(1).canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		// The drag distance is halved. If the header comes to 120 px, a 300 px drag gives pull
		// 150: that is past 120, so the release label shows and the header top margin becomes 30.
		int pull = (int) (ev.getRawY() - downY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderTop(Math.max(pull, 0) - headerHeight);
			headerText.setText(pull >= headerHeight ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener the header just snaps back, even past the threshold.
			if (pull >= headerHeight && onRefreshListener != null) {
				refreshing = true;
				setHeaderTop(0);
				headerText.setText(R.string.refreshing_label);
				headerArrow.setVisibility(View.GONE);
				headerProgress.setVisibility(View.VISIBLE);
				onRefreshListener.onRefresh();
			} else {
				setHeaderTop(-headerHeight);
			}
			break;
		}
		// Consumes every event while not refreshing, so the rest of the drag keeps coming to this
		// view.
		return true;
	}
}
