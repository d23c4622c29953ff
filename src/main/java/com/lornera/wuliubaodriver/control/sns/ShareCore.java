package com.lornera.wuliubaodriver.control.sns;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;

/**
 * 把分享数据（title、text、imagePath、url等）转成平台的ShareParams后分享。
 */
public class ShareCore {
	private ShareContentCustomizeCallback customizeCallback;

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void share(Platform plat, HashMap<String, Object> data) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			if (entry.getValue() != null) {
				map.put(entry.getKey(), entry.getValue());
			}
		}
		Platform.ShareParams params = new Platform.ShareParams(map);
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, params);
		}
		plat.share(params);
	}
}
