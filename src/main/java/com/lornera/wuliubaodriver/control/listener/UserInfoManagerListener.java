/*
 * Callback fired when the user profile has been loaded and cached.
 */
package com.lornera.wuliubaodriver.control.listener;

public interface UserInfoManagerListener {
	
	void OnLoadUserInfo();

}
