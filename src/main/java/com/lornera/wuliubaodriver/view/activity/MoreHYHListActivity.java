/*
 * Gets one location fix, then builds a two-page pager of messages, each row showing its distance
 * from that fix. Page 0 lists rows stored in the local database, newest first, and marks a row
 * read when it is opened. Page 1 loads rows from the server path "driver/event", 20 at a time, as
 * the user scrolls. The two tab frames and the pager keep each other's selection in step. The
 * static `ll` is the shared reference point for every distance, and every resume after the first
 * reloads both pages.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.ComParams;
import com.lornera.wuliubaodriver.common.LocationUtil;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.HYHParserBean;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * The pager adapter is attached only after the first location fix arrives, so the list pages never
 * render before `ll` is set.
 */
public class MoreHYHListActivity extends BaseFragmentActivity {

    private ViewPager pager;
    private FrameLayout leftTag;
    private FrameLayout rightTag;

    /**
     * Placeholder instances; the handler replaces both, and `onResume` acts on whichever instances
     * these fields hold then.
     */
    private OtherFragment other_fragment = new OtherFragment();
    private MyFragment my_fragment = new MyFragment();
    /**
     * Filled only in the handler, so `MyFragmentAdapter.getItem` must not run before the first
     * fix.
     */
    private Fragment[] FRAGMENTCONTENT;
    /**
     * Page titles; its length of two fixes the page count and the modulo in the adapter.
     */
    private String[] CONTENT = new String[]{"我发出的", "我收到的"};

    public MyLocationListenner myListener;
    private LocationClient mLocClient;
    /**
     * Static, so the static nested fragments can read it as the "your position" end of each
     * distance; cleared in `onDestroy`.
     */
    private static LatLng ll;

