/*
 * Copies the share data into a new map without its null-valued entries, wraps it in
 * Platform.ShareParams and calls share on the given platform.
 */
package com.lornera.wuliubaodriver.control.sns;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;

/**
 * 把分享数据（title、text、imagePath、url等）转成平台的ShareParams后分享。
 */
public class ShareCore {
	public void share(Platform plat, HashMap<String, Object> data) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			if (entry.getValue() != null) {
				map.put(entry.getKey(), entry.getValue());
			}
		}
		plat.share(new Platform.ShareParams(map));
	}
}
