/*
 * Compares the server version held in UpdateParserBean with the installed app and, if the server
 * version is newer, offers an update dialog. Choosing 更新 shows a progress dialog while FinalHttp
 * downloads the APK, then opens the system installer on the downloaded file. When needUpdate is
 * set, the dialog cannot be dismissed with the back key. The caller's cancel listener runs on
 * every cancel path, including a failed download.
 */
package com.lornera.wuliubaodriver.control.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.FileUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.UpdateParserBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

/**
 * 版本更新：服务器版本比本机新时弹框提示，确认后下载APK并安装。needUpdate为强制更新。
 */
public class UpdateManager {
	private static final String TAG = UpdateManager.class.getSimpleName();
	private Context context;
	private UpdateParserBean bean;

	public UpdateManager(Context context, UpdateParserBean bean) {
		this.context = context;
		this.bean = bean;
	}

	/**
	 * @return 是否有新版本
	 */
	public boolean checkUpdate(boolean inSilence, final DialogInterface.OnCancelListener cancelListener) {
		// When there is nothing newer, no dialog is created and false is returned; the toast
		// appears only when inSilence is false.
		if (!isNewer(bean.getVersion())) {
			if (!inSilence) {
				Toast.makeText(context, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("发现新版本 V" + bean.getVersion())
				.setMessage(bean.getDescription())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(dialog, cancelListener);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		// The 取消 button calls cancel(), so cancelListener runs even when needUpdate makes back-key
		// dismissal impossible.
		dialog.setCancelable(!bean.isNeedUpdate());
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return true;
	}

	/** 纯数字与versionCode比较，否则按点分段与versionName比较 */
	private boolean isNewer(String version) {
		// A missing server version counts as not newer.
		if (version == null) {
			return false;
		}
		// A purely numeric version is compared with versionCode, e.g. "12" against code 11 gives
		// true.
		if (version.matches("\\d+")) {
			return Integer.parseInt(version) > ElementUtil.getCurrentVersionCode(context);
		}
		// Dotted versions are compared segment by segment. "1.10" against "1.9" gives true at the
		// second segment (10 > 9), and "1.2" against "1.2.0" is equal throughout and gives false.
		String[] remote = version.split("\\.");
		String[] local = Utility.getCurrentVersionName(context).split("\\.");
		for (int i = 0; i < Math.max(remote.length, local.length); i++) {
			int r = i < remote.length ? Integer.parseInt(remote[i]) : 0;
			// A missing or empty local segment counts as 0, so the shorter version is padded with
			// zeros.
			int l = i < local.length && local[i].length() > 0 ? Integer.parseInt(local[i]) : 0;
			if (r != l) {
				return r > l;
			}
		}
		return false;
	}

	/**
	 * The progress dialog cannot be cancelled, so the user waits until the download either
	 * succeeds or fails.
	 */
	private void download(final DialogInterface dialog, final DialogInterface.OnCancelListener cancelListener) {
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage("正在下载新版本");
		progress.setCancelable(false);
		progress.show();
		File apk = FileUtil.getApkFile(context, "WuliubaoDriver");
		new FinalHttp().download(bean.getAppUrl(), apk.getPath(), false, new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				// Both values are converted to KB so that byte counts fit in an int; a
				// 5,242,880-byte file gives a max of 5120.
				progress.setMax((int) (count / 1024));
				progress.setProgress((int) (current / 1024));
			}

			@Override
			public void onSuccess(File file) {
				progress.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK is needed because the context here may not be an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogTool.e(TAG, t);
				progress.dismiss();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				// Reports the failure to the caller as a cancel of the original update dialog, so
				// a forced update can react in the same way as to a refusal.
				cancelListener.onCancel(dialog);
			}
		});
	}
}
