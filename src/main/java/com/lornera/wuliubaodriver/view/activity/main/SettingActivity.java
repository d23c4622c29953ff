/*
 * Shows the driver's settings page. initData reads the stored account and sends the user to the
 * login page if there is none; otherwise it fills avatar, name, praise count, badges and version,
 * then runs a silent update check. Clicks open other screens, dial the service line, toggle the
 * on/off-duty flag kept in local storage, run a visible update check, or log out. setShangxiaban
 * and the toggle both read the same stored duty string. Returning from the personal-info screen
 * with RESULT_OK reloads the account so the header shows the edit.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.manager.UpdateManager;
import com.lornera.wuliubaodriver.domain.UpdateParserBean;
import com.lornera.wuliubaodriver.domain.UserInfoParserBean;
import com.lornera.wuliubaodriver.view.activity.AboutOrServiseActivity;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;
import com.lornera.wuliubaodriver.view.activity.ContactCustomerActivity2;
import com.lornera.wuliubaodriver.view.activity.FocusLineActivity;
import com.lornera.wuliubaodriver.view.activity.FriendShareActivity;
import com.lornera.wuliubaodriver.view.activity.PersonalInformationActivity;

public class SettingActivity extends BaseActivity {

/**
 * Shared by the disclaimer and about entries: each click overwrites the TAG_JUMP extra and the
 * target class before starting it, so the value set last is the one sent.
 */
