/*
 * Robolectric tests of the splash screen's start-up. The first test covers the overlay permission
 * taken through system settings, the runtime permission request answered by a simulated system
 * dialog, the background services started after a full grant, and routing to the guide, login and
 * main screens, then a second launch straight to the main screen. The second test checks that a
 * permission denied for good is not requested again. untilRouted advances the main looper until a
 * screen finishes. answerPermissions returns a result for the four PERMS to the pending request.
 */
package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.control.service.HyhService;
import com.lornera.wuliubaodriver.control.service.ProcessService1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StartTest extends JobTest {
    /**
     * The results passed to answerPermissions line up with this order: index 0 is storage, then
     * location, camera and phone state.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    /** Runs the clock until the screen has routed on. */
    private void untilRouted(final Activity splash) {
        // Each poll moves the main looper clock 200 ms on, so delayed work posted by the screen
        // runs. The loop ends once the screen calls finish.
        until(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return splash.isFinishing();
            }
        });
    }

    /** The system's permission dialog answers the screen's pending request. */
    private void answerPermissions(Activity a, int... results) {
        // The next activity started for result must be the permission request, or the assertion
        // fails before any result is delivered.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        // Names and results are paired by position, so results[0] answers PERMS[0].
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void freshInstallAsksPermissionsShowsGuideOnceThenLogsIn() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = launch(SplashActivity.class, null);
        assertEquals("司机版 V1.0.0", text(splash, R.id.tv_version));
        // The overlay permission is asked first. setCanDrawOverlays is set before the result comes
        // back, so the screen finds it granted and goes on to runtime permissions.
        ShadowActivity.IntentForResult overlay = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(splash).receiveResult(overlay.intent, Activity.RESULT_OK, null);

        // runtime permissions denied: asked again
        assertEquals(1001, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Storage stays ungranted, and its rationale flag is true, so the screen treats the denial
        // as one it may ask about again. It shows a toast and asks a second time.
        shadowOf(app).grantPermissions(PERMS[1], PERMS[2], PERMS[3]); // all but storage allowed,
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[0], true); // which is plainly denied
        answerPermissions(splash, PackageManager.PERMISSION_DENIED, 0, 0, 0);
        assertEquals("请授权必要的权限", ShadowToast.getTextOfLatestToast());
        // After a full grant, the screen must start both services.
        shadowOf(app).grantPermissions(PERMS);
        answerPermissions(splash, 0, 0, 0, 0);
        List<String> started = new ArrayList<String>();
        // Every started-service intent is drained off the queue and its class name collected, so
        // the order in which services start does not matter.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.contains(HyhService.class.getName()) && started.contains(ProcessService1.class.getName()));

        untilRouted(splash);
        GuideActivity guide = next(splash, GuideActivity.class);
        click(guide, R.id.guide_btn_start);
        LoginActivity login = next(guide, LoginActivity.class);
        type(login, R.id.login_mobile, DRIVER);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_commit);
        untilRouted(login);
        next(login, MainActivity.class);

        // a later start with the saved password goes straight to the main screen
        SplashActivity again = launch(SplashActivity.class, null);
        // This second launch relies on the login above having stored the password within the same
        // test.
        untilRouted(again);
        next(again, MainActivity.class);
    }

    @Test
    public void permissionDeniedForGoodIsNotAskedInALoop() {
        // With overlays already allowed, the first request the screen makes is for runtime
        // permissions.
        ShadowSettings.setCanDrawOverlays(true);
        SplashActivity splash = launch(SplashActivity.class, null);
        answerPermissions(splash, PackageManager.PERMISSION_DENIED, 0, 0, 0); // "don't ask again" ticked
        assertEquals("请授权必要的权限", ShadowToast.getTextOfLatestToast());
        // The rationale flag is left false here, so after the toast the screen must start no
        // further request.
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
    }
}
