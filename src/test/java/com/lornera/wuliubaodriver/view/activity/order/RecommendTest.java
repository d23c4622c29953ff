/*
 * Tests RecommendActivity and RecommendOldActivity over waybills pushed through
 * MyApplication.playNewOrderNormal and stored as RecommendVo rows in app.db. saved pushes one
 * waybill, waits for its row and can back-date it; counts is the condition on the current-page and
 * total labels. The tests page through, grab, and check that grabbed or lost pages leave the pager
 * and that old or foreign rows are not shown.
 */
package com.lornera.wuliubaodriver.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.domain.RecommendVo;
import com.lornera.wuliubaodriver.view.activity.OrderDetailNewActivity;
import com.lornera.wuliubaodriver.view.activity.RecommendActivity;
import com.lornera.wuliubaodriver.view.activity.RecommendOldActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Both recommendation pagers, started by nothing, over the waybills pushed to this driver. */
public class RecommendTest extends JobTest {

    @Test
    public void recommendPagesReloadsOnPushAndGrabs() {
        server.db().add("offers", new JsonArray()); // no transport offers queued: their rows share the table
        login();
        // 7001 is pushed before the screen opens, so the pager starts at 1 of 1.
        MyApplication app = saved("7001", 0);
        RecommendActivity r = launch(RecommendActivity.class, null);
        until(counts(r, "1", "1"));
        app.playNewOrderNormal("7005"); // a push while the screen shows: saved, then the broadcast reloads it
        until(counts(r, "1", "2"));
        click(r, R.id.next);
        until(counts(r, "2", "2"));
        click(r, R.id.next); // wraps around
        until(counts(r, "1", "2"));
        click(r, R.id.previous);
        until(counts(r, "2", "2"));

        click(r, R.id.order_qiang); // page 2 of the reloaded list (oldest first) is 7005
        untilToast("抢单成功！");
        String id = next(r, OrderDetailNewActivity.class).getIntent().getStringExtra("KEY_ID");
        assertEquals("7005", find("vorders", "id", id).get("waybillId").getAsString());
        // The grabbed page leaves, leaving 1 of 1.
        until(counts(r, "1", "1"));
        server.db().getAsJsonArray("waybills").get(0).getAsJsonObject().addProperty("publishing", false); // 7001 taken
        click(r, R.id.order_qiang);
        untilToast("抢单失败");
        // Losing the last page empties the pager and shows the empty layout.
        until(counts(r, "0", "0"));
        assertEquals(View.VISIBLE, r.findViewById(R.id.empty_lay).getVisibility());
    }

    @Test
    public void oldRecommendShowsOnlyThisDriversRecentRowsAndLosesRace() {
        server.db().add("offers", new JsonArray());
        login();
        MyApplication app = saved("7001", 0);
        RecommendVo other = new RecommendVo(); // another account's row on this phone, and one of three days ago
        // The foreign row copies the JSON of the first saved row but carries another phone number
        // and the current time.
        other.setJson(app.db.findAll(RecommendVo.class).get(0).getJson());
        other.setPhone("13800000001");
        other.setTime(System.currentTimeMillis());
        app.db.save(other);
        // 7005 is back-dated three days: 3 * 86400000 = 259200000 ms.
        saved("7005", 3 * 86400000L);
        saved("7002", 0);
        RecommendOldActivity r = launch(RecommendOldActivity.class, null);
        // Only 7001 and 7002 are shown: the foreign row and the three-day-old row are left out.
        until(counts(r, "1", "2"));
        // Four rows were saved and the old one was removed, leaving 3.
        assertEquals(3, app.db.findAll(RecommendVo.class).size()); // the old one was pruned

        click(r, R.id.order_qiang); // the grabbed page goes, the pager is rebuilt with the other
        untilToast("抢单成功！");
        until(counts(r, "1", "1"));

        // With every waybill unpublished, the next grab loses the race.
        for (JsonElement w : server.db().getAsJsonArray("waybills")) w.getAsJsonObject().addProperty("publishing", false);
        click(r, R.id.order_qiang);
        untilToast("手慢啦！已经有人捷足先登了！");
        until(counts(r, "0", "0"));
        // No rows remain under phone 13800000000.
        assertTrue(app.db.findAllByWhere(RecommendVo.class, "phone='13800000000'").isEmpty());
    }

    /** The push of a waybill, as MyApplication handles it; ageMs makes the saved row older. */
    private MyApplication saved(final String waybill, long ageMs) {
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The count before the push makes the wait look for exactly one more row.
        final int before = app.db.findAll(RecommendVo.class).size();
        app.playNewOrderNormal(waybill);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return app.db.findAll(RecommendVo.class).size() == before + 1;
            }
        });
        // Sorted by id descending, the first row is the one just saved.
        RecommendVo vo = app.db.findAll(RecommendVo.class, "id desc").get(0);
        // An age of 0 leaves the time as it was.
        vo.setTime(vo.getTime() - ageMs);
        app.db.update(vo);
        return app;
    }

    private static Callable<Boolean> counts(final Activity a, final String current, final String all) {
        return new Callable<Boolean>() {
            public Boolean call() {
                View v = a.getWindow().getDecorView();
                return current.equals(text(v, R.id.count_current)) && all.equals(text(v, R.id.count_all));
            }
        };
    }

    @Test
    public void grabWithNoAccountStoredDoesNothing() {
        // Without login no account is stored, and tapping grab must leave the screen open.
        RecommendOldActivity r = launch(RecommendOldActivity.class, null);
        click(r, R.id.order_qiang);
        assertFalse(r.isFinishing());
    }
}
