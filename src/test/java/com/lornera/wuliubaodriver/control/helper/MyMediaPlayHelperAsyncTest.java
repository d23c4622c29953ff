/*
 * Tests the asynchronous media helper under Robolectric, where ShadowMediaPlayer stands in for
 * real playback. The play method registers a fake track length for a URL, starts it through the
 * helper and blocks until the start callback fires. Each test then advances the main looper's
 * clock to drive the track to its end. The second test also shows that while the helper is told a
 * call is in progress, the track does not finish, and that the rest of it plays once the call
 * ends.
 */
package com.lornera.wuliubaodriver.control.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyMediaPlayHelperAsyncTest {

    /** Plays a track of the given length through the helper; done[0] turns true when it completes. */
    private static void play(MyMediaPlayHelperAsync player, String url, int millis, final boolean[] done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers media info for the same data source the player builds from this URL: the
        // duration is millis and the preparation delay is zero, so the track is prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
        // A latch is used because the start callback is not assumed to arrive on the test thread;
        // the await below fails the test if it never fires within five seconds.
        final CountDownLatch started = new CountDownLatch(1);
        player.playMusic(url, new MyMediaPlayHelperAsync.PlayCompletion() {
            @Override
            public void onPlayCompleted() {
                // done is a one-element array so the anonymous callback can set a flag that the
                // caller reads.
                done[0] = true;
            }
        }, new MyMediaPlayHelperAsync.PlayStart() {
            @Override
            public void onPlayStarted() {
                started.countDown();
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void playsVoiceNoteWithStartAndCompletionCallbacks() throws Exception {
        boolean[] done = {false};
        // A 500 ms track on the shared instance; idling the looper for one second covers it, so
        // completion must have fired.
        play(MyMediaPlayHelperAsync.getInstance(RuntimeEnvironment.getApplication()), "http://127.0.0.1:8090/file/voice.amr", 500, done);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(done[0]);
    }

    @Test
    public void announcementGoesOnAfterACall() throws Exception {
        boolean[] done = {false};
        // A separately constructed helper, not the shared instance, so the call state set here
        // stays within this test.
        MyMediaPlayHelperAsync player = new MyMediaPlayHelperAsync(RuntimeEnvironment.getApplication());
        play(player, "http://127.0.0.1:8090/file/order.amr", 3000, done);
        // After one second of a 3000 ms track, about two seconds remain; the three seconds idled
        // after the call ends cover that remainder.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        player.callIsComing();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // during the call nothing plays
        assertFalse(done[0]);
        player.callIsDown();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the rest of the announcement
        assertTrue(done[0]);
    }
}
