/*
 * Robolectric tests of the app's work that has no screen, run against the test server that JobTest
 * starts. Each test goes in through a real entry point, such as a MyApplication method, a service,
 * a receiver or the splash screen. It then checks what it can observe: the server's stored data,
 * spoken text, media player states, window manager views, started or stopped services, broadcasts
 * and logs. Results arrive on worker threads, so waits go through until, and the stub.location
 * system property that feeds the device's fix is cleared in finally blocks.
 */
package com.lornera.wuliubaodriver.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.ComParams;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.common.MyCrashHandler;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.helper.RealtimePlayHelper;
import com.lornera.wuliubaodriver.control.receiver.BootBroadcastReceiver;
import com.lornera.wuliubaodriver.control.service.FloatService;
import com.lornera.wuliubaodriver.control.service.HyhService;
import com.lornera.wuliubaodriver.control.service.ProcessReceiver1;
import com.lornera.wuliubaodriver.control.service.ProcessService1;
import com.lornera.wuliubaodriver.control.service.ProcessService2;
import com.lornera.wuliubaodriver.domain.LocationSearchBean;
import com.lornera.wuliubaodriver.domain.RecommendVo;
import com.lornera.wuliubaodriver.domain.VoiceBean;
import com.lornera.wuliubaodriver.view.activity.SplashActivity;
import com.lornera.wuliubaodriver.view.activity.main.HomeActivity;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/** The jobs without a screen of their own: location upload, announcements, voices, float window, boot, daemons, crashes, update. */
public class BackgroundJobsTest extends JobTest {

    private MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Latitudes the driver uploaded in this test (the seeded location left out). */
    private List<Double> uploadedLats() {
        List<Double> r = new ArrayList<Double>();
        for (JsonElement l : user(DRIVER).getAsJsonArray("locations")) {
            r.add(l.getAsJsonObject().get("lat").getAsDouble());
        }
        // The first stored location is the seeded one and is dropped. Example: [seed, 30.0, 30.01]
        // gives [30.0, 30.01]; an empty array would make subList throw.
        return r.subList(1, r.size());
    }

