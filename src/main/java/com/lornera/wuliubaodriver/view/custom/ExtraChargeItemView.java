/*
 * Horizontal row built in code: a fixed-width title, an amount input that takes the remaining
 * width, and a square image. Both constructors run init, and the public methods read or change
 * those three child views.
 */
package com.lornera.wuliubaodriver.view.custom;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;

/**
 * 额外费用的一行：费用名称、金额输入框、票据图片(id为R.id.img)
 */
public class ExtraChargeItemView extends LinearLayout {
	private TextView titleView;
	private EditText nameView;
	private ImageView imageView;

	public ExtraChargeItemView(Context context) {
		super(context);
		init(context);
	}

	public ExtraChargeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = Utility.dip2px(context, 10);
		// 10dp of padding left and right, and half that (5dp) top and bottom.
		setPadding(pad, pad / 2, pad, pad / 2);
		titleView = new TextView(context);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(15);
		addView(titleView, new LayoutParams(Utility.dip2px(context, 80), LayoutParams.WRAP_CONTENT));
		nameView = new EditText(context);
		nameView.setHint("请输入金额");
		nameView.setTextSize(15);
		nameView.setSingleLine(true);
		// Accepts digits with a decimal point only.
		nameView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Width 0 with weight 1 lets the input fill whatever the 80dp title and the 50dp image
		// leave.
		addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		imageView = new ImageView(context);
		// The fixed id lets callers find the image with findViewById(R.id.img) as well as through
		// getMyImageView.
		imageView.setId(R.id.img);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = Utility.dip2px(context, 50);
		addView(imageView, new LayoutParams(size, size));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	public String getValue() {
		// Returns the input trimmed, so an entry of only spaces comes back as an empty string.
		return nameView.getText().toString().trim();
	}

	public void setTextViewEnable(boolean enable) {
		nameView.setEnabled(enable);
	}

	public ImageView getMyImageView() {
		return imageView;
	}
}
