/*
 * Popup with a date picker, a 24-hour time picker and a confirm button added in code. The
 * constructor seeds both pickers from initDate. The button writes the chosen value into target as
 * yyyy-MM-dd HH:mm and closes the popup.
 */
package com.lornera.wuliubaodriver.view.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lornera.wuliubaodriver.R;

/**
 * 日期时间选择弹窗：initDate为yyyyMMddHHmmss，确定后把"yyyy-MM-dd HH:mm"写入target
 */
public class DatePickerPopWindow extends PopupWindow {

	public DatePickerPopWindow(Context context, String initDate, final TextView target) {
		super(context);
		LinearLayout content = (LinearLayout) View.inflate(context, R.layout.dialog_date_picker, null);
		content.setBackgroundColor(0xffffffff);
		final DatePicker datePicker = (DatePicker) content.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) content.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		// initDate needs at least 12 digits: characters 0-4 are the year, 4-6 the month, 6-8 the
		// day, 8-10 the hour and 10-12 the minute. Anything after that is ignored, and a shorter
		// or non-digit string throws. DatePicker months are zero-based, so month text 03 becomes
		// index 2.
		datePicker.init(Integer.parseInt(initDate.substring(0, 4)), Integer.parseInt(initDate.substring(4, 6)) - 1,
				Integer.parseInt(initDate.substring(6, 8)), null);
		timePicker.setCurrentHour(Integer.parseInt(initDate.substring(8, 10)));
		timePicker.setCurrentMinute(Integer.parseInt(initDate.substring(10, 12)));
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus commits a value still being typed into a picker field before it
				// is read.
				datePicker.clearFocus();
				timePicker.clearFocus();
				// The month is shifted back by 1, so index 2 prints as 03.
				target.setText(String.format("%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
				dismiss();
			}
		});
		content.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable, even a transparent one, is what lets an outside touch close the
		// popup on older Android versions.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
