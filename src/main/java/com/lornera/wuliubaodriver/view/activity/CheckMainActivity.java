/*
 * Runs a two-step owner verification on one screen. Page one collects a name, an ID-card number
 * and a driving-licence photo; page two collects a plate number, vehicle type and length, a
 * vehicle-licence photo and at least two target cities. Both pages are inner fragments in a pager
 * that ignores touches, so pages change only in code. Page one's commit writes its fields into
 * activity-level JSON objects and moves to page two. Page two's commit adds its own data and posts
 * the combined object. Each photo is uploaded on a background thread once picked; the returned
 * file name arrives through the fragment's Handler and gates validation.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.FileUtil;
import com.lornera.elementlib.common.IdcardUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.ViewUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.NetUtil;
import com.lornera.wuliubaodriver.common.PictureUtil;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.MenuItemAdapter;
import com.lornera.wuliubaodriver.control.helper.PhotoChooseHelperFragment;
import com.lornera.wuliubaodriver.control.listener.OnPhotoChooseListener;
import com.lornera.wuliubaodriver.domain.AreaCodeParserBean;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.view.custom.CustomDialog;
import com.lornera.wuliubaodriver.view.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主认证, 含车辆认证和驾驶证图片认证
 */
public class CheckMainActivity extends BaseFragmentActivity {
    //页卡内容
    private CustomViewPager pager;
    /**
     * Built once with the activity and handed out by the adapter, so the same instances live for
     * the whole screen and their fields survive view rebuilds.
     */
    private CheckDrivingCardActivity fragment1 = new CheckDrivingCardActivity();
    private CheckTruckActivity fragment2 = new CheckTruckActivity();
    private String[] CONTENT = {"驾驶证", "行驶证"};
    /**
     * Kept in the same order as CONTENT, so position 0 is the driving-card page and position 1 the
     * truck page for both getItem and getPageTitle.
     */
    private Fragment[] FRAGMENTCONTENT = {fragment1, fragment2};

    /**
     * Request body shared by both pages. jo is the root, jo1 the owner block, jo2 the
     * driving-licence attachment entry, ja the attachment array and jo3 the vehicle block. Page
     * one fills jo1 and jo2; doRenzheng reads them. setCurrentItem(1) is called only from page
     * one's successful commit, so these are filled before page two can submit.
     */
    JSONObject jo = new JSONObject();
    JSONObject jo1 = new JSONObject();
    JSONArray ja = new JSONArray();
    JSONObject jo2 = new JSONObject();
    JSONObject jo3 = new JSONObject();

    /**
     * First page. It takes the owner's name and ID number plus one driving-licence photo, uploads
     * the photo as soon as it is chosen, and on commit stores the values in the activity's JSON
     * before advancing the pager.
     */
    @SuppressLint("ValidFragment")
    public class CheckDrivingCardActivity extends BaseFragment {
        private ImageView photo1IV;
        private Button commitBtn;
        private EditText nameET;
        private EditText numET;
        private Button btn_exit;

        private PhotoChooseHelperFragment photoChooseHelper;
        /**
         * Set when a photo is picked and cleared when its upload fails. validate pairs it with
         * uploadName: a path without a name means an upload is still running, and neither means no
         * photo was added.
         */
        private String cameraPath;
        private String uploadName; //上传驾驶证时返回的字符串，用作服务端认证时调用
        private ImageView ivDrivingJia;
        private CustomDialog customDialog;

        @Override
        protected void initView(LayoutInflater inflater, ViewGroup container) {
            contentView = inflater.inflate(R.layout.activity_check_driving_card, null);
            nameET = (EditText) contentView.findViewById(R.id.check_driving_card_name);
            numET = (EditText) contentView.findViewById(R.id.check_driving_card_num);
            photo1IV = (ImageView) contentView.findViewById(R.id.check_driving_card_photo_1);
            commitBtn = (Button) contentView.findViewById(R.id.check_driving_card_commit);
            ivDrivingJia = (ImageView) contentView.findViewById(R.id.iv_driving_jia);
            btn_exit= (Button) contentView.findViewById(R.id.btn_exit);

            photo1IV.setOnClickListener(this);
            commitBtn.setOnClickListener(this);
            btn_exit.setOnClickListener(this);
            ivDrivingJia.setOnClickListener(this);
        }

