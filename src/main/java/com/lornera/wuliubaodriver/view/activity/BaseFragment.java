/*
 * Base for the app's fragments, giving them the same server and dialog wiring as the activity
 * base. onCreateView builds a ServerDataManager whose progress callback always shows the default
 * "please wait" text, and whose network-failure callback opens a CustomDialog with cancel and
 * wireless-settings actions. It then calls initView and initData and returns contentView, so a
 * subclass's initView must assign contentView or the fragment has no view. The progress dialog
 * belongs to the fragment and is separate from the host activity's.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.elementlib.view.fragment.ElementFragment;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.custom.CustomDialog;

import net.tsz.afinal.FinalBitmap;

public abstract class BaseFragment extends ElementFragment implements OnClickListener {
	/**
	 * Fragment内容
	 */
	protected View contentView;

	private Dialog progressDialog;
	protected FinalBitmap finalBitmap;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		serverDataManager = new ServerDataManager(getActivity(), getResources()
				.getString(R.string.host_url),
				new ProgressDialogListener() {
					@Override
					public void show(String message) {
						// The server's message is dropped here, and the no-argument overload
						// supplies the please_wait string resource instead.
						showProgressDialog();
					}

					@Override
					public void dismiss() {
						dismissProgressDialog();
					}
				},  new NetConnectListener(getActivity()) {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure() {
						// A new dialog is made for each failure. It is held in a final local so
						// that both button listeners can dismiss it.
						final CustomDialog customDialog = new CustomDialog(getActivity());
						customDialog.showNormalDialog(getResources().getString(
									R.string.net_not_connect),
									getResources().getString(
											R.string.btn_str_cancel),
									getResources().getString(
											R.string.btn_str_net_setting),
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											customDialog.dismiss();
										}
									}, new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Opens the system wireless settings screen, then
											// closes the prompt.
											startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
											customDialog.dismiss();
										}
									});
					}
				});
		finalBitmap=FinalBitmap.create(getActivity());
		// Same loader setup as the activity base: 12 threads for bitmap loading.
		finalBitmap.configBitmapLoadThreadSize(12);
		// initView must run before initData and must set contentView, because contentView is the
		// value returned below.
		initView(inflater, container);
		initData(inflater);
		return contentView;
	}
	
	
	protected abstract void initView(LayoutInflater inflater, ViewGroup container);

	protected abstract void initData(LayoutInflater inflater);

	
	
	public void showProgressDialog() {
		showProgressDialog(getResources().getString(R.string.please_wait));
	}

	public void showProgressDialog(String message) {
		try {
			// This needs an attached fragment, because getActivity() is dereferenced directly. The
			// dialog is created once and is not created while the host is finishing.
			if (!getActivity().isFinishing()) {
				if (progressDialog == null) {
					progressDialog = new Dialog(getActivity(), R.style.dialog_common);
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setContentView(R.layout.common_dialog_progress);
				}
			}

			// A null or empty message hides the text line instead of showing an empty one.
			TextView msgTV = (TextView) progressDialog.findViewById(R.id.common_dialog_progress_msg);
			if (message != null && message.length() > 0) {
				msgTV.setVisibility(View.VISIBLE);
				msgTV.setText(message);
			} else {
				msgTV.setVisibility(View.GONE);
			}

			if (this != null && progressDialog != null)
				progressDialog.show();
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	
	/**
	 * Toasts use the host activity as their context, so they need the fragment to be attached.
	 */
	@Override
	public void showToastShort(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showToastShort(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * fragment被激活时执行的操作
	 */
	public abstract void doWhenActive();
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}
}
