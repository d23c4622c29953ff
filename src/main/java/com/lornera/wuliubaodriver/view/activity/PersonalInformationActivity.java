/*
 * Shows and edits the signed-in driver's profile: phone, avatar, personal verification state,
 * vehicle details and Beidou verification. initData builds the helpers and calls getInfo. On
 * success getInfo stores infoBean and runs setContent, which either shows the verified data or
 * calls getInfoPeople to fetch the pending state. Changing the avatar runs through an image
 * picker, the zoom step in PhotoChooseHelper, a background upload in uploadPhoto, the handler on
 * the main thread, and then uploadHead, which posts the returned name and reloads the profile.
 * Successful changes set RESULT_OK for the caller.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.FileUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.common.SyncImageLoader;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.OnFileLoadListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.NetUtil;
import com.lornera.wuliubaodriver.common.PictureUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.helper.PhotoChooseHelper;
import com.lornera.wuliubaodriver.control.listener.OnPhotoChooseListener;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.UserInfoParserBean;
import com.lornera.wuliubaodriver.view.activity.main.AuthOneStepActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PersonalInformationActivity extends BaseActivity {

    /**
     * Latest profile from getInfo; null until the first successful response. setContent and
     * getInfoPeople dereference it, so they run only from the getInfo success path.
     */
    private UserInfoParserBean infoBean;

    /**
     * view
     */
    private ImageView iv_head_img, iv_people_certification, bdrzIV;
    /**
     * numTV, typeTV and lengthTV are filled only when the profile is approved and carries a
     * vehicle.
     */
    private TextView tv_phone, tv_nickname, numTV, typeTV, lengthTV;
    private LinearLayout lin_photo, lin_call_phone, lin_nickname, lin_people_certification, lin_update_password;
    private LinearLayout contentLayout, bdrzLayout;

    /**
     * tool
     */
    private String cameraPath, uploadName;
    private SyncImageLoader syncImageLoader;
    private PhotoChooseHelper photoChooseHelper;

    /**
     * other
     */
    public enum stateEnum {
        /**
         * The constant names are compared with the raw state string from "profile/driver/state",
         * so they must match the server's spelling exactly.
         */
        not_pass, auditing, uncommitted
    }

    /**
     * Created during activity construction, so it is bound to the main looper; the upload result
     * from uploadPhoto's worker thread is handled here, where views and toasts may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = null;
            // A null obj stays null here rather than becoming the text "null", which
            // String.valueOf would give.
            if (msg.obj != null) {
                result = String.valueOf(msg.obj);
            }
            switch (msg.what) {
                // uploadPhoto is the only sender, and it always uses what 0.
                case 0:
                    if (Utility.isNotNull(result)) {
                        uploadName = result;
                        // uploadHead reads the name from the field rather than taking a parameter,
                        // so it must be assigned first.
                        uploadHead();
                    } else {
                        showToastShort("上传图片失败，请稍后重试");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_personal_information);
        contentLayout = (LinearLayout) findViewById(R.id.personal_infomation_content_layout);
        // Stays hidden until setContent has filled it, so a failed or skipped profile load leaves
        // the screen empty.
        contentLayout.setVisibility(View.GONE);

        lin_call_phone = (LinearLayout) findViewById(R.id.lin_call_phone);
        lin_nickname = (LinearLayout) findViewById(R.id.lin_nickname);
        lin_photo = (LinearLayout) findViewById(R.id.lin_photo);
        lin_people_certification = (LinearLayout) findViewById(R.id.lin_id_people_certification);
        lin_update_password = (LinearLayout) findViewById(R.id.lin_update_password);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        iv_head_img = (ImageView) findViewById(R.id.iv_head_img);
        iv_people_certification = (ImageView) findViewById(R.id.iv_people_img);
        // Only the photo and password rows get listeners here. The certification row gets one from
        // getInfoPeople when its state allows, and setContent later replaces the Beidou listener
        // according to isDipperPowered.
        lin_photo.setOnClickListener(this);
        lin_update_password.setOnClickListener(this);

        numTV = (TextView) findViewById(R.id.car_info_num_tv);
        typeTV = (TextView) findViewById(R.id.car_info_type_tv);
        lengthTV = (TextView) findViewById(R.id.car_info_length_tv);

        bdrzLayout = (LinearLayout) findViewById(R.id.car_info_bdrz);
        bdrzIV = (ImageView) findViewById(R.id.car_info_bdrz_iv);
        bdrzLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("个人信息");

        syncImageLoader = new SyncImageLoader(this);
        photoChooseHelper = new PhotoChooseHelper(this, new OnPhotoChooseListener() {

            /**
             * 拍照/选取图片回调
             */
            @Override
            public void OnPhotoChooseSuccess(int type, String filePath) {
                // A downscaled preview is shown at once, before the upload finishes.
                Bitmap localBmp = PictureUtil.getSmallBitmap(filePath);
                iv_head_img.setImageBitmap(localBmp);
                iv_head_img.setVisibility(View.VISIBLE);
                // uploadPhoto reads cameraPath from the field, so it has to be set before the call
                // below.
                cameraPath = filePath;
                dismissProgressDialog();
                uploadPhoto();
            }

            @Override
            public void OnPhotoChooseFailure(int type, String error) {
                showToastShort(error);
                dismissProgressDialog();
            }

        }, true);
        // Every later refresh also goes through getInfo, which rebuilds the whole screen from the
        // new profile.
        getInfo();
    }

    /**
     * Shared Intent field; only the photo case uses it.
     */
    Intent intent;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_photo:
                intent = new Intent(this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("select_count_mode", 0);
                // Request 1001 is handled in onActivityResult, which passes the first selected
                // path to the zoom step.
                startActivityForResult(intent, 1001);
                break;

            case R.id.lin_id_people_certification:
                // A RESULT_OK from request 201 reloads the profile and marks this screen's result
                // OK.
                startActivityForResult(new Intent(this, AuthOneStepActivity.class), 201);
                break;

            case R.id.car_info_bdrz:
                requestBeidou();
                break;

            case R.id.lin_update_password:
                // A RESULT_OK from request 202 closes this screen through back().
                startActivityForResult(new Intent(this, EditPasswordActivity.class), 202);
                break;

            default:
                break;
        }
    }

    /**
     * 上传头像
     */
    private void uploadPhoto() {
        new Thread() {
            public void run() {
                super.run();
                String result = null;
                try {
                    Logger.I("wshy", "cameraPath ：" + cameraPath);
                    // A blocking network call, which is why it runs on this thread; its return
                    // value becomes the avatar name sent by uploadHead.
                    result = NetUtil.getFromCipherConnection(PersonalInformationActivity.this, cameraPath);
                    Logger.I("wshy", "result ：" + result);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posting in finally means the main thread hears about failures too: after an
                    // exception result is still null and the handler shows the failure toast.
                    Message msg = handler.obtainMessage();
                    msg.obj = result;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 获取个人信息
     */
    public void getInfo() {
        try {
            // Nothing happens when the user is not logged in, and the content layout stays hidden.
            if (Utility.isLogin(this)) {
                RequestBean bean = new RequestBean();
                bean.setContext(this);
                bean.setRequestUrl("profile");
                bean.setParseClass(UserInfoParserBean.class);
                bean.setNeedEncrypting(false);
                bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
                serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<UserInfoParserBean>() {

                    @Override
                    public void processData(int statusCode, UserInfoParserBean parserObject, String json) {
                        // A 200 response with a null parsed object leaves the screen unchanged.
                        // For other codes the toast appears only when judgeStatusCode returns
                        // false.
                        if (statusCode == 200) {
                            if (parserObject != null) {
                                infoBean = parserObject;
                                Utility.setAccountInfo(PersonalInformationActivity.this, parserObject);
                                setContent();
                            }
                        } else {
                            if (!Utility.judgeStatusCode(PersonalInformationActivity.this, statusCode, json)) {
                                showToastShort("获取信息失败");
                            }
                        }
                    }
                }, false);
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }


    /**
     * 获取个人认证状态
     */
    public void getInfoPeople() {
        try {
            if (Utility.isLogin(this)) {
                final RequestBean bean = new RequestBean();
                bean.setContext(this);
                // No parse class is set; the callback reads the raw json string instead of
                // parserObject.
                bean.setRequestUrl("profile/driver/state");
                bean.setNeedEncrypting(false);
                bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
                serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<UserInfoParserBean>() {

                    @Override
                    public void processData(int statusCode, UserInfoParserBean parserObject, String json) {
                        if (statusCode == 200) {

                            // For example, a body of "auditing" in JSON quotes becomes auditing
                            // and matches stateEnum.auditing. Any unmatched value leaves the views
                            // as setContent left them.
                            String state = json.replace("\"", "");

                            // not_pass and uncommitted both make the row clickable, leading to
                            // AuthOneStepActivity, and clear the approval flag. auditing removes
                            // the listener and stores false.
                            if ((stateEnum.not_pass.toString()).equals(state)) {
                                System.out.println("1");
                                tv_nickname.setText("");
                                iv_people_certification.setImageResource(R.mipmap.icon_renzheng_fail);
                                lin_people_certification.setOnClickListener(PersonalInformationActivity.this);
                                infoBean.setApproved(null);

                            } else if ((stateEnum.uncommitted.toString()).equals(state)) {
                                tv_nickname.setText("");
                                iv_people_certification.setImageResource(R.mipmap.norenzhengbgs);
                                lin_people_certification.setOnClickListener(PersonalInformationActivity.this);
                                infoBean.setApproved(null);

                            } else if ((stateEnum.auditing.toString()).equals(state)) {
                                iv_people_certification.setImageResource(R.mipmap.renzhenging);
                                lin_people_certification.setOnClickListener(null);
                                infoBean.setApproved(false);
                            }
                        }
                    }
                }, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新界面数据
     */
    private void setContent() {
        // The phone row shows the account name.
        tv_phone.setText(infoBean.getAccountName());
        if (Utility.isNotNull(infoBean.getAvatar())) {
            Logger.I("wshy", "ComParams.IMAGE_PREFIX + infoBean.getAvatar() : http://driver.example/file/" + infoBean.getAvatar());
            // The image loads asynchronously into the given cache folder. onError is empty, so a
            // failed load keeps whatever image is already shown.
            syncImageLoader.loadImage("http://driver.example/file/" + infoBean.getAvatar(), "/WuliubaoDriver/img/", new OnFileLoadListener() {

                @Override
                public void onFileLoad(int type, String tag, Object data) {
                    iv_head_img.setImageBitmap(((Bitmap) data));
                }

                @Override
                public void onError(int type, String tag) {
                }
            });
        }

        // The phone and nickname rows are never clickable on this screen.
        lin_call_phone.setOnClickListener(null);
        lin_nickname.setOnClickListener(null);
        // isApproved can return null, so it is checked first; unboxing null in !isApproved() would
        // throw.
        if (infoBean.isApproved() == null || !infoBean.isApproved()) {
            //个人未认证
            getInfoPeople();
        } else {
            //个人认证成功
            tv_nickname.setText(infoBean.getRealName());
            iv_people_certification.setImageResource(R.mipmap.renzhengbgs);
            lin_people_certification.setOnClickListener(null);
            if (infoBean.getVehicle() != null) {
                numTV.setText(infoBean.getVehicle().getPlateNumber());
                String model = infoBean.getVehicle().getModel();
                if (Utility.isNotNull(model)) {
                    // Known model codes map to Chinese labels, for example "flatbed" gives 平板, and
                    // any other non-empty code shows 其他. An empty or null model leaves the type
                    // text unchanged.
                    if (model.equals("high_sided")) {
                        typeTV.setText("高栏");
                    } else if (model.equals("flatbed")) {
                        typeTV.setText("平板");
                    } else if (model.equals("van")) {
                        typeTV.setText("箱式");
                    } else {
                        typeTV.setText("其他");
                    }
                }
                // The length is concatenated with the metre unit 米.
                lengthTV.setText(infoBean.getVehicle().getLength() + "米");
            }

        }

        // The Beidou state is shown whether or not the person is verified, as long as a vehicle
        // exists. When it is not powered, the row stays clickable and calls requestBeidou.
        if (infoBean != null && infoBean.getVehicle() != null) {
            if (infoBean.getVehicle().isDipperPowered()) {
                bdrzIV.setImageResource(R.mipmap.renzhengbgs);
                bdrzLayout.setOnClickListener(null);
            } else {
                bdrzIV.setImageResource(R.mipmap.norenzhengbgs);
                bdrzLayout.setOnClickListener(this);
            }
        }

        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 上传头像
     */
    private void uploadHead() {
        try {
            if (Utility.isLogin(this)) {
                RequestBean bean = new RequestBean();
                // The body has a single key, avatar, carrying the name returned by the upload.
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("avatar", uploadName);
                bean.setRequestDataMap(map);
                bean.setContext(this);
                bean.setRequestUrl("profile");
                bean.setNeedEncrypting(false);
                bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
                serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {

                    @Override
                    public void processData(int statusCode, BaseParserBean parserObject, String json) {
                        if (statusCode == 200) {
                            showToastShort("修改头像成功！");
                            // The result is set before the reload, so the caller sees RESULT_OK
                            // even if the reload fails.
                            setResult(RESULT_OK);
                            getInfo();
                        } else {
                            if (!Utility.judgeStatusCode(PersonalInformationActivity.this, statusCode, json)) {
                                showToastShort("修改头像失败");
                            }
                        }
                    }
                }, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 201 and 203 reload the profile on RESULT_OK, and 202 leaves the screen.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                getInfo();
            }
        } else if (requestCode == 202) {
            if (resultCode == RESULT_OK) {
                back();
            }
        } else if (requestCode == 203) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                getInfo();
            }
        } else if (requestCode == 1001) {
            // data is null when the picker is cancelled, and that case is ignored.
            if (data != null) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    // Only the first path is used, even if several are returned.
                    photoChooseHelper.startPhotoZoom(Uri.fromFile(new File(mSelectPath.get(0))));
                }
            }
        } else {
            // All other request codes go to photoChooseHelper, so any code it uses must differ
            // from 201, 202, 203 and 1001.
            photoChooseHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void back() {
        // Empties the app's upload folder before leaving. This path is also taken after a
        // successful password change through request 202.
        Utility.deleteFilesOfDir(FileUtil.getFilePath(PersonalInformationActivity.this, "/WuliubaoDriver/upload/"));
        super.back();
    }

    /**
     * 申请北斗认证
     */
    private void requestBeidou() {
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            // The POST carries no data map; the request URL alone asks for the verification.
            bean.setRequestUrl("vehicle/dipperPowered");
            bean.setNeedEncrypting(false);
            bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
            serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {

                @Override
                public void processData(int statusCode, BaseParserBean parserObject, String json) {
                    try {
                        if (statusCode == 200) {
                            showToastShort("申请北斗认证成功！");
                            // The reload reaches setContent, which updates the Beidou icon and its
                            // listener.
                            getInfo();
                        } else {
                            if (!Utility.judgeStatusCode(PersonalInformationActivity.this, statusCode, json)) {
                                showToastShort("申请北斗认证失败");
                            }
                        }
                    } catch (Exception e) {
                        // json is passed as the log tag here, unlike the TAG used in the outer
                        // catch.
                        LogTool.e(json, e);
                    }

                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

}
