/*
 * Collects share content in showSharePW, shows it in a full-screen popup, and routes a tapped
 * platform button to either shareToWechat or doShare, both of which read the fields that call
 * stored. initData has to run before any share, since it creates the WeChat API object and
 * registers the receiver that hears the WeChat result; onDestroyView unregisters it. ShareSDK
 * results come back through the PlatformActionListener methods, which post codes 11, 12 or 13 to
 * the handler for the toast and dialog work. WeChat results instead arrive as a broadcast handled
 * by mBroadcastReceiver.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.sns.ShareCore;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.HashMap;

/**
 * Shows a full-screen share panel. WeChat and Moments go straight through the WeChat SDK, while
 * QQ, QZone and Weibo go through ShareSDK. Either way, a success ends in the
 * "com.lornera.wuliubaodriver.share.success" broadcast.
 */
public class ShareFragment extends BaseFragment implements PlatformActionListener {
	// 城市id
	protected String townId;
	/**
	 * Not assigned in this class, yet showSharePW anchors the popup to it, so it has to be set
	 * before that call.
	 */
	protected View mainView;// 主界面

	/**
	 * These five fields keep the values from the latest showSharePW call until a button is tapped.
	 * The empty defaults let doShare fall back to its default title and text.
	 */
	private String title = "";
	private String titleUrl = "";
	private String content = "";
	private String imgUrl = "";
	private String imgPath = "";

	/**
	 * Created in initData and used only by shareToWechat, so a WeChat share before initData has no
	 * API object.
	 */
	private IWXAPI api;

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {

	}

	@Override
	protected void initData(LayoutInflater inflater) {
		// The same app id is passed to both calls, and registration with WeChat happens here once
		// per initData.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 注册分享成功接收器
		registerBroadcastReceiver();
	}

	@Override
	public void doWhenActive() {

	}

	@Override
	public void onClick(View v) {
	}

