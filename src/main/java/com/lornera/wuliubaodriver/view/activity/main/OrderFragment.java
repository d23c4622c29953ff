/*
 * Shows a paged list of the driver's orders in one state, fetched by GET from "order" and shown
 * through OrderNewAdapter. The state is chosen by the integer "type" argument, 1 to 5. initData
 * depends on the list built in initView: it installs the adapter, fills it from the cached first
 * page and starts a refresh. Pulling down resets pageIndex to 1 and reloads, while reaching the
 * last row fetches the next page as long as pageFlag is set and no request is running. Replies are
 * JSON arrays of OrderListParserBean, and the first page of types 1 to 3 is saved as the cache.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.adapter.OrderNewAdapter;
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.domain.OrderListParserBean;
import com.lornera.wuliubaodriver.view.activity.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 代办订单、在途订单  待收货的
 *
 */
public class OrderFragment extends BaseFragment {

    private final String TAG = "TravelListFragment";
    private PullToRefreshListView mPullToRefreshListView;
    private OrderNewAdapter myAdapter;
    /**
     * Next page to request, counted from 1; pull-to-refresh resets it to 1 and each successful
     * reply advances it by one.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private TextView noDataTv;
    private boolean pageFlag = true;//判断是否有下一页
    /**
     * Set at the start of getData and cleared only when the matching reply arrives, so the
     * end-of-list listener cannot send a second request for the same page.
     */
    private boolean netWorking = false;
    /**
     * Increased for each request, so only the reply to the latest request is applied.
     */
    private int requestSeq = 0;
    /**
     * getData maps all five values to a server state, but setCache and the page-one save only
     * handle types 1 to 3.
     */
    private int type = 1;// 1待发车 2 进行中 3待收货 4 已收货5 已关闭
    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.common_pull_listview_page, container, false);
        // A "type" argument must be set before the fragment is attached, since getArguments() is
        // read here with no null check.
        this.type=getArguments().getInt("type");
        noDataTv = (TextView) contentView.findViewById(R.id.empty_data);
        // Starts blank so the empty view shows no message until a reply has confirmed there are no
        // orders.
        noDataTv.setText("");
        mPullToRefreshListView = ((PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list));
        mPullToRefreshListView.setEmptyView(noDataTv);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull always restarts from page 1; the reply handler then clears the adapter
                // and rewrites the cache.
                pageIndex=1;
                getData();
            }
        });

        // Add an end-of-list listener
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Blocks a load-more while a request is running, or after a short page has shown
                // that no more data follows.
                if(pageFlag &&!netWorking){
                    getData();
                }
            }
        });

    }

    @Override
    protected void initData(LayoutInflater inflater) {
        myAdapter = new OrderNewAdapter(getActivity());
        mPullToRefreshListView.setAdapter(myAdapter);

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh ListView counts its header rows in position, so they are
                // subtracted before indexing the adapter; the hosting activity starts
                // OrderDetailActivity for result with request code 200.
                getActivity().startActivityForResult(new Intent(getActivity(),OrderDetailActivity.class).putExtra("id",myAdapter.getItem(position-((ListView)mPullToRefreshListView.getRefreshableView()).getHeaderViewsCount()).getId()), 200);
            }

        });
        // The cache is loaded first so the last saved page shows while the network request is
        // pending.
        setCache();
        requestData();
    }

    @Override
    public void doWhenActive() {

    }

    @Override
    public void onClick(View v) {

    }

    public void requestData(){
        // getData is not called here; the list is put into its refreshing state without scrolling,
        // and the first fetch comes from the refresh listener, which also resets pageIndex.
        mPullToRefreshListView.setRefreshing(false);
    }

    void setCache(){
        String json="";
        // Types 4 and 5 have no cache key, so json keeps its initial value for them.
        switch (type){
            case 1:
                json=Utility.getStringFromLightDB(getActivity(), "SP_NEW_ORDER_DFC");
                break;
            case 2:
                json= Utility.getStringFromLightDB(getActivity(),"SP_NEW_ORDER_UNDERWAY");
                break;
            case 3:
                json= Utility.getStringFromLightDB(getActivity(),"SP_NEW_ORDER_DQS");
                break;
        }
        if (Utility.isNotNull(json)) {
            try {
                // Each element is re-serialised and parsed with Gson; a malformed cache is only
                // logged, and the adapter is left as it was.
                JSONArray ja =new JSONArray(json);
                List<OrderListParserBean> bean=new ArrayList<>();
                for (int i=0;i<ja.length();i++){
                    bean.add(new Gson().fromJson(ja.getJSONObject(i).toString(), OrderListParserBean.class));
                }
                myAdapter.setData(bean);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only after a successful reply leaves the adapter empty; the message names the state
     * of the current type.
     */
    void setNoData(){
        switch (type){
            case 1:
                noDataTv.setText("还没有待发车订单");
                break;
            case 2:
                noDataTv.setText("还没有在途中订单");
                break;
            case 3:
                noDataTv.setText("还没有待签收订单");
                break;
            case 4:
                noDataTv.setText("还没有已签收订单");
                break;
            case 5:
                noDataTv.setText("还没有已关闭订单");
                break;
        }
    }

    private void getData(){
        try {
            netWorking=true;
            // Each call takes a new sequence number and the callback compares it with requestSeq,
            // so a load-more reply that arrives after a newer pull-to-refresh is dropped.
            final int seq = ++requestSeq;
            noDataTv.setText("");

            RequestBean bean=new RequestBean();
            LinkedHashMap<String,Object> map=new LinkedHashMap<>();

            // Page numbers start at 1 and size is fixed at 20, which is also the length that marks
            // a full page.
            map.put("page",pageIndex);
            map.put("size",pageSize);
            switch (type){
                case 1:
                    map.put("state","todepart");
                    break;
                case 2:
                    map.put("state","underway");
                    break;
                case 3:
                    map.put("state","signing");
                    break;
                case 4:
                    map.put("state","completed");
                    break;
                case 5:
                    map.put("state","closed");
                    break;

            }

            bean.setRequestDataMap(map);
            bean.setContext(getActivity());
            bean.setRequestUrl("order");
            bean.setNeedEncrypting(false);
            bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
            this.serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<BaseParserBean>() {
                @Override
                public void processData(int statusCode, BaseParserBean parserObject, String json) {
                    // An outdated reply returns before touching netWorking or the refresh state,
                    // because the newer request still owns them.
                    if (seq != requestSeq) {
                        return;
                    }
                    netWorking=false;
                    mPullToRefreshListView.onRefreshComplete();
                    try {
                        if(statusCode == 200){
                            if (Utility.isNotNull(json)) {

                                JSONArray ja =new JSONArray(json);
                                List<OrderListParserBean> bean=new ArrayList<>();
                                for (int i=0;i<ja.length();i++){
                                    bean.add(new Gson().fromJson(ja.getJSONObject(i).toString(),OrderListParserBean.class));
                                }
                                // A full page means more may follow: 20 items keep pageFlag true,
                                // while 13 items set it false and stop further load-more calls.
                                if(ja!=null&& ja.length()==pageSize){//判断是否有下一页
                                    pageFlag=true;
                                }else{
                                    pageFlag=false;
                                }
                                // Only page one replaces what is shown: its raw JSON becomes the
                                // cache for types 1 to 3, and the adapter is cleared before the
                                // new rows are added.
                                if(pageIndex==1){
                                    switch (type){
                                        case 1:
                                            Utility.saveStringToLightDB(getActivity(), "SP_NEW_ORDER_DFC", json);
                                            break;
                                        case 2:
                                            Utility.saveStringToLightDB(getActivity(), "SP_NEW_ORDER_UNDERWAY", json);
                                            break;
                                        case 3:
                                            Utility.saveStringToLightDB(getActivity(), "SP_NEW_ORDER_DQS", json);
                                            break;
                                    }
                                    myAdapter.clearData();
                                }
                                // Advanced only on success, so a failed page is requested again on
                                // the next trigger.
                                pageIndex=pageIndex+1;

                                myAdapter.setData(bean);
                                // The empty message appears only when nothing at all is loaded,
                                // not when a later page comes back empty.
                                if(myAdapter.getData()==null || myAdapter.getData().size()==0){
                                    setNoData();
                                }
                            }else {
                                showToastShort("获取订单失败");
                            }

                        } else {
                            // judgeStatusCode gets the first chance to handle the error, and the
                            // generic toast is shown only when it returns false.
                            if(!Utility.judgeStatusCode(getActivity(),statusCode,json)){
                                showToastShort("获取订单失败");
                            }

                        }
                    }catch (Exception e){
                        // Parsing errors end up here; netWorking was already cleared, so a later
                        // load-more can retry.
                        e.printStackTrace();
                        showToastShort("获取订单失败");
                    }
                }
            }, false);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
