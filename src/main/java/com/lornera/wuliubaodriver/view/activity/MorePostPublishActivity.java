/*
 * Lets a user write a text post and attach up to nine photos, then submits it to the server.
 * Tapping a slot opens PhotoChooseHelper with that slot's index (0–8). The chosen photo is shown
 * as a preview and uploaded on a worker thread. The result comes back through handler on the UI
 * thread, which stores the server's file name and reveals the next slot. Each slot's state is held
 * in a cameraPathN/uploadNameN pair. The submit button refuses to post while any slot has a path
 * but no upload name; otherwise doCommit sends the text plus every uploaded name.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.NetUtil;
import com.lornera.wuliubaodriver.common.PictureUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.helper.PhotoChooseHelper;
import com.lornera.wuliubaodriver.control.listener.OnPhotoChooseListener;
import com.lornera.wuliubaodriver.domain.BaseParserBean;

import java.util.LinkedHashMap;

/**
 *  晒囧
 *
 */
public class MorePostPublishActivity extends BaseActivity {

	private EditText edt_post;
	private Button btn_post;
	/**
	 * Preview views for slots 0–8 in order; a tap on imgN opens the chooser for slot N-1.
	 */
	private ImageView img1, img2, img3, img4, img5,img6,img7,img8,img9;
	/**
	 * Placeholder overlays, hidden as soon as a photo is chosen for the matching slot.
	 */
	private ImageView img1_flag, img2_flag, img3_flag, img4_flag, img5_flag,img6_flag,img7_flag,img8_flag,img9_flag;
	/**
	 * Wrappers for the nine slots. Only frameLayout1 starts visible, and each successful upload
	 * reveals the next one.
	 */
	private FrameLayout frameLayout1, frameLayout2, frameLayout3, frameLayout4, frameLayout5, frameLayout6, frameLayout7, frameLayout8, frameLayout9;
	/**
	 * Second and third rows of slots, made visible when slots 3 and 6 (indices) upload
	 * successfully.
	 */
	private LinearLayout img_h_lay2, img_h_lay3;
	
	/**
	 * Local path of the photo picked for each slot, or null if none was picked. The upload thread
	 * reads these fields, not a captured copy.
	 */
	private String cameraPath1, cameraPath2, cameraPath3, cameraPath4, cameraPath5, cameraPath6, cameraPath7, cameraPath8, cameraPath9;
	private PhotoChooseHelper photoChooseHelper;// 照片选择帮助工具
	
	/**
	 * Null while the slot's upload is pending or has failed. A set cameraPath with a null name is
	 * the "still uploading" state checked by the submit button.
	 */
	private String uploadName1, uploadName2, uploadName3, uploadName4, uploadName5, uploadName6, uploadName7, uploadName8, uploadName9;// 图片上传后的文件名称
	
