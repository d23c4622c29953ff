/*
 * Robolectric tests drive the shout screens that start from MoreHYHMainActivity: sending a shout
 * from the map screen, listing and deleting sent shouts, and a pause and resume of the list before
 * any location fix. The system property "stub.location" supplies the location the app sees, and
 * noFix clears it around every test. Each test logs in through JobTest, acts on views by id, and
 * checks toasts, the activities started, and the "events" array in the stub server's database.
 */
package com.lornera.wuliubaodriver.view.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.MoreHYHDetailActivity;
import com.lornera.wuliubaodriver.view.activity.MoreHYHListActivity;
import com.lornera.wuliubaodriver.view.activity.MoreHYHMainActivity;
import com.lornera.wuliubaodriver.view.activity.MoreHYHMapActivity;
import com.lornera.wuliubaodriver.view.activity.MoreHYHSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

public class ShoutsTest extends JobTest {

    @Before
    @After
    public void noFix() {
        System.clearProperty("stub.location");
    }

    @Test
    public void shoutSentAtCurrentPosition() {
        login();
        MoreHYHMainActivity main = launch(MoreHYHMainActivity.class, null);
        // Confirming the dialog of the other button without typing anything must give the
        // empty-content toast before the map flow is tried.
        click(main, R.id.btn_hyh_other);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        untilToast("请输入一声吼内容");

        click(main, R.id.btn_hyh_haodu);
        MoreHYHMapActivity map = next(main, MoreHYHMapActivity.class);
        // The first commit happens while there is no fix, so it may only give the waiting toast.
        click(map, R.id.btn_commit);
        untilToast("正在获取地理位置，请稍候");
        // The location is set only after that first attempt, and idling the main looper for 60
        // seconds lets the next scan pick it up.
        System.setProperty("stub.location", "39.9087,116.4605");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the next scan brings a fix
        click(map, R.id.btn_commit);
        // This condition holds once the map screen has started another activity, which is how a
        // finished send shows here.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(map).peekNextStartedActivity() != null;
            }
        });
        MoreHYHSuccessActivity done = next(map, MoreHYHSuccessActivity.class);
        assertTrue(text(done, R.id.hyh_tv).contains("已有1位高手收悉此信"));
        JsonArray events = server.db().getAsJsonArray("events");
        // The newest event sits at the end of the array, so the shout just sent is read from
        // there.
        JsonObject sent = events.get(events.size() - 1).getAsJsonObject();
        assertEquals("block", sent.get("type").getAsString());
        assertEquals(DRIVER, sent.get("driver").getAsString());

        click(done, R.id.btn_commit);
        // The result code set by the success screen is handed back to the map screen by hand
        // through its shadow, and the map screen must then be finishing.
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, shadowOf(done).getResultCode(), null);
        assertTrue(map.isFinishing());
    }

    /**
     * Returns the first pager page whose list adapter holds more than one item, or null while no
     * page qualifies; the wait further down depends on that null.
     */
    private ListView sentList(MoreHYHListActivity list) {
        ViewGroup pager = (ViewGroup) list.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.list_order);
            if (l != null && l.getAdapter() != null && l.getAdapter().getCount() > 1) return l; // rows + footer
        }
        return null;
    }

    @Test
    public void sentShoutsListedThenDeletedFromDetail() {
        login();
        // Here the fix is set before launch, so the list gets a position from the start and can
        // show a distance in each row.
        System.setProperty("stub.location", "39.9087,116.4505");
        MoreHYHMainActivity main = launch(MoreHYHMainActivity.class, null);
        click(main, R.id.common_title_btn_right);
        final MoreHYHListActivity list = next(main, MoreHYHListActivity.class);
        assertEquals("我收到的", ((TextView) ((ViewGroup) list.findViewById(R.id.order_list_tag_left)).getChildAt(0)).getText());
        assertEquals("我发出的", ((TextView) ((ViewGroup) list.findViewById(R.id.order_list_tag_right)).getChildAt(0)).getText());
        click(list, R.id.order_list_tag_right);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return sentList(list) != null;
            }
        });
        ListView rows = sentList(list);
        // The empty-data label is looked up across the whole pager, not inside the sent list.
        assertEquals("还没有收到一声呼消息", text(list.findViewById(R.id.pager), R.id.empty_data));
        // The row view is built straight from the adapter with no view to recycle, so it reflects
        // the data at position 0.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("京A12345", text(row, R.id.hyh_platenumber));
        assertEquals("距您1.55公里", text(row, R.id.hyh_distance));

        rows.performItemClick(row, 0, 0);
        final MoreHYHDetailActivity detail = next(list, MoreHYHDetailActivity.class);
        // The distance text is empty until the detail screen has loaded, so a non-empty text marks
        // it ready before delete is tried.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.hyh_distance).length() > 0;
            }
        });
        click(detail, R.id.common_title_btn_right);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        untilToast("删除成功");
        // After the delete exactly one event is left in the stored array.
        assertEquals(1, server.db().getAsJsonArray("events").size());
    }

    @Test
    public void listSurvivesALeaveAndReturnBeforeTheFirstFix() {
        login();
        // The list activity is built directly, with no location set, and taken through setup,
        // pause and resume; it must still not be finishing afterwards.
        MoreHYHListActivity list = Robolectric.buildActivity(MoreHYHListActivity.class).setup().pause().resume().get();
        assertFalse(list.isFinishing());
    }
}
