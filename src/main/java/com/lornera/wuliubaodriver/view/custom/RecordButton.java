/*
 * Push-to-talk button that records microphone audio to an AAC file while it is held. Pressing down
 * picks a file name under the save path, opens a full-screen indicator dialog and starts a
 * MediaRecorder along with a thread that polls loudness every 200 ms. That thread posts image
 * indices to a Handler, which swaps the dialog's volume picture. Lifting the finger finishes the
 * recording, or reports a failure if the recorder did not start, and a cancel gesture discards it.
 * Recordings of at least one second go to the OnFinishedRecordListener and shorter ones are
 * deleted; until setSavePath is called, touches start nothing.
 */
package com.lornera.wuliubaodriver.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.wuliubaodriver.R;

import java.io.File;

public class RecordButton extends Button {
	
	private static final int MIN_INTERVAL_TIME = 1000;// 1s
	/**
	 * Volume images indexed 0 to 14 by the message code the polling thread sends.
	 */
	private static int[] res= {R.mipmap.voice0,R.mipmap.voice1,R.mipmap.voice2,R.mipmap.voice3,R.mipmap.voice4,
			R.mipmap.voice5,R.mipmap.voice6,R.mipmap.voice7,R.mipmap.voice8,R.mipmap.voice9,R.mipmap.voice10,R.mipmap.voice11,
			R.mipmap.voice12,R.mipmap.voice13,R.mipmap.voice14};
	private String mFileName = null;	
	private Dialog recordIndicator;
	private OnFinishedRecordListener finishedListener;
	private long startTime;
	/**
	 * Empty means no file is pending; onTouchEvent fills it, and the finish, cancel and fail paths
	 * reset it to empty.
	 */
	private String totlaPath = "";
	private MediaRecorder recorder;
	private ObtainDecibelThread thread;
	private Handler volumeHandler;
	private View view;
	/**
	 * Static so the static ShowVolumeHandler can reach it; it points at the image of the indicator
	 * opened most recently by any instance.
	 */
	private static  ImageView img_record;
	/**
	 * Set true when the recorder failed to start or a recording has already ended; on release it
	 * picks failRecord over finishRecord, and it makes a later cancel return early.
	 */
	boolean isfinish = false;
	
	/**
	 * Any dismissal of the indicator stops the recorder; stopRecording can run twice because it
	 * nulls the thread and recorder it released.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			stopRecording();
		}
	};

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordButton(Context context) {
		super(context);
		init();
	}

	
	/**
	 * path is used as a directory: it is created along with its parents if absent, and a file name
	 * is appended to it later.
	 */
	public void setSavePath(String path) {
		mFileName = path;		
		File file = new File(mFileName);
		if(!file.exists()){
			file.mkdirs();	
		}
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}
	
	private void init() {
		isfinish = false;
		setTextColor(getContext().getResources().getColor(R.color.dark_gray));
		// The Handler is created on the thread that runs init, so volume messages from the polling
		// thread are handled there.
		volumeHandler = new ShowVolumeHandler();
	}

	public boolean onTouchEvent(MotionEvent event) {
		if(mFileName!=null){
			// While empty, the name is built on the next touch event; for save path /a it becomes
			// /a/voice_ followed by the current millis and .aac, and it is reused until a finish
			// path clears it.
			if("".equals(totlaPath)){
				totlaPath=mFileName+"/voice_"+System.currentTimeMillis()+".aac";
			}
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				isfinish = false;
				initDialogAndStartRecord();
				setTextColor(getContext().getResources().getColor(R.color.black));
				break;
			case MotionEvent.ACTION_UP:
				setTextColor(getContext().getResources().getColor(R.color.dark_gray));
				if(!isfinish){
					finishRecord();
				}else{
					failRecord();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if(isfinish){
					return true;
				}
				setTextColor(getContext().getResources().getColor(R.color.dark_gray));
				cancelRecord();
				break;
			}
			
			return true;
		}
		// Without a save path the touch is left unconsumed, so no recording starts.
		return false;
	}
	
	private void initDialogAndStartRecord() {
		startTime = System.currentTimeMillis();
		recordIndicator = new Dialog(getContext(), R.style.dialog_common);
		view=LayoutInflater.from(getContext()).inflate(R.layout.dialog_record, null);
		img_record=((ImageView) view.findViewById(R.id.img_record));
		((TextView)view.findViewById(R.id.common_dialog_progress_msg)).setText("正在录音，抬起停止");
		img_record.setImageResource(R.mipmap.voice0);
		recordIndicator.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		recordIndicator.setOnDismissListener(onDismiss);
		WindowManager.LayoutParams lp = recordIndicator.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// The recorder starts before the dialog shows; if it fails, isfinish becomes true and the
		// release is treated as a failure.
		startRecording();
		recordIndicator.show();
	}

