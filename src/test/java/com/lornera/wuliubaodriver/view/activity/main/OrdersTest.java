/*
 * Checks the orders tab and the order history against edited server data. It checks the row count
 * or empty text of each sub-tab, then paging in history and the close filter. rows serves both
 * screens because both hold a list under the same pull_refresh_list id.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.MainActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class OrdersTest extends JobTest {

    private MainOrderActivity ordersTab(MainActivity main) {
        click(main, R.id.main_tab_order);
        // The tab runs in the main screen's LocalActivityManager, so after the click its current
        // activity is the orders screen.
        return (MainOrderActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Waits until the order list of the screen shows its first page or its empty text; returns the row count. */
    private int rows(final Activity a) {
        shadowOf(Looper.getMainLooper()).idle(); // a tab's fragment comes in on the next loop
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Either condition ends the wait: more than the one extra adapter entry means
                // orders arrived, and non-empty empty_data text means an empty list was reported.
                return list.getAdapter().getCount() > 1 || text(a, R.id.empty_data).length() > 0;
            }
        });
        // Subtracts the one entry that is not an order, so an empty list gives 0.
        return list.getAdapter().getCount() - 1;
    }

    @Test
    public void currentAndHistoryListsWithEmptyTextsAndPaging() throws Exception {
        server.db().getAsJsonArray("orders").remove(0); // the to-depart order
        for (int i = 0; i < 20; i++) { // 21 signed orders: two pages
            // Ids are "6" plus the index and times are one second apart, so all 20 added orders
            // are distinct and one more is already seeded.
            server.db().getAsJsonArray("orders").add(jsonObjectOf("{\"id\":\"6" + i + "\",\"driver\":\"" + DRIVER
                    + "\",\"offerId\":3013,\"state\":\"completed\",\"time\":" + (System.currentTimeMillis() - 1000 * i) + "}"));
        }
        MainOrderActivity orders = ordersTab(login());
        // With the to-depart order removed, the first sub-tab has no rows and shows its empty
        // text.
        assertEquals(0, rows(orders));
        assertEquals("还没有待发车订单", text(orders, R.id.empty_data));
        click(orders, R.id.order_underway);
        assertEquals(1, rows(orders));
        click(orders, R.id.order_dqs);
        assertEquals(1, rows(orders));

        orders.findViewById(R.id.common_title_btn_right_iv).performClick();
        final OrderHistoryActivity history = next(orders, OrderHistoryActivity.class);
        assertEquals("历史运单", text(history, R.id.common_title_text));
        // The first history page shows 20 of the 21 signed orders.
        assertEquals(20, rows(history));
        final ListView list = ((PullToRefreshListView) history.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        list.setSelection(20); // scrolled to the end: the next page loads
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The list is laid out again on each poll so the new selection takes effect. 23
                // adapter entries means the second page has been appended.
                list.layout(0, 0, 480, 800);
                return list.getAdapter().getCount() == 23;
            }
        });
        click(history, R.id.order_close);
        // After the order_close tab is tapped, one order row is expected.
        assertEquals(1, rows(history));
    }

    private static JsonObject jsonObjectOf(String s) {
        // Parses the literal with Gson so it can be appended to the server's orders array.
        return com.google.gson.JsonParser.parseString(s).getAsJsonObject();
    }
}
