/*
 * Tests OrderDetailActivity with KEY_FROM and KEY_ID: grabbing a pool waybill and unbinding it,
 * then the order path of accepting monitoring, confirming delivery, refreshing on a push
 * broadcast, and rating. Before login the second test edits waybills and orders so that 8001, 8003
 * and 8005 each show the button under test. Labels are awaited with shows from OrderDetailNewTest.
 */
package com.lornera.wuliubaodriver.view.activity.order;

import static com.lornera.wuliubaodriver.view.activity.order.OrderDetailNewTest.shows;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The older detail screen (this package), started by nothing: KEY_FROM 2 = pool waybill, 0 = order. */
public class OrderDetailOldTest extends JobTest {

    @Test
    public void poolWaybillIsGrabbedThenUnbound() {
        login();
        // KEY_FROM 2 with a waybill id opens the pool waybill view.
        OrderDetailActivity d = open(2, "7005");
        until(shows(d, R.id.order_detail_btn_right, "立即抢单"));
        click(d, R.id.order_detail_btn_right);
        untilToast("抢单成功！");
        until(shows(d, R.id.order_detail_btn_left, "取消绑定"));
        String id = d.getIntent().getStringExtra("KEY_ID");
        // The grab creates an order for 7005, whose id arrives in KEY_ID.
        assertEquals("7005", find("vorders", "id", id).get("waybillId").getAsString());
        click(d, R.id.order_detail_btn_left);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        untilToast("取消绑定成功！");
        // Unbinding sets the order's state to closed.
        assertEquals("closed", find("vorders", "id", id).get("state").getAsString());
    }

    @Test
    public void orderIsAcceptedDeliveredRefreshedOnPushAndRated() {
        // These edits set 8003 in progress and 8005 completed with no review on 7012, the waybill
        // the rating is checked against.
        find("waybills", "id", "7010").addProperty("shipperConfirmTime", "2024-01-01 10:00");
        find("vorders", "id", "8003").addProperty("state", "in_process");
        find("vorders", "id", "8005").addProperty("state", "completed");
        find("waybills", "id", "7012").remove("review");
        login();
        OrderDetailActivity d = open(0, "8001");
        until(shows(d, R.id.order_detail_btn_right, "接受监控"));
        click(d, R.id.order_detail_btn_right);
        untilToast("接受监控成功！");
        // Accepting monitoring moves 8001 to underway.
        assertEquals("underway", find("vorders", "id", "8001").get("state").getAsString());

        d = open(0, "8003");
        until(shows(d, R.id.order_detail_btn_right, "货已送到"));
        click(d, R.id.order_detail_btn_right);
        untilToast("确认交货成功！");
        // Confirming delivery moves 8003 to signing.
        assertEquals("signing", find("vorders", "id", "8003").get("state").getAsString());
        // A broadcast with the push action and the order id makes the screen reload 8003 and show
        // the waiting label.
        d.sendBroadcast(new Intent("com.lornera.wuliubaodriver.view.activity.main.getpush").putExtra("KEY_ID", "8003"));
        until(shows(d, R.id.order_detail_btn_left, "等待货主收货"));

        d = open(0, "8005");
        until(shows(d, R.id.btn_assess, "评价"));
        click(d, R.id.btn_assess);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ding).performClick();
        untilToast("评价成功！");
        // A thumbs-up stores "up" as the review of waybill 7012.
        assertEquals("up", find("waybills", "id", "7012").get("review").getAsString());
    }

    private OrderDetailActivity open(int from, String id) {
        return launch(OrderDetailActivity.class, new Intent().putExtra("KEY_FROM", from).putExtra("KEY_ID", id));
    }
}