	protected void showSharePW(String title, String titleUrl, String content, String imgUrl,
			String imgPath) {
		try {
			// Stored before the panel is built because the click listener reads them later, after
			// this method has returned.
			this.title = title;
			this.titleUrl = titleUrl;
			this.content = content;
			this.imgUrl = imgUrl;
			this.imgPath = imgPath;
			RelativeLayout pwLayout = (RelativeLayout) View.inflate(getActivity(),
					R.layout.pw_share, null);
			LinearLayout wechatBtn = (LinearLayout) pwLayout.findViewById(R.id.pw_share_wx_layout);
			LinearLayout friendsBtn = (LinearLayout) pwLayout
					.findViewById(R.id.pw_share_quan_layout);
			LinearLayout sinaBtn = (LinearLayout) pwLayout.findViewById(R.id.pw_share_weibo_layout);
			LinearLayout qqBtn = (LinearLayout) pwLayout.findViewById(R.id.pw_share_qq_layout);
			LinearLayout qzoneBtn = (LinearLayout) pwLayout.findViewById(R.id.pw_share_qzone_layout);
			Button cancelBtn = (Button) pwLayout.findViewById(R.id.pw_share_cancel_btn);

			wechatBtn.setOnClickListener(click);
			friendsBtn.setOnClickListener(click);
			sinaBtn.setOnClickListener(click);
			qqBtn.setOnClickListener(click);
			qzoneBtn.setOnClickListener(click);

			cancelBtn.setOnClickListener(click);

			// This empty listener consumes taps on the content area so they never reach the root's
			// dismiss listener below.
			pwLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// Only taps outside the content child land on the root layout, and those close the
			// panel.
			pwLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			popupWindow = new PopupWindow(pwLayout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);
			popupWindow.setFocusable(true);// 让popupwindow获取焦点
			popupWindow.setOutsideTouchable(false);
			// A non-null background is what lets a PopupWindow react to outside touches and the
			// back key on older platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 点击空白处时，隐藏掉pop窗口
			popupWindow.showAtLocation(mainView, Gravity.NO_GRAVITY, 0, 0);

		} catch (Exception e) {
			// Any failure while building or showing the panel is only logged; the progress dialog
			// is not up yet at this point, so nothing else needs undoing.
			e.printStackTrace();
		}

	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The progress dialog goes up for every button. It is dismissed by the handler after a
			// ShareSDK callback, by the receiver after a WeChat result, or at once on cancel or a
			// failed WeChat send.
			showProgressDialog();
			switch (v.getId()) {
			case R.id.pw_share_wx_layout: // 微信
				// Each branch closes the panel first, so it is gone before another app or the
				// progress dialog takes the screen.
				popupWindow.dismiss();
				shareToWechat(false);
				break;
			case R.id.pw_share_quan_layout: // 朋友圈
				popupWindow.dismiss();
				shareToWechat(true);
				break;
			case R.id.pw_share_qq_layout: // qq
				popupWindow.dismiss();
				doShare(QQ.NAME);
				break;
			case R.id.pw_share_qzone_layout: // qq空间
				popupWindow.dismiss();
				doShare(QZone.NAME);
				break;
			case R.id.pw_share_weibo_layout: // 新浪微博
				popupWindow.dismiss();
				doShare(SinaWeibo.NAME);
				break;
			case R.id.pw_share_cancel_btn: // 取消
				popupWindow.dismiss();
				dismissProgressDialog();
				break;
			}
		}
	};

	/**
	 * 分享
	 * 
	 * @param type
	 */
	private void doShare(String type) {
		HashMap<String, Object> shareData = new HashMap<String, Object>();
		// A null or empty title falls back to a fixed default; for example, a title of "" yields
		// the default text, and "Order" stays "Order". The text entry below uses the same rule.
		shareData.put("title", title != null && !"".equals(title) ? title : "真好运司机");
		shareData.put("titleUrl", titleUrl);
		shareData.put("text", content != null && !"".equals(content) ? content : "来自真好运司机的分享");
		shareData.put("site", getResources().getString(R.string.app_name));
		shareData.put("siteUrl", titleUrl);
		shareData.put("shareType", 2);
		shareData.put("imageUrl", imgUrl);
		shareData.put("imagePath", imgPath);
		// The same local image path feeds both imagePath and filePath.
		shareData.put("filePath", imgPath);
		shareData.put("platform", type);
		shareData.put("url", titleUrl);
		shareData.put("comment", "分享");
		shareData.put("venueName", getResources().getString(R.string.app_name));
		shareData.put("venueDescription", getResources().getString(R.string.app_name));
		System.out.println(title + "\r\n" + titleUrl + "\r\n" + content + "\r\n"
				+ getResources().getString(R.string.app_name) + "\r\n" + titleUrl + "\r\n"
				+ imgUrl + "\r\n" + imgPath + "\r\n" + type + "\r\n" + titleUrl);
		Platform plat = ShareSDK.getPlatform(getActivity(), type);
		// Registering this fragment as the listener is what makes onComplete, onError or onCancel
		// fire for this share.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		ShareCore shareCore = new ShareCore();
		// The platform and the assembled map are handed to ShareCore, which performs the actual
		// share.
		shareCore.share(plat, shareData);
	}

	/**
	 * 分享网址到微信
	 * 
	 * @param timelineCb
	 *            分享到朋友圈（true） 分享给好友（false）
	 */
	private void shareToWechat(boolean timelineCb) {
		try {
			// 初始化一个WXWebpageObject对象，填写url
			WXWebpageObject webpage = new WXWebpageObject();
			// WeChat receives only a web page link built from titleUrl, with title and content as
			// its caption.
			webpage.webpageUrl = titleUrl;
			Log.i(TAG, webpage.webpageUrl);
			// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			// A local image is decoded and resized with changeBitmapSize at 150 for the thumbnail;
			// without a path, the launcher icon is used.
			if (Utility.isNotNull(imgPath)) {
				msg.thumbData = Utility.bmpToByteArrayNew(
						Utility.changeBitmapSize(BitmapFactory.decodeFile(imgPath), 150), true);
			} else {
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
				msg.thumbData = Utility.bmpToByteArrayNew(thumb, true);
			}
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The tag is "webpage" plus the current milliseconds, so a clock value of 12345 gives
			// "webpage12345".
			req.transaction = buildTransaction("webpage");// transaction字段用于唯一标识一个请求
			req.message = msg;
			// true posts to the Moments timeline, and false sends to a single chat.
			req.scene = timelineCb ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		} catch (Exception e) {
			// No WeChat result broadcast follows a failed send, so the dialog is dismissed here
			// and a failure toast is shown.
			e.printStackTrace();
			dismissProgressDialog();
			showToastShort("分享失败！");
		}
	}

	private String buildTransaction(final String type) {
		// A null type yields just the milliseconds, for example "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/**
	 * 获取平台名
	 * 
	 * @param plat
	 * @return
	 */
	private String getPlatformName(Platform plat) {
		// Returns "" for any platform other than Weibo, QQ and QZone, including both WeChat
		// targets.
		String name = "";
		if (plat.getName().equals(SinaWeibo.NAME)) {
			name = "新浪微博";
		} else if (plat.getName().equals(QQ.NAME)) {
			name = "QQ";
		} else if (plat.getName().equals(QZone.NAME)) {
			name = "QQ空间";
		}
		return name;
	}

	/**
	 * A Handler made with no arguments is bound to the looper of the thread that creates the
	 * fragment, so the toasts and broadcast run there, whatever thread the ShareSDK callbacks use.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, including codes outside 11 to 13.
			dismissProgressDialog();
			switch (msg.what) {
			// Only code 11, success, sends the success broadcast, while 12 and 13 just show their
			// text.
			case 11:
				showToastShort(String.valueOf(msg.obj));
				getActivity().sendBroadcast(
						new Intent("com.lornera.wuliubaodriver.share.success"));// 发送分享成功的广播
				break;
			case 12:
				showToastShort(String.valueOf(msg.obj));
				break;
			case 13:
				showToastShort(String.valueOf(msg.obj));
				break;
			}
		}

	};

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
		Message msg = handler.obtainMessage();
		msg.what = 11;
		msg.obj = "分享成功！";
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Message msg = handler.obtainMessage();
		msg.what = 12;
		msg.obj = "分享失败！";
		handler.sendMessage(msg);
		// The error is printed after the message is queued, so the toast does not wait on it.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = handler.obtainMessage();
		msg.what = 13;
		msg.obj = "分享取消！";
		handler.sendMessage(msg);
	}

	/**
	 * 广播接收器
	 * */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The dialog is dismissed for any received intent, before checking the action or
				// the flag.
				dismissProgressDialog();
				String action = intent.getAction();
				if (action.equals("com.lornera.wuliubaodriver.wxapi.WXEntryActivity.getwechatsharesuccess")) {
					// A missing flag extra counts as false, so no success broadcast is sent.
					if (intent.getBooleanExtra("flag", false)) {
						getActivity().sendBroadcast(
								new Intent("com.lornera.wuliubaodriver.share.success"));// 发送分享成功的广播
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 注册广播接收器
	 */
	public void registerBroadcastReceiver() {
		Log.i(TAG, "registerBroadcastReceiver");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lornera.wuliubaodriver.wxapi.WXEntryActivity.getwechatsharesuccess");

		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroyView() {
		try {
			super.onDestroy();
			Log.i(TAG, "onDestroy ===> unregisterReceiver");
			// 注销广播
			if (mBroadcastReceiver != null) {
				// unregisterReceiver throws if the receiver was never registered, for example when
				// initData did not run, and the catch keeps that from skipping super.onDestroyView
				// below.
				getActivity().unregisterReceiver(mBroadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

}
