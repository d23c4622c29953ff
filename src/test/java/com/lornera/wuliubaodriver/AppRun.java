package com.lornera.wuliubaodriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lornera.wuliubaodriver.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app in its host: SplashActivity under Robolectric with the real MyApplication, against the server
 * stand-in already running on 127.0.0.1:8090, and follows the screens it opens (splash → guide → login → main),
 * printing each one's visible texts. Not a test: run it with
 * {@code mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false} (optional -Dapp.login=phone:password).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true); // the user grants what the splash screen asks for
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA", "android.permission.READ_PHONE_STATE");
        Activity screen = Robolectric.buildActivity(SplashActivity.class,
                new Intent().setClassName(app, SplashActivity.class.getName())).setup().get();
        String login = System.getProperty("app.login", "13800000000:123456");
        for (int step = 0; step < 6 && screen != null; step++) {
            Intent next = null;
            boolean shown = false;
            for (int t = 0; t < 100 && next == null; t++) { // up to 20 s of the screen's own time and answers
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                sleep();
                next = shadowOf(screen).getNextStartedActivity();
                print(screen, !shown && (t == 25 || next != null));
                shown |= t == 25 || next != null;
                if (next == null && t == 30) {
                    act(screen, login);
                }
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            try {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        System.out.println("== stopped at " + (screen == null ? "-" : screen.getClass().getSimpleName()));
    }

    private static void sleep() {
        try {
            Thread.sleep(20); // lets the server's answers arrive
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** What the user does on a screen that waits for them: the guide's start button, the login form. */
    private void act(Activity screen, String login) {
        View start = screen.findViewById(R.id.guide_btn_start);
        View mobile = screen.findViewById(R.id.login_mobile);
        if (start != null) {
            System.out.println("-- click 立即体验");
            start.performClick();
        } else if (mobile != null && login.contains(":")) {
            System.out.println("-- log in as " + login.split(":")[0]);
            ((EditText) mobile).setText(login.split(":")[0]);
            ((EditText) screen.findViewById(R.id.login_password)).setText(login.split(":")[1]);
            screen.findViewById(R.id.login_commit).performClick();
        }
    }

    private static void print(Activity screen, boolean first) {
        if (first) {
            System.out.println("== screen " + screen.getClass().getSimpleName());
            texts(screen.getWindow().getDecorView());
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
            ShadowToast.reset();
        }
    }

    private static void texts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