        @Override
        protected void initData(LayoutInflater inflater) {
            customDialog = new CustomDialog(getActivity());

            // The success callback shows a downscaled preview, remembers the file path and starts
            // the upload. The index is ignored because this page has a single photo slot.
            photoChooseHelper = new PhotoChooseHelperFragment((BaseFragmentActivity) getActivity(), new OnPhotoChooseListener() {
                @Override
                public void OnPhotoChooseSuccess(int index, String filePath) {
                    CheckMainActivity.this.dismissProgressDialog();
                    Bitmap localBmp = PictureUtil.getSmallBitmap(filePath);
                    photo1IV.setImageBitmap(localBmp);

                    cameraPath = filePath;
                    uploadPhoto(0);
                }

                @Override
                public void OnPhotoChooseFailure(int index, String msg) {
                    showToastShort(msg);
                    CheckMainActivity.this.dismissProgressDialog();
                }
            }, false);
        }

        @Override
        public void doWhenActive() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_driving_card_photo_1:
                    // Index 0 is handed back in the callbacks and becomes msg.what for the upload,
                    // which the handler expects to be 0.
                    photoChooseHelper.doChoose(0, 0, "读取证件照片", 500, 300);
                    break;
                case R.id.iv_driving_jia:
                    showScreenPhotoDialog(R.drawable.driving_jia_license);
                    break;
                case R.id.btn_exit:
                    getActivity().finish();
                    break;
                // Each put replaces an existing key, so committing again after edits overwrites
                // the earlier values. A JSONException is only printed, and the pager still
                // advances.
                case R.id.check_driving_card_commit:
                    if (validate()) {
                        try {
                            jo1.put("idcardNumber", numET.getText().toString());
                            jo1.put("realName", nameET.getText().toString());
                            jo.put("vehicleOwner", jo1);
                            jo2.put("fileName", uploadName);
                            jo2.put("type", "driving");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //切换到行驶证认证界面
                        pager.setCurrentItem(1);
                    }
                    break;
            }
        }

        //显示证件示例图片
        private void showScreenPhotoDialog(int resource) {
            customDialog.showScreenPhotoDialog(resource);
        }

        /**
         * Checks run in order and stop at the first failure, so at most one toast appears. An ID
         * number rejected by IdcardUtil.IdcardCheck fails without a toast from this method.
         */
        private boolean validate() {
            boolean rst = false;
            if (Utility.isNull(nameET.getText().toString())) {
                showToastShort("请输入您的姓名");
            } else if (Utility.isNull(numET.getText().toString())) {
                showToastShort("请输入您的身份证号");
            } else if (!(IdcardUtil.IdcardCheck(getActivity(), numET.getText().toString(), true))) {

            } else {
                // uploadName is set only by a successful upload. An empty name with a path still
                // present therefore means the upload has not finished yet.
                if (Utility.isNull(uploadName)) {
                    if (Utility.isNotNull(cameraPath)) {
                        showToastShort("驾驶证正在上传中，请稍候");
                    } else {
                        showToastShort("请添加驾驶证");
                    }
                } else {
                    rst = true;
                }
            }
            return rst;
        }

