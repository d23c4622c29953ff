/*
 * Records a spoken complaint, uploads the audio, then files it as feedback. A press on the record
 * view starts a MediaRecorder that writes to a fixed file. Lifting the finger or a 30-second timer
 * stops it, and a RecordButton callback can also supply a finished recording. Both paths store the
 * local audio path in complaint_temp_voiceFilePath and call uploadVoice. uploadVoice uploads on a
 * background thread and posts the result to uploadHandler on the main thread. A result that passes
 * Utility.isNotNull becomes complaint_voiceFilePath, and dosub sends it to the feedback endpoint.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.FileUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.NetUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.helper.TipHelper;
import com.lornera.wuliubaodriver.view.custom.RecordButton;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactCustomerActivity2 extends BaseActivity implements View.OnTouchListener {

	private RecordButton iv_complaint_record_up;// 录音控件
	private FrameLayout lin_complaint_record;// 录音控件
	private MediaRecorder recorder;
	/**
	 * Set to true once the current recording has been stopped, either by the timer or by the
	 * finger lifting. The lift handler checks it so a recording the timer already ended is not
	 * stopped again, and dorecord acts only when it is true.
	 */
	private boolean recordTag = false;
	private Handler handler_record = null;
	private Runnable runnable_record = null;
	
	
	/**
	 * Local path of the audio to upload. initRecorder or the RecordButton callback sets it, and
	 * the upload thread reads it.
	 */
	private String complaint_temp_voiceFilePath;
	/**
	 * Server-side location returned by a successful upload. dosub sends it, or an empty string
	 * while it is null.
	 */
	private String complaint_voiceFilePath;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_contact_customer2);

		iv_complaint_record_up = (RecordButton) findViewById(R.id.complaint_record_up);
		
		String foldPath = Environment.getExternalStorageDirectory().getPath() + "/WuliubaoDriver/upload";
		// Recordings made through the RecordButton go to the same upload folder that initRecorder
		// writes to and back clears.
		iv_complaint_record_up.setSavePath(foldPath);
		
    	iv_complaint_record_up.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			
			@Override
			public void onFinishedRecord(String audioPath, long recordTime) {
				System.out.println("audioPath : " + audioPath);
				// The button's recording is handed to the same upload path as the touch-driven
				// recorder.
				complaint_temp_voiceFilePath = audioPath;
				uploadVoice();
			}
		});
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("我要吐槽");
	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.complaint_record:
			// On press the RecordButton is hidden while this recorder runs, and a new recorder
			// starts writing to the fixed temp file.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 录音
				TipHelper.Vibrate(ContactCustomerActivity2.this, 50);
				recordTag = false;
				iv_complaint_record_up.setVisibility(View.GONE);
				initRecorder();
				startRecorder();
				showProgressDialog("正在录音，抬起停止...30秒后自动关闭");
				handler_record = new Handler();
				runnable_record = new Runnable() {

					@Override
					public void run() {
						recordTag = true;
						dorecord();
					}
				};
				// 1000 * 30 = 30000 ms. If the finger is still down by then, the runnable marks
				// the recording finished and stops it.
				handler_record.postDelayed(runnable_record, 1000 * 30);
			}

			// If the timer already fired, recordTag is true and the lift does nothing. Otherwise
			// the pending timer is cancelled before the recording is stopped.
			if (event.getAction() == MotionEvent.ACTION_UP && !recordTag) {
				// 停止录制
				handler_record.removeCallbacks(runnable_record);
				recordTag = true;
				dorecord();
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	private void dosub() {
		RequestBean bean = new RequestBean();
		JSONObject jsonObj = new JSONObject();
		
		try {
			// The JSON body carries only the uploaded audio location, under attachmentFile1.
			jsonObj.put("attachmentFile1", complaint_voiceFilePath==null?"":complaint_voiceFilePath);
			
			bean.setRequestJson(jsonObj.toString());
			bean.setContext(this);
			bean.setRequestUrl("feedback");
			bean.setNeedEncrypting(false);
			bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			
			serverDataManager.getDataFromServer(bean, new DataCallback<RequestBean>() {

				@Override
				public void processData(int statusCode, RequestBean paramObject, String json) {
					if (statusCode == 200) {
						showToastShort("谢谢您的建议！");
					}else if(!Utility.judgeStatusCode(ContactCustomerActivity2.this, statusCode, json)){
						showToastShort(json);
					}
				}
			}, false);
		} catch (JSONException e) {
			LogTool.e(TAG, e);
		}
	}

	private void dorecord() {
		if (recordTag) {
			// Brings back the RecordButton that was hidden when the press began.
			stopRecorder();
			iv_complaint_record_up.setVisibility(View.VISIBLE);
		}
	}

	// 停止录音
	protected void stopRecorder() {
		dismissProgressDialog();
		// 停止录音；释放
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
			uploadVoice();
		}
	}

	/**
	 * 上传录音
	 */
	private void uploadVoice() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String result = null;
				try {
					// Runs off the main thread. Any exception leaves result null.
					result = NetUtil.getFromCipherConnection(ContactCustomerActivity2.this, complaint_temp_voiceFilePath);
					Log.i("NetUtil", result);
				} catch (Exception e) {
					LogTool.e("NetUtil", e);
				} finally {
					// Posted from finally so the main thread always gets a reply, with a null obj
					// when the upload threw.
					Message msg = uploadHandler.obtainMessage();
					msg.obj = result;
					msg.what = 1;
					uploadHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and can show
	 * toasts and start dosub.
	 */
	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String result = null;
			// A null obj from a failed upload leaves result null, which leads to the failure
			// toast.
			if (msg.obj != null) {
				result = String.valueOf(msg.obj);
			}
			switch (msg.what) {
			case 1:
				if (Utility.isNotNull(result)) {// 说明上传成功，返回的是服务器上该文件存储地址及文件名
					complaint_voiceFilePath = result;
					dosub();
				} else {
					showToastShort("上传语音失败，请稍后重试");
				}

				break;
			}
		};
	};

	// 开始录音
	private void startRecorder() {
		try {
			recorder.prepare();
			recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	
	private void initRecorder() {
		String foldPath = Environment.getExternalStorageDirectory().getPath() + "/WuliubaoDriver/upload/";
		File foldFile = new File(foldPath);
		foldFile.mkdirs();
		// Each recording overwrites the same upload.amr file.
		complaint_temp_voiceFilePath = foldPath + "upload.amr";
		System.out.println("complaint_temp_voiceFilePath-----"
				+ complaint_temp_voiceFilePath);
		recorder = new MediaRecorder();
		// 音频输入源
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置输出格式
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// 设置音频编码
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 设置输出文件
		recorder.setOutputFile(complaint_temp_voiceFilePath);
	
		maxRecord(ContactCustomerActivity2.this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	protected void back() {
		// Deletes the files in the upload folder, as resolved by FileUtil.getFilePath, before
		// leaving the screen.
		Utility.deleteFilesOfDir(FileUtil.getFilePath(ContactCustomerActivity2.this, "/WuliubaoDriver/upload/"));
		super.back();
	}

}
