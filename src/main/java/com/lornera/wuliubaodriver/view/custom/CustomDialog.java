/*
 * Builds and shows the app's styled dialogs: a two-button message box, an identity verification
 * prompt, a full-image help popup, a two-icon rating popup and a date-and-hour picker. Each show
 * method creates a new Dialog or AlertDialog and stores it in the inherited dialog field,
 * replacing any earlier one. It then sizes the window to wrap its content, wires the click
 * handlers and shows it. The methods that return a Dialog hand back null if any step throws. The
 * listeners given to the two-listener constructor are used only by showAssessDialog.
 */
package com.lornera.wuliubaodriver.view.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.view.custom.ElementDialog;
import com.lornera.wuliubaodriver.R;

import java.util.Calendar;

/**
 * @ClassName: CustomDialog
 * @Description: 自定义对话框类
 */
public class CustomDialog extends ElementDialog {
    /**
     * Called after the popup closes when the first rating icon in showAssessDialog is tapped; only
     * the two-listener constructor sets it, otherwise it stays null.
     */
    private View.OnClickListener onClickLeftListener;
    private View.OnClickListener onClickRightListener;

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * This constructor supplies the two listeners that showAssessDialog calls.
     */
    public CustomDialog(Context context, View.OnClickListener onClickLeftListener,
            View.OnClickListener onClickRightListener) {
        super(context);
        this.onClickLeftListener = onClickLeftListener;
        this.onClickRightListener = onClickRightListener;
    }

    /**
     * 普通对话框
     * 
     * @param message                 信息
     * @param leftButtonText          左按钮文字
     * @param rightButtonText         右按钮文字
     * @param onClickLeftListener     左按钮事件监听器
     * @param onClickRightListener    右按钮事件监听器
     * 
     */
    @Override
    public Dialog showNormalDialog(String message, String leftButtonText,
            String rightButtonText, View.OnClickListener onClickLeftListener,
            View.OnClickListener onClickRightListener) {
        // Stays null unless every step below completes, so a null return tells the caller no
        // dialog was shown.
        Dialog result = null;
        try {
            // Each call builds a fresh Dialog and overwrites the shared dialog field; the click
            // handlers in this class read that field when clicked.
            dialog = new Dialog(context, R.style.custom_dialog);
            dialog.setContentView(R.layout.common_dialog);
            dialog.setCanceledOnTouchOutside(true);

            // Both dimensions are set to WRAP_CONTENT and written back with setAttributes, so the
            // window is sized by the layout's own content.
            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(windowParams);

            ((TextView)dialog.findViewById(R.id.common_dialog_message)).setText(message);
            Button btn_left = (Button)dialog.findViewById(R.id.common_dialog_btn_left);
            btn_left.setText(leftButtonText);
            // These are the method parameters, not the fields of the same name; the buttons do not
            // close the dialog themselves, so closing it is left to the listeners.
            btn_left.setOnClickListener(onClickLeftListener);
            Button btn_right = (Button)dialog.findViewById(R.id.common_dialog_btn_right);
            btn_right.setText(rightButtonText);
            btn_right.setOnClickListener(onClickRightListener);
            dialog.show();

            result = dialog;
        }
        catch (Exception e) {
            LogTool.e(TAG, e);
        }

        return result;
    }

