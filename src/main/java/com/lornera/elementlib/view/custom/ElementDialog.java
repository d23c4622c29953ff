/*
 * Base for dialogs: subclasses build and show a Dialog in showNormalDialog and should store it in
 * the dialog field, because dismiss works only through that field.
 */
package com.lornera.elementlib.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 对话框基类，子类实现具体样式
 */
public abstract class ElementDialog {
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected Dialog dialog;

    public ElementDialog(Context context) {
        this.context = context;
    }

    public abstract Dialog showNormalDialog(String title, String message, String leftButtonText,
            View.OnClickListener onClickLeftListener, View.OnClickListener onClickRightListener);

    public void dismiss() {
        // Skips a dialog that was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
