/*
 * View helpers: hiding the soft keyboard, showing a list as a drop-down PopupWindow under an
 * anchor, setting a view's size directly, and scaling lengths from a 720-pixel-wide design to the
 * current screen width.
 */
package com.lornera.elementlib.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ViewUtil {

    public static void hideSoftInput(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // token is the window token of a view in the window whose keyboard should close.
        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static PopupWindow showMenuDown(Context context, View anchor, int xoff, int yoff,
            ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        // WRAP_CONTENT lets the popup's height follow the list's items.
        return showMenu(context, anchor, xoff, yoff, ViewGroup.LayoutParams.WRAP_CONTENT, adapter, listener);
    }

    /** 在anchor下方弹出与其同宽、高为height的列表菜单 */
    public static PopupWindow showMenu(Context context, View anchor, int xoff, int yoff, int height,
            ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        // Width copies anchor.getWidth(), so the anchor must already be laid out or the popup is
        // zero wide.
        PopupWindow popupWindow = new PopupWindow(listView, anchor.getWidth(), height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setFocusable(true);
        // Focusable and outside-touchable with a background set, so a tap outside or the back key
        // closes the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, xoff, yoff);
        return popupWindow;
    }

    public static void autoLayoutParamsDirectly(View view, int width, int height) {
        // Reuses the view's existing LayoutParams, so the view must already have them, usually
        // from being placed in a parent.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /** 按720宽的设计稿换算为当前屏幕长度 */
    public static int autoLengthBy720(Context context, int length) {
        // Multiplies before dividing to keep integer precision: length 100 becomes 150 on a
        // 1080-pixel screen and 66 on a 480-pixel screen after truncation.
        return length * ElementUtil.getScreenWidth(context) / 720;
    }
}
