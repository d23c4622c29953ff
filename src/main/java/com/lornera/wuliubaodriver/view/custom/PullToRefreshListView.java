/*
 * Gives the inherited pull-to-refresh list the app's own resources: the constructor passes the
 * arrow image and the pull, release and refreshing labels to the parent's init, and setHeaderView
 * builds the header from the app's layout into the inherited view fields.
 */
package com.lornera.wuliubaodriver.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornera.elementlib.view.custom.ElementListView;
import com.lornera.wuliubaodriver.R;

/**
 * 重写父类的方法，对下拉刷新的页面布局重新定义
 */
public class PullToRefreshListView extends ElementListView {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(R.drawable.pull_to_refresh_arrow, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.refreshing_label);
	}

	protected void setHeaderView() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Passing this with false resolves layout params against this list without attaching the
		// header; the layout's root must be a LinearLayout or the cast fails.
		mRefreshViewContainer = (LinearLayout) mInflater.inflate(R.layout.pull_to_refresh_header, this, false);
		// Lookups search only the inflated header, so a missing ID leaves that field null.
		mRefreshView = (LinearLayout) mRefreshViewContainer.findViewById(
				R.id.pull_to_refresh_layout);
		mRefreshViewText = (TextView) mRefreshViewContainer.findViewById(R.id.pull_to_refresh_text);
		mArrow  = (ImageView) mRefreshViewContainer.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshViewContainer.findViewById(
				R.id.pull_to_refresh_progress);
	}
	
}