	@Override
	public void onClick(View v) {
		// Each photo id maps to a slot index 0–8 passed to doChoose. The helper returns that same
		// index as type in OnPhotoChooseSuccess, which drives every later switch.
		switch (v.getId()) {
		// 选择囧图
		case R.id.post_photo_1:
			photoChooseHelper.doChoose(0, 0, "选择囧图");
			break;
		case R.id.post_photo_2:
			photoChooseHelper.doChoose(1, 0, "选择囧图");
			break;
		case R.id.post_photo_3:
			photoChooseHelper.doChoose(2, 0, "选择囧图");
			break;
		case R.id.post_photo_4:
			photoChooseHelper.doChoose(3, 0, "选择囧图");
			break;
		case R.id.post_photo_5:
			photoChooseHelper.doChoose(4, 0, "选择囧图");
			break;
		case R.id.post_photo_6:
			photoChooseHelper.doChoose(5, 0, "选择囧图");
			break;
		case R.id.post_photo_7:
			photoChooseHelper.doChoose(6, 0, "选择囧图");
			break;
		case R.id.post_photo_8:
			photoChooseHelper.doChoose(7, 0, "选择囧图");
			break;
		case R.id.post_photo_9:
			photoChooseHelper.doChoose(8, 0, "选择囧图");
			break;

		case R.id.btn_post:
			
			String str_post = edt_post.getText().toString().trim();
			// Empty text is allowed; content is then sent as an empty string.
			if(Utility.isNull(str_post)){
				str_post = "";
			}
			
			// Blocks submit while this slot has a picked photo without a server name. A failed
			// upload also leaves the name null, so the slot keeps blocking until a new photo is
			// picked and uploads.
			if(Utility.isNull(uploadName1) && Utility.isNotNull(cameraPath1)){
				showToastShort("囧图正在上传中，请稍候");
				return;
			}
			if(Utility.isNull(uploadName2) && Utility.isNotNull(cameraPath2)){
				showToastShort("囧图正在上传中，请稍候");
				return;
			}
			if(Utility.isNull(uploadName3) && Utility.isNotNull(cameraPath3)){
				showToastShort("囧图正在上传中，请稍候");
				return;
			}
			if(Utility.isNull(uploadName4) && Utility.isNotNull(cameraPath4)){
				showToastShort("囧图正在上传中，请稍候");
				return;
			}
			if(Utility.isNull(uploadName5) && Utility.isNotNull(cameraPath5)){
				showToastShort("囧图正在上传中，请稍候");
				return;
			}
			if(Utility.isNull(uploadName6) && Utility.isNotNull(cameraPath6)){
				showToastShort("囧图正在上传中，请稍候");
				return;
			}
			if(Utility.isNull(uploadName7) && Utility.isNotNull(cameraPath7)){
				showToastShort("囧图正在上传中，请稍候");
				return;
			}
			if(Utility.isNull(uploadName8) && Utility.isNotNull(cameraPath8)){
				showToastShort("囧图正在上传中，请稍候");
				return;
			}
			if(Utility.isNull(uploadName9) && Utility.isNotNull(cameraPath9)){
				showToastShort("囧图正在上传中，请稍候");
				return;
			}
			
			// 执行提交操作
			doCommit(str_post);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 执行数据提交
	 * @param content
	 */
	private void doCommit(String content){
		try {
			RequestBean requestBean = new RequestBean();
			// A LinkedHashMap keeps insertion order, so content comes first and images follow in
			// slot order.
			LinkedHashMap<String, Object> keyMap = new LinkedHashMap<String, Object>();
			keyMap.put("content", content);
			requestBean.setRequestDataMap(keyMap);
			
			// Only uploaded slots are added, so keys can skip numbers. For example, if only slots
			// 1 and 3 have names, the map holds content, image1 and image3.
			if(Utility.isNotNull(uploadName1)){
				keyMap.put("image1", uploadName1);
			}
			if(Utility.isNotNull(uploadName2)){
				keyMap.put("image2", uploadName2);
			}
			
			if(Utility.isNotNull(uploadName3)){
				keyMap.put("image3", uploadName3);
			}
			
			if(Utility.isNotNull(uploadName4)){
				keyMap.put("image4", uploadName4);
			}
			
			if(Utility.isNotNull(uploadName5)){
				keyMap.put("image5", uploadName5);
			}
			
			if(Utility.isNotNull(uploadName6)){
				keyMap.put("image6", uploadName6);
			}
			
			if(Utility.isNotNull(uploadName7)){
				keyMap.put("image7", uploadName7);
			}
			
			if(Utility.isNotNull(uploadName8)){
				keyMap.put("image8", uploadName8);
			}
			
			if(Utility.isNotNull(uploadName9)){
				keyMap.put("image9", uploadName9);
			}
			
			requestBean.setContext(this);
			requestBean.setRequestUrl("driver/post");
			requestBean.setNeedEncrypting(false);
			requestBean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			
			serverDataManager.getDataFromServer(requestBean, new DataCallback<BaseParserBean>() {

				@Override
				public void processData(int paramInt, BaseParserBean paramT, String paramString) {
					// Code 200 is success. RESULT_OK lets a caller that started this screen for a
					// result see the post was made before back() closes it.
					if (paramInt == 200) {
						showToastShort("囧事提交成功！");
						
						setResult(RESULT_OK);
						back();
						
					} else {
						// The generic failure toast is shown only when judgeStatusCode returns
						// false for this code.
						if(!Utility.judgeStatusCode(MorePostPublishActivity.this, paramInt, paramString)){
							showToastShort("囧事提交失败");
						}
					}
				}
			}, false);
		} catch (Exception e) {
			// Errors while building or sending the request are only logged; the user gets no
			// toast.
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_more_post_publish);

		btn_post = (Button) findViewById(R.id.btn_post);
		img1 = (ImageView) findViewById(R.id.post_photo_1);
		img2 = (ImageView) findViewById(R.id.post_photo_2);
		img3 = (ImageView) findViewById(R.id.post_photo_3);
		img4 = (ImageView) findViewById(R.id.post_photo_4);
		img5 = (ImageView) findViewById(R.id.post_photo_5);
		img6 = (ImageView) findViewById(R.id.post_photo_6);
		img7 = (ImageView) findViewById(R.id.post_photo_7);
		img8 = (ImageView) findViewById(R.id.post_photo_8);
		img9 = (ImageView) findViewById(R.id.post_photo_9);
		img1_flag = (ImageView) findViewById(R.id.post_photo_1_flag);
		img2_flag = (ImageView) findViewById(R.id.post_photo_2_flag);
		img3_flag = (ImageView) findViewById(R.id.post_photo_3_flag);
		img4_flag = (ImageView) findViewById(R.id.post_photo_4_flag);
		img5_flag = (ImageView) findViewById(R.id.post_photo_5_flag);
		img6_flag = (ImageView) findViewById(R.id.post_photo_6_flag);
		img7_flag = (ImageView) findViewById(R.id.post_photo_7_flag);
		img8_flag = (ImageView) findViewById(R.id.post_photo_8_flag);
		img9_flag = (ImageView) findViewById(R.id.post_photo_9_flag);
		frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);
		frameLayout2 = (FrameLayout) findViewById(R.id.frameLayout2);
		frameLayout3 = (FrameLayout) findViewById(R.id.frameLayout3);
		frameLayout4 = (FrameLayout) findViewById(R.id.frameLayout4);
		frameLayout5 = (FrameLayout) findViewById(R.id.frameLayout5);
		frameLayout6 = (FrameLayout) findViewById(R.id.frameLayout6);
		frameLayout7 = (FrameLayout) findViewById(R.id.frameLayout7);
		frameLayout8 = (FrameLayout) findViewById(R.id.frameLayout8);
		frameLayout9 = (FrameLayout) findViewById(R.id.frameLayout9);
		img_h_lay2 = (LinearLayout) findViewById(R.id.img_lay2);
		img_h_lay3 = (LinearLayout) findViewById(R.id.img_lay3);
		edt_post = (EditText) findViewById(R.id.edt_post);
		
		btn_post.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);
		img7.setOnClickListener(this);
		img8.setOnClickListener(this);
		img9.setOnClickListener(this);
		
		// Slots appear one at a time; handler reveals each later frame after the previous slot
		// uploads.
		frameLayout2.setVisibility(View.GONE);
		frameLayout3.setVisibility(View.GONE);
		frameLayout4.setVisibility(View.GONE);
		frameLayout5.setVisibility(View.GONE);
		frameLayout6.setVisibility(View.GONE);
		frameLayout7.setVisibility(View.GONE);
		frameLayout8.setVisibility(View.GONE);
		frameLayout9.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("晒囧");
		// onClick and onActivityResult both dereference photoChooseHelper, so initData must have
		// run before either is called.
		photoChooseHelper = new PhotoChooseHelper(this, new OnPhotoChooseListener() {

			@Override
			public void OnPhotoChooseSuccess(int type, String imgPath) {
				// The downscaled bitmap is only for the preview; the upload reads the full-size
				// file via cameraPathN.
				Bitmap localBmp = PictureUtil.getSmallBitmap(imgPath);
				switch (type) {
				case 0:
					img1_flag.setVisibility(View.GONE);
					img1.setImageBitmap(localBmp);
					cameraPath1 = imgPath;
					// Clearing the old name makes a replaced photo count as pending again, so
					// submit waits for its new upload.
					uploadName1 = null;
					break;
				case 1:
					img2_flag.setVisibility(View.GONE);
					img2.setImageBitmap(localBmp);
					cameraPath2 = imgPath;
					uploadName2 = null;
					break;
				case 2:
					img3_flag.setVisibility(View.GONE);
					img3.setImageBitmap(localBmp);
					cameraPath3 = imgPath;
					uploadName3 = null;
					break;
				case 3:
					img4_flag.setVisibility(View.GONE);
					img4.setImageBitmap(localBmp);
					cameraPath4 = imgPath;
					uploadName4 = null;
					break;
				case 4:
					img5_flag.setVisibility(View.GONE);
					img5.setImageBitmap(localBmp);
					cameraPath5 = imgPath;
					uploadName5 = null;
					break;
				case 5:
					img6_flag.setVisibility(View.GONE);
					img6.setImageBitmap(localBmp);
					cameraPath6 = imgPath;
					uploadName6 = null;
					break;
				case 6:
					img7_flag.setVisibility(View.GONE);
					img7.setImageBitmap(localBmp);
					cameraPath7 = imgPath;
					uploadName7 = null;
					break;
				case 7:
					img8_flag.setVisibility(View.GONE);
					img8.setImageBitmap(localBmp);
					cameraPath8 = imgPath;
					uploadName8 = null;
					break;
				case 8:
					img9_flag.setVisibility(View.GONE);
					img9.setImageBitmap(localBmp);
					cameraPath9 = imgPath;
					uploadName9 = null;
					break;
				}

				// The dialog stays up until handler processes the upload result, or until the
				// failure callback dismisses it.
				showProgressDialog();
				uploadPhoto(type);
			}

			@Override
			public void OnPhotoChooseFailure(int type, String errorInfo) {
				showToastShort(errorInfo);
				dismissProgressDialog();
			}
		}, false);
	}
	
