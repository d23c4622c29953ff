/*
 * Shows the installed version name. When the check button is tapped, it requests version data from
 * the server and hands the parsed result to UpdateManager, which decides what to offer the user.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.control.manager.UpdateManager;
import com.lornera.wuliubaodriver.domain.UpdateParserBean;

import java.net.HttpURLConnection;

/**
 * 检查更新
 */
public class CheckUpdateActivity extends BaseActivity{
	private ImageView check_update ;
	private TextView tv_version ;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.check_update:
			// A tap runs a non-silent check, so the user gets a toast when no update data comes
			// back.
			checkUpdateVersion(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_check_update);
		check_update = (ImageView) findViewById(R.id.check_update);
		tv_version =(TextView)findViewById(R.id.tv_version);
		check_update.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Runs after initView has set the layout, so the title-bar views already exist.
		showBackBtn();
		setTitle("检查更新");
		
		PackageManager manager;
		PackageInfo info = null;
		   try {
		    manager = this.getPackageManager();
		    // Flag 0 asks only for basic package info, which includes versionName. On failure the
		    // version text is left unchanged and the error is printed.
		    info = manager.getPackageInfo(this.getPackageName(), 0);
		    String version = info.versionName;
		    tv_version.setText("当前版本  V " + version);
		   } catch (Exception e) {
		    e.printStackTrace();
		   }
	}

	/**
	 * 检查版本更新
	 */
	private void checkUpdateVersion(boolean inSilence){
		// Builds an unencrypted GET to the relative path "version", parsed into UpdateParserBean.
		// inSilence is also passed to the request and decides whether the toast below is shown.
		RequestBean requestBean = new RequestBean();
		requestBean.setContext(this);
		requestBean.setRequestUrl("version");
		requestBean.setNeedEncrypting(false);
		requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
		requestBean.setParseClass(UpdateParserBean.class);

		serverDataManager.getDataFromServerHttpGet(requestBean, new DataCallback<UpdateParserBean>() {
			
			@Override
			public void processData(int statusCode, UpdateParserBean updateBean, String json) {
				try{
					// Only HTTP 200 is handled, and any other status returns silently. A non-null
					// bean goes to UpdateManager. A null bean is treated as already up to date,
					// and only a non-silent check shows the toast.
					if(statusCode == HttpURLConnection.HTTP_OK){
						if(updateBean != null){
						UpdateManager maneger = new UpdateManager(CheckUpdateActivity.this, updateBean);
		                //检查软件更新
		                maneger.checkUpdate(inSilence, new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {//取消更新 可以在这里做一些自己的业务逻辑
								
							}
						});
						} else if (!inSilence) {
							Toast.makeText(CheckUpdateActivity.this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
						}
						
						
					
				        
					} 
				} catch(Exception e){
					// Exceptions raised while handling the response are logged under the inherited
					// TAG and not rethrown.
					LogTool.e(CheckUpdateActivity.this.TAG, e);
				}
			}
			
		}, inSilence);
	}

}
