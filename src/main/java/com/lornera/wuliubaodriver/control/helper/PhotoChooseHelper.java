package com.lornera.wuliubaodriver.control.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lornera.elementlib.common.FileUtil;
import com.lornera.wuliubaodriver.common.ComParams;
import com.lornera.wuliubaodriver.control.listener.OnPhotoChooseListener;
import com.lornera.wuliubaodriver.control.provider.LightDBManager;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 拍照/相册选图（可选裁剪）。index、文件路径和裁剪尺寸存在LightDB，页面被回收后仍能取回。
 */
public class PhotoChooseHelper {
	private Activity activity;
	private OnPhotoChooseListener listener;
	private boolean crop;
	private LightDBManager db;

	public PhotoChooseHelper(Activity activity, OnPhotoChooseListener listener, boolean crop) {
		this.activity = activity;
		this.listener = listener;
		this.crop = crop;
		db = LightDBManager.getIntance(activity);
	}

	public void doChoose(int index, int type, String title) {
		doChoose(index, type, title, 300, 300);
	}

	public void doChoose(int index, int type, String title, int outX, int outY) {
		db.saveInt(ComParams.SP_MAIN_PHOTO_CHOOSE_INDEX, index);
		db.saveInt(ComParams.SP_MAIN_PHOTO_CHOOSE_OUTPUT_X, outX);
		db.saveInt(ComParams.SP_MAIN_PHOTO_CHOOSE_OUTPUT_Y, outY);
		if (type == ComParams.BY_CAPTURE) {
			takePicture();
		} else if (type == ComParams.BY_CHOOSE) {
			choosePicture();
		} else {
			new AlertDialog.Builder(activity).setTitle(title)
					.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								takePicture();
							} else {
								choosePicture();
							}
						}
					}).show();
		}
	}

	private File newFile() {
		File file = FileUtil.getFileFromPath(activity, ComParams.UPLOAD_FILE_PATH, System.currentTimeMillis() + ".jpg");
		db.saveString(ComParams.SP_MAIN_PHOTO_CHOOSE_FILE_PATH, file.getPath());
		return file;
	}

	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile()));
		activity.startActivityForResult(intent, ComParams.TAKE_PICTURE);
	}

	private void choosePicture() {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", false);
		intent.putExtra("select_count_mode", 0);
		intent.putExtra("max_select_count", 1);
		activity.startActivityForResult(intent, ComParams.CHOOSE_PICTURE);
	}

	public void startPhotoZoom(Uri uri) {
		int x = db.getInt(ComParams.SP_MAIN_PHOTO_CHOOSE_OUTPUT_X, 300);
		int y = db.getInt(ComParams.SP_MAIN_PHOTO_CHOOSE_OUTPUT_Y, 300);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", x);
		intent.putExtra("aspectY", y);
		intent.putExtra("outputX", x);
		intent.putExtra("outputY", y);
		intent.putExtra("return-data", false);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			// 没有可裁剪的应用，直接返回原图
			listener.OnPhotoChooseSuccess(db.getInt(ComParams.SP_MAIN_PHOTO_CHOOSE_INDEX, 0), uri.getPath());
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile()));
		activity.startActivityForResult(intent, ComParams.CROP_PICTURE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		int index = db.getInt(ComParams.SP_MAIN_PHOTO_CHOOSE_INDEX, 0);
		String path = db.getString(ComParams.SP_MAIN_PHOTO_CHOOSE_FILE_PATH, "");
		if (requestCode == ComParams.TAKE_PICTURE) {
			picked(index, path, "拍照失败");
		} else if (requestCode == ComParams.CHOOSE_PICTURE) {
			ArrayList<String> list = data == null ? null : data.getStringArrayListExtra("select_result");
			picked(index, list == null || list.isEmpty() ? null : list.get(0), "选择图片失败");
		} else if (requestCode == ComParams.CROP_PICTURE) {
			if (new File(path).exists()) {
				listener.OnPhotoChooseSuccess(index, path);
			} else {
				listener.OnPhotoChooseFailure(index, "裁剪图片失败");
			}
		}
	}

	private void picked(int index, String path, String error) {
		if (path == null || !new File(path).exists()) {
			listener.OnPhotoChooseFailure(index, error);
		} else if (crop) {
			startPhotoZoom(Uri.fromFile(new File(path)));
		} else {
			listener.OnPhotoChooseSuccess(index, path);
		}
	}
}
