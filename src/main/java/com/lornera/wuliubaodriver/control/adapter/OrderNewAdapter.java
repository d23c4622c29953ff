/*
 * Feeds a list view with order rows that accumulate across calls. setData appends a batch of beans
 * to an internal list and refreshes, clearData empties it, and getView binds each bean through a
 * ViewHolder cached on the row. Only the Context constructor creates the list. The no-argument one
 * leaves both context and list null, so setData and clearData then do nothing.
 */
package com.lornera.wuliubaodriver.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.OrderListParserBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderNewAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call, so it refers to the row being bound only during that call.
     */
    ViewHolder viewHolder = null;
    private Context context;
    private List<OrderListParserBean> beans;

    public OrderNewAdapter() {
        super();
    }

    public OrderNewAdapter(Context context) {
        this.context = context;
        beans = new ArrayList<OrderListParserBean>();

    }

    /**
     * Appends rather than replaces: two calls with 10 beans each leave getCount at 20. Nothing
     * happens while the list is null.
     */
    public void setData(List<OrderListParserBean> beans) {
        if (this.beans != null) {
            this.beans.addAll(beans);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live internal list, so changes made through it appear on the next redraw.
     */
    public List<OrderListParserBean> getData() {
        return beans;
    }

    /**
     * Does not call notifyDataSetChanged, so the view keeps its old rows until something else
     * refreshes it, such as a later setData.
     */
    public void clearData() {
        if (beans != null) {
            beans.clear();
        }
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public OrderListParserBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row gets a holder attached as its tag and filled once. Recycled rows recover it
        // through getTag and skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_order_list, null);
            convertView.setTag(viewHolder);

            viewHolder.order_img_isspecific = (ImageView) convertView.findViewById(R.id.order_img_isspecific);
            viewHolder.item_tv_from_city = (TextView) convertView.findViewById(R.id.item_tv_from_city);
            viewHolder.item_tv_to_city = (TextView) convertView.findViewById(R.id.item_tv_to_city);
            viewHolder.item_tv_price = (TextView) convertView.findViewById(R.id.item_tv_price);
            viewHolder.item_tv_huowu = (TextView) convertView.findViewById(R.id.item_tv_huowu);
            viewHolder.item_tv_weight = (TextView) convertView.findViewById(R.id.item_tv_weight);
            viewHolder.item_tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderListParserBean bean = getItem(position);

        if (bean.isSpecific()) {
            viewHolder.order_img_isspecific.setImageResource(R.mipmap.icon_order_dx);
        } else {
            viewHolder.order_img_isspecific.setImageResource(R.mipmap.icon_order_cg);
        }

        // Utility.sdf4 formats the time, with getTime read as epoch milliseconds.
        viewHolder.item_tv_time.setText(Utility.sdf4.format(new Date(bean.getTime())));
        viewHolder.item_tv_from_city.setText(Utility.getCity(context, bean.getFromAreaCode()));
        viewHolder.item_tv_to_city.setText(Utility.getCity(context, bean.getToAreaCode()));
        // String concatenation turns the price into text with no unit. Weight below gets a "t"
        // suffix, so 12.5 shows as 12.5t.
        viewHolder.item_tv_price.setText(bean.getPrice() + "");
        if (bean.getCargoName() != null) {
            // Comma-separated cargo names collapse to the single label "多样货"; a null name clears
            // the label.
            viewHolder.item_tv_huowu.setText(bean.getCargoName().contains(",") ? "多样货" : bean.getCargoName());
        } else {
            viewHolder.item_tv_huowu.setText("");
        }
        viewHolder.item_tv_weight.setText(bean.getWeight() + "t");

        return convertView;
    }

    /**
     * Non-static inner class holding one row's views, so a reused row avoids repeated findViewById
     * calls.
     */
    class ViewHolder {

        private ImageView order_img_isspecific; //是否为指定订单
        private TextView item_tv_from_city; //出发城市
        private TextView item_tv_to_city;   //到达城市
        private TextView item_tv_price;    //价格
        private TextView item_tv_huowu;  //货物
        private TextView item_tv_weight;  //重量
        private TextView item_tv_time;   //时间


    }
}
