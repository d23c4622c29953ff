/*
 * Fetches the logged-in user's profile and caches it through Utility.setAccountInfo. When the
 * profile is not approved, getInfo also starts getInfoPeople, which asks the server for the driver
 * review state and updates the cached approval flag. Both requests are unencrypted HTTP GETs that
 * complete through DataCallback, and exceptions are only printed.
 */
package com.lornera.wuliubaodriver.control.manager;

import android.app.Activity;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.listener.UserInfoManagerListener;
import com.lornera.wuliubaodriver.domain.UserInfoParserBean;
import com.lornera.wuliubaodriver.view.activity.PersonalInformationActivity;

public class UserInfoManager {

	private ServerDataManager serverDataManager;
	private Activity context;

	public UserInfoManager(ServerDataManager serverDataManager, Activity context) {
		this.serverDataManager = serverDataManager;
		this.context = context;
	}

	/**
	 * The listener is called only for status 200 with a parsed body, so on any failure it never
	 * fires.
	 */
	public void getInfo(final UserInfoManagerListener listener) {
		try {
			RequestBean requestBean = new RequestBean();
			requestBean.setContext(context);
			requestBean.setRequestUrl("profile");
			requestBean.setParseClass(UserInfoParserBean.class);
			requestBean.setNeedEncrypting(false);
			requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);

			serverDataManager
					.getDataFromServerHttpGet(
							requestBean,
							new DataCallback<UserInfoParserBean>() {

								@Override
								public void processData(int statusCode,
										UserInfoParserBean parserObject,
										String message) {
									if (statusCode == 200) {
										if (parserObject != null) {
											Utility.setAccountInfo(context, parserObject);
											if (!parserObject.isApproved()) {
												// This second request is asynchronous, so the
												// listener below runs before the review state
												// arrives.
												getInfoPeople();
											}
											listener.OnLoadUserInfo();
										}
									} else if (!Utility.judgeStatusCode(context, statusCode, message)) {
									}
								}
							}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the request only when Utility.isLogin is true; otherwise it does nothing.
	 */
	public void getInfoPeople() {
		try {
			if (Utility.isLogin(context)) {
				RequestBean requestBean = new RequestBean();
				requestBean.setContext(context);
				requestBean.setRequestUrl("profile/driver/state");
				// No parse class is set, so the callback relies on the raw message string instead
				// of parserObject.
				requestBean.setNeedEncrypting(false);
				requestBean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);

				serverDataManager
						.getDataFromServerHttpGet(
								requestBean,
								new DataCallback<UserInfoParserBean>() {

									@Override
									public void processData(int statusCode,
											UserInfoParserBean parserObject,
											String message) {
										if (statusCode == 200) {
											// Strips JSON quotes, so a body of "auditing" in
											// quotes becomes auditing before it is compared with
											// the enum names.
											message = message.replace("\"", "");
											if (PersonalInformationActivity.stateEnum.not_pass.toString()
													.equals(message)) {
												// The not_pass and uncommitted states both clear the
												// approval to null, and auditing sets it to false.
												// Any other value leaves the cache unchanged.
												Utility.getAccountInfo(context).setApproved(null);
											} else if (PersonalInformationActivity.stateEnum.uncommitted
													.toString()
													.equals(message)) {
												Utility.getAccountInfo(context).setApproved(null);
											} else if (PersonalInformationActivity.stateEnum.auditing
													.toString()
													.equals(message)) {
												Utility.getAccountInfo(context).setApproved(false);
											}
										}
									}
								}, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
