/*
 * Exercises the vehicle alarm screens against the test server's alarms data. It covers the list
 * for one plate and the search form with its date and menu filters. That form leads to a result
 * list and a detail page, and handling an alarm stores a remark. A last test searches by one
 * platform alarm type picked by its menu position. rows waits for an exact count of data rows, and
 * pickDate sets a date relative to today.
 */
package com.lornera.wuliubaodriver.view.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.passenger.AlarmActivity;
import com.lornera.wuliubaodriver.view.activity.passenger.AlarmDetailResultActivity;
import com.lornera.wuliubaodriver.view.activity.passenger.AlarmResultActivity;
import com.lornera.wuliubaodriver.view.activity.passenger.AlarmSearchActivity;
import com.lornera.wuliubaodriver.view.activity.passenger.AlarmSearchResultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

public class AlarmsTest extends JobTest {

    private ListView rows(final android.app.Activity screen, final int count) {
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Header and footer views are added to the caller's count, so count means data
                // rows only; the wait needs an exact match, so a stray extra row keeps it waiting.
                return list.getAdapter().getCount() == count + list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        return list;
    }

    @Test
    public void alarmListOfOwnVehicle() {
        login();
        AlarmActivity alarms = launch(AlarmActivity.class, new Intent().putExtra("licensePlate", "京A12345"));
        ListView list = rows(alarms, 2);
        // Builds the first data row from the adapter past the headers, so the list need not be
        // laid out.
        android.view.View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("京A12345  疲劳驾驶", text(first, R.id.item_alarm_title));
        assertTrue(text(first, R.id.item_alarm_status).startsWith("已处理  处理时间："));
    }

    /** Picks a date in the picker the date field opens, today plus the given days. */
    private void pickDate(AlarmSearchActivity search, int id, int plusDays) {
        click(search, id);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        // The date field's click shows a DatePickerDialog, fetched as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.add rolls month and year over as needed, so -1 on the 1st gives the previous
        // month's last day.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button writes the chosen date back to the field that opened the picker.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void searchShowsDetailThenHandle() {
        login();
        AlarmSearchActivity search = launch(AlarmSearchActivity.class, new Intent().putExtra("userId", 1256));
        type(search, R.id.alarm_search_numberEt, "京A12345");
        pickDate(search, R.id.alarm_search_end_time, 0);
        // End today and start tomorrow puts start after end, which must give the ordering toast.
        // The start is then moved to yesterday.
        pickDate(search, R.id.alarm_search_start_time, 1);
        untilToast("开始时间不能大于结束时间");
        pickDate(search, R.id.alarm_search_start_time, -1);
        click(search, R.id.alarm_search_pw1);
        // Each filter button opens a menu, and menuItem is given the entry's label.
        menuItem("未处理");
        click(search, R.id.alarm_search_pw2);
        menuItem("超速报警");
        // The title's right text submits the search and opens the result screen.
        click(search, R.id.common_title_tv_right);

        AlarmSearchResultActivity result = next(search, AlarmSearchResultActivity.class);
        ListView list = rows(result, 1);
        int first = list.getHeaderViewsCount();
        // Passes the built view and the header-adjusted position so the item listener gets the
        // first data row.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        final AlarmDetailResultActivity detail = next(result, AlarmDetailResultActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The detail fields are read through the decor view, and a filled location1 is
                // taken as the sign that the detail has loaded.
                return text(detail.getWindow().getDecorView(), R.id.location1).length() > 0;
            }
        });
        assertEquals("超速报警", text(detail.getWindow().getDecorView(), R.id.type1));
        assertEquals("未处理", text(detail.getWindow().getDecorView(), R.id.status1));

        // The handling screen is launched directly with the user id, alarm id and plate extras,
        // not reached from the detail page.
        AlarmResultActivity handle = launch(AlarmResultActivity.class, new Intent()
                .putExtra("userId", 1256).putExtra("id", "1401").putExtra("number", "京A12345"));
        type(handle, R.id.value_content_edit, "已联系司机");
        click(handle, R.id.alarm_result_confirm);
        untilToast("处理成功");
        JsonObject alarm = server.db().getAsJsonArray("alarms").get(0).getAsJsonObject();
        // Handling sets the first seeded alarm's status to 1 and stores the typed remark.
        assertEquals(1, alarm.get("status").getAsInt());
        assertEquals("已联系司机", alarm.get("remark").getAsString());
        assertTrue(handle.isFinishing());
    }

    @Test
    public void platformOverspeedIsSearchedByItsOwnCode() {
        // Gives the first alarm the platform overspeed code, so the search by that entry can match
        // exactly one alarm.
        server.db().getAsJsonArray("alarms").get(0).getAsJsonObject().addProperty("description", "STRATEGY_OverSpeed");
        login();
        AlarmSearchActivity search = launch(AlarmSearchActivity.class, new Intent().putExtra("userId", 1256));
        pickDate(search, R.id.alarm_search_end_time, 0);
        pickDate(search, R.id.alarm_search_start_time, -1);
        click(search, R.id.alarm_search_pw2);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The entry is picked by adapter position instead of through menuItem, because its label
        // alone does not single out the platform entry.
        menu.performItemClick(menu.getAdapter().getView(54, null, menu), 54, 54); // the platform's 超速报警
        click(search, R.id.common_title_tv_right);
        // One result row shows that the search sent that entry's code and matched the edited
        // alarm.
        rows(next(search, AlarmSearchResultActivity.class), 1);
    }
}
