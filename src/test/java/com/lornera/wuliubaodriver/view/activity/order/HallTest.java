/*
 * Tests the hall tab of MainActivity: paging of open waybills, the four filter tabs, the match
 * icon, and the phone button of a row. It adds 18 copies of the first waybill, reaches the hall as
 * the current activity of MainActivity's LocalActivityManager, and counts rows in the adapter
 * wrapped by the list's HeaderViewListAdapter. pick opens a TreeMenuExpandTabView popup and taps
 * an item by its text, using collect to find the popup's lists in layout order.
 */
package com.lornera.wuliubaodriver.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.HallActivity;
import com.lornera.wuliubaodriver.view.activity.MainActivity;
import com.lornera.wuliubaodriver.view.custom.TreeMenuExpandTabView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class HallTest extends JobTest {

    @Test
    public void hallPagesFiltersMatchesAndCalls() {
        // 18 more open waybills 广州 → 武汉, high-sided 9.6 m: 22 open in all, two pages of 20
        JsonObject seed = server.db().getAsJsonArray("waybills").get(0).getAsJsonObject();
        // Copy i gets id "76" + i and a publish time 1000 ms older per step, so copy 0 shares the
        // seed's time and copy 17 is 17 seconds older.
        for (int i = 0; i < 18; i++) {
            JsonObject w = seed.deepCopy();
            w.addProperty("id", "76" + i);
            w.addProperty("publishTime", seed.get("publishTime").getAsLong() - 1000 * i);
            w.addProperty("from", "440106");
            w.addProperty("to", "420106");
            server.db().getAsJsonArray("waybills").add(w);
        }
        MainActivity main = login();
        click(main, R.id.main_tab_hall);
        // The hall is an embedded activity, reached through the local activity manager and not
        // through an intent.
        final HallActivity hall = (HallActivity) main.getLocalActivityManager().getCurrentActivity();
        final ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) hall.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        rows(lv, 20);
        // Selecting the last item loads the next page: 20 + 2 = 22.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        rows(lv, 22);

        pick(hall, R.id.search_type, 0, "广东省");
        pick(hall, R.id.search_type, 1, "广州市");
        rows(lv, 19); // 18 added + 7002 (van)
        pick(hall, R.id.search_car_type, 0, "高栏");
        // The truck-type filter drops 7002, leaving the 18 copies.
        rows(lv, 18);
        pick(hall, R.id.search_car_length, 0, "9.6米");
        // The length and destination filters keep all 18, since each copy carries those values.
        rows(lv, 18);
        pick(hall, R.id.search_address, 0, "湖北省");
        pick(hall, R.id.search_address, 1, "武汉市");
        rows(lv, 18);
        View row = row(lv, 0);
        assertEquals("9.6米高栏车", text(row, R.id.item_tv_qiuche));
        // The icon is checked by the resource id its drawable was created from.
        assertEquals(R.mipmap.icon_order_pipei, shadowOf(((ImageView) row.findViewById(R.id.item_type)).getDrawable()).getCreatedFromResId());

        row.findViewById(R.id.btn_phone).performClick();
        // The dial intent is taken from the application's shadow.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13911110001", call.getDataString());
    }

    private void rows(final ListView lv, final int n) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return adapter(lv).getCount() == n;
            }
        });
    }

    /**
     * Header and footer views sit in the HeaderViewListAdapter, so counts and rows are read from
     * the adapter it wraps.
     */
    private static ListAdapter adapter(ListView lv) {
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView lv, int i) {
        return adapter(lv).getView(i, null, lv);
    }

    /** Opens the filter tab (if not open) and taps the entry of its level-th list. */
    private void pick(HallActivity hall, int tab, int level, String text) {
        TreeMenuExpandTabView t = (TreeMenuExpandTabView) hall.findViewById(tab);
        // The tab's first child is clicked only when the popup is absent or hidden, so later
        // levels use the popup already open.
        if (t.getPopupWindow() == null || !t.getPopupWindow().isShowing()) {
            ((ViewGroup) t).getChildAt(0).performClick();
        }
        List<ListView> lists = new ArrayList<ListView>();
        collect(t.getPopupWindow().getContentView(), lists);
        // level indexes the popup's lists in the depth-first order collect finds them.
        ListView lv = lists.get(level);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Items are compared with equals, so this only matches adapters whose items are the
            // label strings themselves.
            if (text.equals(lv.getAdapter().getItem(i))) {
                lv.getAdapter().getView(i, null, lv).performClick();
                return;
            }
        }
        // No item with that text fails the test and names the text.
        throw new AssertionError("no " + text);
    }

    /**
     * Depth-first walk that keeps ListViews and does not look inside them.
     */
    private static void collect(View v, List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
