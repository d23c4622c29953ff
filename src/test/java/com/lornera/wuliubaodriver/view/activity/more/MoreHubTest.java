/*
 * Checks the more hub reached from the home tab's title button. With the seeded vehicle each
 * button starts its screen, and the alarm screen gets the vehicle's plate. With dipperPowered set
 * false, the alarm and position buttons only show a refusal toast and start nothing.
 */
package com.lornera.wuliubaodriver.view.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.MainActivity;
import com.lornera.wuliubaodriver.view.activity.MoreHYHMainActivity;
import com.lornera.wuliubaodriver.view.activity.MoreMainActivity;
import com.lornera.wuliubaodriver.view.activity.MorePostMainActivity;
import com.lornera.wuliubaodriver.view.activity.main.HomeActivity;
import com.lornera.wuliubaodriver.view.activity.passenger.AlarmActivity;
import com.lornera.wuliubaodriver.view.activity.passenger.CarLocationActivity;
import com.lornera.wuliubaodriver.view.activity.wifi.WifiMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MoreHubTest extends JobTest {

    private MoreMainActivity openHub() {
        MainActivity main = login();
        HomeActivity home = tab(main, HomeActivity.class);
        click(home, R.id.common_title_btn_right_iv);
        return next(home, MoreMainActivity.class);
    }

    private String nextStarted(MoreMainActivity more) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call reads
        // the screen started by the click just before it.
        return shadowOf(more).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void hubFromHomeTitleOpensEveryItemForBeidouVehicle() {
        MoreMainActivity more = openHub();
        click(more, R.id.btn_hyh);
        assertEquals(MoreHYHMainActivity.class.getName(), nextStarted(more));
        click(more, R.id.btn_shaijiong);
        assertEquals(MorePostMainActivity.class.getName(), nextStarted(more));
        click(more, R.id.btn_wifi);
        assertEquals(WifiMainActivity.class.getName(), nextStarted(more));
        click(more, R.id.btn_guiji);
        assertEquals(CarLocationActivity.class.getName(), nextStarted(more));
        click(more, R.id.btn_yujin);
        // next is used here so the started alarm screen exists and its intent extra can be read.
        AlarmActivity alarms = next(more, AlarmActivity.class);
        assertEquals("京A12345", alarms.getIntent().getStringExtra("licensePlate"));
    }

    @Test
    public void alarmsAndPositionRefusedWithoutBeidou() {
        // The flag is changed on the first user's vehicle before login, so the hub sees it when it
        // opens.
        server.db().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile")
                .getAsJsonObject("vehicle").addProperty("dipperPowered", false);
        MoreMainActivity more = openHub();
        for (int id : new int[]{R.id.btn_yujin, R.id.btn_guiji}) {
            // Resets the recorded toasts each round, so the assertion reads this click's toast and
            // not the previous one.
            ShadowToast.reset();
            click(more, id);
            assertEquals("您还不是北斗用户，不能使用此功能", ShadowToast.getTextOfLatestToast());
            // A null next intent shows that the refused tap started no screen.
            assertNull(shadowOf(more).getNextStartedActivity());
        }
    }
}
