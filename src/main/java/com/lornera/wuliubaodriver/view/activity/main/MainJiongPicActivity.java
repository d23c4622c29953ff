/*
 * Lets the user write text, pick up to nine images and publish them together as one post. Images
 * come from MultiImageSelectorActivity under request code 1001, and the grid adapter shows the
 * chosen paths plus an add tile. Publishing first compresses each image into an upload folder on
 * external storage, then uploads the images one at a time on background threads. Each upload
 * result returns through the handler, which stores the returned name, advances uploadindex and
 * starts the next upload. When uploadindex reaches the list size, doCommit sends the text and all
 * stored names in one JSON POST.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.ViewUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.FileUtils;
import com.lornera.wuliubaodriver.common.NetUtil;
import com.lornera.wuliubaodriver.common.PictureUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;
import com.lornera.wuliubaodriver.view.activity.MorePostMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class MainJiongPicActivity extends BaseActivity {

	/**
	 * 选中的图片的路径集合
	 */
	private ArrayList<String> mSelectPath;
	private GridView noScrollgridview;
	private Button btn_post;// 发布
	private EditText edt_post;
	private String str_post;
	/**
	 * The adapter reads mSelectPath directly, so it must be notified whenever that list is
	 * replaced.
	 */
	MyAdapter myAdapter = new MyAdapter();
	/**
	 * uploadName1 to uploadName9 hold the server result for images 0 to 8 and stay null until that
	 * image uploads; doCommit sends only the non-null ones, as image1 to image9.
	 */
	private String uploadName1;
	private String uploadName2;
	private String uploadName3;
	private String uploadName4;
	private String uploadName5;
	private String uploadName6;
	private String uploadName7;
	private String uploadName8;
	private String uploadName9;
	/**
	 * Any nonzero value also freezes the grid so the picker cannot change the list mid-upload; it
	 * returns to 0 in onRestart and after a successful commit.
	 */
	private int uploadindex = 0;// 当前上传的是第几张图片

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_selectimg);
		btn_post = (Button) findViewById(R.id.btn_post);
		// The button is never shown; its text serves as a state flag read by the publish handler
		// and onRestart.
		btn_post.setVisibility(View.GONE);
		edt_post = (EditText) findViewById(R.id.edt_post);
	}

	@Override
	protected void initData() {
		setTitle("选择图片");
		Init();

		FrameLayout leftBtn = (FrameLayout) this
				.findViewById(R.id.common_title_btn_back);
		ImageView left = (ImageView) this
				.findViewById(R.id.iv_title_btn_back);
		left.setImageResource(R.mipmap.title_btn_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backCommit();
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
		
		// The publish handler rejects taps while an upload runs and asks for input when both text
		// and images are empty. After a failure it resumes from uploadindex; otherwise it
		// compresses and uploads any images, or sends the text alone.
		showRightTv("发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("上传图片中...".equals(btn_post.getText())){
					showToastShort("上传图片中...");
				}else{
					str_post = edt_post.getText().toString()
							.trim();
					if (Utility.isNull(str_post)) {
						str_post = "";
					}
					if ("".equals(str_post) && (mSelectPath == null || mSelectPath.size() == 0)) {
							showToastShort("说点什么吧！");
					} else {
						// The retry path skips handlerPic because the list already holds the
						// compressed copies. uploadindex still points at the image that failed: a
						// failure on the third image leaves it at 2, so the retry re-sends the
						// third image.
						if ("重新上传".equals(btn_post.getText())) {
							if(mSelectPath==null||mSelectPath.size()==0){
								doCommit(str_post);
							}else{
								uploadPhoto(uploadindex);
							}
						} else {
							// With no images, 0 < 0 is false, so only the text is posted.
							if(uploadindex<mSelectPath.size()){
								handlerPic();
							}else{
								doCommit(str_post);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Each selected image is shrunk through PictureUtil.getSmallBitmap and saved in the upload
	 * folder, and its list entry is replaced by the new path so later uploads and retries use the
	 * small copy. An exception stops the loop, but the upload still starts with whatever entries
	 * were already replaced.
	 */
	void handlerPic(){
		try {
			for (int i = 0; i < mSelectPath.size(); i++) {
				File upfile = new File(mSelectPath.get(i));
				// The index prefix keeps same-named files from different folders apart; image 2
				// named photo.jpg becomes .../WuliubaoDriver/upload/2photo.jpg.
				String newPath = FileUtils.creatSDDir(
						"/WuliubaoDriver/upload/").getPath()
						+ "/"+i+upfile.getName();
				FileUtils.writeToSDFromBitmap(PictureUtil.getSmallBitmap(upfile
						.getPath()), new File(newPath));
				mSelectPath.set(i, newPath);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// On a first publish uploadindex is 0, so the chain starts with the first image.
		uploadPhoto(uploadindex);
	}

	/**
	 * Starts with an empty list, so the grid shows one tile: the add tile.
	 */
	public void Init() {
		mSelectPath = new ArrayList<String>();
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noScrollgridview.setAdapter(myAdapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ViewUtil.hideSoftInput(MainJiongPicActivity.this,
						MainJiongPicActivity.this.getCurrentFocus()
								.getWindowToken());
				// Only the add tile, whose position equals the list size, opens the picker;
				// tapping an image tile does nothing.
				if (uploadindex == 0) {
					if (position == mSelectPath.size()) {
						Intent intent = new Intent(MainJiongPicActivity.this,
								MultiImageSelectorActivity.class);
						// 是否显示拍摄图片
						intent.putExtra("show_camera",
								true);
						// 最大可选择图片数量
						intent.putExtra("max_select_count",
								9);
						// 选择模式
						intent.putExtra(
								"select_count_mode",
								1);
						// 默认选择
						if (mSelectPath != null && mSelectPath.size() > 0) {
							// The current selection is passed in so the picker starts with it
							// checked and returns a full replacement list.
							intent.putExtra(
									"default_list",
									mSelectPath);
						}
						startActivityForResult(intent, 1001);
					}
				} else {
					showToastShort("囧事正在提交中...");
				}
			}
		});
	}

	@Override
    protected void onRestart() {
		// Returning to this screen resets progress unless an upload is running, so the next
		// publish compresses and uploads from the first image.
		if (!"上传图片中...".equals(btn_post.getText())) {
			uploadindex=0;
			uploadName1=uploadName2=uploadName3=uploadName4=uploadName5=uploadName6=uploadName7=uploadName8=uploadName9=null;
			btn_post.setText("发    布");
		}
    	super.onRestart();
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:

                // The result replaces the whole list; when no Intent comes back, the previous
                // selection is kept.
                if (data != null) {
                    // 获取返回的图片列表
                    mSelectPath = data.getStringArrayListExtra("select_result");
                }
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    myAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra tile is added for the picker, capped at nine: three images give four
			// tiles, and nine images give nine tiles with no add tile.
			return mSelectPath.size() == 9 ? 9 : mSelectPath.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(MainJiongPicActivity.this).inflate(
						R.layout.item_published_grida, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The tile at position size is the add tile; earlier positions show the selected
			// images in list order.
			if (position == mSelectPath.size()) {
				viewHolder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_addpic_unfocused));
				if (position == 9) {
					viewHolder.image.setVisibility(View.GONE);
				}
			} else {
				finalBitmap.display(viewHolder.image, mSelectPath.get(position));
			}

			return convertView;
		}
		public class ViewHolder {
			public ImageView image;
		}
	}

	/**
	 * Runs on the main thread. msg.what is the index of the image just sent, and msg.obj is the
	 * server result, or null when the upload threw. Case i stores a non-empty result in
	 * uploadName(i+1), sets uploadindex to i+1 and chains the next upload. An empty result closes
	 * the dialog and sets the retry text, leaving uploadindex on the failed image.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String resultinfo = null;
			if(msg.obj != null) {
				resultinfo = String.valueOf(msg.obj);
			}
			switch (msg.what) {
			case 0:
				if (Utility.isNotNull(resultinfo)) {
					uploadName1 = resultinfo;
					uploadindex=1;
					uploadPhoto(uploadindex);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
					dismissProgressDialog();
					btn_post.setText("重新上传");
				}
				break;
			case 1:
				if (Utility.isNotNull(resultinfo)) {
					uploadindex=2;
					uploadName2 = resultinfo;
					uploadPhoto(uploadindex);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
					dismissProgressDialog();
					btn_post.setText("重新上传");
				}
				break;
			case 2:
				if (Utility.isNotNull(resultinfo)) {
					uploadindex=3;
					uploadName3 = resultinfo;
					uploadPhoto(uploadindex);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
					dismissProgressDialog();
					btn_post.setText("重新上传");
				}
				break;
			case 3:
				if (Utility.isNotNull(resultinfo)) {
					uploadindex=4;
					uploadName4 = resultinfo;
					uploadPhoto(uploadindex);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
					dismissProgressDialog();
					btn_post.setText("重新上传");
				}
				break;
			case 4:
				if (Utility.isNotNull(resultinfo)) {
					uploadindex=5;
					uploadName5 = resultinfo;
					uploadPhoto(uploadindex);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
					dismissProgressDialog();
					btn_post.setText("重新上传");
				}
				break;
			case 5:
				if (Utility.isNotNull(resultinfo)) {
					uploadindex=6;
					uploadName6 = resultinfo;
					uploadPhoto(uploadindex);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
					dismissProgressDialog();
					btn_post.setText("重新上传");
				}
				break;
			case 6:
				if (Utility.isNotNull(resultinfo)) {
					uploadindex=7;
					uploadName7 = resultinfo;
					uploadPhoto(uploadindex);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
					dismissProgressDialog();
					btn_post.setText("重新上传");
				}
				break;
			case 7:
				if (Utility.isNotNull(resultinfo)) {
					uploadindex=8;
					uploadName8 = resultinfo;
					uploadPhoto(uploadindex);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
					dismissProgressDialog();
					btn_post.setText("重新上传");
				}
				break;
			case 8:
				if (Utility.isNotNull(resultinfo)) {
					uploadindex=9;
					uploadName9 = resultinfo;
					uploadPhoto(uploadindex);
				}else{
					showToastShort("上传囧图失败，请稍后重试");
					dismissProgressDialog();
					btn_post.setText("重新上传");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The bound check reads the field uploadindex, not index; every caller passes uploadindex, so
	 * the two are equal. When all images are done, it closes the dialog and commits the post.
	 */
	private void uploadPhoto(int index){
		if(uploadindex<mSelectPath.size()){
			btn_post.setText("上传图片中...");
			showProgressDialog("正在上传第"+(index+1)+"张图片");
			new Thread() {
				public void run() {
					super.run();
					String result=null;
					try {
						// The network call runs on a new thread so the main thread is not blocked.
						result = NetUtil.getFromCipherConnection(MainJiongPicActivity.this,mSelectPath.get(index));
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// The message is posted from finally, so even a thrown upload reaches the
						// handler, as a null result, and is treated as a failure.
						Message msg = handler.obtainMessage();
						msg.obj = result;
						// what carries the index so the handler knows which name slot to fill.
						msg.what=index;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}else{
			dismissProgressDialog();
			showToastShort("上传囧图成功！");
			doCommit(str_post);
		}
	}
	
	/**
	 * The content is always sent, even as an empty string; image keys are added only for uploaded
	 * names, in order, in a LinkedHashMap. The request goes as an unencrypted JSON POST to the
	 * "post" endpoint.
	 */
	private void doCommit(String str) {
		try {
			RequestBean customerReq = new RequestBean();
			LinkedHashMap<String, Object> customerMap = new LinkedHashMap<String, Object>();
			customerMap.put("content", str);
			customerReq.setRequestDataMap(customerMap);
			if(Utility.isNotNull(uploadName1)){
				customerMap.put("image1", uploadName1);
			}
			if(Utility.isNotNull(uploadName2)){
				customerMap.put("image2", uploadName2);
			}
			if(Utility.isNotNull(uploadName3)){
				customerMap.put("image3", uploadName3);
			}
			if(Utility.isNotNull(uploadName4)){
				customerMap.put("image4", uploadName4);
			}
			if(Utility.isNotNull(uploadName5)){
				customerMap.put("image5", uploadName5);
			}
			if(Utility.isNotNull(uploadName6)){
				customerMap.put("image6", uploadName6);
			}
			if(Utility.isNotNull(uploadName7)){
				customerMap.put("image7", uploadName7);
			}
			if(Utility.isNotNull(uploadName8)){
				customerMap.put("image8", uploadName8);
			}
			if(Utility.isNotNull(uploadName9)){
				customerMap.put("image9", uploadName9);
			}
			customerReq.setContext(this);
			customerReq.setRequestUrl("post");
			customerReq.setNeedEncrypting(false);
			customerReq.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
			serverDataManager.getDataFromServer(customerReq,
					new DataCallback<BaseParserBean>() {
						@Override
						public void processData(int httpStatus,
								BaseParserBean paserObject, String oringinalData) {
							// On 200 the post is done, so uploadindex is reset and the screen
							// closes.
							if (httpStatus == 200) {
								showToastShort("囧事提交成功！");
								uploadindex=0;
								MorePostMainActivity.shouldOnResume=true;
								back();
							} else {
								// Utility.judgeStatusCode may report the status itself; the
								// generic toast shows only when it returns false.
								if (!Utility.judgeStatusCode(
										MainJiongPicActivity.this, httpStatus,
										oringinalData)) {
									showToastShort("囧事提交失败");
								}
								// After a commit failure with all images uploaded, the retry calls
								// uploadPhoto with uploadindex equal to the size, which goes
								// straight back to doCommit.
								btn_post.setText("重新上传");
							}
						}
					}, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes the upload folder and its compressed copies on a background thread as the screen
	 * closes.
	 */
	@Override
    protected void onDestroy() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Utility.deleteFile(FileUtils.creatSDDir("/WuliubaoDriver/upload/"));
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	super.onDestroy();
    }
	/**
	 * The back key is consumed and sent through the same confirmation as the title back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backCommit();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Closes at once when there is no text and no image; otherwise a confirm dialog asks first,
	 * and cancelling only dismisses it.
	 */
	void backCommit() {
		if ((mSelectPath == null || mSelectPath.size() == 0)
				&& "".equals(edt_post.getText().toString().trim())) {
			finish();
		} else {
			new AlertDialog.Builder(MainJiongPicActivity.this)
					.setMessage("确定要退出该页面吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).setNegativeButton("取消", null).show();
		}
	}
}
