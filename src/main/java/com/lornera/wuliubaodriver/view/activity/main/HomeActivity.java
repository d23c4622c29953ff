/*
 * Shows the driver's pending order offers one per page in a gallery and runs the steps to grab the
 * offer on screen. doOrderIDs pulls the queue of offer ids from the server and stores new ones per
 * phone in app.db. resetView then prunes that table, reloads vos newest first and refreshes the
 * adapter, and selecting a page fetches that offer's details once and stores them on its row.
 * Tapping the button records orderVo and waybillId and checks the pay account; after the driver
 * accepts the prompt, the contract page opens, and its RESULT_OK leads to doOrder and then
 * finishContract. vos, orderVo and waybillId are shared between these callbacks, and a broadcast
 * with ACTION restarts the queue fetch.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.BaseParseBean;
import com.lornera.wuliubaodriver.domain.OrderDetailParserBean;
import com.lornera.wuliubaodriver.domain.OrderListParserBean;
import com.lornera.wuliubaodriver.domain.PayAccountParserBean;
import com.lornera.wuliubaodriver.domain.RecommendVo;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;
import com.lornera.wuliubaodriver.view.activity.MainActivity;
import com.lornera.wuliubaodriver.view.activity.MoreMainActivity;
import com.lornera.wuliubaodriver.view.activity.SignpageActivity;
import com.lornera.wuliubaodriver.view.custom.SlideOnePageGallery;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity {

    /**
     * Action that the receiver below is registered for; sending a broadcast with it makes this
     * screen request the offer queue again through doOrderIDs.
     */
    public static final String ACTION = "com.lornera.wuliubaodriver.view.activity.main.HomeActivity";
    /**
     * Index of the gallery's selected item. onClick uses it to index vos, so it must refer to the
     * list currently held in vos.
     */
    private int positionFlag = 0;
    /**
     * Runs on the main thread for each matching broadcast. It only starts a new queue request, and
     * the list is rebuilt later in that request's callback through resetView.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION.equals(intent.getAction())) {
                doOrderIDs();
            }
        }
    };
    /**
     * Grab button, hidden until resetView finds stored offers. Its click listener is removed while
     * a detail fetch or an order request is running and is set again in their response handlers,
     * so taps in that window do nothing.
     */
    private Button btn_do_order;
    private TextView homepage_tv_all_num; // 总订单数
    private TextView homepage_tv_current_num; // 当前索引
    private SlideOnePageGallery topGallery; // 初始化画廊 总订单
    /**
     * Offers for the current phone as loaded from app.db. resetView replaces the list object, and
     * the adapter, the selection listener and onClick each read whatever list this field holds at
     * that moment.
     */
    private List<RecommendVo> vos; // 数据集
    private LinearLayout data_lay;
    private LinearLayout empty_lay;
    private MyApplication app;
    private int height = 0;
    /**
     * Single adapter over vos. Because it indexes the field directly, assigning a new list and
     * calling notifyDataSetChanged is enough to show new data.
     */
    MyAdapter myAdapter = new MyAdapter();
    /**
     * Waybill id of the offer chosen in onClick, parsed from its stored JSON. getSignpage and
     * finishContract put it into their URLs, so it must be set before either runs.
     */
    private String waybillId;
    /**
     * Offer chosen when the button was tapped. doOrder reads it after the contract page returns,
     * so moving the gallery in between does not change which offer is ordered.
     */
    private RecommendVo orderVo;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_homepage);
        // Starts with an empty list so MyAdapter.getCount has something to count before the first
        // resetView replaces it.
        vos = new ArrayList<>();
        app = ((MyApplication) getApplicationContext());

        data_lay = (LinearLayout) $(R.id.data_lay);
        empty_lay = (LinearLayout) $(R.id.empty_lay);
        homepage_tv_all_num = (TextView) $(R.id.homepage_tv_all_num); // 总订单数
        homepage_tv_current_num = (TextView) $(R.id.homepage_tv_current_num); // 当前索引
        btn_do_order = (Button) findViewById(R.id.btn_do_order); // 我要抢单
        btn_do_order.setOnClickListener(this);
        btn_do_order.setVisibility(View.GONE);
        topGallery = (SlideOnePageGallery) findViewById(R.id.home_top_gallery);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Registered once per activity instance and removed in onDestroy.
        registerReceiver(myReceiver, filter);
    }

    /**
     * Wires gallery selection, attaches the adapter after a delay, adds the title buttons and
     * starts the first queue fetch.
     */
    @Override
    protected void initData() {
        // 总订单
        topGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // 当前位置
                homepage_tv_current_num.setText("" + (position + 1));
                // Stored before the fetch so onClick uses the entry now on screen.
                positionFlag = position;
                // Only rows saved from the queue lack JSON. Their details are fetched on first
                // selection: a new id saved by doOrderIDs shows blank fields until it is selected,
                // then it fills in after the order/offer answer and the resetView that follows.
                if (vos != null && vos.size() > 0) {
                    RecommendVo vo = vos.get(position); // 集合实体
                    if (Utility.isNull(vo.getJson())) {
                        getOrderInfoNew(vo);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The adapter is attached 300 ms later on the main thread. onWindowFocusChanged can also
        // attach it again through resetView(true).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                topGallery.setAdapter(myAdapter);
            }
        }, 300);
        // 设置按钮
        showSettingBtn();
        showRightBtn(R.mipmap.moreother, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(HomeActivity.this, MoreMainActivity.class);
                startActivity(it);
            }
        });
        showRightBtnTwo(R.mipmap.title_btn_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(HomeActivity.this, CommonWebView.class);
                startActivity(it);
            }
        });
        // First queue request; the gallery is filled when this request answers.
        doOrderIDs();
    }

    /**
     * Starts the grab flow. It records the offer on screen and its waybill id, then checks the pay
     * account. Any exception is logged and the flow stops there, for example when the offer's JSON
     * is still missing, Gson returns null and getWayBillId throws.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_do_order:
                    // positionFlag holds the last index reported by the gallery's selection
                    // listener.
                    orderVo = vos.get(positionFlag);
                    waybillId = new Gson().fromJson(orderVo.getJson(), OrderListParserBean.class).getWayBillId();
                    getIfBindCard();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Each time the window gains focus, the list is rebuilt after 200 ms with isResume true, which
     * sets the adapter again instead of only notifying it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            height = topGallery.getHeight();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetView(true);
                }
            }, 200);
        }
    }

    /**
     * Reloads the list with the existing adapter when the activity is brought forward with a new
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.I("wshy", "onNewIntent");
        height = topGallery.getHeight();
        resetView(false);
        super.onNewIntent(intent);
    }

    /**
     * Rebuilds vos from app.db for the logged-in phone in three passes: removal of rows that share
     * an id, expiry of old non-specific offers, and a final read newest first. isResume true sets
     * the adapter again; false only notifies it. With no account the phone is empty, so only rows
     * saved with an empty phone match. Any exception is printed and the views keep their current
     * state.
     */
    void resetView(boolean isResume) {
        try {
            String phone = "";
            if (Utility.getAccountInfo(this) != null)
                phone = Utility.getAccountInfo(this).getPhone();
            Logger.I("wshy", "phone : " + phone);
            // Oldest first, which is the order the duplicate and expiry passes walk.
            vos = app.db.findAllByWhere(RecommendVo.class,
                    "phone='" + phone + "'", "time asc");
            Logger.I("wshy", "vos : " + vos.size());
            // For each pair of rows with equal getId, the earlier row is deleted from the
            // database. The in-memory list is not changed, so the loop bounds stay fixed, and the
            // list is read again right after.
            for (int i = 0; i < vos.size(); i++) {
                RecommendVo vo = vos.get(i);
                for (int j = i + 1; j < vos.size(); j++) {
                    if (vo.getId() == vos.get(j).getId()) {
                        app.db.delete(vo);
                    }
                }
            }
            if (vos != null) {
                vos.clear();
            }
            vos = app.db.findAllByWhere(RecommendVo.class,
                    "phone='" + phone + "'", "time asc");
            // Age is counted from the time saved when doOrderIDs stored the id. Example: a row
            // saved 31 minutes ago gives offset 31.0, which is over 30, so a non-specific offer is
            // deleted; specific offers are kept at any age.
            long time = System.currentTimeMillis();
            // 非定向订单超过30分钟即过期删除
            for (int i = 0; i < vos.size(); i++) {
                Logger.I("wshy", "vos.get(i).getObjectid() : " + vos.get(i).getObjectid());
                OrderListParserBean orderInfo = new Gson().fromJson(vos.get(i).getJson(), OrderListParserBean.class);
                long now = vos.get(i).getTime();
                double offset = (double) (time - now) / (1000.0 * 60);
                if (orderInfo != null) {
                    if (!orderInfo.isSpecific()) {
                        if (offset > 30) {
                            app.db.delete(vos.get(i));
                            Logger.I("wshy","过期了" + offset);
                        }
                    }
                } else {
                    // When the row has no JSON, or the JSON parses to null, the row is also
                    // deleted once it is older than 30 minutes.
                    if (offset > 30 && orderInfo == null)
                        app.db.delete(vos.get(i));
                }
            }
            // Final read, newest first. This is the order the gallery shows and the order that
            // positionFlag indexes.
            vos = app.db.findAllByWhere(RecommendVo.class,
                    "phone='" + phone + "'", "time desc");
            height = topGallery.getHeight();
            // With no rows left, only the two layouts are switched; the count text and the
            // button's visibility keep their earlier values.
            if (vos != null && vos.size() > 0) {
                btn_do_order.setVisibility(View.VISIBLE);
                homepage_tv_all_num.setText(vos.size() + "");
                data_lay.setVisibility(View.VISIBLE);
                empty_lay.setVisibility(View.GONE);
                height = topGallery.getHeight();
                if (isResume) {
                    topGallery.setAdapter(myAdapter);
                } else {
                    myAdapter.notifyDataSetChanged();
                }
            } else {
                data_lay.setVisibility(View.GONE);
                empty_lay.setVisibility(View.VISIBLE);
            }
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the detail for one queued id from order/offer, stores the returned JSON on that row
     * and redraws. An empty body with status 200 deletes the row instead. Other statuses go to
     * Utility.judgeStatusCode. While the request runs, the button is disabled and shows a loading
     * label.
     */
    public void getOrderInfoNew(final RecommendVo vo) {
        try {
            btn_do_order.setOnClickListener(null);
            btn_do_order.setText("获取订单数据中...");
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("id", vo.getObjectid());
            bean.setRequestDataMap(map);
            bean.setContext(this);
            bean.setRequestUrl("order/offer");
            bean.setParseClass(OrderDetailParserBean.class);
            // 设置不加密
            bean.setNeedEncrypting(false);
            bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<OrderDetailParserBean>() {
                @Override
                public void processData(int statusCode, OrderDetailParserBean orderDetailParserBean, String json) {
                    if (statusCode == 200) {
                        if (Utility.isNull(json)) {
                            app.db.delete(vo);
                            resetView(false);
                            // The row is already gone from the database, so the redraw drops it
                            // from the gallery before the button is restored.
                            btn_do_order.setOnClickListener(HomeActivity.this);
                            btn_do_order.setText("我要抢单");
                        } else {
                            if (Utility.isNotNull(json)) {
                                if (orderDetailParserBean != null) {
                                    // With no account or an empty phone, the handler returns
                                    // before saving the JSON or restoring the button.
                                    if (Utility.getAccountInfo(HomeActivity.this) == null || "".equals(Utility.getAccountInfo(HomeActivity.this).getPhone()))
                                        return;
                                    if (vo != null) {
                                        vo.setJson(json);
                                        // Once the row has JSON, later selections of this entry
                                        // skip the fetch, because the next resetView reads the
                                        // updated row.
                                        app.db.update(vo);
                                    }
                                    resetView(false);
                                    btn_do_order.setOnClickListener(HomeActivity.this);
                                    btn_do_order.setText("我要抢单");
                                }

                            }

                        }

                    } else {
                        btn_do_order.setOnClickListener(HomeActivity.this);
                        btn_do_order.setText("我要抢单");
                        // Failure statuses restore the button first, then judgeStatusCode handles
                        // the code and body.
                        Utility.judgeStatusCode(HomeActivity.this, statusCode, json);
                    }
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 抢单
     */
    public void doOrder() {
        // Sends the order for orderVo, copied into a final local so the callback deletes that same
        // row. Status 200 with a body removes the row, redraws and calls finishContract. Status
        // 308 shows the body and also removes the row. Status 412 opens the card-binding screen.
        // Other statuses go to judgeStatusCode.
        try {
            btn_do_order.setOnClickListener(null);
            final RecommendVo selectedVo = orderVo;

            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            // The server receives the queue object id; the waybill id parsed in onClick is used
            // only in the contract URLs.
            map.put("waybillOfferId", selectedVo.getObjectid());
            bean.setRequestDataMap(map);
            bean.setContext(this);
            bean.setRequestUrl("order");
            bean.setNeedEncrypting(false);
            bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
            serverDataManager.getDataFromServer(bean, new DataCallback<BaseParseBean>() {
                @Override
                public void processData(int statusCode, BaseParseBean parserObject, String json) {
                    // Re-enabled at the top of the handler, so every status path leaves the button
                    // clickable again.
                    btn_do_order.setOnClickListener(HomeActivity.this);
                    if(statusCode == 200){
                        if(Utility.isNotNull(json)){
                            showToastShort("恭喜您接单");
                            app.db.delete(selectedVo);
                            resetView(false);
                            finishContract(json);
                        }
                    } else if (statusCode == 308) {
                        // The server's body is shown as the message, and the offer is dropped
                        // locally without the contract step.
                        showToastShort(json);
                        app.db.delete(selectedVo);
                        resetView(false);
                    } else if(statusCode == 412){
                        showToastShort("您还没绑定银行卡！");
                        startActivity(new Intent(HomeActivity.this, BindingCardEditActivity.class));
                    } else {
                        Utility.judgeStatusCode(HomeActivity.this, statusCode, json);
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initView, so the receiver does not stay registered after
        // this activity is gone.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Logger.I("wshy", "HomeActivity onResume");
        super.onResume();
    }

    /**
     * Feeds the gallery from vos by position. getItem returns null and getItemId returns 0, so the
     * selection listener and onClick read vos themselves.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return vos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * One holder field is shared by all getView calls and is reassigned on each call before
         * use.
         */
        ViewHolder viewHolder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated and its children looked up only when the gallery has no view
            // to recycle; recycled views carry their holder in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.item_homepage, null);
                viewHolder.item_homepage_tv_from_city = (TextView) convertView.findViewById(R.id.item_homepage_tv_from_city);
                viewHolder.item_homepage_tv_from_address = (TextView) convertView.findViewById(R.id.item_homepage_tv_from_address);
                viewHolder.item_homepage_tv_to_city = (TextView) convertView.findViewById(R.id.item_homepage_tv_to_city);
                viewHolder.item_homepage_tv_to_address = (TextView) convertView.findViewById(R.id.item_homepage_tv_to_address);
                viewHolder.item_homepage_tv_price = (TextView) convertView.findViewById(R.id.item_homepage_tv_price);
                viewHolder.item_homepage_tv_huowu = (TextView) convertView.findViewById(R.id.item_homepage_tv_huowu);
                viewHolder.item_homepage_tv_weight = (TextView) convertView.findViewById(R.id.item_homepage_tv_weight);
                viewHolder.item_homepage_tv_fahuo = (TextView) convertView.findViewById(R.id.item_homepage_tv_fahuo);
                viewHolder.item_homepage_tv_jiaohuo = (TextView) convertView.findViewById(R.id.item_homepage_tv_jiaohuo);
                viewHolder.item_homepage_desc = (TextView) convertView.findViewById(R.id.item_homepage_desc);
                viewHolder.grally_lay = (RelativeLayout) convertView.findViewById(R.id.grally_lay);
                viewHolder.order_img_isspecific = (ImageView) convertView.findViewById(R.id.order_img_isspecific);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each bind parses the stored JSON. A row without JSON gives null and skips all text
            // binding, so a recycled view keeps what it last showed, apart from the width set
            // below.
            OrderListParserBean recommend = new Gson().fromJson(vos.get(position).getJson(), OrderListParserBean.class);
            if (recommend != null) {
                try {
                    // Both times are epoch milliseconds formatted with Utility.sdf2. A failure
                    // here is printed and the rest of the row still binds.
                    viewHolder.item_homepage_tv_fahuo.setText(Utility.sdf2.format(new Date(recommend.getExpectedPickupTime())));
                    viewHolder.item_homepage_tv_jiaohuo.setText(Utility.sdf2.format(new Date(recommend.getExpectedDeliveryTime())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.item_homepage_desc.setText(recommend.getRemark());
                viewHolder.item_homepage_tv_from_city.setText(Utility.getCity(HomeActivity.this, recommend.getFromAreaCode()));
                viewHolder.item_homepage_tv_to_city.setText(Utility.getCity(HomeActivity.this, recommend.getToAreaCode()));
                viewHolder.item_homepage_tv_from_address.setText(Utility.getCityAndArea(HomeActivity.this, recommend.getFromAreaCode()));
                viewHolder.item_homepage_tv_to_address.setText(Utility.getCityAndArea(HomeActivity.this, recommend.getToAreaCode()));
                viewHolder.item_homepage_tv_price.setText(recommend.getPrice() + "");
                // A cargo name containing a comma is shown as one mixed-cargo label instead of the
                // list; for example, two names joined by a comma show that single label.
                if (recommend.getCargoName() != null)
                    viewHolder.item_homepage_tv_huowu.setText(recommend.getCargoName().contains(",") ? "多样货" : recommend.getCargoName());
                else
                    viewHolder.item_homepage_tv_huowu.setText("");
                // Weight is shown as its value followed by t.
                viewHolder.item_homepage_tv_weight.setText(recommend.getWeight() + "t");
                // Specific offers get one icon and all others the second; specific offers are also
                // the ones that resetView never expires.
                if (recommend.isSpecific()) {
                    viewHolder.order_img_isspecific.setImageResource(R.mipmap.icon_order_dx);
                } else {
                    viewHolder.order_img_isspecific.setImageResource(R.mipmap.icon_order_cg);
                }
            }
            // 给画廊赋宽度
            viewHolder.grally_lay.setLayoutParams(new RelativeLayout.LayoutParams((int) (ElementUtil.getScreenWidth(HomeActivity.this) * 0.85), RelativeLayout.LayoutParams.MATCH_PARENT));
            return convertView;
        }

        /**
         * Holds one inflated item's child views so that recycled views skip findViewById.
         */
        class ViewHolder {

            TextView item_homepage_tv_from_city; // 发货地 市
            TextView item_homepage_tv_from_address; // 发货地地址
            TextView item_homepage_tv_to_city; // 到货地 市
            TextView item_homepage_tv_to_address; // 到货地地址
            TextView item_homepage_tv_price; // 价格
            TextView item_homepage_tv_huowu; // 货物
            TextView item_homepage_tv_weight; // 重量
            TextView item_homepage_tv_fahuo; // 发货时间
            TextView item_homepage_tv_jiaohuo; // 交货时间
            TextView item_homepage_desc;
            RelativeLayout grally_lay;
            private ImageView order_img_isspecific;
        }
    }


    /**
     * 获取签署运输合同页面
     */
    private void getSignpage() {
        // Requests the contract signing page for waybillId. Only status 200 with a JSON body whose
        // errNo is 0 opens SignpageActivity with the shortUrl and request code 0, which
        // onActivityResult checks. Every other outcome, including a body that does not parse or a
        // missing data object, which makes getJSONObject throw, shows the same error toast.
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            // The waybill id is part of the path, so onClick must have set it first.
            bean.setRequestUrl("ssq/" + waybillId + "/signpage");
            // 设置不加密
            bean.setNeedEncrypting(false);
            bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
            serverDataManager.getDataFromServer(bean, new DataCallback<String>() {
                @Override
                public void processData(int statusCode, String parserObject, String json) {
                    try {
                        if (statusCode == 200) {
                            if (json != null && json.length() > 0) {
                                JSONObject jo = new JSONObject(json);
                                int errNo = jo.getInt("errNo");
                                if (errNo == 0) {
                                    JSONObject dataJO = jo.getJSONObject("data");
                                    if (dataJO != null) {
                                        String url = dataJO.getString("shortUrl");
                                        startActivityForResult(new Intent(HomeActivity.this, SignpageActivity.class).putExtra("waybillId", waybillId).putExtra("signpageUrl", url), 0);
                                    } else {
                                        showToastShort("后台业务问题，请联系管理员");
                                    }
                                } else {
                                    showToastShort("后台业务问题，请联系管理员");
                                }
                            } else {
                                showToastShort("后台业务问题，请联系管理员");
                            }
                            Logger.I("wshy", "getSignpage : " + json);
                        } else {
                            showToastShort("后台业务问题，请联系管理员");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastShort("后台业务问题，请联系管理员");
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }


    }


    /**
     * 完成运输合同签署
     */
    private void finishContract(String id) {
        // Tells the server that the contract for waybillId is finished, after a successful order.
        // Only status 200 with a body exactly equal to success switches the main screen to its
        // order tab; anything else shows a save-failed toast.
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            bean.setRequestUrl("ssq/finish/contract/" + waybillId);
            // 设置不加密
            bean.setNeedEncrypting(false);
            bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
            serverDataManager.getDataFromServer(bean, new DataCallback<String>() {
                @Override
                public void processData(int statusCode, String parserObject, String json) {
                    if (statusCode == 200) {
                        Logger.I("wshy", "getSignpage : " + json);
                        if(json.equals("success")){
                            // Reaches the main screen through its static instance to switch tabs.
                            MainActivity.getInstance().showTabOrder();
                        } else {
                            showToastShort("合同保存失败");
                        }
                    } else {
                        showToastShort("合同保存失败");
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }


    }

    /**
     * Request code 0 is the signing page opened by getSignpage. Only RESULT_OK goes on to doOrder,
     * so backing out of the page leaves the offer in the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                doOrder();
            }
        }

    }

    /**
     * Checks the pay account with a GET. A non-empty body counts as a bound account and shows the
     * contract prompt, whose positive button calls getSignpage. An empty body shows a prompt to
     * open card binding. Non-200 answers show a failure toast only when judgeStatusCode returns
     * false.
     */
    private void getIfBindCard(){
        try{
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            bean.setRequestDataMap(map);
            bean.setContext(this);
            bean.setRequestUrl("profile/payAccount");
            // 设置不加密
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);
            bean.setParseClass(PayAccountParserBean.class);
            bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<PayAccountParserBean>() {
                @Override
                public void processData(int statusCode, final PayAccountParserBean lookNewsParserBean, String json) {
                    if (statusCode == 200) {
                        if(Utility.isNotNull(json)){
                                new AlertDialog.Builder(HomeActivity.this).setTitle("提示")
                                        .setMessage("为保障您的合法权益，请您先与平台签订运输合同，合同签署成功后，即可成功抢单。")
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setPositiveButton("签约运输合同", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        getSignpage();
                                    }
                                }).show();
                        } else {
                            new AlertDialog.Builder(HomeActivity.this).setMessage("您还没有绑定银行卡，请绑定")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(HomeActivity.this, BindingCardEditActivity.class));
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();

                        }

                    } else {
                        if (!Utility.judgeStatusCode(HomeActivity.this, statusCode, json)) {
                            showToastShort("请求数据失败");
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取订单IDs
     */
    public void doOrderIDs() {
        // Fetches the driver's queue as a JSON array of ids and saves each id not yet stored for
        // this phone as a new row with no JSON and the current time, then redraws. Example: with
        // stored ids A and B and a queue of B and C, only C is saved, and A stays until it expires
        // in resetView. Non-200, empty or non-array answers change nothing, and an empty array
        // also skips the redraw.
        try {
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            bean.setRequestDataMap(map);
            bean.setContext(this);
            bean.setRequestUrl("queue/driver");
            // 设置不加密
            bean.setNeedEncrypting(false);
            bean.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<BaseParseBean>() {
                @Override
                public void processData(int statusCode, BaseParseBean parserObject, String json) {
                    if (statusCode == 200) {
                        if (Utility.isNotNull(json)) {
                            try {
                                JSONArray jo = new JSONArray(json);
                                if (jo != null && jo.length() > 0) {
                                    String phone = "";
                                    if (Utility.getAccountInfo(HomeActivity.this) != null)
                                        phone = Utility.getAccountInfo(HomeActivity.this).getPhone();
                                    List<RecommendVo> vo = app.db.findAllByWhere(RecommendVo.class,
                                            "phone='" + phone + "'", "time asc");
                                    for (int i = 0; i < jo.length(); i++) {
                                        boolean find = false;
                                        Logger.I("wshy", "array : " + jo.get(i));
                                        for (int j = 0; j < vo.size(); j++) {
                                            // Ids are compared as strings, so a numeric 42 in the
                                            // array matches a stored objectid of 42.
                                            if(vo.get(j).getObjectid().equals("" + jo.get(i))) {
                                                find = true;
                                                break;
                                            }
                                        }
                                        if(!find){
                                            RecommendVo vo_head = new RecommendVo();
                                            vo_head.setObjectid("" + jo.get(i));
                                            // This timestamp starts the 30-minute expiry that
                                            // resetView applies to non-specific offers.
                                            vo_head.setTime(System.currentTimeMillis());
                                            vo_head.setPhone(phone);
                                            Logger.I("wshy", "vo.getObjectid() : " + vo_head.getObjectid());
                                            app.db.save(vo_head);
                                        }
                                    }
                                    resetView(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