	public void finishRecord() {
		stopRecording();
		recordIndicator.dismiss();
		// startTime comes from the press; a hold of 800 ms is below MIN_INTERVAL_TIME, so the file
		// is deleted and the listener is not called.
		long intervalTime = System.currentTimeMillis() - startTime;
		if (intervalTime < MIN_INTERVAL_TIME) {
			Toast.makeText(getContext(), "录音时间太短！", Toast.LENGTH_SHORT).show();
			File file = new File(totlaPath);
			file.delete();
			totlaPath="";
			return;
		}
		if (finishedListener != null)
			finishedListener.onFinishedRecord(totlaPath, intervalTime);	
		// The path is cleared after the callback, so the listener gets the finished file and the
		// next press creates a new one.
		totlaPath="";	
		isfinish = true;
	}
	private void cancelRecord() {
		recordIndicator.dismiss();
		stopRecording();
		Toast.makeText(getContext(), "本次录音失败！", Toast.LENGTH_SHORT).show();
		File file = new File(totlaPath);
		file.delete();
		totlaPath="";
		isfinish = true;
	}
	
	private void failRecord() {
		recordIndicator.dismiss();
		stopRecording();
		Toast.makeText(getContext(), "本次录音失败，请检查是否打开录音权限！", Toast.LENGTH_SHORT).show();
		File file = new File(totlaPath);
		file.delete();
		totlaPath="";
		isfinish = true;
	}

	private void startRecording() {
		try {
			recorder = new MediaRecorder();
			recorder.reset();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// onTouchEvent fills totlaPath before ACTION_DOWN leads here.
			recorder.setOutputFile(totlaPath);
			recorder.prepare();
			recorder.start();
			thread=new ObtainDecibelThread();
			thread.start();
		} catch (Exception e) {
			isfinish = true;	
			e.printStackTrace();
		}
	}

	private synchronized void stopRecording() {
		// Stop the polling thread before releasing the recorder; the lock waits out a read of the
		// amplitude that is under way, so it never reads from a released recorder.
		if(thread != null){
			thread.exit();
			thread = null;
		}
		try{			
			if(recorder!= null){
				// stop can throw, for example when too little audio was captured; the exception is
				// only printed, and the recorder is released all the same.
				recorder.stop();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(recorder!= null){
				recorder.release();
				recorder = null;
			}
		}
	}

	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath, long time);
	}
	static class ShowVolumeHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			img_record.setImageResource(res[msg.what]);
		}
	}
	private class ObtainDecibelThread extends Thread {

    	private volatile boolean running = true;     

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
        	while(running){
        		try {
					// An interrupt only prints a stack trace; the loop goes on until running is
					// false or the recorder is gone.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        		int x;
        		synchronized (RecordButton.this) {
        			if(recorder == null || !running){
        				break;
        			}
        			x = recorder.getMaxAmplitude();
        		}
        		// A zero reading is skipped, since the logarithm of 0 is negative infinity.
        		if(x != 0){
        			
        			// Ten times log10 of the peak amplitude since the last read: an amplitude of
        			// 1000 gives 30, which falls in the f<32 band and shows image 3, while 32767
        			// gives 45 and shows image 14.
        			int f = (int)(10 * Math.log(x)/Math.log(10));
        			System.out.println("分贝 ： "+f);
        			if(f<26){
        				volumeHandler.sendEmptyMessage(0);
        			}else if(f<28){
        				volumeHandler.sendEmptyMessage(1);
        			}else if(f<30){
        				volumeHandler.sendEmptyMessage(2);
        			}else if(f<32){
        				volumeHandler.sendEmptyMessage(3);
        			}else if(f<34){
        				volumeHandler.sendEmptyMessage(4);
        			}else if(f<36){
        				volumeHandler.sendEmptyMessage(5);
        			}else if(f<38){
        				volumeHandler.sendEmptyMessage(6);
        			}else if(f<39){
        				volumeHandler.sendEmptyMessage(7);
        			}else if(f<40){
        				volumeHandler.sendEmptyMessage(8);
        			}else if(f<41){
        				volumeHandler.sendEmptyMessage(9);
        			}else if(f<42){
        				volumeHandler.sendEmptyMessage(10);
        			}else if(f<43){
        				volumeHandler.sendEmptyMessage(11);
        			}else if(f<44){
        				volumeHandler.sendEmptyMessage(12);
        			}else if(f<45){
        				volumeHandler.sendEmptyMessage(13);
        			}else{
        				volumeHandler.sendEmptyMessage(14);
        			}
        		}
        	}
        }
    }
}
