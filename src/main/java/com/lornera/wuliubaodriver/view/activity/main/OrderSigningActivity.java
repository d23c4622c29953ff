/*
 * Lets the driver attach a delivery receipt photo and request sign-off of the order whose id comes
 * in the "id" extra. Tapping the image area opens MultiImageSelectorActivity. On return,
 * handlerPic writes a compressed copy of each pick into the upload directory, and uploadPhoto
 * sends the first one on a worker thread, storing the returned path in imageUploadPath. The worker
 * reports through handler, which re-enables the submit button on the main thread. Submitting posts
 * to order/receipt with that path in the query string, and the upload directory is deleted on
 * destroy.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.FileUtils;
import com.lornera.wuliubaodriver.common.NetUtil;
import com.lornera.wuliubaodriver.common.PictureUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.BaseParseBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 申请签收界面，用于上传图片
 */
public class OrderSigningActivity extends BaseActivity {

    private Button btn_do_lay;
    private ImageView img;
    ArrayList<String> mSelectPath;
    /**
     * The server path returned by the upload; the worker thread writes it, a failure resets it,
     * and receipt sends it. Submitting before any upload succeeds sends its initial value.
     */
    private String imageUploadPath = "";


    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_signing);
        findViewById(R.id.img_lay).setOnClickListener(this);
        btn_do_lay = (Button) $(R.id.btn_do_lay);
        btn_do_lay.setBackgroundResource(R.drawable.icon_btn_selected);
        btn_do_lay.setOnClickListener(this);
        img = (ImageView) $(R.id.img);
    }

    @Override
    protected void initData() {
        setTitle("申请签收");
        showBackBtn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_lay:
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra("show_camera", true);
                // default select mode
                intent.putExtra("select_count_mode", 0);
                // Request code 1001 routes the result to the matching branch in onActivityResult.
                startActivityForResult(intent, 1001);
                break;
            case R.id.btn_do_lay:
                receipt();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // Only the first selected path is previewed and, after compression, uploaded.
                mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    finalBitmap.display(img, mSelectPath.get(0));
                    handlerPic();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {

        try {
            // Deletion runs on a separate thread so the file work does not hold up teardown; it
            // targets the directory where handlerPic wrote the compressed copies.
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

    private void uploadPhoto() {
        // The button is disabled (listener cleared, busy background and text) before the upload
        // starts; only the handler's messages 2 and 3 restore it.
        btn_do_lay.setBackgroundResource(R.drawable.btn_order_do_selector);
        btn_do_lay.setOnClickListener(null);
        showProgressDialog();
        btn_do_lay.setText("图片上传中，请稍后操作");
        if (mSelectPath == null || mSelectPath.size() < 1) {//不上传，没有图片
            return;
        }
        final String path = mSelectPath.get(0);
        // 启动子线程进行网络传送图片
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 图片加密上传
                String result = null;
                try {
                    result = NetUtil.getFromCipherConnection(OrderSigningActivity.this, path);
                    imageUploadPath = result;
                    if (Utility.isNotNull(result)) {
                        // Message 2 signals success and 3 signals failure; a null or empty result
                        // counts as failure.
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }

                } catch (Exception e) {
                    // The exception path also sends 3, carrying result, which is null if the
                    // upload call itself threw.
                    Message msg = handler.obtainMessage();
                    msg.obj = result;
                    msg.what = 3;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();

    }


    // 处理图片上传结果
    Handler handler = new Handler() {

        // Runs on the main thread that created the handler, which is why the button can be changed
        // here.
        @Override
        public void handleMessage(Message msg) {
            if(msg.obj!=null) {
                String res = String.valueOf(msg.obj);// 上传返回结果
            }

            switch (msg.what) {
                case 2:
                    btn_do_lay.setBackgroundResource(R.drawable.icon_btn_selected);
                    btn_do_lay.setOnClickListener(OrderSigningActivity.this);
                    showToastShort("上传图片成功");
                    btn_do_lay.setText("提交");
                    dismissProgressDialog();
                    break;

                case 3:
                    // Cleared so receipt cannot send a path left over from an earlier successful
                    // upload.
                    imageUploadPath = "";
                    btn_do_lay.setBackgroundResource(R.drawable.icon_btn_selected);
                    btn_do_lay.setOnClickListener(OrderSigningActivity.this);
                    dismissProgressDialog();
                    btn_do_lay.setText("提交");
                    showToastShort("上传图片失败");
                    break;

            }

        }

    };

    void handlerPic() {
        try {
            for (int i = 0; i < mSelectPath.size(); i++) {
                File file = new File(mSelectPath.get(i));

                // The index prefix keeps the copies distinct: the first pick, photo.jpg, becomes
                // .../WuliubaoDriver/upload/0photo.jpg, and its entry in mSelectPath is then
                // replaced by that copy.
                String temp = FileUtils.creatSDDir("/WuliubaoDriver/upload/").getPath() + "/" + i + file.getName();
                FileUtils.writeToSDFromBitmap(PictureUtil.getSmallBitmap(file.getPath()), new File(temp));
                mSelectPath.set(i, temp);
            }
            // Called once, after all copies are written; if any copy fails, the exception skips
            // the upload.
            uploadPhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receipt() {
        try {
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            bean.setRequestDataMap(map);
            bean.setContext(this);
            // Both the order id and the uploaded path go into the URL; the request map stays empty
            // and the request is sent as POST JSON.
            bean.setRequestUrl("order/receipt/" + getIntent().getStringExtra("id") + "?deliveryReceipt=" + imageUploadPath);
            bean.setNeedEncrypting(false);
            bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
            this.serverDataManager.getDataFromServer(bean, new DataCallback<BaseParseBean>() {
                @Override
                public void processData(int statusCode, BaseParseBean parserObject, String json) {

                    if (statusCode == 200) {
                        showToastShort("申请签收成功");
                        // RESULT_OK tells the caller that sign-off was requested, and back() then
                        // leaves this screen.
                        setResult(RESULT_OK);
                        back();
                    } else {
                        //其它错误
                        if (!Utility.judgeStatusCode(OrderSigningActivity.this, statusCode, json)) {
                            showToastShort("上传签收失败，请稍后再试");
                        }

                    }
                }
            }, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
