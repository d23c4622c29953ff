/*
 * Covers the vehicle position screen and track replay. With a stubbed location, the position
 * pop-up shows the driver, plate, address and a forecast. The track search then checks its time
 * range and, once a second location is added, opens the replay screen, whose mileage, seek bar and
 * speed buttons are checked. A second test presses back right after the replay map loads and
 * checks that the screen finishes. The location stub is a system property that is cleared after
 * each test.
 */
package com.lornera.wuliubaodriver.view.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.mapapi.map.BaiduMap;
import com.google.gson.JsonObject;
import com.baidu.mapapi.map.MapView;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.passenger.CarLocationActivity;
import com.lornera.wuliubaodriver.view.activity.passenger.LocusSearchActivity;
import com.lornera.wuliubaodriver.view.activity.passenger.TrackActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class PositionTest extends JobTest {

    @After
    public void noFix() {
        System.clearProperty("stub.location");
    }

    @Test
    public void positionWithWeatherThenTrackReplay() {
        // The third comma-separated part of the stub is the address that the pop-up must show.
        System.setProperty("stub.location", "39.9087,116.4605,北京市朝阳区建国路88号,北京市");
        atMidday(); // the seeded track is the last two hours: none of it may fall into yesterday
        login();
        CarLocationActivity car = launch(CarLocationActivity.class, null);
        final BaiduMap map = ((MapView) car.findViewById(R.id.map_view)).getMap();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the map holds an info window, which is the pop-up checked below.
                return map.infoWindow != null;
            }
        });
        View pop = map.infoWindow.view;
        assertEquals("张建国", text(pop, R.id.car_pop_name));
        assertEquals("京A12345", text(pop, R.id.car_pop_num));
        assertEquals("北京市朝阳区建国路88号", text(pop, R.id.car_pop_address));
        // The pattern is one word with no spaces, two spaces, then a low and a high temperature
        // joined by a tilde.
        assertTrue(text(pop, R.id.car_pop_weather).matches("[^ ]+  \\d+~\\d+℃")); // the day's forecast

        click(car, R.id.btn_guiji);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final LocusSearchActivity search = next(car, LocusSearchActivity.class);
        click(search, R.id.locus_zidingyi);
        click(search, R.id.btn_commit);
        // A custom range with no start time is refused.
        untilToast("开始时间不能为空");
        click(search, R.id.locus_yesterday);
        click(search, R.id.btn_commit);
        // Yesterday's range has no points, because atMidday keeps the seeded two-hour track inside
        // today.
        untilToast("该段时间没有轨迹！");

        // the phone uploaded a second position half an hour ago, 2 km east of the last
        JsonObject earlier = new JsonObject();
        earlier.addProperty("lat", 39.9087);
        earlier.addProperty("lng", 116.4371);
        // 1800000 ms is thirty minutes before now.
        earlier.addProperty("time", System.currentTimeMillis() - 1800000);
        server.db().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("locations").add(earlier);
        click(search, R.id.locus_hour);
        click(search, R.id.btn_commit);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The last-hour range now covers the added point, so the search starts the replay
                // screen; the wait polls for that start.
                return shadowOf(search).peekNextStartedActivity() != null;
            }
        });
        TrackActivity track = next(search, TrackActivity.class);
        // number is a static field on TrackActivity, so it is read from the class.
        assertEquals("京A12345", TrackActivity.number);
        // The two points differ by 0.0234 degrees of longitude at latitude 39.9, about 0.0234 ×
        // 111.3 × cos 39.9° ≈ 2.0 km.
        assertTrue(text(track.getWindow().getDecorView(), R.id.time_tv).endsWith("行程：2.0公里"));
        SeekBar progress = (SeekBar) track.findViewById(R.id.progress);
        assertEquals(2, progress.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // map loaded, car on the first point
        click(track, R.id.locus_do);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One second of playback moves the car one step.
        assertEquals(1, progress.getProgress());
        click(track, R.id.locus_kuai);
        assertEquals("X2", ShadowToast.getTextOfLatestToast());
        // From double speed, two slower taps reach the lower limit, and the last tap shows the
        // limit toast.
        click(track, R.id.locus_man);
        click(track, R.id.locus_man);
        assertEquals("已到最慢速度", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackClosedRightAfterTheMapLoads() {
        login();
        long now = System.currentTimeMillis();
        // The points and mileage come in the json extra, and from and to give a one-hour range.
        TrackActivity track = launch(TrackActivity.class, new Intent().putExtra("from", now - 3600000).putExtra("to", now)
                .putExtra("json", "{\"mileage\":\"2.0\",\"data\":[{\"time\":\"t1\",\"speed\":\"10\",\"lat\":\"39.9087\",\"lon\":\"116.3975\"},"
                        + "{\"time\":\"t2\",\"speed\":\"10\",\"lat\":\"39.9087\",\"lon\":\"116.4205\"}]}"));
        shadowOf(Looper.getMainLooper()).idle(); // the map loaded; its first drawing is queued
        // Back is sent straight to onKeyDown while the first drawing is still queued. Idling 300
        // ms then runs that queued work after the close has begun, and the activity must still
        // finish.
        track.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(track.isFinishing());
    }
}