    /**
     * Any message, whatever its `what`, builds fresh fragments and the pager; the location
     * listener sends the only message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            other_fragment = new OtherFragment();
            my_fragment = new MyFragment();
            FRAGMENTCONTENT = new Fragment[] {my_fragment, other_fragment};
            // With two pages, a limit of 1 keeps both pages alive, so both fragments load their
            // data at once and both stay reachable from `onResume`.
            pager.setOffscreenPageLimit(1);
            MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(new MyPageChangeListener());
            // Closes the dialog opened in `initView` once the pages exist.
            dismissProgressDialog();
        };
    };

    @Override
    protected void onDestroy() {
        // `ll` is static and outlives this activity, so clearing it makes the next instance start
        // without a fix.
        ll = null;
        // Stops the client in case no fix arrived; the listener already stops it after the first
        // fix.
        mLocClient.stop();
        mLocClient.unRegisterLocationListener(myListener);
        // Drops any pending message so the pager is not built after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_hyh_list_page);
        pager = (ViewPager) findViewById(R.id.pager);

        // 定位
        myListener = new MyLocationListenner();
        // High accuracy with bd09ll coordinates, so the fix is in the same frame as the converted
        // row coordinates passed to `DistanceUtil`.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(ComParams.LOCATION_SPAN_NORMAL);
        option.setIsNeedAddress(true);
        mLocClient = new LocationClient(this);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(myListener);
        mLocClient.start();
        // Stays up until the first non-null fix reaches the handler.
        showProgressDialog();

        leftTag = (FrameLayout) findViewById(R.id.order_list_tag_left);
        rightTag =( FrameLayout) findViewById(R.id.order_list_tag_right);
        // Both tabs route to this activity's `onClick`.
        leftTag.setOnClickListener(this);
        rightTag.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Matches the pager's default page 0.
        leftTag.setSelected(true);
        showBackBtn();
        setTitle("一声呼");
    }

    @Override
    public void onClick(View v) {
        // A tab that is already selected is ignored; otherwise both selections swap and the pager
        // moves, and `onPageSelected` then sets the same states again.
        switch(v.getId()) {
            case R.id.order_list_tag_left:
                if (!leftTag.isSelected()) {
                    leftTag.setSelected(true);
                    rightTag.setSelected(false);
                    pager.setCurrentItem(0);
                }
                break;
            case R.id.order_list_tag_right:
                if (!rightTag.isSelected()) {
                    leftTag.setSelected(false);
                    rightTag.setSelected(true);
                    pager.setCurrentItem(1);
                }
                break;
            default:
                break;                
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
        public void onPageSelected(int arg0) {
            // Keeps the tabs in step when the user swipes between pages.
            switch (arg0) {
                case 0:
                    leftTag.setSelected(true);
                rightTag.setSelected(false);
                break;
            case 1:
                leftTag.setSelected(false);
                rightTag.setSelected(true);
                break;
            default:
                break;
            }
        }
    }

    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // For example position 1 gives 1 % 2 = 1, the server-backed `other_fragment`.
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

    @SuppressLint("ValidFragment")
    public static class MyFragment extends BaseFragment {

        private MyApplication ap;
        AlertDialog currentDialog;
        NumberFormat ddf;
        private ListView listView;
        Myadapter myadapter = new Myadapter();
        List<HYHParserBean> list;
        private TextView tv_nodata;
        /**
         * Has no message handling; used only to queue distance updates onto the UI thread's
         * message queue.
         */
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                
            }
        };

        @Override
        public void onClick(View arg0) {
        }

        @Override
        protected void initView(LayoutInflater inflater, ViewGroup container) {
            contentView = inflater.inflate(R.layout.custom_listview, null);
            ap = (MyApplication) getActivity().getApplicationContext();
            listView = (ListView) contentView.findViewById(R.id.list_order);
            tv_nodata = (TextView) contentView.findViewById(R.id.empty_data);
            listView.setEmptyView(tv_nodata);
            // Left blank so the empty view shows nothing until `initData` knows the list is empty.
            tv_nodata.setText("");
            // Up to two fraction digits, so 1534 m is shown as 1.53 km.
            ddf = NumberFormat.getNumberInstance();
            ddf.setMaximumFractionDigits(2);
        }

        @Override
        protected void initData(LayoutInflater inflater) {
            // 从数据库获取呼叫友数据
            list = ap.db.findAll(HYHParserBean.class, "publishTime DESC");
            // A null result becomes an empty list, so the adapter's `getCount` always has a list
            // to read.
            if (list == null) {
                list = new ArrayList<HYHParserBean>();
            }
            if (list.size() == 0) {
                tv_nodata.setText("还没有收到一声呼消息");
            }
            listView.setAdapter(myadapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This list has no header or footer, so the position is the list index.
                    HYHParserBean bean = list.get(position);
                    Intent intent = new Intent(getActivity(), MoreHYHDetailActivity.class);
                    // The detail screen gets the whole row as JSON under the "json" extra.
                    intent.putExtra("json", new Gson().toJson(bean));
                    startActivity(intent);
                    // Marked read and saved after the detail screen starts; the marker clears when
                    // `resumeData` reloads on return.
                    bean.setIsread(1);
                    ap.db.update(bean);
                }
            });
        }

        @Override
        public void doWhenActive() {

        }

        /**
         * Called from the activity's `onResume` on later resumes: reloads all rows from the
         * database, newest first, and refreshes the list.
         */
        public void resumeData() {
            if (list != null) {
                list.clear();
            }
            list = ap.db.findAll(HYHParserBean.class, "publishTime DESC");
            if (list == null) {
                list = new ArrayList<HYHParserBean>();
            }
            myadapter.notifyDataSetChanged();
        }

        /**
         * Inflates a new row on each call instead of reusing `view`; the view fields are
         * overwritten per row, so listeners depend only on values captured per call.
         */
        class Myadapter extends BaseAdapter {

            private TextView tv_distance;
            private TextView tv_time;
            private TextView tv_platenum;
            private TextView tv_type;
            private TextView btn_delete;
            private ImageView img_isread;

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int arg0) {
                return list.get(arg0);
            }

            @Override
            public long getItemId(int arg0) {
                return arg0;
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_hyh_listitem, null);
                tv_distance = (TextView) view.findViewById(R.id.hyh_distance);
                tv_time = (TextView) view.findViewById(R.id.hyh_time);
                tv_platenum = (TextView) view.findViewById(R.id.hyh_platenumber);
                tv_type = (TextView) view.findViewById(R.id.hyh_context);
                btn_delete = (TextView) view.findViewById(R.id.btn_delete);
                img_isread = (ImageView) view.findViewById(R.id.img_isread);
                // Delete is hidden on this page, though a listener is still attached below.
                btn_delete.setVisibility(View.GONE);
                HYHParserBean bean = (HYHParserBean) getItem(position);

                // The unread marker shows unless `isread` is exactly 1.
                if (bean.getIsread() == 1) {
                    img_isread.setVisibility(View.GONE);
                } else {
                    img_isread.setVisibility(View.VISIBLE);
                }

                tv_platenum.setText(bean.getPlateNumber());
                // Rows of type "custom" show their own text; every other type is looked up in
                // `ComParams.hyh_type`.
                if ("custom".equals(bean.getType())) {
                    tv_type.setText(" “ " + bean.getText() + " ”");
                } else {
                    tv_type.setText(" “ " + ComParams.hyh_type.get(bean.getType()) + " ”");
                }
                // `publishTime` is read as epoch milliseconds.
                tv_time.setText(new SimpleDateFormat("yyyy年MM月dd日 HH时mm分").format(new Date(bean.getPublishTime())));

                // Stored coordinates are strings; they are parsed and converted with `gg2bd` into
                // the same frame as `ll`.
                LatLng bdLL1 = LocationUtil.gg2bd(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()));
                LatLng bdLL2 = new LatLng(ll.latitude, ll.longitude);

                // The text is set later, on the UI queue, after this row is returned.
                setDistance(bdLL1, bdLL2, tv_distance);

                // The position travels in the tag so the dialog can find the row.
                btn_delete.setTag(position);

                btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new AlertDialog.Builder(getActivity()).setMessage("确定要删除吗").setPositiveButton("删除", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The tag is turned into a string, then an int, and used as an
                                // index into the current list.
                                int index = Integer.parseInt("" + v.getTag());
                                HYHParserBean bean = list.get(index);
                                ap.db.delete(bean);
                                showToastShort("删除成功");
                                // Reloads every row after the delete and shows the empty message
                                // if none remain.
                                list = ap.db.findAll(HYHParserBean.class);
                                if (list.size() == 0) {
                                    tv_nodata.setText("还没有收到一声呼消息");
                                }
                                myadapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                });
                return view;
            }
        }

        /**
         * Posts the work to `h`, so it runs on a later turn of the UI loop. Above 1000 m the
         * distance is shown in km, otherwise in whole meters truncated: 999.8 gives 999 and
         * exactly 1000 stays in meters.
         */
        private void setDistance(final LatLng bdLL1, final LatLng bdLL2, final TextView tv) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    double dis =  DistanceUtil.getDistance(bdLL1, bdLL2);
                    if (dis > 1000) {
                        tv.setText("距您"+ ddf.format(dis/1000) +"公里");
                    } else {
                        tv.setText("距您"+ (int)dis +"米");
                    }
                }
            });
        }
    }

    @SuppressLint("ValidFragment")
    public static class OtherFragment extends BaseFragment {

        NumberFormat ddf;
        private ListView listView;
        private View mFooter;
        private TextView tv_nodata;
        List<HYHParserBean> list;
        private int pageSize = 20;
        /**
         * Next page to request, starting at 1; it advances only after a successful page with a
         * body.
         */
        private int pageIndex = 1;
        /**
         * True while the last page came back full, meaning more rows may exist.
         */
        private boolean pageflag = true;
        /**
         * Blocks a scroll-triggered request while another is running.
         */
        private boolean netWorking = false;

        Myadapter myadapter = new Myadapter();

        @Override
        public void onClick(View arg0) {
        }

        @Override
        protected void initView(LayoutInflater inflater, ViewGroup container) {
            contentView = inflater.inflate(R.layout.custom_listview, null);
            listView = (ListView) contentView.findViewById(R.id.list_order);

            tv_nodata = (TextView) contentView.findViewById(R.id.empty_data);
            listView.setEmptyView(tv_nodata);
            tv_nodata.setText("");

            // 添加底部加载控件
            mFooter = getActivity().getLayoutInflater().inflate(R.layout.listview_flash_foot, null);
            // Added before `setAdapter` in `initData`, since older platform versions accept
            // footers only before the adapter is set; it stays hidden until a follow-up page is
            // loading.
            listView.addFooterView(mFooter);
            mFooter.setVisibility(View.GONE);
            ddf = NumberFormat.getNumberInstance();
            ddf.setMaximumFractionDigits(2);
        }

        @Override
        protected void initData(LayoutInflater inflater) {
            list = new ArrayList<HYHParserBean>();
            listView.setAdapter(myadapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The footer row sits at position `list.size()` and is ignored.
                    if (position >= list.size()) {
                        return;
                    }
                    HYHParserBean bean = list.get(position);
                    Intent intent = new Intent(getActivity(), MoreHYHDetailActivity.class);
                    intent.putExtra("json", new Gson().toJson(bean));
                    startActivity(intent);
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 停止滑动，而且到达底部
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {

                        // Loads quietly, and only if the previous page was full and no request is
                        // running.
                        if (pageflag && !netWorking) {
                            getDataFromCould(true);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            // The first page is requested with `inSilence` false.
            getDataFromCould(false);
        }

        /**
         * Restarts from page 1 with an empty list and loads it again.
         */
        public void resumeData() {
            pageIndex = 1;
            if (list != null) {
                list.clear();
                myadapter.notifyDataSetChanged();
            }
            getDataFromCould(false);
        }

        class Myadapter extends BaseAdapter {

            private TextView tv_distance;
            private TextView tv_time;
            private TextView tv_platenum;
            private TextView tv_type;
            private TextView btn_delete;

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int arg0) {
                return list.get(arg0);
            }

            @Override
            public long getItemId(int arg0) {
                return arg0;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_hyh_listitem, null);
                tv_distance = (TextView) view.findViewById(R.id.hyh_distance);
                tv_time = (TextView) view.findViewById(R.id.hyh_time);
                tv_platenum = (TextView) view.findViewById(R.id.hyh_platenumber);
                tv_type = (TextView) view.findViewById(R.id.hyh_context);
                btn_delete = (TextView) view.findViewById(R.id.btn_delete);
                btn_delete.setVisibility(View.GONE);
                HYHParserBean bean = (HYHParserBean) getItem(position);

                tv_platenum.setText(bean.getPlateNumber());
                if ("custom".equals(bean.getType())) {
                    tv_type.setText(" “ " + bean.getText() + " ”");
                } else {
                    tv_type.setText(" “ " + ComParams.hyh_type.get(bean.getType()) + " ”");
                }
                tv_time.setText(new SimpleDateFormat("yyyy年MM月dd日 HH时mm分").format(new Date(bean.getPublishTime())));

                // Server rows carry numeric coordinates in a location object, converted into the
                // same frame as `ll`.
                LatLng bdLL1 = LocationUtil.gg2bd(bean.getLocation().getLat(), bean.getLocation().getLng());
                LatLng bdLL2 = new LatLng(ll.latitude, ll.longitude);

                // Computed inline here, unlike page 0, with the same km/m thresholds.
                double dis = DistanceUtil.getDistance(bdLL2, bdLL1);
                if (dis > 1000) {
                    tv_distance.setText("距您"+ ddf.format(dis/1000) +"公里");
                } else {
                    tv_distance.setText("距您"+ (int)dis +"米");
                }

                btn_delete.setTag(position);
                btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The row is captured when the button is clicked, and only its id is sent
                        // once the user confirms.
                        int index = Integer.parseInt("" + v.getTag());
                        final HYHParserBean bean = list.get(index);
                        new AlertDialog.Builder(getActivity()).setMessage("确定要删除吗").setPositiveButton("删除", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                deleteHYH("" + bean.getId());
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                });
                return view;
            }
        }

        @Override
        public void doWhenActive() {
        }

        /**
         * Shows the footer only when rows are already listed, sets the busy flag, and sends a GET
         * with the page and size. `inSilence` is passed on to the data manager.
         */
        private  void getDataFromCould(boolean inSilence) {
            try {
                if (list != null && list.size() != 0) {
                    mFooter.setVisibility(View.VISIBLE);
                }
                netWorking = true;
                RequestBean bean = new RequestBean();
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("page", pageIndex);
                map.put("size", pageSize);
                bean.setRequestDataMap(map);
                bean.setContext(getActivity());
                bean.setRequestUrl("driver/event");
                bean.setNeedEncrypting(false);
                bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
                serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<BaseParserBean>() {
                    @Override
                    public void processData(int statusCode, BaseParserBean parserObject, String json) {
                        // Cleared first, for any status, so the next scroll can trigger another
                        // request.
                        netWorking = false;
                        try {
                            if (statusCode == 200) {
                                if (Utility.isNotNull(json)) {
                                    // The body is a JSON array; each element is parsed with Gson
                                    // and appended to the list.
                                    JSONArray jsonArray = new JSONArray(json);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        list.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), HYHParserBean.class));
                                    }
                                    // A full page means more may follow. With 45 rows the pages
                                    // are 20, 20 and 5, and the third clears the flag; with
                                    // exactly 40, a third request returns 0 rows and clears it.
                                    if (jsonArray != null && jsonArray.length() == pageSize) {
                                        pageflag = true;
                                    } else {
                                        pageflag = false;
                                    }
                                    pageIndex ++;
                                    mFooter.setVisibility(View.GONE);
                                    myadapter.notifyDataSetChanged();
                                    // The empty message is shown only when no rows exist at all.
                                    if (list == null || list.size() == 0) {
                                        tv_nodata.setText("您还没有一声呼信息");
                                    }
                                } else {
                                    showToastShort("获取一声呼信息失败");
                                }
                            } else if (!Utility.judgeStatusCode(getActivity(), statusCode, json)){
                                showToastShort("获取一声呼信息失败");
                            }
                        } catch (Exception e) {
                            // Parse failures are logged together with the raw body.
                            LogTool.e(json, e);
                        }
                    }
                }, inSilence);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends a DELETE for the id to the same path; on 200 it resets to page 1 and reloads the
         * whole list, so positions are rebuilt from the server.
         */
        private void deleteHYH(final String id) {
            try {
                RequestBean bean = new RequestBean();
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("id", id);
                bean.setRequestDataMap(map);
                bean.setContext( getActivity());
                bean.setRequestUrl("driver/event");
                bean.setNeedEncrypting(false);
                bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
                serverDataManager.getDataFromServerHttpDelete(bean, new DataCallback<BaseParserBean>() {
                    @Override
                    public void processData(int statusCode, BaseParserBean parserObject, String json) {
                        if (statusCode == 200) {
                            pageIndex = 1;
                            if (list != null) {
                                list.clear();
                            }
                            showToastShort("删除成功");
                            getDataFromCould(false);
                        } else if (!Utility.judgeStatusCode(getActivity(), statusCode, json)){
                            showToastShort("删除一声呼失败");
                        }
                    }
                }, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the first non-null fix, stores it in `ll`, stops and unregisters the client, and
     * signals the handler. A null fix is ignored and the client keeps running.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                ll = new LatLng(location.getLatitude(), location.getLongitude());
                mLocClient.stop();
                mLocClient.unRegisterLocationListener(myListener);
                // The handler does not read the value 2.
                handler.sendEmptyMessage(2);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
            
        }
    }

    /**
     * False until the first `onResume`, so the first resume does not reload pages that are still
     * loading their initial data.
     */
    private boolean resumedBefore = false;

    @Override
    public void onResume() {
        if (resumedBefore) {
            // `getView()` is non-null only once the pager has created this fragment's view, which
            // never happens before the first fix.
            if (other_fragment.getView() != null) {
                other_fragment.resumeData();
            }
            if (my_fragment.getView() != null) {
                my_fragment.resumeData();
            }
        }
        resumedBefore = true;
        super.onResume();
    }


    /**
     * Route result callbacks declared by the base class; this screen ignores all three.
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {
        
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult arg0) {
        
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult arg0) {
        
    }
}
