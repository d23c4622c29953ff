/*
 * Exercises the followed-route list and the followed-city grids against the test server. Results
 * are read from the views and then from the server's stored user record. In the grid helpers each
 * TableLayout row holds cells whose child 0 is the city view and child 1 the add button, and only
 * visible ones count. CertificationTest reuses addCell. Lists and grids fill in after server
 * replies, so the until-based helpers poll their text. Route rows are rebuilt through the
 * adapter's getView rather than read from the screen.
 */
package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.main.HomeActivity;
import com.lornera.wuliubaodriver.view.activity.main.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Followed routes (FocusLineActivity / FocusLineLayout) and followed cities (FocusActivity, FocusOnCityActivity). */
public class FollowTest extends JobTest {

    /** The add cell of a followed-city grid, or null when the grid offers none. */
    static View addCell(TableLayout table) {
        // Walks the rows, then the cells, and returns the first visible add button. When none is
        // visible the result is null, as it is for a nine-city grid.
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View add = ((ViewGroup) row.getChildAt(i)).getChildAt(1);
                if (add.getVisibility() == View.VISIBLE) return add;
            }
        }
        return null;
    }

    /** The city cells of a grid as "name name ...". */
    private static String cities(TableLayout table) {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                ViewGroup cell = (ViewGroup) ((ViewGroup) row.getChildAt(i)).getChildAt(0);
                // Hidden city views are skipped, so empty slots add no names.
                if (cell.getVisibility() == View.VISIBLE) sb.append(((TextView) cell.findViewById(R.id.tv_city)).getText()).append(' ');
            }
        }
        // The trim drops the last space. An empty grid gives the empty string, which
        // untilCities(table, "") expects.
        return sb.toString().trim();
    }

    /**
     * Maps a flat city index to its cell on a grid of three cells per row. For example, index 4 is
     * row 1, cell 1.
     */
    private View cityDelete(TableLayout table, int index) {
        ViewGroup row = (ViewGroup) table.getChildAt(index / 3);
        return ((ViewGroup) row.getChildAt(index % 3)).findViewById(R.id.new_city_delete);
    }

    private void untilCities(final TableLayout table, final String names) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return names.equals(cities(table));
            }
        });
    }

    private String routes(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated from the adapter with no convert view, so its text comes from
            // the adapter's data whether or not the row is on screen.
            View row = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.findViewById(R.id.city_start_tv)).getText()).append('-')
                    .append(((TextView) row.findViewById(R.id.city_end_tv)).getText()).append(' ');
        }
        // The result looks like "上海市-深圳市 杭州市-成都市".
        return sb.toString().trim();
    }

    private void untilRoutes(final ListView list, final String text) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(routes(list));
            }
        });
    }

    private void deleteRoute(ListView list, int i) {
        // The delete button only opens a confirmation. The positive button carries out the
        // deletion.
        list.getAdapter().getView(i, null, list).findViewById(R.id.delete_city).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
    }

    @Test
    public void routesFromSettingsAddDuplicateAndDeleteButNotTheLast() {
        String phone = "13800000001"; // follows 上海市 - 深圳市 only
        // Settings are reached through the title's back button on the home tab.
        HomeActivity home = tab(login(phone), HomeActivity.class);
        click(home, R.id.common_title_btn_back);
        SettingActivity settings = next(home, SettingActivity.class);
        click(settings, R.id.setting_line_lay);
        FocusLineActivity lines = next(settings, FocusLineActivity.class);
        assertEquals("我的路线", text(lines, R.id.common_title_text));
        ListView list = (ListView) lines.findViewById(R.id.list_lines);
        untilRoutes(list, "上海市-深圳市");

        // Deleting the only route is refused.
        deleteRoute(list, 0);
        assertEquals("无法删除，至少需要关注一条路线", ShadowToast.getTextOfLatestToast());
        click(lines, R.id.add_city_start_lay);
        menuItem("广东省");
        menuItem("深圳市");
        // With only a start city chosen, add asks for a city.
        click(lines, R.id.add_city);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        click(lines, R.id.add_city_end_lay);
        menuItem("上海市");
        // The pair is now 深圳市 to 上海市, the reverse of the followed route, and it is still refused
        // as a duplicate.
        click(lines, R.id.add_city);
        assertEquals("不能重复添加路线", ShadowToast.getTextOfLatestToast());

        click(lines, R.id.add_city_start_lay);
        menuItem("浙江省");
        menuItem("杭州市");
        click(lines, R.id.add_city_end_lay);
        menuItem("四川省");
        menuItem("成都市");
        click(lines, R.id.add_city);
        untilToast("添加路线成功！");
        untilRoutes(list, "上海市-深圳市 杭州市-成都市");
        // With two routes, deleting the first one is allowed.
        deleteRoute(list, 0);
        untilToast("删除路线成功！");
        untilRoutes(list, "杭州市-成都市");
        JsonArray routes = user(phone).getAsJsonArray("routes");
        assertEquals(1, routes.size());
        JsonObject r = routes.get(0).getAsJsonObject();
        // Only the added route remains on the server, stored as its start and end district codes
        // joined here by a dash.
        assertEquals("330100-510100", r.get("districtA").getAsString() + "-" + r.get("districtB").getAsString());
    }

    @Test
    public void followedCitiesKeepBetweenTwoAndNine() {
        login();
        FocusActivity focus = launch(FocusActivity.class, null);
        TableLayout table = (TableLayout) focus.findViewById(R.id.tableLayout);
        untilCities(table, "北京市 上海市");
        // With two cities, deleting is refused, since two is the minimum.
        cityDelete(table, 1).performClick();
        assertEquals("无法删除，您至少需要两个关注城市", ShadowToast.getTextOfLatestToast());
        addCell(table).performClick();
        menuItem("北京市");
        assertEquals("不能重复添加地址", ShadowToast.getTextOfLatestToast());
        addCell(table).performClick();
        menuItem("湖北省");
        menuItem("武汉市");
        untilToast("添加地址成功！");
        untilCities(table, "北京市 上海市 武汉市");
        // With three cities, deleting the first one is allowed.
        cityDelete(table, 0).performClick();
        untilToast("删除地址成功！");
        untilCities(table, "上海市 武汉市");
        assertEquals(2, user(DRIVER).getAsJsonArray("targetCities").size());
        // The server now lists 上海市 first.
        assertEquals("310000", user(DRIVER).getAsJsonArray("targetCities").get(0).getAsJsonObject().get("areaCode").getAsString());

        // nine cities at most: with nine the grid offers no add cell
        String[] more = {"120000", "330100", "330200", "410100", "410300", "440100", "440300"};
        // Seven cities are pushed straight into the server's record, raising two to nine, with ids
        // 900 to 906. A new FocusActivity then loads them.
        for (int i = 0; i < more.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", "90" + i);
            c.addProperty("areaCode", more[i]);
            user(DRIVER).getAsJsonArray("targetCities").add(c);
        }
        FocusActivity full = launch(FocusActivity.class, null);
        final TableLayout fullTable = (TableLayout) full.findViewById(R.id.tableLayout);
        untilCities(fullTable, "上海市 武汉市 天津市 杭州市 宁波市 郑州市 洛阳市 广州市 深圳市");
        // A full grid offers no add cell, so addCell returns null.
        assertNull(addCell(fullTable));
    }

    @Test
    public void cityFollowingByIntentAddsAndDeletesFreely() {
        login("13800000001"); // follows no city yet
        FocusOnCityActivity focus = launch(FocusOnCityActivity.class, null);
        assertEquals("关注线路", text(focus, R.id.common_title_text));
        final TableLayout table = (TableLayout) focus.findViewById(R.id.tableLayout);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return addCell(table) != null; // the grid is drawn once the server has answered
            }
        });
        addCell(table).performClick();
        menuItem("广东省");
        menuItem("广州市");
        untilToast("添加地址成功！");
        untilCities(table, "广州市");
        addCell(table).performClick();
        menuItem("广东省");
        menuItem("广州市");
        assertEquals("不能重复添加地址", ShadowToast.getTextOfLatestToast());
        // This screen allows deleting even the last city, unlike FocusActivity.
        cityDelete(table, 0).performClick();
        untilToast("删除地址成功！");
        untilCities(table, "");
        // The server's list is empty after the delete.
        assertEquals(0, user("13800000001").getAsJsonArray("targetCities").size());
    }
}
