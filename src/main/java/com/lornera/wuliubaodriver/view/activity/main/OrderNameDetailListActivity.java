/*
 * Lists the cargo items of an order and shows the total weight passed in the "weight" extra. The
 * items come from the static list OrderDetailActivity.static_beans, which must be filled before
 * this screen opens. The adapter reads that shared list on every call, so it shows whatever the
 * list holds at that moment.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.domain.ShipmentsBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;
import com.lornera.wuliubaodriver.view.custom.MyListView;

/**
 * 显示本次订单的货物详细
 */
public class OrderNameDetailListActivity extends BaseActivity {
    private MyListView common_list;
    MyAdapter myAdapter=new MyAdapter();
    private TextView tv_nodata,all_num;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_name_detail_list);

        common_list=(MyListView)$(R.id.common_list);
        tv_nodata=(TextView)$(R.id.empty_data);
        all_num=(TextView)$(R.id.all_num);
        common_list.setEmptyView(tv_nodata);
        tv_nodata.setText("");
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("货物详情");

        // When static_beans is null the adapter is never attached, so getCount, which reads the
        // list directly, is never called on null and the list stays empty.
        if(OrderDetailActivity.static_beans!=null) {
            common_list.setAdapter(myAdapter);
        }

        // A missing extra shows 0.0, and the double is added to the text as is, so 12.5 displays
        // as "重量： 12.5吨".
        all_num.setText("重量： "+getIntent().getDoubleExtra("weight",0.00)+"吨");
    }

    @Override
    public void onClick(View v) {

    }

    class MyAdapter extends BaseAdapter {
        /**
         * Holds the row being bound; it is a field shared across calls and is refreshed from the
         * recycled view's tag on each getView.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return OrderDetailActivity.static_beans.size();
        }

        @Override
        public ShipmentsBean getItem(int position) {
            return OrderDetailActivity.static_beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(OrderNameDetailListActivity.this).inflate(R.layout.item_order_name_list, null);
                convertView.setTag(viewHolder);
                viewHolder.item_num = ((TextView) convertView.findViewById(R.id.item_num));
                viewHolder.item_name = ((TextView) convertView.findViewById(R.id.item_name));
                viewHolder.item_detail = ((TextView) convertView.findViewById(R.id.item_detail));
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ShipmentsBean bean=getItem(position);
            // Rows are numbered from 1: position 0 shows "1>".
            viewHolder.item_num.setText((position+1)+">");
            viewHolder.item_name.setText("货物名称："+bean.getCargoName());
            viewHolder.item_detail.setText("重量："+bean.getWeight()+"吨   数量："+bean.getAmount());
            return convertView;
        }

        class ViewHolder {
            TextView item_num, item_name, item_detail;
        }
    }
}