private Intent it = new Intent();
	
	private TextView setting_card_shen;
	private TextView setting_card_che;
	private TextView setting_card_bei;

	private TextView setting_tv_version;
	private TextView setting_tv_pinlun_count;
	private ImageView settting_img_head;
	private TextView setting_tv_nickname;
    private TextView setting_btn_shangxiaban;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting);

		findViewById(R.id.setting_tucao_lay).setOnClickListener(this);
		findViewById(R.id.setting_phone_lay).setOnClickListener(this);
		findViewById(R.id.setting_share_lay).setOnClickListener(this);
		findViewById(R.id.setting_personinfo_lay).setOnClickListener(this);
		findViewById(R.id.setting_line_lay).setOnClickListener(this);
		findViewById(R.id.setting_update_lay).setOnClickListener(this);
		findViewById(R.id.setting_mzsm_lay).setOnClickListener(this);
		findViewById(R.id.setting_aboutus_lay).setOnClickListener(this);

		setting_card_shen = (TextView)$(R.id.setting_card_shen);
		setting_card_che = (TextView)$(R.id.setting_card_che);
		setting_card_bei = (TextView)$(R.id.setting_card_bei);

		setting_tv_version = (TextView)$(R.id.setting_tv_version);
		setting_tv_pinlun_count = (TextView)$(R.id.setting_tv_pinlun_count);

		settting_img_head = (ImageView)$(R.id.setting_img_head);
		setting_tv_nickname = (TextView)$(R.id.setting_tv_nickname);

        setting_btn_shangxiaban = (TextView)$(R.id.setting_btn_shangxiaban);
        setting_btn_shangxiaban.setOnClickListener(this);

        findViewById(R.id.btn_cancellation_of_account).setOnClickListener(this); //退出登录按钮

        //设置上班状态
		setShangxiaban();
	}

	/** 修改上下班状态显示*/
	private void setShangxiaban() {
		// Only the exact string "false" means off duty; a missing value (the "" default) or any
		// other text counts as on duty, so nothing stored shows 上班. The selected state follows the
		// flag.
		boolean shangxiaban = !"false".equals(Utility.getStringFromLightDB(this,"SP_SHANG_XIA_BAN_STR", ""));
		if (!shangxiaban) {
			setting_btn_shangxiaban.setText("状态：下班");
			setting_btn_shangxiaban.setSelected(false);
		} else {
			setting_btn_shangxiaban.setText("状态：上班");
			setting_btn_shangxiaban.setSelected(true);
		}
	}
	
	private void setInfo(UserInfoParserBean userInfoParserBean){
		// The account's avatar path is appended to a fixed file base address and loaded into the
		// head image through finalBitmap.
		finalBitmap.display(settting_img_head, "http://driver.example/file/" + userInfoParserBean.getAvatar());  

		setting_tv_nickname.setText(userInfoParserBean.getRealName());
		setting_tv_pinlun_count.setText("好评数："+ userInfoParserBean.getFavorableCount());
		
		// isApproved returns a Boolean that may be null; the null check runs first so unboxing
		// cannot throw, and null is treated as not approved.
		if(userInfoParserBean.isApproved() != null && userInfoParserBean.isApproved()){
			setting_card_shen.setVisibility(View.VISIBLE);
			setting_card_che.setVisibility(View.VISIBLE);
		}else{
			setting_card_shen.setVisibility(View.GONE);
			setting_card_che.setVisibility(View.GONE);
		}
		
		// A missing vehicle hides the bei badge just as isDipperPowered false does.
		if(userInfoParserBean.getVehicle() != null && userInfoParserBean.getVehicle().isDipperPowered()){
			setting_card_bei.setVisibility(View.VISIBLE);
		}else{
			setting_card_bei.setVisibility(View.GONE);
		}
		
		//版本号
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info;
			// Looks up this app's own package; if that throws, the trace is printed and the
			// version text keeps what the layout had.
			info = pm.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			setting_tv_version.setText("当前版本  V "+ version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	protected void initData() {
		
		UserInfoParserBean userInfoParserBean = Utility.getAccountInfo(SettingActivity.this);

		if(userInfoParserBean == null){//未登录
			Utility.showLoginPage(SettingActivity.this);
		}else{
			
			setInfo(userInfoParserBean);

			showBackBtn();
			
			// With true, the callback shows neither a dialog nor a toast, so this start-up check
			// has no visible effect.
			checkUpdateVersion(true); //检查版本更新
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_btn_shangxiaban://上下班按钮
				// The new value is the inverse of the current flag: stored "false" becomes "true",
				// while "true" or nothing stored becomes "false". Example: the first press with
				// nothing saved stores "false", and the label turns to 下班.
				boolean shangxiaban = "false".equals(Utility.getStringFromLightDB(this,"SP_SHANG_XIA_BAN_STR", ""));
				Utility.saveStringToLightDB(this, "SP_SHANG_XIA_BAN_STR", String.valueOf(shangxiaban));
				// The label is redrawn from storage after saving, then Utility.shangxiabanManager
				// is called.
				setShangxiaban();
				Utility.shangxiabanManager(this);
				break;
			case R.id.setting_tucao_lay://吐槽
				startActivity(new Intent(SettingActivity.this, ContactCustomerActivity2.class));
				break;
			case R.id.setting_phone_lay://客服电话
				Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:4000000000"));  
                startActivity(phoneIntent);  
				break;
			case R.id.setting_share_lay://邀请好友
				startActivity(new Intent(SettingActivity.this, FriendShareActivity.class));
				break;
			case R.id.setting_personinfo_lay://个人资料
				// Request code 0 is the one onActivityResult handles, reloading the account after
				// editing.
				startActivityForResult(new Intent(SettingActivity.this, PersonalInformationActivity.class),0);
				break;
			case R.id.setting_line_lay://查看关注线路
				startActivity(new Intent(SettingActivity.this, FocusLineActivity.class));
				break;
			case R.id.setting_update_lay://检查版本更新
				checkUpdateVersion(false);    
				break;
			case R.id.setting_mzsm_lay://免责声明
				it.putExtra("TAG_JUMP", 1);
				it.setClass(this, AboutOrServiseActivity.class);
				startActivity(it);
				break;
			case R.id.setting_aboutus_lay://关于我们
				it.putExtra("TAG_JUMP", 0);
				it.setClass(this, AboutOrServiseActivity.class);
				startActivity(it);
				break;
			case  R.id.btn_cancellation_of_account://退出登录
				// The result is set before the login page and back() are called, so the opener
				// receives RESULT_OK for logout.
				setResult(RESULT_OK);
				Utility.showLoginPageNoToast(this);
				back();
				break;
		}
		
		
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 0://修改个人信息 
			// The account is re-read from storage; if it is gone, the login page is shown instead
			// of refilling the header.
			UserInfoParserBean userInfoParserBean = Utility.getAccountInfo(SettingActivity.this);
			if(userInfoParserBean == null){
				Utility.showLoginPage(SettingActivity.this);
				return;
			}else{
				setInfo(userInfoParserBean);
			}
			break;

		}
	}
	
	/**
	 * Sends a GET to the version endpoint with no encryption and parses the reply into
	 * UpdateParserBean; inSilence is also passed to the request call. Only status 200 is acted on:
	 * a bean goes to UpdateManager, and a null bean means no newer version. Other status codes are
	 * ignored, and exceptions are only logged.
	 */
	private void checkUpdateVersion(final boolean inSilence) {
		RequestBean requestBean = new RequestBean();
		requestBean.setContext(SettingActivity.this);
		requestBean.setRequestUrl("version");
		requestBean.setNeedEncrypting(false);
		requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
		requestBean.setParseClass(UpdateParserBean.class);
		serverDataManager.getDataFromServerHttpGet(requestBean, new DataCallback<UpdateParserBean>() {

			@Override
			public void processData(int paramInt, UpdateParserBean paramObject,String paramString) {
				try {
					if (paramInt == 200) {
						if (paramObject != null) {
							if (!inSilence) {
								// inSilence is always false inside this branch; checkUpdate gets
								// an empty cancel listener.
								UpdateManager manager = new UpdateManager(SettingActivity.this, paramObject);
								manager.checkUpdate(inSilence, new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface v) {}
								});
							}
						} else {
							if (!inSilence) {
								Toast.makeText(SettingActivity.this, "当前已经是最新版本",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception e) {
					LogTool.e(TAG, e);
				}
			}
		}, inSilence);
	}
}
