/*
 * Two-tab screen that swaps PostAllFragment and PostMyFragment into one container. The buttons'
 * selected state records which tab is active, and an underline half the screen wide slides between
 * them. The title bar's edit button opens MainJiongPicActivity, and on any return the current
 * tab's fragment reloads. A share-success broadcast is passed to the all-posts fragment. The back
 * key first hides that fragment's bottom layout when it is showing.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.view.activity.main.MainJiongPicActivity;
import com.lornera.wuliubaodriver.view.activity.main.PostAllFragment;
import com.lornera.wuliubaodriver.view.activity.main.PostMyFragment;

public class MorePostMainActivity extends BaseFragmentActivity {
    private FrameLayout moreBtn;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Static, so the receiver, the back key and onActivityResult reach the latest instance that
     * leftClick or rightClick created.
     */
    private static PostAllFragment other_fragment;
    private static PostMyFragment my_fragment;
    private ImageView line_flag;
    private TextView btn_left;
    private TextView btn_right;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_more_post_mainpage);
        ShareSDK.initSDK(this);
        fragmentManager = getSupportFragmentManager();
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_right = (TextView) findViewById(R.id.btn_right);
        line_flag = (ImageView) $(R.id.line_flag);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        initImageView();
        // Reset to false each time this screen's views are built.
        shouldOnResume = false;
    }

    @Override
    protected void initData() {
        btn_left.setSelected(true);


        showBackBtn();
        setTitle("晒囧");
        moreBtn = (FrameLayout) findViewById(R.id.common_title_btn_right);
        ImageView moreBtn_iv = (ImageView) findViewById(R.id.common_title_btn_right_iv);
        moreBtn_iv.setImageResource(R.mipmap.title_btn_edit);

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MorePostMainActivity.this, MainJiongPicActivity.class);
                // Request code 1001 is not checked on return, and onActivityResult reloads for any
                // code and result.
                startActivityForResult(intent, 1001);
            }
        });
        moreBtn.setVisibility(View.VISIBLE);

        // Paired with unregisterReceiver in onDestroy.
        registerBroadcastReceiver();

        leftClick();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action or a null other_fragment throws here, and the catch below only
                // logs it.
                if (intent.getAction().equals("com.lornera.wuliubaodriver.share.success")) {
                    other_fragment.share();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public void leftClick() {
        btn_left.setSelected(true);
        btn_right.setSelected(false);
        transaction = fragmentManager.beginTransaction();
        // A new fragment is made on each switch, so a tab always starts fresh, and replace drops
        // the other one.
        other_fragment = new PostAllFragment();
        transaction.replace(R.id.fragment_content, other_fragment);
        transaction.commit();
    }

    public void rightClick() {
        btn_left.setSelected(false);
        btn_right.setSelected(true);
        transaction = fragmentManager.beginTransaction();
        my_fragment = new PostMyFragment();
        transaction.replace(R.id.fragment_content, my_fragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.lornera.wuliubaodriver.share.success");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // A click on the tab already selected does nothing, and the underline animates
                // only when the other tab was active.
                if (!btn_left.isSelected()) {
                    if (btn_right.isSelected()) {
                        changeSelected(linewidth, 0);
                    }
                    leftClick();
                }
                break;
            case R.id.btn_right:
                if (!btn_right.isSelected()) {
                    if (btn_left.isSelected()) {
                        changeSelected(0, linewidth);
                    }
                    rightClick();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isShown is false once the fragment's view leaves the screen, so after a switch to
            // the right tab, back goes to the default handling.
            if (other_fragment != null && other_fragment.bottom_lay != null && other_fragment.bottom_lay.isShown()) {
                other_fragment.bottom_lay.setVisibility(View.GONE);
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whichever fragment belongs to the selected tab.
        if (btn_left.isSelected()) {
            other_fragment.resumeData();
        } else if (btn_right.isSelected()) {
            my_fragment.resumeData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private int linewidth;
    private Animation animation = null;

    private void initImageView() {
        // For example, a 1080-pixel screen gives a 540-pixel indicator, 2dp high.
        linewidth = ElementUtil.getScreenWidth(this) / 2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                linewidth, Utility.dip2px(this, 2));
        line_flag.setLayoutParams(lp);
    }

    void changeSelected(int from_x, int to_x) {
        // The offsets are relative to the line's laid-out position, so 0 is the left tab and
        // linewidth is the right. setFillAfter keeps the line at its end point.
        animation = new TranslateAnimation(from_x, to_x, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        line_flag.startAnimation(animation);
    }

    public static boolean shouldOnResume = false;

    /**
     * Empty route-result callbacks required by the base class.
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
}