    /**
     * At least n, so extra uploads pass here; the exact list is checked by the assertEquals in the
     * test.
     */
    private void untilUploads(final int n) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return uploadedLats().size() >= n;
            }
        });
    }

    /** The device's fix for the given time, during which the scan span delivers it. */
    private void scan(String fix, int seconds) {
        System.setProperty("stub.location", fix);
        // Advances the looper's clock by that many seconds without real waiting, running every
        // delayed task that falls due, which is how the periodic scans fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void uploadsFixesByTheListenerRules() {
        login();
        try {
            System.setProperty("stub.location", "30.0,120.0");
            app().requestLocation();                 // first fix
            untilUploads(1);
            scan("30.01,120.0", 60);                 // 1.1 km
            untilUploads(2);
            scan("30.01,120.0", 60);                 // still, a minute on: none
            scan("0.1,0.1", 60);                     // beyond 50 km: none
            scan("-0.1,0.1", 60);                    // negative: none
            scan("0.1,0.1", 60);                     // 22 km
            untilUploads(3);
            LocationSearchBean last = Utility.getCurrentLocationMyApplication(app());
            last.setTime(last.getTime() - 180000);   // no fix for three minutes
            // The app keeps its last location as JSON under SP_MAIN_LAST_LOCATION, so backdating
            // the stored time makes minutes pass without waiting.
            Utility.saveStringToLightDB(app(), ComParams.SP_MAIN_LAST_LOCATION, new Gson().toJson(last));
            scan("0.1,0.1", 60);                     // same place: the 2-minute rule
            untilUploads(4);
            // Four uploads in all: the three refused scans added nothing, and 0.1 appears twice,
            // from the 22 km move and from the repeat after the backdating.
            assertEquals(Arrays.asList(30.0, 30.01, 0.1, 0.1), uploadedLats());
            last = Utility.getCurrentLocationMyApplication(app());
            last.setTime(last.getTime() - 90000);    // uploaded a minute and a half ago
            Utility.saveStringToLightDB(app(), ComParams.SP_MAIN_LAST_LOCATION, new Gson().toJson(last));
            scan("0.1,0.1", 60);                     // still: none, and the upload stays the base
            // The refused fix did not overwrite the stored record: its time is still the backdated
            // one.
            assertEquals(last.getTime(), Utility.getCurrentLocationMyApplication(app()).getTime());
            assertEquals(4, uploadedLats().size());

            // The forced request is answered with idle() alone, with no clock advance.
            app().requestLocation(true);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(Utility.getCurrentLocation(app()));
            app().requestLocation(false);            // within 10 s of the forced one: refused
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(Utility.getCurrentLocation(app()));
        } finally {
            // Cleared even on failure so no later test gets this fix.
            System.clearProperty("stub.location");
        }
    }

    @Test
    public void announcesOrdersSavesRecommendationsAndFillsOffers() {
        login();
        Robolectric.buildService(HyhService.class).create();
        final MyApplication app = app();
        // Order 7001 must produce the spoken route and load text, a RecommendVo saved under the
        // driver's phone, and the recommend broadcast.
        app.playNewOrderNormal("7001");
        untilSpoken("有货啦,北京市到上海市,重货30方12.5吨");
        // The LIKE pattern matches 7001 anywhere in the stored JSON.
        List<RecommendVo> saved = app.db.findAllByWhere(RecommendVo.class, "json like '%7001%'");
        assertEquals(DRIVER, saved.get(0).getPhone());
        assertTrue(sent("com.lornera.wuliubaodriver.view.activity.main.recommend"));

        app.playNewOrder("5001");
        // The accepted-order path opens and formats the numbers differently from the normal one,
        // as the two expected texts show.
        untilSpoken("接单啦,北京市到杭州市,泡货30.0方3.0吨");

        until(new Callable<Boolean>() { // the home screen saved the queued offer 3001
            public Boolean call() {
                return !app.db.findAllByWhere(RecommendVo.class, "objectid='3001'").isEmpty();
            }
        });
        // Refreshes offer 3001, then waits for the home screen's broadcast before checking that
        // the stored JSON carries the id.
        app.getOrderInfoNew("3001");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return sent(HomeActivity.ACTION);
            }
        });
        assertTrue(app.db.findAllByWhere(RecommendVo.class, "objectid='3001'").get(0).getJson().contains("\"id\":3001"));
    }

    private void untilSpoken(final String text) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
            }
        });
    }

    /**
     * Looks through every broadcast the application has sent during the test.
     */
    private boolean sent(String action) {
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void playsQueuedVoicesInTurnAndWaitsDuringACall() throws Exception {
        Context app = app();
        Field run = RealtimePlayHelper.class.getDeclaredField("isRun"); // the app's helper takes nothing from the shared queue
        run.setAccessible(true);
        run.set(RealtimePlayHelper.getInstance(app), false);
        // The old singleton is stopped first, through the instance getInstance still returns; only
        // then is the static cleared so the next getInstance builds a new helper.
        setStatic(RealtimePlayHelper.class, "realtimeHelper"); // a fresh helper listening to this test's phone
        // Synchronized because players are created on the helper's own thread while the test
        // thread reads the list.
        final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        DataSource notice = DataSource.toDataSource("android.resource://com.lornera.wuliubaodriver/" + R.raw.realtime_notice);
        // ShadowMediaPlayer plays only sources with registered MediaInfo; the notice lasts 300 ms,
        // the voices 500 ms each, all with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(notice, new ShadowMediaPlayer.MediaInfo(300, 0));
        // The helper is expected to play each VoiceBean's file name from this host path.
        DataSource a = DataSource.toDataSource(app, Uri.parse("http://voice-host.example/file/a.aac"), null);
        DataSource b = DataSource.toDataSource(app, Uri.parse("http://voice-host.example/file/b.aac"), null);
        ShadowMediaPlayer.addMediaInfo(a, new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.addMediaInfo(b, new ShadowMediaPlayer.MediaInfo(500, 0));
        // Snapshot of existing threads, so the wait below only looks at threads started
        // afterwards.
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        RealtimePlayHelper helper = RealtimePlayHelper.getInstance(app);
        // The true flag is what puts the notice before a; b, with false, gets none, as the player
        // indexes 0 notice, 1 a and 2 b show.
        helper.addRequest(new VoiceBean(true, "a.aac"));
        helper.addRequest(new VoiceBean(false, "b.aac"));
        untilPlaying(players, 0);
        assertEquals(notice, players.get(0).getDataSource());       // the notice first
        // Exactly the notice's duration, so it completes and a starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        untilPlaying(players, 1);                                    // then a
        assertEquals(a, players.get(1).getDataSource());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Checked with no idling, so the ringing state must stop playback at once.
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(1).getState());
        until(new Callable<Boolean>() {                             // the queue waits for the call
            public Boolean call() {
                for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                    if (!before.contains(t.getKey()) && t.getKey().getState() == Thread.State.WAITING
                            && Arrays.toString(t.getValue()).contains(RealtimePlayHelper.class.getName())) return true;
                }
                return false;
            }
        });
        // No player was created during the call: only the notice and a so far.
        assertEquals(2, players.size());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        untilPlaying(players, 2);                                    // b after the call
        assertEquals(b, players.get(2).getDataSource());
        ShadowMediaPlayer.setCreateListener(null);
    }

    /**
     * Passes when player i exists and has started.
     */
    private void untilPlaying(final List<ShadowMediaPlayer> players, final int i) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return players.size() > i && players.get(i).getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
    }

    @Test
    public void floatWindowShowsWithTheAppAndGoesWithIt() {
        ShadowSettings.setCanDrawOverlays(true);
        login();
        assertEquals(FloatService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName()); // the login screen stops it
        Intent start;
        // Skips other started services to take the FloatService intent, which is then used to
        // create the service.
        do {
            start = shadowOf(app()).getNextStartedService();
        } while (!FloatService.class.getName().equals(start.getComponent().getClassName()));
        ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        // Copied before the service is created, so the window it adds can be told apart.
        List<View> windows = new ArrayList<View>(wm.getViews());
        ServiceController<FloatService> floatService = Robolectric.buildService(FloatService.class, start).create();
        View floatWindow = wm.getViews().get(wm.getViews().size() - 1);
        assertFalse(windows.contains(floatWindow));                  // shown over the app

        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), android.os.Process.myPid(), null);
        // A cached importance reports the app's process as in the background, so stopping
        // HomeActivity stops the float service.
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(p));     // the user leaves the app
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop();
        assertEquals(FloatService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        floatService.destroy();
        // Destroying the service must remove its window.
        assertFalse(wm.getViews().contains(floatWindow));
    }

    @Test
    public void bootInitsPushAndAppliesTheStoredDutyState() {
        JPushInterface.initialized = false;
        // Set opposite to what the boot path should leave, so the asserts pass only if the
        // receiver changed them.
        JPushInterface.stopped = true;
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JPushInterface.initialized);
        assertFalse(JPushInterface.stopped);                         // never set: on duty
        // With no stored duty state, boot stores "true" and keeps push running.
        assertEquals("true", Utility.getStringFromLightDB(app(), "SP_SHANG_XIA_BAN_STR", ""));

        Utility.saveStringToLightDB(app(), "SP_SHANG_XIA_BAN_STR", "false");
        // Called directly, no looper needed; the stored "false" must stop push.
        new BootBroadcastReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(JPushInterface.stopped);
    }

    @Test
    public void daemonsAreDeclaredInTheirProcessesAndStart() throws Exception {
        Field f = MyApplication.class.getDeclaredField("mDaemonClient");
        f.setAccessible(true);
        DaemonConfigurations c = ((DaemonClient) f.get(app())).configurations;
        PackageManager pm = app().getPackageManager();
        // For both daemons, the manifest must place the service and the receiver in the process
        // the configuration names.
        for (DaemonConfigurations.DaemonConfiguration d : new DaemonConfigurations.DaemonConfiguration[]{c.persistent, c.assistant}) {
            assertEquals(d.processName, pm.getServiceInfo(new ComponentName(app(), d.serviceName), 0).processName);
            assertEquals(d.processName, pm.getReceiverInfo(new ComponentName(app(), d.receiverName), 0).processName);
        }
        assertEquals("com.lornera.wuliubaodriver:process1", c.persistent.processName);
        splash();                                                    // the splash starts the first daemon
        assertTrue(startedService(ProcessService1.class));
        Robolectric.buildService(ProcessService1.class).create();    // which starts the second
        assertTrue(startedService(ProcessService2.class));
        new ProcessReceiver1().onReceive(app(), new Intent());       // a daemon broadcast restarts it
        assertTrue(startedService(ProcessService1.class));
    }

    /**
     * Consumes queued starts up to and including the match, so each check sees only starts not yet
     * examined.
     */
    private boolean startedService(Class<?> c) {
        Intent i;
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            if (c.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    private SplashActivity splash() {
        ShadowSettings.setCanDrawOverlays(true);
        // The permissions the splash asks for, granted so it goes on with its start-up.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        return launch(SplashActivity.class, null);
    }

    @Test
    public void crashIsLoggedAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(MyCrashHandler.getInstance(), before);           // installed by the app
        Field next = MyCrashHandler.class.getDeclaredField("defaultHandler");
        next.setAccessible(true);
        // Saved so the handler MyCrashHandler passes crashes on to can be put back afterwards.
        Object handedTo = next.get(before);
        final Throwable[] handed = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                handed[0] = e;
            }
        });
        try {
            // Called while the recorder is the default, so the crash handler takes it as the
            // handler to pass on to; it is then reinstalled as the default.
            MyCrashHandler.getInstance().init(app());
            Thread.setDefaultUncaughtExceptionHandler(MyCrashHandler.getInstance());
            Thread t = new Thread(new Runnable() {
                public void run() {
                    throw new IllegalStateException("崩溃");
                }
            });
            t.start();
            // The uncaught handler runs on the failing thread before it ends, so after join the
            // results are in place.
            t.join();
            assertEquals("崩溃", handed[0].getMessage());
            assertEquals("崩溃", ShadowLog.getLogsForTag("MyCrashHandler").get(0).msg);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            next.set(before, handedTo);
        }
    }

    @Test
    public void splashOffersANewerVersionAndCancellingAForcedOneCloses() {
        // Makes the test server offer a newer, forced version.
        JsonObject v = server.db().getAsJsonObject("version");
        v.addProperty("version", "2.0.0");
        v.addProperty("needUpdate", true);
        final SplashActivity splash = splash();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 V2.0.0", shadowOf(d).getTitle().toString());
        // The negative button declines; since the update is forced, the splash must close.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
