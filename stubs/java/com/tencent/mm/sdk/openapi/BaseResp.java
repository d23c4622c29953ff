// Stand-in for the WeChat SDK's response base: the result code WeChat hands back for a request.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	public String transaction;

	public interface ErrCode {
		int ERR_OK = 0;
	}
}
