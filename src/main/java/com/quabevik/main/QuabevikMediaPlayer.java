/*
 * Plays the URL from the intent through a MediaPlayer that draws on a SurfaceView. onCreate wires
 * the views and listeners, then prepares the player asynchronously. Once prepared, playback
 * starts, the one-second tick begins and the controls' auto-hide is armed. Taps on the surface or
 * the lock show the controls again and restart the hide timer, and the seek bar maps its 0–1000
 * range onto the duration. The lifecycle callbacks attach and detach the display, pause and resume
 * playback, and release the player on destroy.
 */
package com.quabevik.main;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnelor.mrskin.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Full-screen player for the video at the "url" extra. Controls (back, seek bar, times) show on a
 * tap and hide again after a while; the lock keeps them hidden. PlayerHandler does the updates:
 * 17 progress (sent every second), 18 show controls, 19 close (on completion and on back).
 */
public class QuabevikMediaPlayer extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    public static final String EXTRA_URL = "url";
    /**
     * Milliseconds the controls stay up after the last tap before hideRunnable hides them.
     */
    private static final int HIDE_DELAY = 3000;

    MediaPlayer mediaPlayer;
    /**
     * Times are in milliseconds. duration stays 0 until onPrepared sets it, which turns off
     * seeking and progress math until then.
     */
    int currentPosition, duration;
    SeekBar seekBar;
    TextView currentTimeView, durationView;
    /**
     * playOnReturn records whether onPause itself paused playback, so onResume restarts the video
     * only in that case.
     */
    boolean controlsLocked, controlsVisible = true, playOnReturn;
    View controlsView;
    /**
     * This handler is separate from playerHandler, so scheduleHide can cancel only the pending
     * hide and leave progress messages alone.
     */
    final Handler hideHandler = new Handler();
    final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            controlsVisible = false;
            controlsView.setVisibility(View.GONE);
        }
    };
    private final PlayerHandler playerHandler = new PlayerHandler(this);
    /**
     * After onPrepared first posts it, the tick reposts itself every second. Progress message 17
     * keeps coming until onDestroy clears playerHandler's callbacks.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            playerHandler.sendEmptyMessage(17);
            playerHandler.postDelayed(this, 1000);
        }
    };
    private SurfaceView surfaceView;
    private View bottomView;
    private TextView lockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quabevik_media_player);
        surfaceView = (SurfaceView) findViewById(R.id.player_surface);
        controlsView = findViewById(R.id.player_controls);
        bottomView = findViewById(R.id.player_bottom);
        seekBar = (SeekBar) findViewById(R.id.player_seek);
        currentTimeView = (TextView) findViewById(R.id.player_current);
        durationView = (TextView) findViewById(R.id.player_duration);
        lockView = (TextView) findViewById(R.id.player_lock);
        findViewById(R.id.player_back).setOnClickListener(this);
        lockView.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        // The seek bar uses a fixed 0–1000 scale; positions are converted through duration in
        // getSeekBarProgress and onProgressChanged.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek, so programmatic progress updates do not feed back into
                // seekTo. The duration check blocks seeking before the player is prepared.
                if (fromUser && duration > 0) {
                    // The long math avoids int overflow. For a 3,600,000 ms video at progress 800,
                    // 800*3,600,000 = 2,880,000,000 exceeds the int range; divided by 1000 it
                    // seeks to 2,880,000 ms.
                    mediaPlayer.seekTo((int) ((long) progress * duration / bar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        setBottomViewsVisibility(false);
        // The display is attached in surfaceCreated, once the surface exists.
        surfaceView.getHolder().addCallback(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = mp.getDuration();
                mp.start();
                // The progress tick starts only here, after duration is known.
                playerHandler.post(tick);
                scheduleHide();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playerHandler.sendEmptyMessage(19);
            }
        });
        try {
            mediaPlayer.setDataSource(getIntent().getStringExtra(EXTRA_URL));
            // prepareAsync returns at once; onPrepared arrives later and starts playback.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // If the data source cannot be set, the screen closes the same way it does on
            // completion.
            playerHandler.sendEmptyMessage(19);
        }
    }

    @Override
    public void onClick(View v) {
        // The lock toggle and a surface tap both fall through to showing the controls and
        // rescheduling the hide; any other clicked view, here only back, closes the screen
        // instead.
        if (v == lockView) {
            controlsLocked = !controlsLocked;
            lockView.setText(controlsLocked ? "解锁" : "锁定");
        } else if (v != surfaceView) {
            playerHandler.sendEmptyMessage(19);
            return;
        }
        playerHandler.sendEmptyMessage(18);
        scheduleHide();
    }

    /** Hides the controls after HIDE_DELAY unless they are locked. */
    private void scheduleHide() {
        // The pending hide is cancelled first, so each tap restarts the full delay.
        hideHandler.removeCallbacks(hideRunnable);
        if (!controlsLocked) {
            hideHandler.postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    /** Seek bar and time labels: hidden until the video plays. */
    void setBottomViewsVisibility(boolean visible) {
        bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    int getSeekBarProgress(int position) {
        // For example, position 45,000 of a 180,000 ms duration gives 45000*1000/180000 = 250. The
        // result is 0 while duration is 0, which avoids dividing by zero.
        return duration > 0 ? (int) ((long) position * seekBar.getMax() / duration) : 0;
    }

    /** A time in milliseconds formatted by the pattern, e.g. "mm:ss". */
    CharSequence formatDateTime(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // UTC makes a span such as 65,000 ms format as 01:05 with "mm:ss"; the local zone's offset
        // could shift it.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    SurfaceView getSurfaceViewPano() {
        return surfaceView;
    }

    @Override
    public void onBackPressed() {
        playerHandler.sendEmptyMessage(19);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // mediaPlayer is null once onDestroy has released it, so late surface callbacks skip it.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // The display is detached when the surface goes away, and surfaceCreated attaches the
            // new one.
            mediaPlayer.setDisplay(null);
        }
    }

    /** Leaving the screen pauses a playing video; coming back goes on from the same position. */
    @Override
    protected void onPause() {
        super.onPause();
        // isPlaying is read before pausing, so a video that had not started or had finished is not
        // started by onResume.
        playOnReturn = mediaPlayer.isPlaying();
        if (playOnReturn) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playOnReturn) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Queued ticks and messages are cleared before release, so no progress update reaches the
        // released player; nulling mediaPlayer then makes the surface callbacks skip it.
        playerHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacks(hideRunnable);
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }
}
