/*
 * Binds a list of order beans to list-view rows, each showing the order date, origin and
 * destination city names, and a status icon. The list is held by reference and can be swapped
 * through setList. getCount and getItem read that list directly, so it must be set before the view
 * asks for rows. Rows passed back by the list view are reused, and each bind rewrites every field
 * the row shows.
 */
package com.lornera.wuliubaodriver.control.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.OrderListParserBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private Context context;
    private List<OrderListParserBean> list;

    /**
     * Built in both constructors with a year-month-day pattern using Chinese unit characters, and
     * shared by every row this adapter binds.
     */
    private SimpleDateFormat sdf;

    public void setList(List<OrderListParserBean> list) {
        this.list = list;
    }

    public OrderAdapter(Context context, List<OrderListParserBean> list) {
        this.context = context;
        this.list = list;
        sdf = new SimpleDateFormat("yyyy年MM月dd日");
    }

    /**
     * The Handler argument is not stored, so this behaves exactly like the two-argument
     * constructor.
     */
    public OrderAdapter(Context context, List<OrderListParserBean> list, Handler handler) {
        this.context = context;
        this.list = list;
        sdf = new SimpleDateFormat("yyyy年MM月dd日");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OrderListParserBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. No holder is cached, so the findViewById
        // lookups below run on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_item, null);
        }

        TextView tvOrderTime = (TextView) convertView
                .findViewById(R.id.tv_order_date);
        TextView tvOrdetails = (TextView) convertView
                .findViewById(R.id.tv_order_details);

        TextView tvOrdetails1 = (TextView) convertView
                .findViewById(R.id.tv_order_details2);

        TextView tvComfimation = (TextView) convertView
                .findViewById(R.id.iv_confirmation);

        TextView btn_delete = (TextView) convertView.findViewById(R.id.btn_delete);

        OrderListParserBean itemBean = getItem(position);
        // Date(long) treats getTime as milliseconds since the epoch.
        tvOrderTime.setText(sdf.format(new Date(itemBean.getTime())));
        tvOrdetails.setText(Utility.getCity(context, itemBean.getFromAreaCode()));
        tvOrdetails1.setText(Utility.getCity(context, itemBean.getToAreaCode()));


        // The delete control is hidden for every row.
        btn_delete.setVisibility(View.GONE);

        // The state string picks the icon: closed, completed, confirming and underway. Confirming
        // is split by isSpecific. Any other state reuses the non-specific confirming icon, and a
        // null state throws at equals.
        if (itemBean.getState().equals("closed")) {
            tvComfimation.setBackgroundResource(R.mipmap.icon_order_cancel);
        } else if (itemBean.getState().equals("completed")) {
            tvComfimation.setBackgroundResource(R.mipmap.icon_order_complete);
        } else if (itemBean.getState().equals("confirming")) {
            if (itemBean.isSpecific()) {
                tvComfimation.setBackgroundResource(R.mipmap.icon_order_daijiedan);
            } else {
                tvComfimation.setBackgroundResource(R.mipmap.icon_order_querening);
            }

        } else if (itemBean.getState().equals("underway")) {
            tvComfimation.setBackgroundResource(R.mipmap.icon_order_doing);
        } else {
            tvComfimation.setBackgroundResource(R.mipmap.icon_order_querening);
        }


        return convertView;
    }

}
