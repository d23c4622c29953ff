/*
 * Receives WeChat's callback after a share: it creates the API with ComParams.WX_APP_ID and passes
 * the launch intent, or a later one in onNewIntent, to handleIntent with itself as handler. Either
 * callback closes the activity. A response shows a toast and broadcasts
 * ComParams.ACTION_GET_WECHAT_SHARE_SUCCESS, with the boolean extra "flag" true only for ERR_OK.
 */
package com.lornera.wuliubaodriver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lornera.wuliubaodriver.common.ComParams;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调界面：微信分享结束后由微信打开，把结果广播给分享界面后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ComParams.WX_APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest delivery.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
		Toast.makeText(this, success ? "分享成功！" : "分享失败！", Toast.LENGTH_SHORT).show();
		sendBroadcast(new Intent(ComParams.ACTION_GET_WECHAT_SHARE_SUCCESS).putExtra("flag", success));
		finish();
	}
}