    /** 实名认证对话框 **/
    public Dialog RenzhenDialog(final View.OnClickListener lis, String msg) {
        try {
            // The view is inflated first and kept in v, so its children are looked up on it
            // directly rather than through the dialog.
            View v =
                    LayoutInflater.from(context).inflate(R.layout.common_dialog_renzhen,
                        null);
            dialog = new Dialog(context, R.style.custom_dialog);

            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(true);

            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(windowParams);

            TextView tv_title = (TextView)v.findViewById(R.id.title);
            tv_title.setText(msg);
            Button btn_cancel = (Button)v.findViewById(R.id.btn_cancel);
            Button btn_go = (Button)v.findViewById(R.id.btn_go);
            // Cancel closes the dialog itself, while the go button runs only lis, so closing on
            // that path is up to lis.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            btn_go.setOnClickListener(lis);

            dialog.show();
            return dialog;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught; here the stack trace is printed rather than
        // logged through LogTool.
        return null;

    }

    /**
     * resource is a drawable id shown in the help photo layout; nothing is returned, so the dialog
     * is reachable only through the inherited field.
     */
    public void showScreenPhotoDialog(int resource) {
        try {
            dialog = new Dialog(context, R.style.photo_dialog);
            dialog.setContentView(R.layout.help_photo_dialog);
            dialog.setCanceledOnTouchOutside(true);

            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(windowParams);
            ImageView msgTV = (ImageView)dialog.findViewById(R.id.iv_help_photo);
            msgTV.setImageResource(resource);

            dialog.show();
        }
        catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * The two icons act as a choice: each first dismisses the popup and then forwards the clicked
     * view to the matching constructor listener.
     */
    public void showAssessDialog() {
        try {
            dialog = new Dialog(context, R.style.photo_dialog);
            dialog.setContentView(R.layout.activity_assess);
            dialog.setCanceledOnTouchOutside(true);

            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(windowParams);

            ImageView dingIv = (ImageView)dialog.findViewById(R.id.iv_ding);
            dingIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissal happens before the listener runs, so the popup is already closed
                    // when the listener acts.
                    dialog.dismiss();
                    onClickLeftListener.onClick(v);
                }
            });
            ImageView caiIv = (ImageView)dialog.findViewById(R.id.iv_cai);
            caiIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onClickRightListener.onClick(v);
                }
            });

            dialog.show();
        }
        catch (Exception e) {
            LogTool.e(TAG, e);

        }
    }

    public Dialog showDatePickerDialog(final TextView tv) {
        Dialog result = null;
        try {
            AlertDialog.Builder datePickerDialog = new AlertDialog.Builder(context);

            View view = View.inflate(context, R.layout.dialog_date_picker, null);
            final DatePicker datePicker = (DatePicker)view.findViewById(R.id.date_picker);
            final TimePicker timePicker = (TimePicker)view.findViewById(R.id.time_picker);

            // Hours run from 0 to 23, matching the two-digit hour written on confirm.
            timePicker.setIs24HourView(true);

            // Each level of the TimePicker's internal child views is null-checked before the cast,
            // so a shorter hierarchy just skips the hide step; a child that is not a ViewGroup
            // throws ClassCastException, which the outer catch turns into a null result.
            if ((timePicker.getChildAt(0) != null)
                    && (((ViewGroup)timePicker.getChildAt(0)).getChildAt(1) != null)
                    && (((ViewGroup)((ViewGroup)timePicker.getChildAt(0)).getChildAt(1)).getChildAt(1) != null)) {
                ((ViewGroup)((ViewGroup)timePicker.getChildAt(0)).getChildAt(1)).getChildAt(1).setVisibility(View.GONE);
            }
            datePickerDialog.setView(view);

            // Both pickers start at the current local date and time; the date picker gets no
            // change listener.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());

            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), null);
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
            datePickerDialog.setTitle("请选择时间");
            datePickerDialog.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                // The dialog parameter here is the AlertDialog delivered with the click, and it
                // shadows the class field.
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Clearing focus commits a value still being edited in a picker field before
                    // it is read.
                    datePicker.clearFocus();
                    timePicker.clearFocus();

                    StringBuffer sb = new StringBuffer();
                    // getMonth() counts from 0, hence the +1: month index 0 with day 7 is written
                    // as -01-07, and hour 9 then adds " 09:00".
                    sb.append(String.format("%d-%02d-%02d",
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));
                    // minutes are always written as 00
                    sb.append(" " + String.format("%02d:%02d",
                        timePicker.getCurrentHour(),
                        0));

                    // The chosen text goes straight into tv, so callers read the choice from the
                    // view, not from the returned dialog.
                    tv.setText(sb);
                    dialog.cancel();
                }
            });

            // create() builds the AlertDialog, which is stored in the shared field like the other
            // dialogs before it is shown.
            dialog = datePickerDialog.create();
            dialog.show();

            result = dialog;
        }
        catch (Exception e) {
            LogTool.e(TAG, e);
        }

        return result;
    }

}
