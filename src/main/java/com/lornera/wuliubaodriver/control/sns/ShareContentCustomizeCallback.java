/*
 * Single-method callback that hands the caller a ShareSDK Platform and its ShareParams so the
 * caller can adjust them.
 */
package com.lornera.wuliubaodriver.control.sns;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform,Platform.ShareParams paramsToShare);
}
