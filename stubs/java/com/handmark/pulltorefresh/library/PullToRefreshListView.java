// Stand-in for handmark's PullToRefreshListView: a ListView whose one header view is the refresh header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private OnLastItemVisibleListener lastItemListener;
	private boolean lastVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView list = new ListView(context);
		FrameLayout holder = new FrameLayout(context);
		holder.addView(header);
		list.addHeaderView(holder, null, false);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int total) {
				// Fires mid-scroll when the last row first shows, never while the first row is
				// visible; handmark's list calls onLastItemVisible once scrolling stops with the
				// last item shown.
				boolean last = first > 0 && first + visibleCount >= total;
				if (last && !lastVisible && lastItemListener != null) {
					lastItemListener.onLastItemVisible();
				}
				lastVisible = last;
			}
		});
		return list;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}
}
