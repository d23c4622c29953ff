/*
 * Lets a fragment-hosted screen choose photos by passing the host activity, the listener and the
 * crop flag unchanged to PhotoChooseHelper, without adding any behaviour of its own.
 */
package com.lornera.wuliubaodriver.control.helper;

import com.lornera.wuliubaodriver.control.listener.OnPhotoChooseListener;
import com.lornera.wuliubaodriver.view.activity.BaseFragmentActivity;

/**
 * Fragment页面使用的选图工具：结果经宿主Activity转给Fragment，再交给onActivityResult。
 */
public class PhotoChooseHelperFragment extends PhotoChooseHelper {

	public PhotoChooseHelperFragment(BaseFragmentActivity activity, OnPhotoChooseListener listener, boolean crop) {
		super(activity, listener, crop);
	}
}
