/*
 * Tests OrderActivityNew's two pager pages, live and history orders: paging, opening a row, and
 * showing cached pages offline. It adds eight orders, scrolls the live list to its end and calls
 * its scroll listener through reflection to load page two, then stops the stub server and launches
 * the screen again. The server is started again afterwards, since the rest of the suite uses the
 * server field.
 */
package com.lornera.wuliubaodriver.view.activity.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.OrderActivityNew;
import com.lornera.wuliubaodriver.view.activity.OrderDetailNewActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** OrderActivityNew, started by nothing: live and history tabs. */
public class OrderListTest extends JobTest {

    @Test
    public void tabsPageOpenRowsAndFallBackToCacheOffline() throws Exception {
        JsonObject seed = server.db().getAsJsonArray("vorders").get(0).getAsJsonObject();
        for (int i = 0; i < 8; i++) { // 12 live orders: two pages of 10
            JsonObject o = seed.deepCopy();
            o.addProperty("id", "86" + i);
            // Copy i is (i + 1) minutes older than the seed, so all copies sort after it.
            o.addProperty("time", seed.get("time").getAsLong() - 60000 * (i + 1));
            server.db().getAsJsonArray("vorders").add(o);
        }
        login();
        OrderActivityNew orders = launch(OrderActivityNew.class, null);
        ListView live = list(orders, 0), history = list(orders, 1);
        rows(live, 10);
        rows(history, 2); // closed: 8005, 8006
        final ListView l = live;
        l.setSelection(l.getCount() - 1); // scrolled to the end
        until(new Callable<Boolean>() {
            public Boolean call() {
                return l.getLastVisiblePosition() == l.getCount() - 1;
            }
        });
        // The list's scroll listener is read from AbsListView's private mOnScrollListener and told
        // the scroll is idle, which loads the second page: 10 + 2 = 12.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(live)).onScrollStateChanged(live, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        rows(live, 12);

        // A click at position 0 with no view is enough to start the detail screen.
        live.performItemClick(null, 0, 0);
        Intent detail = org.robolectric.Shadows.shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8002", detail.getStringExtra("KEY_ID")); // the newest live order

        server.stop(); // offline: the cached first page of each tab shows
        try {
            OrderActivityNew offline = launch(OrderActivityNew.class, null);
            rows(list(offline, 0), 10);
            rows(list(offline, 1), 2);
        } finally {
            // Restarting in finally puts the server back on port 8090 even when an offline check
            // fails.
            server = StubServer.start(8090);
        }
    }

    private static ListView list(OrderActivityNew a, int page) {
        // Page 0 of the pager is the live list and page 1 the history list.
        View p = ((android.view.ViewGroup) a.findViewById(R.id.pager)).getChildAt(page);
        return (ListView) p.findViewById(R.id.list_order);
    }

    private void rows(final ListView lv, final int n) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // A null adapter counts as not loaded yet.
                return lv.getAdapter() != null && lv.getAdapter().getCount() - 1 == n; // less the footer
            }
        });
    }
}
