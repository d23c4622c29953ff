/*
 * Shows the driver's bill summary: four income totals from a "bill/income" request and a short
 * list of bills from "bill/paid". initView binds the views and creates an empty list. initData
 * attaches MyBillAdapter, wires the click handlers, then fires both requests. getBillData's
 * callback swaps the list that the adapter reads and refreshes it. getData's callback fills the
 * four total fields. Tapping a summary layout opens BillDetailActivity with a "type" extra, and
 * tapping a bill row opens OrderDetailActivity with the order id.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.content.Intent;
import android.view.KeyEvent;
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
import com.lornera.wuliubaodriver.domain.BillMainpageParserBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class BillActivity extends BaseActivity {

    private TextView bill_month_weidaozhang, bill_weidaozhang, bill_all, bill_yidaozhang;
    /**
     * Read by MyBillAdapter on every call; getBillData replaces this reference with the server's
     * list instead of appending to it.
     */
    private List<BillListParserBean.BillBrief> beans;
    private PullToRefreshListView listView;
    private TextView empty_data;
    /**
     * Sent as the "page" and "size" query values; nothing here changes them, so only the first
     * page of 5 bills is ever fetched.
     */
    private int pageIndex = 1, pageSize = 5;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bill);
        beans = new ArrayList<BillListParserBean.BillBrief>();
        listView = (PullToRefreshListView) $(R.id.pull_refresh_list);
        empty_data = (TextView) $(R.id.empty_data);
        // Pull gestures are off, so the list shows a single snapshot with no refresh or paging.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The three summary layouts route their clicks to onClick below; bill_all gets no click
        // listener.
        findViewById(R.id.bill_yidaozhang_lay).setOnClickListener(this);
        findViewById(R.id.bill_month_weidaozhang_lay).setOnClickListener(this);
        findViewById(R.id.bill_weidaozhang_lay).setOnClickListener(this);
        bill_weidaozhang = (TextView) findViewById(R.id.bill_weidaozhang);
        bill_yidaozhang = (TextView) findViewById(R.id.bill_yidaozhang);
        bill_month_weidaozhang = (TextView) findViewById(R.id.bill_month_weidaozhang);
        bill_all = (TextView) findViewById(R.id.bill_all);
    }


    @Override
    protected void initData() {

        showSettingBtn();
        // The adapter is attached while beans is still empty, so getCount returns 0 until
        // getBillData's callback fills the list.
        listView.setAdapter(myBillAdapter);
        showRightBtn(R.mipmap.icon_new_binding_card, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BillActivity.this, BindingCardActivity.class));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position includes the wrapped ListView's header rows, so the header count is
                // subtracted to get an index into beans; a negative result means a header was
                // tapped and nothing opens.
                int po = position - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
                if (po > -1) {
                    // The order id is concatenated into a String before being put as the "id"
                    // extra.
                    startActivity(new Intent(BillActivity.this, OrderDetailActivity.class).putExtra("id", "" + myBillAdapter.getItem(po).getOrderId()));
                }

            }
        });
        // The empty view appears whenever the adapter has no rows; its text is blanked so nothing
        // shows before the first response arrives.
        listView.setEmptyView(empty_data);
        empty_data.setText("");
        // The two requests are independent and each callback updates only its own views, so their
        // completion order does not matter.
        getBillData();
        getData();
    }


    @Override
    public void onClick(View v) {
        // Each layout passes a type constant's name as the "type" extra; BillDetailActivity
        // compares that string to choose its title, label and endpoint.
        switch (v.getId()) {
            case R.id.bill_yidaozhang_lay:
                //本月已到账
                startActivity(new Intent(this, BillDetailActivity.class).putExtra("type", BillDetailActivity.type.yidaozhang.toString()));
                break;
            case R.id.bill_month_weidaozhang_lay:
                startActivity(new Intent(this, BillDetailActivity.class).putExtra("type", BillDetailActivity.type.weidaozhang.toString()));
                //本月未到账
                break;
            case R.id.bill_weidaozhang_lay:
                //往期未到账

                startActivity(new Intent(this, BillDetailActivity.class).putExtra("type", BillDetailActivity.type.weidaozhang_history.toString()));
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the Activity's default back-key handling for
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Created during field initialisation, before initView runs; this works because getCount reads
     * beans only when called, and setAdapter runs after beans has been created.
     */
    MyBillAdapter myBillAdapter = new MyBillAdapter();

    class MyBillAdapter extends BaseAdapter {
        /**
         * Scratch reference overwritten on each getView call; it is only meaningful within the
         * call that set it.
         */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its holder stored in the tag; recycled rows take the
            // holder from the tag and skip the findViewById lookups.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(BillActivity.this).inflate(R.layout.item_bill_detail_list, null);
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
            // The amount is converted to double and passed to Utility.get2Dot, the same helper
            // used for the summary totals.
            viewHolder.item_price.setText(Utility.get2Dot(bean.getAmount().doubleValue()));
            viewHolder.item_num.setText("运单号：" + bean.getWaybillId());
            // createTime is passed to Date as milliseconds since the epoch, then formatted with
            // Utility.sdf4.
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

    /*
     * 获取收益简介信息
     */
    private void getData() {
        try {
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            bean.setRequestDataMap(map);
            bean.setContext(this);
            // The map stays empty, so this GET sends no parameters; the cookie flag is set and the
            // reply is parsed into BillMainpageParserBean.
            bean.setRequestUrl("bill/income");
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);
            bean.setParseClass(BillMainpageParserBean.class);
            bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<BillMainpageParserBean>() {

                @Override
                public void processData(int statusCode, BillMainpageParserBean parserObject, String json) {

                    // Success needs both status 200 and a parsed object; any other case goes to
                    // judgeStatusCode, and the generic toast shows only when that returns false.
                    if (statusCode == 200 && parserObject != null) {
                        bill_weidaozhang.setText(Utility.get2Dot(parserObject.getAllunpaid()));
                        bill_yidaozhang.setText(Utility.get2Dot(parserObject.getPaid()));
                        bill_all.setText(Utility.get2Dot(parserObject.getTotal()));
                        bill_month_weidaozhang.setText(Utility.get2Dot(parserObject.getUnpaid()));
                    } else {
                        if (!Utility.judgeStatusCode(BillActivity.this, statusCode, json)) {
                            showToastShort("请求数据失败");
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            // Errors while building or sending the request are only printed; the totals keep
            // whatever text they already had.
            e.printStackTrace();
        }
    }

    /*
        * 获取账单列表数据
        */
    private void getBillData() {
        try {
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("page", pageIndex);
            map.put("size", pageSize);
            bean.setRequestDataMap(map);
            bean.setContext(this);
            bean.setRequestUrl("bill/paid");
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);
            bean.setParseClass(BillListParserBean.class);
            bean.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<BillListParserBean>() {

                @Override
                public void processData(int statusCode, BillListParserBean parserObject, String json) {

                    if (statusCode == 200 && parserObject != null) {
                        if (null != parserObject.getBills() && parserObject.getBills().size() > 0) {
                            // Only a non-empty list gets here; the adapter reads the field, so
                            // notifyDataSetChanged shows the new list.
                            beans = parserObject.getBills();

                            myBillAdapter.notifyDataSetChanged();
                            if (null == beans || 0 == beans.size()) {
                                empty_data.setText("还没有账单信息");
                            }
                        } else {
                            // A null or empty list leaves beans empty and puts the no-bills
                            // message on the empty view.
                            empty_data.setText("还没有账单信息");
                        }
                    } else {
                        if (!Utility.judgeStatusCode(BillActivity.this, statusCode, json)) {
                            showToastShort("请求数据失败");
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
