/*
 * Lists one category of bills, page by page, chosen by the "type" extra. initData reads that extra
 * into typestr, sets the title and amount label, and then loads the first page. getData picks the
 * endpoint from typestr, appends each page to beans, and updates the total. pageFlag and
 * netWorking decide whether scrolling to the last row loads another page. The yidaozhang screen
 * adds a button that reopens this activity as yidaozhang_history.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.BillListParserBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class BillDetailActivity extends BaseActivity {
    private List<BillListParserBean.BillBrief> beans;
    private TextView total_price, type_id;
    private PullToRefreshListView pull_refresh_list;
    /**
     * pageIndex is the next page to request, starting at 1; each page asks for 20 rows.
     */
    private int pageIndex = 1, pageSize = 20;
    /**
     * Cleared once a page comes back with fewer than pageSize rows, or with no list at all.
     */
    private boolean pageFlag = true;//是否有下一页数据标志
    /**
     * Set before a request and cleared in its callback or catch, so repeated last-item events
     * cannot start overlapping loads.
     */
    private boolean netWorking = false;//是否正在请求数据标志

    /**
     * The four endpoints below are chosen in getData by comparing typestr against the type
     * constant names.
     */
    private String uri_all = "bill";
    private String uri_unpaid = "bill/unpaid";
    private String uri_paid = "bill/paid";
    private String uri_unpaid_his = "bill/all/unpaid";
    /**
     * initData overwrites this default with the intent's "type" extra, which is null if the extra
     * is absent.
     */
    private String typestr = type.yidaozhang.toString();
    private  TextView noDataTv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bill_detail);
        beans = new ArrayList<BillListParserBean.BillBrief>();
        pull_refresh_list = (PullToRefreshListView) $(R.id.pull_refresh_list);
        // Pull gestures are off; more pages are loaded only from the last-item-visible listener.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
        type_id = (TextView) $(R.id.type_id);
        total_price = (TextView) $(R.id.total_price);
        noDataTv = (TextView)findViewById(R.id.empty_data);
        // The empty view starts blank, and getData writes the no-data message only after a
        // response leaves beans empty.
        noDataTv.setText("");
        pull_refresh_list.setEmptyView(noDataTv);
    }

    @Override
    protected void initData() {

        pull_refresh_list.setAdapter(myAdapter);
        pull_refresh_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // For example, after page 1 returns 20 rows, pageFlag is true and page 2 loads;
                // after a page returns 7 rows, paging stops.
                if (pageFlag && !netWorking) {
                    getData();
                }
            }
        });
        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row count is subtracted to turn the list position into an index into
                // beans.
                startActivity(new Intent(BillDetailActivity.this, OrderDetailActivity.class).putExtra("id", "" + myAdapter.getItem(position - ((ListView) pull_refresh_list.getRefreshableView()).getHeaderViewsCount()).getOrderId()));
            }
        });

        // typestr must be set before getData runs, because getData chooses its URL from this
        // value.
        typestr = getIntent().getStringExtra("type");
        // If the extra is missing or matches no constant, no branch runs and no title or label is
        // set here.
        if (type.yidaozhang.toString().equals(typestr)) {
            setTitle("本月已到账");
            type_id.setText("本月已到（元）");
            showRightBtn(R.mipmap.icon_history, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reopens the same activity as the history type, which getData maps to
                    // uri_all.
                    startActivity(new Intent(BillDetailActivity.this, BillDetailActivity.class).putExtra("type", type.yidaozhang_history.toString()));
                }
            });
        } else if (type.weidaozhang.toString().equals(typestr)) {
            setTitle("本月未到账");
            type_id.setText("本月未到（元）");
        } else if (type.weidaozhang_history.toString().equals(typestr)) {

            setTitle("往期未到账");
            type_id.setText("往期未到（元）");
        } else if (type.yidaozhang_history.toString().equals(typestr)) {
            setTitle("已到账-历史");
            type_id.setText("已收总计（元）");
        }


        showBackBtn();

        // Loads the first page; later pages come only from the last-item-visible listener.
        getData();
    }


    MyAdapter myAdapter = new MyAdapter();

    class MyAdapter extends BaseAdapter {
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public BillListParserBean.BillBrief getItem(int position) {

            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(BillDetailActivity.this).inflate(R.layout.item_bill_detail_list, null);
                convertView.setTag(viewHolder);
                viewHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
                viewHolder.item_price = (TextView) convertView.findViewById(R.id.item_price);
                viewHolder.item_num = (TextView) convertView.findViewById(R.id.item_num);
                viewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BillListParserBean.BillBrief bean = getItem(position);
            viewHolder.item_title.setText(bean.getFromDetail() + "到" + bean.getToDetail());
            viewHolder.item_price.setText(Utility.get2Dot(bean.getAmount().doubleValue()));
            viewHolder.item_num.setText("运单号：" + bean.getWaybillId());
            viewHolder.item_time.setText(Utility.sdf4.format(new Date(bean.getCreateTime())));

            return convertView;
        }

        class ViewHolder {
            TextView item_title;
            TextView item_price;
            TextView item_num;
            TextView item_time;
        }
    }

    /**
     * The constant names, through toString, travel as the "type" extra between BillActivity and
     * this activity.
     */
    public enum type {
        yidaozhang, weidaozhang, weidaozhang_history, yidaozhang_history
    }

    @Override
    public void onClick(View v) {
    }


    /*
       * 分页获取账单列表数据
       */
    private void getData() {
        try {
            netWorking = true;
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("page", pageIndex);
            map.put("size", pageSize);
            bean.setRequestDataMap(map);
            bean.setContext(this);
            // A typestr that matches no constant leaves the request URL unset.
            if (type.yidaozhang.toString().equals(typestr)) {
                bean.setRequestUrl(uri_paid);
            } else if (type.weidaozhang.toString().equals(typestr)) {
                bean.setRequestUrl(uri_unpaid);
            } else if (type.yidaozhang_history.toString().equals(typestr)) {
                bean.setRequestUrl(uri_all);
            } else if (type.weidaozhang_history.toString().equals(typestr)) {
                bean.setRequestUrl(uri_unpaid_his);
            }
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);
            bean.setParseClass(BillListParserBean.class);
            bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<BillListParserBean>() {

                @Override
                public void processData(int statusCode, BillListParserBean parserObject, String json) {
                    netWorking = false;
                    if (statusCode == 200 && parserObject != null) {
                        // The total is replaced on each page that succeeds, so it shows the latest
                        // server value.
                        total_price.setText(Utility.get2Dot(parserObject.getTotal().doubleValue()));

                        if (null != parserObject.getBills()) {
                            // Each page is appended, so beans grows across pages instead of being
                            // replaced.
                            beans.addAll(parserObject.getBills());
                            // A full page, exactly 20 rows, means more may follow. If the server
                            // holds exactly 40 rows, page 3 returns 0 rows and paging ends there.
                            if (null != parserObject.getBills() && parserObject.getBills().size() == pageSize) {
                                pageFlag = true;
                            } else {
                                pageFlag = false;
                            }
                            // The index advances only after a page has been accepted; a failed
                            // request leaves it unchanged, so the next last-item event asks for
                            // the same page again.
                            pageIndex++;
                            myAdapter.notifyDataSetChanged();
                            // The message is cleared first, then set again only if nothing has
                            // been loaded in total.
                            noDataTv.setText("");
                            if (null == beans || beans.size()== 0) {
                                noDataTv.setText("没有符合条件的数据");
                            }
                        } else {
                            // A null list stops further paging, but the total above has already
                            // been updated.
                            pageFlag = false;
                        }


                    } else {
                        // On failure pageFlag is left as it was, so scrolling to the end can
                        // retry.
                        if (!Utility.judgeStatusCode(BillDetailActivity.this, statusCode, json)) {
                            showToastShort("请求数据失败");
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            // This flag is reset here because the callback never runs when the request throws.
            netWorking = false;
            e.printStackTrace();
        }
    }

}
