/*
 * Tests of the grab screen, which lists open waybills as child rows of a LinearLayout: a
 * successful grab, a lost race, an empty pool with shake-to-refetch, the on/off duty switch, and
 * the path for an uncertified driver. The tests change waybills in the stub server's database
 * while the screen shows, mostly the "publishing" flag, so the server answers differently from
 * what is on screen. count is the shared condition on the number of rows.
 */
package com.lornera.wuliubaodriver.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.view.activity.CheckMainNewActivity;
import com.lornera.wuliubaodriver.view.activity.GrabActivity;
import com.lornera.wuliubaodriver.view.activity.OrderDetailNewActivity;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

public class GrabTest extends JobTest {

    @Test
    public void grabTakesAWaybillAndLosesARace() {
        login();
        final GrabActivity grab = launch(GrabActivity.class, null);
        final LinearLayout rows = (LinearLayout) grab.findViewById(R.id.qiang_dan_content_layout);
        count(rows, 4); // open waybills, newest first: 7005, 7002, 7001, 7003
        // Row 0 is waybill 7005, and its goods line and price come from its stored fields.
        assertEquals("重货     35方/15.0吨", text(rows.getChildAt(0), R.id.tv_producttyped));
        assertEquals("￥5200元", text(rows.getChildAt(0), R.id.tv_haveoney));

        find("waybills", "id", "7002").addProperty("publishing", false); // a rival took it meanwhile
        // Row 1 is 7002, already unpublished, so the grab must fail with the too-slow toast and
        // the row must go, leaving 3.
        rows.getChildAt(1).findViewById(R.id.btn_grab_single).performClick();
        untilToast("手慢了，下次努力！");
        count(rows, 3);

        // Row 0 is still 7005; the order created by grabbing it has its own id, which the detail
        // screen must receive as KEY_ID.
        rows.getChildAt(0).findViewById(R.id.btn_grab_single).performClick();
        untilToast("抢单成功！");
        String id = find("vorders", "waybillId", "7005").get("id").getAsString();
        final OrderDetailNewActivity detail = next(grab, OrderDetailNewActivity.class);
        assertEquals(id, detail.getIntent().getStringExtra("KEY_ID"));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "取消".equals(text(detail.getWindow().getDecorView(), R.id.order_cancel));
            }
        });
        // Only the grabbed row has gone from the list: 3 - 1 = 2.
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void emptyPoolRelaxesShakeFetchesAgainDutyIsStored() throws Exception {
        // With every waybill unpublished, the first fetch finds nothing and gives the
        // nothing-found toast.
        for (JsonElement w : server.db().getAsJsonArray("waybills")) w.getAsJsonObject().addProperty("publishing", false);
        login(); // the main screen shows tab 0, where shaking counts
        final GrabActivity grab = launch(GrabActivity.class, null);
        untilToast("淘一淘没找到单子");
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The waiting text must be one of the stored jokes; it is matched as a quoted
                // string inside the JSON of the jokes array.
                return server.db().getAsJsonArray("jokes").toString().contains("\"" + text(grab.getWindow().getDecorView(), R.id.tv_qiang_dan_wait_content) + "\"");
            }
        });

        // Publishing 7001 again means the next fetch returns exactly one waybill.
        find("waybills", "id", "7001").addProperty("publishing", true);
        final SensorManager sm = (SensorManager) grab.getSystemService(Context.SENSOR_SERVICE);
        final Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        grab.onPause(); // the phone's accelerometer is there from now on: listening starts again
        grab.onResume();
        final LinearLayout rows = (LinearLayout) grab.findViewById(R.id.qiang_dan_content_layout);
        // A one-element array lets the anonymous Callable raise the shake count between calls.
        final int[] shake = {0};
        until(new Callable<Boolean>() { // the phone is shaken until the pool is fetched again
            public Boolean call() {
                // Each check sends a stronger reading on all three axes, 30, then 60, then 90 and
                // so on, until the list refetches.
                float v = 30 * ++shake[0];
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{v, v, v}).build());
                // One row is the single waybill published again.
                return rows.getChildCount() == 1;
            }
        });

        // The stored duty flag is read first because it may be either; an unset value counts as
        // off.
        boolean on = "true".equals(Utility.getStringFromLightDB(grab, "SP_SHANG_XIA_BAN_STR", ""));
        click(grab, R.id.btn_shangxiaban);
        // One tap flips the stored flag, the label shows the matching state, and
        // JPushInterface.stopped equals the state before the tap.
        assertEquals(on ? "false" : "true", Utility.getStringFromLightDB(grab, "SP_SHANG_XIA_BAN_STR", ""));
        assertEquals(on ? "下班" : "上班", text(grab.getWindow().getDecorView(), R.id.tv_shangxiaban));
        assertEquals(on, JPushInterface.stopped);
    }

    @Test
    public void uncertifiedDriverIsSentToCertification() {
        // The first user is made uncommitted and unapproved before login, so the grab screen
        // treats the driver as uncertified.
        server.db().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("state", "uncommitted");
        server.db().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile").addProperty("approved", false);
        login();
        final GrabActivity grab = launch(GrabActivity.class, null);
        untilUncertified(grab);
        final LinearLayout rows = (LinearLayout) grab.findViewById(R.id.qiang_dan_content_layout);
        count(rows, 4);
        // For this driver, tapping a row opens a dialog, and its go button leads to
        // CheckMainNewActivity.
        rows.getChildAt(0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_go).performClick();
        next(grab, CheckMainNewActivity.class);
    }

    /**
     * Condition on the layout having exactly n child rows, handed to until.
     */
    private void count(final LinearLayout l, final int n) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return l.getChildCount() == n;
            }
        });
    }
}