	/**
	 * 执行图片上传
	 * @param type 
	 * 			0~8 分别对应图片1~图片9
	 */
	private void uploadPhoto(final int type){
		// Each upload runs on its own thread. The slot index is final so the anonymous thread can
		// use it and echo it back as msg.what.
		new Thread(){
			public void run() {
				super.run();
				String result = null;
				try {
					String path = "";
					switch (type) {
					case 0:
						path = cameraPath1;
						break;
					case 1:
						path = cameraPath2;
						break;
					case 2:
						path = cameraPath3;
						break;
					case 3:
						path = cameraPath4;
						break;
					case 4:
						path = cameraPath5;
						break;
					case 5:
						path = cameraPath6;
						break;
					case 6:
						path = cameraPath7;
						break;
					case 7:
						path = cameraPath8;
						break;
					case 8:
						path = cameraPath9;
						break;
					}
					
					// The string returned here is treated as the uploaded file name. It stays null
					// if this call throws.
					result = NetUtil.getFromCipherConnection(MorePostPublishActivity.this, path);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs in finally so a message is posted even after an exception. That
					// guarantees the handler dismisses the progress dialog. Here obj is null on
					// failure.
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = type;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Created with the no-argument constructor as a field, so it binds to the Looper of the thread
	 * building the activity. handleMessage then runs there and may touch views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String responseCode = null;
			// Null means the upload failed. Any other object is turned into its string form for
			// the checks below.
			if(msg.obj != null){
				responseCode = String.valueOf(msg.obj);
			}
			switch (msg.what) {
			case 0:
				if(Utility.isNotNull(responseCode)){
					showToastShort("上传囧图成功！");
					uploadName1 = responseCode;
					
					// A successful upload of slot 0 reveals slot 1's frame; a failure leaves the
					// next slot hidden.
					frameLayout2.setVisibility(View.VISIBLE);
					
				}else{
					showToastShort("上传囧图失败，请稍后重试");
				}

				break;
			case 1:
				if(Utility.isNotNull(responseCode)){
					showToastShort("上传囧图成功！");
					uploadName2 = responseCode;
					frameLayout3.setVisibility(View.VISIBLE);
					
				}else{
					showToastShort("上传囧图失败，请稍后重试");
				}
				
				break;
			case 2:
				if(Utility.isNotNull(responseCode)){
					showToastShort("上传囧图成功！");
					uploadName3 = responseCode;
					// Slot 2 is the last slot in the first row, so its success shows the second
					// row as well as its first frame.
					img_h_lay2.setVisibility(View.VISIBLE);
					frameLayout4.setVisibility(View.VISIBLE);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
				}
				
				break;
			case 3:
				if(Utility.isNotNull(responseCode)){
					showToastShort("上传囧图成功！");
					uploadName4 = responseCode;
					frameLayout5.setVisibility(View.VISIBLE);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
				}

				break;
			case 4:
				if(Utility.isNotNull(responseCode)){
					showToastShort("上传囧图成功！");
					uploadName5 = responseCode;
					frameLayout6.setVisibility(View.VISIBLE);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
				}
				
				break;
				
			case 5:
				if (Utility.isNotNull(responseCode)) {
					showToastShort("上传囧图成功！");
					uploadName6 = responseCode;

					// Slot 5 ends the second row, so success shows the third row and frameLayout7.
					img_h_lay3.setVisibility(View.VISIBLE);
					frameLayout7.setVisibility(View.VISIBLE);
				} else {
					showToastShort("上传囧图失败，请稍后重试");
				}

				break;
			case 6:
				if (Utility.isNotNull(responseCode)) {
					showToastShort("上传囧图成功！");
					uploadName7 = responseCode;
					frameLayout8.setVisibility(View.VISIBLE);
				} else {
					showToastShort("上传囧图失败，请稍后重试");
				}
				
				break;
			case 7:
				if (Utility.isNotNull(responseCode)) {
					showToastShort("上传囧图成功！");
					uploadName8 = responseCode;
					frameLayout9.setVisibility(View.VISIBLE);
				} else {
					showToastShort("上传囧图失败，请稍后重试");
				}
				
				break;
			case 8:
				// The last slot has no following frame to reveal.
				if (Utility.isNotNull(responseCode)) {
					showToastShort("上传囧图成功！");
					uploadName9 = responseCode;
				} else {
					showToastShort("上传囧图失败，请稍后重试");
				}
				
				break;

			}
			// Dismissed after every result, success or failure, closing the dialog opened before
			// uploadPhoto.
			dismissProgressDialog();
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding is required: the helper turns the camera or gallery result into
		// OnPhotoChooseSuccess or OnPhotoChooseFailure.
		photoChooseHelper.onActivityResult(requestCode, resultCode, data);
	}
}
