/*
 * Collects a driver's name, licence number, job code and licence photo, then hands off to
 * AuthTwoStepActivity. Tapping the photo area opens the image selector with request 1001. The
 * returned images are downscaled and copied into an upload folder, and the first is uploaded on a
 * background thread. The handler writes the server's reply into the public static bean, which
 * initData creates and onDestroy clears. The next button validates the form, fills the bean and
 * starts step two with request 1002; if that step returns OK, this activity also returns OK and
 * closes.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.elementlib.common.IdcardUtil;
import com.lornera.elementlib.common.Logger;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.FileUtils;
import com.lornera.wuliubaodriver.common.NetUtil;
import com.lornera.wuliubaodriver.common.PictureUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.AuthBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 填写身份信息
 */
public class AuthOneStepActivity extends BaseActivity {
    /**
     * The upload handler skips its work when this is null, so an upload result that arrives after
     * onDestroy is dropped.
     */
    public static AuthBean bean;

    private ImageView auth_img_jiashizheng;
    private TextView auth_tv_name,auth_tv_jiashizheng,auth_tv_jobcode;
    /**
     * Holds the local copy of the chosen photo from the moment it is picked; it is cleared again if
     * the upload fails.
     */
    private String img_jiashizheng_flag;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_auth_one_step);
        auth_img_jiashizheng = (ImageView) $(R.id.auth_img_jiashizheng);
        auth_tv_name = (TextView) $(R.id.auth_tv_name);
        auth_tv_jiashizheng = (TextView) $(R.id.auth_tv_jiashizheng);
        auth_tv_jobcode = (TextView) $(R.id.auth_tv_jobcode);
        // Only the photo area is routed to this activity's onClick; the next button gets its own
        // listener in initData.
        findViewById(R.id.auth_jiashizheng_lay).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        bean = new AuthBean();
        // The bean's text fields are filled only after validate passes. Its image field was
        // already set by the upload handler.
        showRightTv("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()){
                    String name = auth_tv_name.getText().toString().trim();
                    String jiashizheng_num = auth_tv_jiashizheng.getText().toString().trim();
                    String jobcode = auth_tv_jobcode.getText().toString().trim();
                    bean.setName(name);
                    bean.setJobcode(jobcode);
                    bean.setJiashizheng_num(jiashizheng_num);
                    startActivityForResult(new Intent(AuthOneStepActivity.this,AuthTwoStepActivity.class),1002);
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each showing one toast: empty name, empty
     * licence number, a number IdcardUtil rejects, then no uploaded image. If the image is missing
     * but a local photo is pending, the upload is still running, so a different message is shown.
     * Returns true only if every check passes.
     */
    private boolean validate(){
        boolean flag = false;
        if(Utility.isNull(auth_tv_name.getText().toString())){
            showToastShort("请输入您的姓名");
        }else if(Utility.isNull(auth_tv_jiashizheng.getText().toString())){
            showToastShort("请输入您的驾驶证号");
        }else if(!IdcardUtil.IdcardCheck(AuthOneStepActivity.this, auth_tv_jiashizheng.getText().toString(), false)){
            showToastLong("驾驶证号码不规范");
        }else if(Utility.isNull(bean.getJiashizheng_img())) {
            if (Utility.isNotNull(img_jiashizheng_flag)) {
                showToastShort("驾驶证正在上传中，请稍候");
            } else {
                showToastShort("请添加驾驶证");
            }
        }else
            flag = true;
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.auth_jiashizheng_lay:{
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, 1001);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            // 获取返回的图片列表
            if (requestCode == 1001) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    // Each selected path is replaced by a downscaled copy. The index prefix keeps
                    // names distinct: entry 0 named photo.jpg becomes upload/0photo.jpg.
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        File file = new File(mSelectPath.get(i));
                        // 将bitmap存至sd卡中
                        String storePath = FileUtils.creatSDDir("/WuliubaoDriver/upload/").getPath() + "/" + i + file.getName();
                        //对图片进行处理
                        Bitmap bitmap1 = PictureUtil.getSmallBitmap(file.getPath());
                        FileUtils.writeToSDFromBitmap(bitmap1, new File(storePath));
                        mSelectPath.set(i, storePath);
                    }
                    // Only the first path is uploaded and shown. The flag is set after the thread
                    // starts, but the handler runs on the main thread, like this method. So a
                    // failure can only clear the flag after this line has set it.
                    uploadPhoto(mSelectPath.get(0));//图片上传
                    img_jiashizheng_flag = mSelectPath.get(0);
                    finalBitmap.display(auth_img_jiashizheng,img_jiashizheng_flag);
                }
            }else if(requestCode == 1002){
                setResult(Activity.RESULT_OK);
                back();
            }
        }
    }

    /**
     * The network call runs off the main thread. The finally block always posts a message, with a
     * null result after an exception, so the dialog is always dismissed and the failure branch
     * runs.
     */
    private void uploadPhoto(final String cameraPath) {
        showProgressDialog();
        // 开启一个线程来发起网络请求
        new Thread() {
            @Override
            public void run() {
                super.run();
                String result = null;
                try {
                    result = NetUtil.getFromCipherConnection(AuthOneStepActivity.this, cameraPath);
                    Logger.I("wshy", "result : " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 子线程不能更新主线程UI，交给handler处理
                    Message msg = handler.obtainMessage();
                    msg.obj = result;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views and fields.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            String result = null;
            if (msg.obj != null) {
                result = String.valueOf(msg.obj);
            }
            switch (msg.what) {
                case 0:{
                    if(bean == null)
                        break;
                    // A reply that Utility.isNotNull accepts is stored as the licence image
                    // reference. Otherwise the pending flag is cleared, so validate asks for a
                    // photo again instead of reporting an upload in progress.
                    if(Utility.isNotNull(result)){
                        showToastShort("上传图片成功！");
                        bean.setJiashizheng_img(result);
                        Logger.I("wshy", " ComParams.IMAGE_PREFIX + bean.getJiashizheng_img()  :  http://driver.example/file/" + bean.getJiashizheng_img()+ "    result : " + result);
                    }else {
                        img_jiashizheng_flag = null;
                        showToastShort("上传图片失败，请稍后重试");
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // A late upload result then hits the null check in handleMessage and does nothing.
        bean = null;
        super.onDestroy();
    }
}