        //上传图片
        private void uploadPhoto(final int index) {
            // Network work runs off the UI thread. The finally block always posts a message, with
            // a null result if the call threw, so the handler learns of every outcome.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String result = null;
                    try {
                        result = NetUtil.getFromCipherConnection(getActivity(), cameraPath);
                        Log.i("NetUtil", result);
                    } catch (Exception e) {
                        LogTool.e("NetUtil", e);
                    } finally {
                        Message msg = handler.obtainMessage();
                        msg.obj = result;
                        msg.what = index;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }

        /**
         * Created while the activity's fields are initialised on the main thread, so it is bound
         * to the main looper and handleMessage may touch views and toasts.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) return; // the screen was left during the upload
                String result = null;
                if (msg.obj != null) {
                    result = String.valueOf(msg.obj);
                }
                // what carries the index given to uploadPhoto; this page only ever sends 0.
                switch (msg.what) {
                    case 0:
                        if (Utility.isNotNull(result)) {
                            showToastShort("上传图片成功！");
                            // Only the name returned by the server is put into jo2 at commit; the
                            // local path is never sent.
                            uploadName = result;
                        } else {
                            // Clearing the path makes validate ask for a new photo instead of
                            // reporting that an upload is in progress.
                            cameraPath = null;
                            showToastShort("上传图片失败，请稍后重试");
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwarded so the helper can finish a pick started from this page; the activity
            // routes results here while page 0 is showing.
            photoChooseHelper.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            // Removes the files in the upload folder when the page is destroyed; the truck page
            // clears the same folder in its own onDestroy.
            Utility.deleteFilesOfDir(FileUtil.getFilePath(getActivity(),
                    "/WuliubaoDriver/upload/"));
            super.onDestroy();
        }
    }


    /**
     * Second page. It collects vehicle data, up to two licence photos and a grid of target area
     * codes, then builds and posts the combined verification request.
     */
    @SuppressLint("ValidFragment")
    public class CheckTruckActivity extends BaseFragment {
        private ImageView photo1IV, photo2IV, iv_driving_x, iv_freiht_certificate;
        private EditText numET;
        private RelativeLayout typeLayout, lengthLayout;
        private TextView typeTV, lengthTV;
        /**
         * The display names are mapped to request values in doRenzheng; any text other than the
         * first three is sent as "other".
         */
        private String[] typeArray = {"高栏", "平板", "箱式", "其他"};
        private String[] lengthArray = {"4.2", "5.2", "5.8", "6.2", "6.5", "6.8", "7.2", "8.0", "9.6", "12.0", "13.0", "13.5", "15.0", "16.5", "17.5", "18.5", "20.0", "22.0", "24.0"};
        /**
         * Area codes in the order they were added, without duplicates. It is replaced with an
         * empty list in initData and cleared after a successful submit.
         */
        public List<String> addressList;
        private AreaCodeParserBean areaCodeBean;
        /**
         * -1 means nothing is chosen. A province pick stores its menu position and resets the
         * city, and the city menu reads provinceIndex to find its list.
         */
        private int provinceIndex = -1;
        private int cityIndex = -1;
        private TableLayout tableLayout;
        private LinearLayout address_lay;
        private Button btn_exit;

        private PhotoChooseHelperFragment photoChooseHelper;
        private Button commitBtn;
        private String cameraPath1;
        private String cameraPath2;
        private String uploadName1;
        private String uploadName2;
        private CustomDialog customDialog;
        private View addBtn;

        /**
         * Cursors reused by setContent to place the add button. The city loop declares its own
         * local itemLayout, so only the add slot is written to this field.
         */
        TableRow tr = null;
        FrameLayout itemLayout = null;

        /**
         * Case 0 is the vehicle licence that validate requires; case 1 is the optional second
         * photo. A success on either also sets RESULT_OK on the activity.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) return; // the screen was left during the upload
                String result = null;
                if (msg.obj != null) {
                    result = String.valueOf(msg.obj);
                }
                switch (msg.what) {
                    case 0:
                        if (Utility.isNotNull(result)) {
                            showToastShort("上传图片成功！");
                            uploadName1 = result;
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            cameraPath1 = null;
                            showToastShort("上传图片失败，请稍后重试");
                        }
                        break;
                    case 1:
                        if (Utility.isNotNull(result)) {
                            showToastShort("上传图片成功！");
                            uploadName2 = result;
                            getActivity().setResult(Activity.RESULT_OK);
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
        protected void initView(LayoutInflater inflater, ViewGroup container) {
            contentView = inflater.inflate(R.layout.activity_check_truck, null);
            tableLayout = (TableLayout) contentView.findViewById(R.id.tableLayout);
            address_lay = (LinearLayout) contentView.findViewById(R.id.address_lay);
            photo1IV = (ImageView) contentView.findViewById(R.id.check_truck_photo_1);
            photo2IV = (ImageView) contentView.findViewById(R.id.check_truck_photo_2);
            commitBtn = (Button) contentView.findViewById(R.id.check_truck_commit);
            iv_driving_x = (ImageView) contentView.findViewById(R.id.iv_driving_x);
            iv_freiht_certificate = (ImageView) contentView.findViewById(R.id.iv_freight_certificate);

            photo1IV.setOnClickListener(this);
            photo2IV.setOnClickListener(this);
            commitBtn.setOnClickListener(this);
            iv_driving_x.setOnClickListener(this);
            iv_freiht_certificate.setOnClickListener(this);

            numET = (EditText) contentView.findViewById(R.id.edit_car_info_num);
            typeLayout = (RelativeLayout) contentView.findViewById(R.id.edit_car_info_type);
            typeTV = (TextView) contentView.findViewById(R.id.edit_car_info_type_tv);
            lengthLayout = (RelativeLayout) contentView.findViewById(R.id.edit_car_info_length);
            lengthTV = (TextView) contentView.findViewById(R.id.edit_car_info_length_tv);
            btn_exit= (Button) contentView.findViewById(R.id.btn_exit);
            typeLayout.setOnClickListener(this);
            lengthLayout.setOnClickListener(this);
            btn_exit.setOnClickListener(this);
        }

        @Override
        protected void initData(LayoutInflater inflater) {
            customDialog = new CustomDialog(getActivity());
            // The fragment instance outlives its view, so paths picked earlier are redrawn as
            // thumbnails whenever the view is rebuilt.
            if (Utility.isNotNull(cameraPath1)) {
                photo1IV.setImageBitmap(PictureUtil.getSmallBitmap(cameraPath1));
            }
            if (Utility.isNotNull(cameraPath2)) {
                photo2IV.setImageBitmap(PictureUtil.getSmallBitmap(cameraPath2));
            }
            // The index passed to doChoose comes back here and selects both the image slot and the
            // path that uploadPhoto reads.
            photoChooseHelper = new PhotoChooseHelperFragment((BaseFragmentActivity) getActivity(), new OnPhotoChooseListener() {
                @Override
                public void OnPhotoChooseSuccess(int index, String filePath) {
                    Bitmap localBmp = PictureUtil.getSmallBitmap(filePath);
                    switch (index) {
                        case 0:
                            photo1IV.setImageBitmap(localBmp);
                            cameraPath1 = filePath;
                            break;
                        case 1:
                            photo2IV.setImageBitmap(localBmp);
                            cameraPath2 = filePath;
                            break;
                    }
                    CheckMainActivity.this.dismissProgressDialog();
                    uploadPhoto(index);
                }

                @Override
                public void OnPhotoChooseFailure(int index, String msg) {
                    showToastShort(msg);
                    CheckMainActivity.this.dismissProgressDialog();
                }
            }, false);

            // May be null; the add button checks for that before opening the province menu.
            areaCodeBean = ((MyApplication) getActivity().getApplicationContext()).areaCodeBean;

            if (addressList != null) {
               setContent();
            }

            // A new empty list replaces any earlier one and the grid is redrawn, so every initData
            // starts with no cities and only the add slot showing.
            addressList = new ArrayList<String>();
            setContent();

            address_lay.setVisibility(View.VISIBLE);

        }


        /**
         * Names are kept in province order, so a menu position indexes getProvinces() directly.
         */
        private String[] getProvinceArray() {
            String[] array = new String[areaCodeBean.getProvinces().size()];
            for (int i = 0; i < areaCodeBean.getProvinces().size(); i++) {
                array[i] = areaCodeBean.getProvinces().get(i).getName();
            }
            return array;
        }

        /**
         * Returns null when the province has no cities, which makes the caller add the province
         * code itself.
         */
        private String[] getCityArray(int provinceIndex) {
            List<AreaCodeParserBean.ProvinceParserBean.CityParserBean> cities = areaCodeBean.getProvinces().get(provinceIndex).getCities();
            if (cities != null && cities.size() > 0) {
                String[] names = new String[cities.size()];
                for (int i = 0; i < cities.size(); i++) {
                    names[i] = cities.get(i).getName();
                }
                return names;
            } else {
                return null;
            }
        }

        /**
         * 显示地址
         */
        private void setContent() {
            // Rebuilds the grid from addressList, three cells per row, then places the add button
            // in the next free cell. With four codes, rows are created at i=0 and i=3, and the add
            // button goes into the second row at cell 4%3=1. With three codes, 3%3==0 starts a new
            // row for it.
            tableLayout.removeAllViews();
            //计算item的宽度，设置3列
            int width = (Utility.getScreenWidth(getActivity()) - Utility.dip2px(getActivity(), 40)) / 3;
            for (int i = 0; i < addressList.size(); i++) {
                if (i % 3 == 0) {
                    tr = (TableRow) View.inflate(getActivity(), R.layout.tab_row, null);
                    TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = Utility.dip2px(getActivity(), 15);// 行与行之间的上边距
                    tableLayout.addView(tr, lp);
                }
                // Each inflated tab_row is expected to hold three FrameLayout cells, with child 0
                // as the city item and child 1 as the add button; which one shows decides what the
                // cell is.
                FrameLayout itemLayout = (FrameLayout) tr.getChildAt(i % 3);
                TextView tv = (TextView) itemLayout.findViewById(R.id.tv_city);
                LinearLayout deleteLayout = (LinearLayout) itemLayout.findViewById(R.id.new_city_delete);
                tv.setText(Utility.getCity(CheckMainActivity.this, addressList.get(i)));
                ViewUtil.autoLayoutParamsDirectly(itemLayout.getChildAt(0), width, Utility.dip2px(getActivity(), 50));
                //显示城市item布局
                itemLayout.getChildAt(0).setVisibility(View.VISIBLE);
                // The tag keeps the list position. setContent runs again after every add or
                // delete, so tags always match the current indexes.
                deleteLayout.setTag(i);
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is refused at two or fewer, so a delete made from the grid
                        // never leaves fewer than two cities.
                        if (addressList.size() <= 2) {
                            showToastShort("无法删除，您至少需要两个关注城市");
                        } else {
                            int index = (Integer) v.getTag();
                            deleteAddress(index);
                        }
                    }
                });
            }
            // The add button appears only while fewer than nine codes exist, so at most nine
            // cities can be picked from the grid.
            if (addressList.size() < 9) {//城市少于9个时才显示添加按钮
                if (addressList.size() % 3 == 0) {
                    tr = (TableRow) View.inflate(getActivity(), R.layout.tab_row, null);
                    TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = Utility.dip2px(getActivity(), 15);// 行与行之间的上边距
                    tableLayout.addView(tr, lp);
                    itemLayout = (FrameLayout) tr.getChildAt(0);// 新增一行，在第一格放addBtn
                } else {
                    // The last row already exists and has a free cell at position size % 3; for
                    // example, five codes put the button in cell 2 of the second row.
                    tr = (TableRow) tableLayout.getChildAt(tableLayout.getChildCount() - 1);
                    itemLayout = (FrameLayout) tr.getChildAt(addressList.size() % 3);
                }
                ViewUtil.autoLayoutParamsDirectly(itemLayout.getChildAt(1), width - Utility.dip2px(getActivity(), 5), Utility.dip2px(getActivity(), 45));
                itemLayout.getChildAt(1).setVisibility(View.VISIBLE);

                addBtn = itemLayout.getChildAt(1);
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (areaCodeBean != null) {
                            popupWindow = Utility.showMenuAuto(getActivity(), addBtn, 0, 0, Utility.dip2px(getActivity(), 57),
                                    new MenuItemAdapter(getActivity(), getProvinceArray()), new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent,
                                                                View view, int position,
                                                                long id) {
                                            popupWindow.dismiss();
                                            provinceIndex = position;
                                            cityIndex = -1;
                                            // The province's own code, used when the second menu
                                            // is skipped.
                                            String areaCode = areaCodeBean.getProvinces().get(position).getCode();

                                            String[] cityNames = getCityArray(provinceIndex);
                                            // A city menu is shown only when the province has
                                            // cities and none of them is named "市辖区" or "县".
                                            // Otherwise the province code is added directly.
                                            boolean flag = false;
                                            if (cityNames != null && cityNames.length > 0) {
                                                flag = true;
                                                for (int i = 0; i < cityNames.length; i++) {
                                                    if (cityNames[i].equals("市辖区") || cityNames[i].equals("县")) {
                                                        flag = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (flag) {
                                                popupWindow = Utility.showMenuAuto(getActivity(), addBtn, 0, 0, Utility.dip2px(getActivity(), 57),
                                                        new MenuItemAdapter(getActivity(), getCityArray(provinceIndex)), new AdapterView.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent,
                                                                                    View view, int position, long id) {
                                                                popupWindow.dismiss();
                                                                cityIndex = position;

                                                                // Looks up the city through provinceIndex, which was
                                                                // saved by the first menu, because position here
                                                                // indexes only the city list.
                                                                String areaCode = areaCodeBean.getProvinces().get(provinceIndex).getCities().get(position).getCode();
                                                                addAddress(areaCode);

                                                            }
                                                        });
                                            } else {
                                                addAddress(areaCode);
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
            // Ends with the table visible, whatever state it was in before.
            tableLayout.setVisibility(View.GONE);
            tableLayout.setVisibility(View.VISIBLE);

        }

        /**
         * With isfirst false, a list of exactly one code asks for one more city. With isfirst
         * true, two or more codes hide the address area.
         */
        private void getAddress(boolean isfirst) {
            setContent();
            /**
             * 刷新城市列表；首次进入且已有两个及以上城市时隐藏添加布局
             */
            address_lay.setVisibility(View.VISIBLE);
            if (!isfirst) {
                if (addressList.size() == 1) {
                    showToastShort("为保证功能正常使用，您还需要添加一个关注城市");
                }
            } else {
                if (addressList.size() >= 2) {
                    address_lay.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A duplicate code shows a toast and returns without a redraw. Otherwise the code is
         * appended and the grid redrawn. Starting from [A], adding A changes nothing, while adding
         * B gives [A, B] with no prompt.
         */
        private void addAddress(String areaCode) {
            try {
                if (addressList != null && addressList.size() > 0) {
                    //添加城市不能重复
                    boolean flag = true;
                    for (int i = 0; i < addressList.size(); i++) {
                        if (addressList.get(i).equals(areaCode)) {
                            showToastShort("不能重复添加地址");
                            flag = false;
                            break;
                        }
                    }
                    if (flag)
                        addressList.add(areaCode);
                    else {
                        return;
                    }
                } else {
                    addressList.add(areaCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getAddress(false);
        }

        /**
         * The index comes from the cell's tag; the click handler calls this only when more than
         * two codes exist.
         */
        private void deleteAddress(int index) {
            if (addressList != null && addressList.size() != 0) {
                addressList.remove(index);
                getAddress(false);
            }
        }

        @Override
        public void doWhenActive() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_exit:
                    // On this page the exit button returns to the driving-card page instead of
                    // closing the screen.
                    pager.setCurrentItem(0);
                    break;
                case R.id.edit_car_info_type:
                    ViewUtil.hideSoftInput(getActivity(), getActivity().getCurrentFocus().getWindowToken());
                    popupWindow = ViewUtil.showMenuDown(getActivity(), typeLayout, 0, 0,
                            new MenuItemAdapter(getActivity(), typeArray), new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // The text is always one of the array entries, and doRenzheng
                                    // maps it to a model value.
                                    typeTV.setText(typeArray[position]);
                                    popupWindow.dismiss();
                                }
                            });
                    break;
                case R.id.edit_car_info_length:
                    ViewUtil.hideSoftInput(getActivity(), getActivity().getCurrentFocus().getWindowToken());
                    popupWindow = ViewUtil.showMenuDown(getActivity(), lengthLayout, 0, 0,
                            new MenuItemAdapter(getActivity(), lengthArray), new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    lengthTV.setText(lengthArray[position]);
                                    popupWindow.dismiss();
                                }
                            });
                    break;
                case R.id.check_truck_photo_1:
                    // Index 0 is the vehicle licence and index 1 the second photo; each index
                    // returns through OnPhotoChooseSuccess and the handler.
                    photoChooseHelper.doChoose(0, 0, "读取证件照片", 500, 300);
                    break;
                case R.id.iv_driving_x:
                    showScreenPhotoDialog(R.drawable.driving_x_license);
                    break;
                case R.id.check_truck_photo_2:
                    photoChooseHelper.doChoose(1, 0, "读取证件照片", 500, 300);
                    break;
                case R.id.iv_freight_certificate:
                    showScreenPhotoDialog(R.drawable.default_car_pic);
                    break;
                case R.id.check_truck_commit:
                    if (validate()) {
                        doRenzheng();
                    }
                    break;
            }
        }

        private void showScreenPhotoDialog(int resource) {
            customDialog.showScreenPhotoDialog(resource);
        }

        /**
         * Checks stop at the first failure and show one toast. Only the vehicle licence upload is
         * required, and the city count must be at least two.
         */
        private boolean validate() {
            boolean rst = false;
            if (Utility.isNull(numET.getText().toString())) {
                showToastShort("请输入车牌号");
            }
            else if(!Utility.isCarNumber(numET.getText().toString().trim())){
                showToastShort( "车牌号格式不正确");
            }

            else if (Utility.isNull(typeTV.getText().toString())) {
                showToastShort("请选择车型");
            } else if (Utility.isNull(lengthTV.getText().toString())) {
                showToastShort("请选择车长");
            } else if (!(addressList != null && addressList.size() >= 2)) {
                showToastShort("您至少需要两个关注城市");
            } else {
                if (Utility.isNull(uploadName1)) {
                    if (Utility.isNotNull(cameraPath1)) {
                        showToastShort("车辆行驶证正在上传中，请稍候");
                    } else {
                        showToastShort("请添加车辆行驶证");
                    }
                } else {
                    rst = true;
                }
            }
            return rst;
        }

        /**
         * Chooses the path by index; an index other than 0 or 1 uploads with an empty path.
         */
        private void uploadPhoto(final int index) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String result = null;
                    try {
                        String filePath = "";
                        // The path is read on the worker thread when it runs, so a photo picked
                        // again in between replaces the one that gets uploaded.
                        switch (index) {
                            case 0:
                                filePath = cameraPath1;
                                break;
                            case 1:
                                filePath = cameraPath2;
                                break;
                        }
                        result = NetUtil.getFromCipherConnection(getActivity(), filePath);
                        Log.i("NetUtil", result);
                    } catch (Exception e) {
                        LogTool.e("NetUtil", e);
                    } finally {
                        Message msg = handler.obtainMessage();
                        msg.obj = result;
                        msg.what = index;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }

        /**
         * 点击下一步时
         * 调用服务端认证接口
         */
        private void doRenzheng() {
            try {
                RequestBean bean = new RequestBean();
                JSONObject jo11 = new JSONObject();
                jo11.put("fileName", uploadName1);
                jo11.put("type", "vehicle_license");
                // A new array on each submit, so resubmitting does not stack attachment entries;
                // the driving entry comes from page one's jo2.
                ja = new JSONArray();
                ja.put(jo2);
                ja.put(jo11);
                jo.put("vehicleOwnerCertificateAttachment", ja);
                jo3.put("plateNumber", numET.getText().toString().trim());
                String type = typeTV.getText().toString();
                if (type.equals("高栏")) {
                    jo3.put("model", "high_sided");
                } else if (type.equals("平板")) {
                    jo3.put("model", "flatbed");
                } else if (type.equals("箱式")) {
                    jo3.put("model", "van");
                } else {
                    jo3.put("model", "other");
                }
                // The length is sent as the menu's text, such as "9.6", not as a number.
                jo3.put("length", lengthTV.getText().toString());

                jo.put("vehicle", jo3);
                JSONArray ja_city = new JSONArray();

                for (int i = 0; i < addressList.size(); i++) {
                    JSONObject jo_city = new JSONObject();
                    jo_city.put("areaCode", addressList.get(i));
                    ja_city.put(jo_city);
                }
                jo.put("targetCities", ja_city);

                bean.setRequestJson(jo.toString());
                bean.setContext(getActivity());
                bean.setRequestUrl("vehicleOwner/profile/audit");
                bean.setNeedEncrypting(false);
                bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
                serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
                    @Override
                    public void processData(int statusCode, BaseParserBean parserObject, String json) {
                        // On 200, the account is marked not approved and the activity result set
                        // to OK. The local city list is cleared and the screen closes. Any other
                        // status goes first to judgeStatusCode, and the generic failure toast
                        // shows only when it returns false.
                        if (statusCode == 200) {
                            showToastShort("车辆认证信息提交成功！");
                            Utility.getAccountInfo(CheckMainActivity.this).setApproved(false);//车辆信息认证成功，设置为待审核状态
                            CheckMainActivity.this.setResult(Activity.RESULT_OK);
                            if (addressList != null) //本地添加城市清空
                                addressList.clear();
                            CheckMainActivity.this.back();
                        } else {
                            if (!Utility.judgeStatusCode(getActivity(), statusCode, json))
                                showToastShort("车辆认证失败");
                        }
                    }
                }, false);
            } catch (Exception e) {
                LogTool.e(TAG, e);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            photoChooseHelper.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            Utility.deleteFilesOfDir(FileUtil.getFilePath(getActivity(),
                    "/WuliubaoDriver/upload/"));
            super.onDestroy();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are inner fragments, which the framework can't rebuild from saved state;
        // the adapter makes them anew instead.
        super.onCreate(null);
    }

    /**
     * An offscreen limit of 1 keeps both pages attached, so the first page's fields and uploads
     * persist while the second is shown.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_main);
        pager = (CustomViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(1);

        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new MyPageChangeListener());

        // Returning true consumes every touch, so swiping cannot change pages; only setCurrentItem
        // moves between them.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * On page two, Back returns to page one and consumes the key; every other case falls through
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rst = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pager != null && pager.getCurrentItem() == 1) {
                pager.setCurrentItem(0);
            } else {
                rst = super.onKeyDown(keyCode, event);
            }
        } else {
            rst = super.onKeyDown(keyCode, event);
        }
        return rst;
    }

    @Override
    protected void initData() {
        showBackBtn();
        // Mirrors the Back key: close the screen on page one, otherwise step back to page one.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null && pager.getCurrentItem() == 0) {
                    finish();
                } else {
                    pager.setCurrentItem(0);
                }
            }
        });
        setTitle("驾驶证认证");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sends the result to the fragment that is showing, on the assumption that it started the
        // photo pick.
        if (pager.getCurrentItem() == 0) {
            fragment1.onActivityResult(requestCode, resultCode, data);
        } else {
            fragment2.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a position only when it has no fragment stored for it;
            // the modulo keeps the index within the two entries.
            return FRAGMENTCONTENT[position % CONTENT.length];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the title in step with the page; page 0's title matches the one set in
            // initData.
            switch (position) {
                case 0: {
                    setTitle("驾驶证认证");
                    break;
                }
                case 1: {
                    setTitle("行驶证认证");
                    break;
                }
            }
        }
    }

}
