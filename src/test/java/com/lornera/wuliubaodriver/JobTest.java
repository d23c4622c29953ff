package com.lornera.wuliubaodriver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.provider.LightDBManager;
import com.lornera.wuliubaodriver.view.activity.LoginActivity;
import com.lornera.wuliubaodriver.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.StubServer;

/** Base of the job tests: the app under Robolectric against the server stand-in, started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static final String DRIVER = "13800000000";
    protected static final String PASSWORD = "123456";
    private static final TimeZone ZONE = TimeZone.getDefault();
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // other test runs on this machine may hold the port for a while: wait for it
        long end = System.currentTimeMillis() + 600000;
        while (server == null) {
            try {
                server = StubServer.start(8090);
            } catch (IllegalStateException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(500);
            }
        }
        server.reset();
    }

    /** The app's singletons outlive a test in Robolectric's shared class loader: forget the previous test's. */
    @Before
    public void forgetSingletons() throws Exception {
        setStatic(LightDBManager.class, "instance");
        setStatic(Utility.class, "context", RuntimeEnvironment.getApplication()); // as the app's start sets it
        setStatic(Utility.class, "account");
    }

    /** Seeded times are relative to now: a test whose data must not straddle midnight (or a month's start) runs in
     *  a zone where it is midday now. The app and the server stand-in share the JVM's default zone. */
    protected void atMidday() {
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000 - System.currentTimeMillis() % 86400000), "midday"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Lets the requests a test left in flight answer now, not inside the next test. */
    @After
    public void settleRequests() {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ServerDataManager.pending.get() <= 0;
            }
        });
        ServerDataManager.pending.set(0);
    }

    /** Runs until the fetched driver state is "none yet" (approval null) with no request left in flight: each
     *  profile fetch first stores approval false, and the state request that follows sets it to null. */
    protected void untilUncertified(final Context c) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ServerDataManager.pending.get() <= 0 && Utility.getAccountInfo(c).isApproved() == null;
            }
        });
    }

    protected static void setStatic(Class<?> c, String name) throws Exception {
        setStatic(c, name, null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds; the app's requests answer from worker threads. */
    protected void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected void untilToast(final String text) {
        try {
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text + " (latest: " + ShadowToast.getTextOfLatestToast() + ")", e);
        }
    }

    protected <T extends Activity> T launch(Class<T> c, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClassName("com.lornera.wuliubaodriver", c.getName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The activity the given one started last, launched, or fails when it started none of that class. */
    protected <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        while (i != null && !c.getName().equals(i.getComponent().getClassName())) {
            i = shadowOf(from).getNextStartedActivity();
        }
        if (i == null) {
            fail("no " + c.getSimpleName() + " started");
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The first row of the server stand-in's table whose field has this value, or null. */
    protected JsonObject find(String table, String field, String value) {
        for (JsonElement e : server.db().getAsJsonArray(table)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The server's account of the driver with this phone. */
    protected JsonObject user(String phone) {
        return find("users", "phone", phone);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected void untilText(final Activity a, final int id, final String text) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    /** Until the view shows a picture of this width (one fetched from a file host). */
    protected void untilPicture(final ImageView view, final int width) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
            }
        });
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /** Logs the seeded driver in through the login screen; returns the main screen it opens. */
    protected MainActivity login() {
        return login(DRIVER);
    }

    protected MainActivity login(String phone) {
        final LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.login_mobile, phone);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_commit);
        untilToast("登录成功！");
        until(new Callable<Boolean>() { // the profile is fetched before the main screen opens
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return next(login, MainActivity.class);
    }

    /** The screen a tab of the main shell shows (ElementTabActivity names it after the class). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T tab(MainActivity main, Class<T> c) {
        return (T) main.getLocalActivityManager().getActivity("com.lornera.elementlib.view.activity." + c.getSimpleName());
    }

    /** Answers the gallery picker the screen started last: it finds a small PNG in the app's pictures folder. */
    protected void pickPhoto(Activity screen) throws Exception {
        File png = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.png");
        if (!png.exists()) {
            FileOutputStream out = new FileOutputStream(png);
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        ShadowActivity.IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, req.intent).create().get();
        shadowOf(screen).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the item with this text in the drop-down list shown last. */
    protected void menuItem(String text) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i); // a tap has its row
                return;
            }
        }
        fail("no menu item " + text);
    }
}
