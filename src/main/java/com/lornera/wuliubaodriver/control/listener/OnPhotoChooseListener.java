/*
 * Callback that reports the chosen photo file or a failure message for a request code.
 */
package com.lornera.wuliubaodriver.control.listener;

public interface OnPhotoChooseListener {
	
	void OnPhotoChooseSuccess(int requestCode, String file);
	
	void OnPhotoChooseFailure(int requestCode, String message);
	
}
