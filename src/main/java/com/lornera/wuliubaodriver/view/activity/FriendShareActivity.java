/*
 * Lets the driver send a fixed download message in three ways. A typed phone number opens the
 * system SMS composer through an smsto intent. The SMS entry opens SMSShareActivity with the same
 * text as the "sms_body" extra. The WeChat entry builds a text message request and sends it
 * through the WeChat API. initView binds the views and sends their clicks to onClick. initData
 * creates and registers the API object that wechatShare uses, so it must run before the WeChat
 * entry is tapped.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lornera.wuliubaodriver.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * 好友分享
 */
public class FriendShareActivity extends BaseActivity {
    private EditText numET;
    private Button shareBtn;
    private LinearLayout btn_share_sms, btn_share_weixin;

    private IWXAPI wxApi;
    /**
     * All three routes send this text: the two SMS routes put it under the "sms_body" key, and the
     * WeChat route puts it in a text object.
     */
    String sharemsg = "打开链接下载安装。安卓客户端：http://www.download.example/file/app/android/driver-1000.apk";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_friendshare);

        numET = (EditText) findViewById(R.id.et_share_phonenum);
        shareBtn = (Button) findViewById(R.id.btn_share_phonenum);
        btn_share_sms = (LinearLayout) findViewById(R.id.btn_share_sms);

        shareBtn.setOnClickListener(this);
        btn_share_weixin = (LinearLayout) findViewById(R.id.btn_share_weixin);
        shareBtn.setOnClickListener(this);
        btn_share_sms.setOnClickListener(this);
        btn_share_weixin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // wechatShare calls into wxApi, so wxApi stays null and that route cannot work until this
        // creation and registration have run.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        setTitle("好友共享");
        showBackBtn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_share_phonenum: {

            String phoneNum = numET.getText().toString();
            // An empty field shows a toast and opens nothing; the text is not checked further, so
            // any non-empty input becomes the smsto recipient.
            if (phoneNum != null && !"".equals(phoneNum)) {
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + phoneNum));
                intent.putExtra("sms_body", sharemsg);
                startActivity(intent);
            } else {
                showToastShort("请输入电话号码");
            }
            break;
        }
        case R.id.btn_share_weixin:
            wechatShare(0);
            break;
        case R.id.btn_share_sms:
            Intent intent = new Intent(this, SMSShareActivity.class);
            intent.putExtra("sms_body", sharemsg);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * The message uses the app name plus a fixed suffix as its description and the launcher icon
     * as its thumbnail. A flag of 0 picks the timeline scene and any other value picks the chat
     * session scene; onClick only ever passes 0.
     */
    private void wechatShare(int flag) {
        WXTextObject t = new WXTextObject();
        String s = sharemsg;
        t.text = s;

        WXMediaMessage msg = new WXMediaMessage(t);
        msg.description = getResources().getString(R.string.app_name) + "分享";
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        msg.setThumbImage(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the transaction id, so each request gets its
        // own value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }
}
