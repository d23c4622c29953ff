/*
 * Shows a paged list of waybills fetched with HTTP GET from "pool/waybill", filtered by origin
 * city, destination city, vehicle type and vehicle length. Four dropdown tabs hold the filter
 * menus. Choosing a value stores it in a filter field, resets pageIndex to 1, clears beans and
 * calls getData. Pull-to-refresh does the same reset, and reaching the last row fetches the next
 * page. getData's callback appends the parsed rows to beans, updates the paging state and notifies
 * MyAdapter. MyAdapter draws each row and uses ispipei to mark rows that match every filter.
 * requestSeq discards replies to requests that a newer one has replaced.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.HallParserBean;
import com.lornera.wuliubaodriver.view.custom.TreeMenuExpandTabView;
import com.lornera.wuliubaodriver.view.custom.TreeMenuViewLeft;
import com.lornera.wuliubaodriver.view.custom.TreeMenuViewMiddle;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class HallActivity extends BaseActivity {
    private PullToRefreshListView mPullRefreshListView;
    private ListView myListView;

    private LinearLayout data_pipei_lay;

    /**
     * Each request asks for this many rows, and a reply of exactly this many rows is taken to mean
     * more pages may follow.
     */
    private int pageSize = 20;
    /**
     * The 1-based page the next request will ask for; each non-empty reply that parses moves it
     * forward by one.
     */
    private int pageIndex = 1;

    /**
     * MyAdapter reads this list directly. The callback appends to it, and any refresh or filter
     * change clears it.
     */
    private List<HallParserBean> beans;
    /**
     * initView sets this to false and onResume sets it to true after its check, so if initView
     * runs before the first onResume, only later resumes start a refresh.
     */
    public static boolean needRefresh = false;

    /**
     * An empty string means no filter, and getData then leaves out the matching query key. Only
     * the two city ids are sent; the province ids are stored but never read here.
     */
    private String startProvinceId = "", startCityId = "", endProvinceId = "",
            endCityId = "";

    MyAdapter myAdapter = new MyAdapter();
    TreeMenuExpandTabView search_address1, search_address2, search_car_type,
            search_car_lenght;
    private TreeMenuViewMiddle viewLeft, viewRight;
    private TreeMenuViewLeft viewLeft_car_type, viewLeft_car_length;
    /**
     * These hold the values chosen in the vehicle type and vehicle length menus. getData sends
     * them as "model" and "length", and ispipei compares them with each row.
     */
    private String search_lenght_str = "", search_type_str = "";
    private TextView tv_nodata;
    /**
     * Set to true after a full page and false after a short or empty one. Last-item loading only
     * runs while it is true.
     */
    private boolean pageflag = true;
    /**
     * Set to true when getData starts and false when the current reply arrives or sending fails,
     * so last-item loading cannot start a second request at the same time.
     */
    private boolean netWorking = false;
    /**
     * Each getData call raises this counter, and its callback keeps the value. If a filter change
     * starts request 3 while request 2 is still pending, request 2's reply sees 2 != 3 and is
     * dropped, so it never lands in the cleared list.
     */
    private int requestSeq = 0;

    /**
     * Each dropdown tab shows the views in its list; initData puts one menu view into each list.
     */
    private ArrayList<View> mViewArray_address1 = new ArrayList<View>(),
            mViewArray_address2 = new ArrayList<View>(),
            mViewArray3 = new ArrayList<View>(),
            mViewArray4 = new ArrayList<View>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_hill_page);

        needRefresh = false;

        beans = new ArrayList<HallParserBean>();
        pageIndex = 1;

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        data_pipei_lay = (LinearLayout) findViewById(R.id.data_pipei_lay);

        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Resetting to page 1 and clearing the list before fetching makes the
                        // reply replace the rows instead of adding to them.
                        pageIndex = 1;
                        if (beans != null) {
                            beans.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        getData(false);
                    }
                });
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // The next page is fetched only if the last reply was a full page and no
                        // request is in flight.
                        if (pageflag && !netWorking) {
                            getData(false);
                        }
                    }
                });
        myListView = mPullRefreshListView.getRefreshableView();
        myListView.setAdapter(myAdapter);

        tv_nodata = (TextView) findViewById(R.id.empty_data);
        tv_nodata.setText("");

        search_address1 = (TreeMenuExpandTabView) findViewById(R.id.search_type);
        search_address1.setOnButtonClickListener(new TreeMenuExpandTabView.OnButtonClickListener() {

            // Tapping one tab collapses the other three tabs' popups. The other three listeners
            // below do the same for their own tab.
            @Override
            public void onClick(int selectPosition) {
                search_address2.onPressBack();
                search_car_type.onPressBack();
                search_car_lenght.onPressBack();
            }
        });

        search_address2 = (TreeMenuExpandTabView) findViewById(R.id.search_address);
        search_address2.setOnButtonClickListener(new TreeMenuExpandTabView.OnButtonClickListener() {

            @Override
            public void onClick(int selectPosition) {
                search_address1.onPressBack();
                search_car_type.onPressBack();
                search_car_lenght.onPressBack();
            }
        });

        search_car_type = (TreeMenuExpandTabView) findViewById(R.id.search_car_type);
        search_car_type.setOnButtonClickListener(new TreeMenuExpandTabView.OnButtonClickListener() {

            @Override
            public void onClick(int selectPosition) {
                search_address2.onPressBack();
                search_address1.onPressBack();
                search_car_lenght.onPressBack();
            }
        });

        search_car_lenght = (TreeMenuExpandTabView) findViewById(R.id.search_car_length);
        search_car_lenght.setOnButtonClickListener(new TreeMenuExpandTabView.OnButtonClickListener() {

            @Override
            public void onClick(int selectPosition) {
                search_address2.onPressBack();
                search_address1.onPressBack();
                search_car_type.onPressBack();
            }
        });

    }

    @Override
    protected void onResume() {
        if (needRefresh) {
            // Putting the list into its refreshing state runs the OnRefreshListener set in
            // initView, which reloads page 1 with the current filters.
            mPullRefreshListView.setRefreshing(false);
        }
        needRefresh = true;
        super.onResume();
    }

    @Override
    protected void initData() {
        showSettingBtn();
        // 始发地选择
        viewLeft = new TreeMenuViewMiddle(this);
        // The origin and destination menus are both built from the area data held by
        // MyApplication.
        viewLeft.init(((MyApplication) getApplicationContext()).areaCodeBean);
        mViewArray_address1.add(viewLeft);
        ArrayList<String> mTextArray1 = new ArrayList<String>();
        mTextArray1.add("始发地");

        search_address1.setValue(mTextArray1, mViewArray_address1);

        viewLeft.setOnSelectListener(new TreeMenuViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String provinceStr, String cityStr,
                    String provinceid, String cityid) {
                // Closes the popup, stores the chosen ids, shows the city name on the tab, then
                // reloads from page 1. The other three menu listeners follow the same order.
                search_address1.onPressBack();
                startProvinceId = provinceid;
                startCityId = cityid;
                search_address1.setTitle(cityStr, 0);
                pageIndex = 1;
                if (beans != null) {
                    beans.clear();
                    myAdapter.notifyDataSetChanged();
                }
                getData(false);
            }

        });

        // 目的地选择
        viewRight = new TreeMenuViewMiddle(this);
        viewRight.init(((MyApplication) getApplicationContext()).areaCodeBean);

        mViewArray_address2.add(viewRight);
        ArrayList<String> mTextArray2 = new ArrayList<String>();
        mTextArray2.add("目的地");
        search_address2.setValue(mTextArray2, mViewArray_address2);
        viewRight.setOnSelectListener(new TreeMenuViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String provinceStr, String cityStr,
                    String provinceid, String cityid) {
                search_address2.onPressBack();
                endProvinceId = provinceid;
                endCityId = cityid;
                search_address2.setTitle(cityStr, 0);
                pageIndex = 1;
                if (beans != null) {
                    beans.clear();
                    myAdapter.notifyDataSetChanged();
                }
                getData(false);
            }

        });

        // 车类型
        viewLeft_car_type = new TreeMenuViewLeft(this,
                Utility.typeArrayHall, Utility.typeArray_noHall);
        mViewArray3.add(viewLeft_car_type);
        ArrayList<String> mTextArray3 = new ArrayList<String>();
        mTextArray3.add("车型");
        search_car_type.setValue(mTextArray3, mViewArray3);
        viewLeft_car_type
                .setOnSelectListener(new TreeMenuViewLeft.OnSelectListener() {

                    @Override
                    public void getValue(String distance, String showText) {
                        search_car_type.onPressBack();
                        search_car_type.setTitle(showText, 0);
                        // The first argument is the value sent as "model", and showText is only
                        // the label shown on the tab.
                        search_type_str = distance;
                        pageIndex = 1;
                        if (beans != null) {
                            beans.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        getData(false);
                    }

                });

        // 车长
        viewLeft_car_length = new TreeMenuViewLeft(this,
                Utility.lengthArrayHall, Utility.lengthArray_noHall);
        mViewArray4.add(viewLeft_car_length);
        ArrayList<String> mTextArray4 = new ArrayList<String>();
        mTextArray4.add("车长");
        search_car_lenght.setValue(mTextArray4, mViewArray4);
        viewLeft_car_length
                .setOnSelectListener(new TreeMenuViewLeft.OnSelectListener() {

                    @Override
                    public void getValue(String distance, String showText) {
                        search_car_lenght.onPressBack();
                        search_car_lenght.setTitle(showText, 0);
                        search_lenght_str = distance;
                        pageIndex = 1;
                        if (beans != null) {
                            beans.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        getData(false);
                    }

                });

        // Starts the first load by running the refresh listener, since nothing else in initView or
        // initData calls getData.
        mPullRefreshListView.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_phone: {
            // getView stores the row position in the button's tag; it is turned back into an int
            // here to find the row.
            int position = Integer.parseInt("" + v.getTag());
            if (beans != null && beans.get(position) != null) {
                // getView already hides the button for rows with an empty phone, so this toast
                // only covers a button that is still showing.
                if ((Utility.isNull(beans.get(position).getPhone()))) {
                    showToastShort("电话为空");
                } else {
                    Utility.callPhone(this, beans.get(position).getPhone());
                }
            }
            break;
        }

        default:
            break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * 请求订单数据
     */
    private void getData(boolean isHide) {
        // The query map always holds page and size, and holds a filter key only when that filter
        // is set. For example, page 2 with only a destination chosen gives {page=2, size=20,
        // to=<destination city id>}. LinkedHashMap keeps the keys in the order they were added.
        try {
            netWorking = true;
            final int seq = ++requestSeq;
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("page", pageIndex);
            map.put("size", pageSize);
            if (!"".equals(startCityId)) {
                map.put("from", startCityId);
            }
            if (!"".equals(endCityId)) {
                map.put("to", endCityId);
            }
            if (!"".equals(search_type_str)) {
                map.put("model", search_type_str);
            }
            if (!"".equals(search_lenght_str)) {
                map.put("length", search_lenght_str);
            }

            bean.setRequestDataMap(map);
            bean.setContext(this);
            bean.setRequestUrl("pool/waybill");
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);

            bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
            serverDataManager.getDataFromServerHttpGet(bean,
                    new DataCallback<BaseParserBean>() {
                        @Override
                        public void processData(int statusCode,
                                BaseParserBean parserObject, String json) {
                            // A reply to a replaced request returns here before touching any
                            // state, so netWorking and the refresh indicator are left for the
                            // newest request to reset.
                            if (seq != requestSeq) {
                                return;
                            }
                            netWorking = false;
                            mPullRefreshListView.onRefreshComplete();
                            if (statusCode == 200) {
                                try {
                                    if (Utility.isNotNull(json)) {
                                        // The body is expected to be a JSON array of waybill
                                        // objects. Each element is turned back into a string and
                                        // parsed into a HallParserBean with Gson.
                                        JSONArray ja = new JSONArray(json);
                                        for (int i = 0; i < ja.length(); i++) {
                                            beans.add(new Gson().fromJson(
                                                            ja.getJSONObject(i).toString(),
                                                            HallParserBean.class));
                                        }
                                        // For example, 20 rows (equal to pageSize) sets pageflag
                                        // to true and allows the next last-item load, while 7 rows
                                        // sets it to false and stops paging.
                                        if ((ja != null)
                                                && (ja.length() == pageSize)) {
                                            pageflag = true;
                                        } else {
                                            pageflag = false;
                                        }
                                        // The raw page-1 JSON is saved under the "SP_ORDER_SEARCH"
                                        // key through Utility.saveStringToLightDB.
                                        if (pageIndex == 1) {
                                            Utility.saveStringToLightDB(
                                                    HallActivity.this,
                                                    "SP_ORDER_SEARCH", json);
                                            if (beans != null
                                                    && beans.size() > 0) {
                                                boolean isshow = ispipei(beans
                                                        .get(0));
                                                if (isshow) {

                                                    data_pipei_lay
                                                            .setVisibility(View.GONE);
                                                } else {
                                                    data_pipei_lay
                                                            .setVisibility(View.GONE);
                                                }
                                            } else {
                                                data_pipei_lay
                                                        .setVisibility(View.GONE);
                                            }

                                        }
                                        // This runs even when the array is empty. If an exception
                                        // is thrown in parsing, it is skipped, so the page number
                                        // does not move.
                                        pageIndex++;
                                        myAdapter.notifyDataSetChanged();
                                        tv_nodata.setText("");
                                        // The empty-state text is cleared first and only set again
                                        // when, after the new rows are added, the list still has
                                        // none.
                                        if (beans == null || beans.size() == 0) {
                                            tv_nodata.setText("没有符合条件的数据");
                                        }

                                    } else {
                                        // A reply with no body stops paging, and the page number
                                        // stays the same.
                                        pageflag = false;
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    showToastShort("请求数据失败");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToastShort("请求数据失败");
                                }
                            } else {
                                // Utility.judgeStatusCode gets the status code and body first, and
                                // the general failure toast shows only when it returns false.
                                if (!Utility.judgeStatusCode(
                                        HallActivity.this, statusCode, json)) {
                                    showToastShort("请求数据失败");
                                }
                            }
                        }
                    }, isHide);
        } catch (Exception e) {
            // An exception while building or sending the request resets the in-flight flag and the
            // refresh indicator, so the user can try to load again.
            netWorking = false;
            mPullRefreshListView.onRefreshComplete();
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the first open popup, checked in the order destination, origin, vehicle
        // type, vehicle length, and uses up the key. Any other key, or back with no popup open,
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (search_address2.getPopupWindow() != null
                    && search_address2.getPopupWindow().isShowing()) {
                search_address2.onPressBack();
                return true;
            }
            if (search_address1.getPopupWindow() != null
                    && search_address1.getPopupWindow().isShowing()) {
                search_address1.onPressBack();
                return true;
            }
            if (search_car_type.getPopupWindow() != null
                    && search_car_type.getPopupWindow().isShowing()) {
                search_car_type.onPressBack();
                return true;
            }
            if (search_car_lenght.getPopupWindow() != null
                    && search_car_lenght.getPopupWindow().isShowing()) {
                search_car_lenght.onPressBack();
                return true;
            }
        }
        return false;
    }

    /**
     * A row matches only if its vehicle model and length equal the current filter strings exactly
     * (an unset filter only matches an empty value) and both city filters are set and equal the
     * city codes worked out from the row's area codes. With no city filter chosen, type1 and type2
     * stay false, so every row returns false.
     */
    boolean ispipei(HallParserBean itemBean) {
        boolean flag = false;

        // 装车长度和类型是不是匹配
        if (!search_type_str.equals(itemBean.getVehicleModel())
                || !search_lenght_str.equals(itemBean.getVehicleLength())) {
            return false;
        }
        // 是否在起始点城市
        boolean type2 = false;
        if (startCityId != null && !"".equals(startCityId)) {
            if (startCityId.equals(Utility.getCityCode(this, ""
                    + itemBean.getFromAreaCode()))) {
                type2 = true;
            }
        }

        // 是否在终点城市
        boolean type1 = false;
        if (endCityId != null && !"".equals(endCityId)) {
            if (endCityId.equals(Utility.getCityCode(this, ""
                    + itemBean.getToAreaCode()))) {
                type1 = true;
            }

        }

        if (type1 && type2) {
            flag = true;
        }

        return flag;

    }

    /**
     * The list size and each row come straight from beans, so every change to beans needs
     * notifyDataSetChanged before the list will show it.
     */
    class MyAdapter extends BaseAdapter {
        class ViewHolder {
            ImageView item_type;
            Button btn_phone;
            TextView item_tv_from_city, item_tv_to_city, item_tv_huowu,
                    item_tv_qiuche, item_tv_huozhu, item_tv_phone, item_tv_time;
        }

        /**
         * This is replaced at the start of every getView call, so it only ever holds the holder of
         * the row being bound.
         */
        ViewHolder viewHolder = null;

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public HallParserBean getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated, its child views are looked up once and kept in a holder
            // stored as the view's tag; a reused view gets its holder back from that tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(HallActivity.this).inflate(
                        R.layout.item_hall_order_list, null);
                viewHolder.item_type = (ImageView) convertView
                        .findViewById(R.id.item_type);
                viewHolder.item_tv_from_city = (TextView) convertView
                        .findViewById(R.id.item_tv_from_city);
                viewHolder.item_tv_to_city = (TextView) convertView
                        .findViewById(R.id.item_tv_to_city);
                viewHolder.item_tv_huowu = (TextView) convertView
                        .findViewById(R.id.item_tv_huowu);
                viewHolder.item_tv_qiuche = (TextView) convertView
                        .findViewById(R.id.item_tv_qiuche);
                viewHolder.item_tv_huozhu = (TextView) convertView
                        .findViewById(R.id.item_tv_huozhu);
                viewHolder.item_tv_phone = (TextView) convertView
                        .findViewById(R.id.item_tv_phone);
                viewHolder.item_tv_time = (TextView) convertView
                        .findViewById(R.id.item_tv_time);
                viewHolder.btn_phone = (Button) convertView
                        .findViewById(R.id.btn_phone);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener, the position tag and the visibility are set on every bind, because a
            // reused view may last have shown a different row.
            viewHolder.btn_phone.setOnClickListener(HallActivity.this);
            viewHolder.btn_phone.setTag(position);
            if (Utility.isNull(beans.get(position).getPhone())) {
                viewHolder.btn_phone.setVisibility(View.GONE);
            } else {
                viewHolder.btn_phone.setVisibility(View.VISIBLE);
            }

            HallParserBean bean = getItem(position);
            // Rows that match all filters get the match icon, and every other row gets the other
            // icon.
            if (ispipei(bean)) {
                viewHolder.item_type
                        .setImageResource(R.mipmap.icon_order_pipei);
            } else {
                viewHolder.item_type
                        .setImageResource(R.mipmap.icon_order_tuijian);
            }
            viewHolder.item_tv_from_city.setText(Utility.getCity(
                    HallActivity.this, "" + bean.getFromAreaCode()));
            viewHolder.item_tv_to_city.setText(Utility.getCity(
                    HallActivity.this, "" + bean.getToAreaCode()));

            String type = "";

            // The model code is compared with the names of the Utility.VehicleModel constants. An
            // unknown code leaves type empty, so the line shows just the length, the metre unit
            // and the vehicle word.
            if (Utility.VehicleModel.high_sided.toString().equals(
                    bean.getVehicleModel())) {
                type = "高栏";
            } else if (Utility.VehicleModel.flatbed.toString().equals(
                    bean.getVehicleModel())) {
                type = "平板";
            } else if (Utility.VehicleModel.van.toString().equals(
                    bean.getVehicleModel())) {
                type = "箱式";
            } else if (Utility.VehicleModel.other.toString().equals(
                    bean.getVehicleModel())) {
                type = "其他";
            }
            // The cargo type is compared with the names of the Utility.CargoType constants. An
            // unknown value gets the same label as the "other" constant.
            if (Utility.CargoType.bulky.toString().equals(bean.getCargoType())) {
                viewHolder.item_tv_huowu.setText("泡货 " + bean.getWeight()
                        + "吨");
            } else if (Utility.CargoType.heavy.toString().equals(
                    bean.getCargoType())) {
                viewHolder.item_tv_huowu.setText("重货 " + bean.getWeight()
                        + "吨");
            } else if (Utility.CargoType.other.toString().equals(
                    bean.getCargoType())) {
                viewHolder.item_tv_huowu.setText("其他 " + bean.getWeight() + "吨");
            } else {
                viewHolder.item_tv_huowu.setText("其他 " + bean.getWeight() + "吨");
            }
            viewHolder.item_tv_qiuche.setText(bean.getVehicleLength() + "米"
                    + type + "车");

            // The owner column always shows a fixed anonymous label, while the phone is still
            // shown in full below it.
            viewHolder.item_tv_huozhu.setText("匿名");
            viewHolder.item_tv_phone.setText(bean.getPhone());// 电话
            // The publish time is turned into a Date and formatted with Utility.sdf4.
            viewHolder.item_tv_time.setText(Utility.sdf4.format(new Date(bean
                    .getPublishTime())));
            return convertView;
        }

    }

}
