/*
 * Base fragment that gives subclasses public ServerDataManager and PopupWindow fields, plus short
 * and long toast helpers that use the attached activity as context.
 */
package com.lornera.elementlib.view.fragment;

import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lornera.elementlib.model.ServerDataManager;

/**
 * Fragment基类
 */
public abstract class ElementFragment extends Fragment {
    /**
     * The runtime subclass's simple name, for log tags.
     */
    protected final String TAG = getClass().getSimpleName();
    public ServerDataManager serverDataManager;
    public PopupWindow popupWindow;

    public void showToastShort(String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
    }
}
