/*
 * A horizontal bar of equal-width text buttons, one per title, where tapping a button opens a
 * PopupWindow just below the bar that holds the matching caller-supplied view. setValue builds the
 * buttons and keeps the view list, whose positions line up with the titles. A click first closes
 * any open popup through onPressBack, then opens the tapped entry unless it was the one already
 * open, so a second tap on the same button only closes it. showPopup records selectPosition and
 * recolors the button; onDismiss, registered on each popup, restores the color and resets
 * selectPosition. Views implementing TreeMenuViewBaseAction get show() before display and hide()
 * after dismissal.
 */
package com.lornera.wuliubaodriver.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉菜单标签栏：每个标题一个按钮，点击后在其下方弹出对应的视图
 */
public class TreeMenuExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
	/**
	 * Index i here matches index i in views and the tag stored on the button.
	 */
	private ArrayList<TextView> buttons = new ArrayList<TextView>();
	private ArrayList<View> views;
	private PopupWindow popupWindow;
	/**
	 * -1 means no popup is open; otherwise it is the index of the open entry.
	 */
	private int selectPosition = -1;
	private OnButtonClickListener mOnButtonClickListener;

	public TreeMenuExpandTabView(Context context) {
		super(context);
	}

	public TreeMenuExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * viewArray needs an entry for every title, since showPopup indexes it with the button's
	 * position.
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		views = viewArray;
		removeAllViews();
		buttons.clear();
		for (int i = 0; i < textArray.size(); i++) {
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setSingleLine(true);
			button.setTextSize(15);
			button.setTextColor(0xff333333);
			button.setBackgroundColor(0xffffffff);
			button.setText(textArray.get(i));
			button.setTag(i);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// Must be taken before onPressBack, whose dismissal runs onDismiss and resets
					// selectPosition to -1.
					boolean open = position != selectPosition;
					onPressBack();
					if (open) {
						if (mOnButtonClickListener != null) {
							// Only called when a popup is about to open, not when a tap closes
							// one.
							mOnButtonClickListener.onClick(position);
						}
						showPopup(position);
					}
				}
			});
			// Width 0 with weight 1 gives every button an equal share of the bar.
			addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			buttons.add(button);
		}
	}

	private void showPopup(int position) {
		View view = views.get(position);
		// A view can have only one parent, and each popup wraps it in a new layout, so it is
		// detached from the previous one first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		// Example: bar at screen y 200, 100 high, root 1900 high gives top 300 and height 1600;
		// the view gets 1600*2/3 = 1066.
		int top = location[1] + getHeight();
		int height = getRootView().getHeight() - top;
		LinearLayout content = new LinearLayout(getContext());
		content.setBackgroundColor(0x80000000);
		content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, height * 2 / 3));
		// The area of the content layout below the view closes the popup when tapped.
		content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPressBack();
			}
		});
		popupWindow = new PopupWindow(content, LayoutParams.MATCH_PARENT, height);
		popupWindow.setOnDismissListener(this);
		selectPosition = position;
		buttons.get(position).setTextColor(0xffff7f00);
		if (view instanceof TreeMenuViewBaseAction) {
			((TreeMenuViewBaseAction) view).show();
		}
		popupWindow.showAtLocation(this, Gravity.LEFT | Gravity.TOP, 0, top);
	}

	@Override
	public void onDismiss() {
		// Guards against indexing with -1 when nothing was open.
		if (selectPosition >= 0) {
			buttons.get(selectPosition).setTextColor(0xff333333);
			View view = views.get(selectPosition);
			if (view instanceof TreeMenuViewBaseAction) {
				((TreeMenuViewBaseAction) view).hide();
			}
		}
		selectPosition = -1;
	}

	/**
	 * index must lie within the buttons built by the last setValue.
	 */
	public void setTitle(String title, int index) {
		buttons.get(index).setText(title);
	}

	/** 关闭弹出的视图，有视图关闭时返回true */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * null until the first popup opens; afterwards the most recent one, even if it was dismissed.
	 */
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}

	public interface OnButtonClickListener {
		void onClick(int selectPosition);
	}
}
