/*
 * Opens every activity of the app package listed in the manifest, one after another, and records
 * any that fail instead of stopping at the first. Names are read from the manifest text with a
 * regex, and each screen gets the extras listed for its simple class name. Recommend screens first
 * get one saved waybill row. Each screen is set up, left until no server request thread is alive,
 * and then destroyed. The single assertion at the end reports every failure together with a
 * shortened stack trace.
 */
package com.lornera.wuliubaodriver.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.common.MyApplication;
import com.lornera.wuliubaodriver.domain.RecommendVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every screen of the manifest opens: its layout inflates with the views its code looks up, of their types. */
public class ScreensTest extends JobTest {
    /**
     * Used both to expand relative names that start with "." and to drop activities from other
     * packages.
     */
    private static final String APP = "com.lornera.wuliubaodriver";
    /** The extras a screen's code reads on start: class, then name/value pairs. */
    private static final Object[][] EXTRAS = {
            {"MorePostGalleryActivity", "urls", "post_1101_1.jpg,post_1101_2.jpg", "position", 1},
            {"MorePostImagePagerActivity", "urls", "post_1101_1.jpg,post_1101_2.jpg", "position", 1},
            {"PhotoViewReadActivity", "pathList", new ArrayList<>(Arrays.asList("/sdcard/a.jpg")), "id", 0},
            {"AlarmActivity", "licensePlate", "京A12345"},
            {"AlarmSearchActivity", "userId", 1},
            {"AlarmResultActivity", "userId", 1, "id", "1401", "number", "京A12345"},
            {"AlarmDetailResultActivity", "userId", 1, "id", "1401"},
            {"AlarmSearchResultActivity", "userId", 1, "licensePlate", "京A12345", "createdTime", " ",
                    "lastModifiedTime", " ", "description", " ", "processStatus", "", "alarmSource", " "},
            {"BillDetailActivity", "type", "yidaozhang"},
            {"TrackActivity", "json", "{\"data\":[]}", "from", 0L, "to", 3600000L},
    };

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenInflates() throws Exception {
        // Logs in before opening any screen; LoginActivity is moved to the end of the list, so the
        // session holds for every other screen.
        login();
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The path is relative to the working directory, so the test must run from the module
        // root.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        // Captures the android:name of each activity tag; the attribute must appear before the
        // tag's first '>'.
        Matcher m = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"").matcher(manifest);
        List<String> names = new ArrayList<>();
        while (m.find()) {
            // For example ".view.X" becomes APP + ".view.X"; fully qualified names outside APP are
            // filtered out below.
            String name = m.group(1).startsWith(".") ? APP + m.group(1) : m.group(1);
            if (name.startsWith(APP + ".")) {
                names.add(name);
            }
        }
        // If the manifest lists no LoginActivity, indexOf gives -1 and remove throws.
        names.add(names.remove(names.indexOf(APP + ".view.activity.LoginActivity"))); // opening it logs out
        List<String> failures = new ArrayList<>();
        for (String name : names) {
            Intent intent = new Intent().setClassName(APP, name);
            Bundle extras = new Bundle();
            for (Object[] e : EXTRAS) {
                // The row's first cell must equal the screen's simple name exactly, so
                // "AlarmActivity" does not match "AlarmSearchActivity". Keys sit at odd indexes
                // and each value follows its key.
                for (int i = 1; e[0].equals(name.substring(name.lastIndexOf('.') + 1)) && i < e.length; i += 2) {
                    Object v = e[i + 1];
                    // The value's runtime type picks the Bundle method: Integer gives putInt, Long
                    // gives putLong, ArrayList gives a string list, and anything else is put as a
                    // String. For example, TrackActivity's "from" 0L goes in as a long.
                    if (v instanceof Integer) extras.putInt((String) e[i], (Integer) v);
                    else if (v instanceof Long) extras.putLong((String) e[i], (Long) v);
                    else if (v instanceof ArrayList) extras.putStringArrayList((String) e[i], (ArrayList<String>) v);
                    else extras.putString((String) e[i], (String) v);
                }
            }
            intent.putExtras(extras);
            boolean old = name.contains(".Recommend"); // older pagers: they show the waybills the old push path saves
            if (old) {
                clearRecommended(app);
                app.playNewOrderNormal("7001");
                // Waits until the old push path has stored exactly one row, so the pager opens
                // with a single waybill.
                until(new Callable<Boolean>() {
                    public Boolean call() {
                        return app.db.findAll(RecommendVo.class).size() == 1;
                    }
                });
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
            try {
                c.setup();
                until(new Callable<Boolean>() { // the screen's requests answered and shown
                    public Boolean call() {
                        for (Thread t : Thread.getAllStackTraces().keySet()) {
                            // The prefix test matches ServerDataManager itself and any nested or
                            // anonymous thread class it declares, whose names begin with the same
                            // text plus '$'.
                            if (t.isAlive() && t.getClass().getName().startsWith(ServerDataManager.class.getName())) {
                                return false;
                            }
                        }
                        return true;
                    }
                });
                // Runs the full lifecycle down to destroy, so teardown code is exercised and each
                // screen is gone before the next one opens.
                c.pause().stop().destroy();
            } catch (Throwable t) {
                try {
                    // Detaches a half-built window so it does not stay attached while later
                    // screens open; this is ignored when the activity or window was never created.
                    c.get().getWindowManager().removeViewImmediate(c.get().getWindow().getDecorView());
                } catch (Throwable ignored) {
                }
                StringWriter w = new StringWriter();
                t.printStackTrace(new PrintWriter(w));
                // Keeps the text before the first newline plus the twelve lines that follow it,
                // and drops the rest. A trace with twelve newlines or fewer has no match and is
                // kept whole.
                failures.add(name + ": " + w.toString().replaceAll("(?s)((?:\\n[^\\n]*){12}).*", "$1"));
            }
            if (old) { // the home screen keeps offers in the same table, as another kind of row
                clearRecommended(app);
            }
        }
        assertTrue(names.size() + " screens, failing:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Rows are fetched and then deleted one at a time; an empty table does nothing.
     */
    private static void clearRecommended(MyApplication app) {
        for (RecommendVo vo : app.db.findAll(RecommendVo.class)) {
            app.db.delete(vo);
        }
    }
}
