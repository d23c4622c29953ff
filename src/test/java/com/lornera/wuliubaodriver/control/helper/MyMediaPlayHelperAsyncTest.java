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

    @Test
    public void playsVoiceNoteWithStartAndCompletionCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:8090/file/voice.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        final CountDownLatch started = new CountDownLatch(1);
        final boolean[] done = {false};
        MyMediaPlayHelperAsync.getInstance(app).playMusic(url, new MyMediaPlayHelperAsync.PlayCompletion() {
            @Override
            public void onPlayCompleted() {
                done[0] = true;
            }
        }, new MyMediaPlayHelperAsync.PlayStart() {
            @Override
            public void onPlayStarted() {
                started.countDown();
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(done[0]);
    }

    @Test
    public void announcementGoesOnAfterACall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:8090/file/order.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        final CountDownLatch started = new CountDownLatch(1);
        final boolean[] done = {false};
        MyMediaPlayHelperAsync player = new MyMediaPlayHelperAsync(app);
        player.playMusic(url, new MyMediaPlayHelperAsync.PlayCompletion() {
            @Override
            public void onPlayCompleted() {
                done[0] = true;
            }
        }, new MyMediaPlayHelperAsync.PlayStart() {
            @Override
            public void onPlayStarted() {
                started.countDown();
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        player.callIsComing();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // during the call nothing plays
        assertFalse(done[0]);
        player.callIsDown();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the rest of the announcement
        assertTrue(done[0]);
    }
}
