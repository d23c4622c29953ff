/*
 * Tests OrderDetailNewActivity opened with KEY_FROM and KEY_ID: a pool waybill taken through grab,
 * quote, cancel and delete, a lost race, an accepted invitation with a call, and the rating of a
 * finished order. Each step clicks a button, waits for its toast and label, and checks the
 * matching record in vorders or waybills. shows builds the shared label condition, which
 * OrderDetailOldTest also imports.
 */
package com.lornera.wuliubaodriver.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.OrderDetailNewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class OrderDetailNewTest extends JobTest {

    @Test
    public void poolWaybillIsGrabbedQuotedCancelledAndDeleted() {
        login();
        // KEY_FROM 3 with a waybill id opens the screen for a pool waybill.
        final OrderDetailNewActivity d = open(3, "7005");
        until(shows(d, R.id.order_do, "立即抢单"));
        until(shows(d, R.id.order_user_num, "0人抢单")); // the count is asked for separately, after the waybill came
        assertEquals("5200元", text(d.getWindow().getDecorView(), R.id.tv_product_offer));
        click(d, R.id.order_do);
        untilToast("抢单成功！");
        until(shows(d, R.id.order_price, "修改报价"));
        // After the grab, the intent carries the new order's id in KEY_ID, which is read back to
        // find that order.
        final String id = d.getIntent().getStringExtra("KEY_ID");
        assertEquals("7005", find("vorders", "id", id).get("waybillId").getAsString());
        // The grab count rises from 0 to 1.
        until(shows(d, R.id.order_user_num, "1人抢单"));

        click(d, R.id.order_price);
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.edt_price)).setText(" ");
        // A price of a single space must be refused with the enter-price toast.
        price.findViewById(R.id.btn_commit).performClick();
        untilToast("请输入价格");
        ((EditText) price.findViewById(R.id.edt_price)).setText("4999");
        price.findViewById(R.id.btn_commit).performClick();
        untilToast("报价成功");
        // The accepted quote is stored on the order as an integer.
        assertEquals(4999, find("vorders", "id", id).get("price").getAsInt());

        click(d, R.id.order_cancel);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        untilToast("取消订单成功！");
        until(shows(d, R.id.order_cancel, "自己取消订单"));
        // Cancelling marks the order closed as driver_canceled.
        assertEquals("driver_canceled", find("vorders", "id", id).get("closed").getAsString());

        click(d, R.id.common_title_btn_right);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        untilToast("删除成功");
        // Deleting finishes the screen and removes the order record.
        assertTrue(d.isFinishing());
        assertNull(find("vorders", "id", id));
    }

    @Test
    public void takenWaybillInvitationCallAndRating() {
        login();
        server.db().getAsJsonArray("waybills").get(0).getAsJsonObject().addProperty("publishing", false); // 7001 taken meanwhile
        OrderDetailNewActivity d = open(3, "7001");
        until(shows(d, R.id.order_do, "立即抢单"));
        click(d, R.id.order_do);
        untilToast("手慢了，下次努力！");
        // Losing the race also closes the screen.
        assertTrue(d.isFinishing());

        d = open(0, "8001"); // invited to the specific waybill 7010
        until(shows(d, R.id.order_do, "我要接单"));
        click(d, R.id.order_do);
        untilToast("接单成功！");
        // Accepting the invitation moves the order to underway.
        assertEquals("underway", find("vorders", "id", "8001").get("state").getAsString());
        click(d, R.id.favorite_car_item_call);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:13911110001", call.getDataString());

        // Clearing review on every waybill makes order 8005 show as not yet rated.
        for (JsonElement w : server.db().getAsJsonArray("waybills")) w.getAsJsonObject().remove("review");
        d = open(0, "8005"); // completed, not rated yet
        until(shows(d, R.id.order_assess, "评价"));
        click(d, R.id.order_assess);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ding).performClick();
        untilToast("评价成功！");
        assertEquals("已评价", text(d.getWindow().getDecorView(), R.id.order_assess));
        assertEquals("up", find("waybills", "id", "7012").get("review").getAsString());
        // The earlier call button is counted on waybill 7010.
        assertEquals(1, find("waybills", "id", "7010").get("calls").getAsInt());
    }

    private OrderDetailNewActivity open(int from, String id) {
        return launch(OrderDetailNewActivity.class, new Intent().putExtra("KEY_FROM", from).putExtra("KEY_ID", id));
    }

    /** The button shows (on screen, not just set visible) with the label. */
    static Callable<Boolean> shows(final android.app.Activity a, final int id, final String label) {
        return new Callable<Boolean>() {
            public Boolean call() {
                View v = a.findViewById(id);
                return v.isShown() && label.equals(text(a.getWindow().getDecorView(), id));
            }
        };
    }
}
