/*
 * Plays audio from a URL through one shared MediaPlayer. It pauses when a call rings and resumes
 * at the saved position when the line goes idle. getInstance hands out a lazily created helper,
 * and its constructor registers a call-state listener with TelephonyManager. The three-argument
 * playMusic releases any previous player, then creates and starts a new one on a worker thread,
 * reporting the start and the end through caller callbacks. The two-argument playMusic, replay and
 * pause call the player without a null check, so a player must already exist.
 */
package com.lornera.wuliubaodriver.control.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyMediaPlayHelperAsync implements MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    private Context context;
    /**
     * Nonzero only between a ringing event that caught playback and the following idle event.
     */
    private int playPosition; // 电话暂停时的播放位置
    /**
     * Created on the first getInstance call. Later calls reuse it and ignore their context
     * argument.
     */
    private static MyMediaPlayHelperAsync mInstance = null;
    private boolean pause = false;    //记录是否已暂停播放

    /**
     * synchronized on a static method locks the class, so concurrent first calls still create a
     * single instance.
     */
    public synchronized static MyMediaPlayHelperAsync getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyMediaPlayHelperAsync(context);
        }
        return mInstance;
    }


    public MyMediaPlayHelperAsync(Context context) {
        this.context = context;
        // If the telephony service or listener registration fails, the error is logged and the
        // helper works without call handling.
        try {
            // 获取 电话通讯管理类
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // 参数1：电话状态监听器 参数2：监听通话状态
            telephonyManager.listen(new MyPhoneListener(), PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }

    }

    /**
     * 有电话进来 暂停音乐
     */
    public void callIsComing() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            //记录位置
            playPosition = mediaPlayer.getCurrentPosition();
            // Pauses; the saved position lets callIsDown seek back.
            mediaPlayer.pause();
        }
    }

    /**
     * 电话挂断
     */
    public void callIsDown() {
        // Seeks only if a position was saved. Resetting to 0 makes later idle events no-ops. It
        // then resumes playback.
        if (playPosition > 0) {
            mediaPlayer.seekTo(playPosition);
            mediaPlayer.start();

            playPosition = 0;


        }
    }

    /**
     * 重置播放位置为0
     */
    public void replay() {

        // Rewinds only while playing; a paused player keeps its position.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(0);
        }
    }


    /**
     * 暂停或继续播放，返回是否处于暂停状态
     */
    public boolean pause() {

        // If playing, it pauses and returns true. If paused by this method, it resumes and returns
        // false. Otherwise nothing changes: a call-time pause from callIsComing never sets the
        // flag, so pause() then returns false without resuming.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pause = true;
        } else if (pause) {
            mediaPlayer.start();
            pause = false;

        }
        return pause;
    }


    /**
     * 停止播放
     */
    public void stop() {

        // Stops only a playing player; a paused one stays paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Forwards to the completion callback stored by the most recent playMusic call.
        completion.onPlayCompleted();
    }

    // 监听电话状态的类
    private final class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state,
                                       String incomingNumber) {
            // Other states, such as off-hook, are ignored, so answering the call keeps the pause
            // made while ringing.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 空闲 没有电话
                    callIsDown();
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 有电话进来
                    callIsComing();
                    break;
            }
        }
    }

    /**
     * Reuses the existing player. reset drops the old source, prepareAsync prepares without
     * blocking, and the prepared listener starts playback. Errors such as a bad URL are printed
     * and swallowed.
     */
    public void playMusic(String url, final PlayCompletion completion) {
        this.completion = completion;
        try {

            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);// 设置数据源
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Invoked from onCompletion when playback ends.
     */
    public interface PlayCompletion {

        void onPlayCompleted();
    }

    /**
     * Invoked on the worker thread right after the threaded playMusic starts playback.
     */
    public interface PlayStart {

        void onPlayStarted();
    }

    PlayCompletion completion;
    PlayStart startLis;

    /**
     * The try only covers starting the thread; exceptions thrown inside run are not caught here.
     */
    public void playMusic(final String url, final PlayCompletion completion, final PlayStart startLis) {
        this.completion = completion;
        this.startLis = startLis;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        // Releases the previous player before creating another. It also clears the
                        // saved call position so it is never applied to the new track.
                        mediaPlayer.release();
                        mediaPlayer = null;
                        playPosition = 0;
                    }
                    // MediaPlayer.create prepares synchronously, hence the worker thread. A null
                    // result ends the run without calling either callback.
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(url));
                    if (mediaPlayer == null) {
                        return;
                    }
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Routes end of playback to onCompletion, which forwards it to the stored
                    // completion callback.
                    mediaPlayer.setOnCompletionListener(MyMediaPlayHelperAsync.this);
                    mediaPlayer.start();
                    startLis.onPlayStarted();
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
