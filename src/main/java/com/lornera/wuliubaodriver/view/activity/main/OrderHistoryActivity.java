/*
 * Shows the driver's past orders in two tabs, signed (OrderFragment type 4) and closed (type 5),
 * inside R.id.fragment_content, with an underline that slides between the tabs. Each tab switch
 * replaces the fragment with a new OrderFragment, so the list is loaded afresh each time. The
 * selected state of the two tab views is the only record of which tab is active. onClick reads it
 * to skip reselecting the current tab and to decide whether the underline should slide.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.view.activity.BaseFragment;
import com.lornera.wuliubaodriver.view.activity.BaseFragmentActivity;

public class OrderHistoryActivity extends BaseFragmentActivity implements BaseFragment.OnFragmentInteractionListener {

    private FragmentManager fragmentManager = null;
    private FragmentTransaction transaction = null;
    private OrderFragment fragment;

    private ImageView line_flag;
    private TextView order_signed,order_close;
    private Animation animation = null;
    private int linewidth;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_history_page);
        line_flag= (ImageView) $(R.id.line_flag);
        order_signed= (TextView) $(R.id.order_signed);
        order_close= (TextView) $(R.id.order_close);
        order_signed.setOnClickListener(this);
        order_close.setOnClickListener(this);
        initImageView();
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("历史运单");
        fragmentManager =getSupportFragmentManager();

        try {
            // This type 4 fragment is added and then at once replaced by the one that leftClick
            // creates, which also marks the signed tab as selected.
            fragment=new OrderFragment();
            Bundle b = new Bundle();
            b.putInt("type", 4);
            fragment.setArguments(b);
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_content,fragment);
            transaction.commit();

        }catch (Exception e){
            e.printStackTrace();
        }
        // Sets the starting tab state; without it neither tab would be selected, and the first tap
        // on either tab would not slide the underline.
        leftClick();
    }

    public void leftClick(){
        order_signed.setSelected(true);
        order_close.setSelected(false);
        transaction = fragmentManager.beginTransaction();
        fragment=new OrderFragment();
        Bundle b = new Bundle();
        b.putInt("type", 4);
        fragment.setArguments(b);
        // The fragment is replaced, not added, so the container only ever holds one order list.
        transaction.replace(R.id.fragment_content,fragment);
        transaction.commit();
    }

    public void rightClick(){
        order_signed.setSelected(false);
        order_close.setSelected(true);
        transaction = fragmentManager.beginTransaction();
        fragment=new OrderFragment();
        Bundle b = new Bundle();
        b.putInt("type", 5);
        fragment.setArguments(b);
        transaction.replace(R.id.fragment_content,fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_signed:
                if(!order_signed.isSelected()){
                    if(order_close.isSelected()){
                        // The underline moves from the right half (offset linewidth) back to
                        // offset 0.
                        changeSelected(linewidth,0);
                    }
                    leftClick();
                }
                break;
            case R.id.order_close:
                if(!order_close.isSelected()){
                    if(order_signed.isSelected()){
                        changeSelected(0,linewidth);
                    }
                    rightClick();
                }
                break;
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private void initImageView() {
        // Half the screen width, so the underline spans exactly one of the two tabs; on a
        // 1080-pixel-wide screen it is 540 pixels wide and 2 dp tall.
        linewidth= ElementUtil.getScreenWidth(this)/2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(linewidth,Utility.dip2px(this,2.0F));
        line_flag.setLayoutParams(lp);
    }

    void changeSelected(int from_x, int to_x) {
        /**
         *
         * 参数 fromXDelta 这个工具移动的区域初始位置的X坐标 　　 　 　 toXDelta 这个工具移动的区域结束的点的X坐标
         *    　* fromYDelta 这个工具移动的区域初始位置的Y坐标 　　 　 　 toYDelta 这个工具移动的区域结束的点的Y坐标
         */
        animation = new TranslateAnimation(from_x, to_x, 0, 0);
        // The offsets are relative to the view's laid-out position, which stays at the left edge;
        // only the drawing is kept at to_x, which is why moving back starts from linewidth.
        animation.setFillAfter(true);// true图片停在动画结束位置
        animation.setDuration(100);
        line_flag.startAnimation(animation);
    }


}
