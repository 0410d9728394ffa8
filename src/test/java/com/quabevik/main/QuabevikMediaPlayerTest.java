/*
 * Robolectric tests for the QuabevikMediaPlayer activity. play registers a fake source of the
 * given length for URL with ShadowMediaPlayer, builds the activity with that URL as its extra and
 * runs due tasks. Each test then moves the looper clock with idle and checks the seek bar, time
 * labels, control visibility or whether the activity is finishing. The shadow player's position
 * moves with that clock, as the 51000 after one more second shows.
 */
package com.quabevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnelor.mrskin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuabevikMediaPlayerTest {
    /**
     * The same string goes to ShadowMediaPlayer and to the activity's extra, so the registered
     * media info is found for it.
     */
    private static final String URL = "http://127.0.0.1:8739/video/v1.mp4";
    /**
     * Both are replaced by each play call, and one test calls play four times.
     */
    private ActivityController<QuabevikMediaPlayer> screen;
    private QuabevikMediaPlayer p;

    @Test
    public void playingAdvancesSeekBarAndTimes() {
        play(100000);
        idle(3000);
        assertEquals(View.VISIBLE, p.findViewById(R.id.player_bottom).getVisibility());
        // 3000 of 100000 ms is expected as 30, a scale of 1000 steps over the whole length.
        assertEquals(30, seek().getProgress());
        assertEquals("00:03", text(R.id.player_current));
        assertEquals("01:40", text(R.id.player_duration));
    }

    @Test
    public void controlsHideShowAndStayHiddenWhenLocked() {
        play(100000);
        View controls = p.findViewById(R.id.player_controls);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // 3.5 s without a touch hides the controls; while locked, surface taps keep them hidden
        // even after 5 s.
        idle(3500);
        assertEquals(View.GONE, controls.getVisibility());
        p.findViewById(R.id.player_surface).performClick();
        idle(0);
        assertEquals(View.VISIBLE, controls.getVisibility());

        p.findViewById(R.id.player_lock).performClick();
        idle(0);
        assertEquals(View.GONE, controls.getVisibility());
        p.findViewById(R.id.player_surface).performClick();
        idle(5000);
        assertEquals(View.GONE, controls.getVisibility());

        p.findViewById(R.id.player_lock).performClick();
        idle(0);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(3500);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void leavingPausesAndLeavesLabelsComingBackGoesOn() {
        play(100000);
        idle(2000);
        screen.pause().stop();
        p.mediaPlayer.seekTo(50000);
        idle(3000);
        assertFalse(p.mediaPlayer.isPlaying());
        assertEquals(50000, p.mediaPlayer.getCurrentPosition());
        // Progress and label still show the 2 s reached before stopping, not the 50000 seek, which
        // would read 500 and 00:50.
        assertEquals(20, seek().getProgress());
        assertEquals("00:02", text(R.id.player_current));
        screen.restart().resume();
        idle(1000);
        assertTrue(p.mediaPlayer.isPlaying());
        // Playback resumes from the 50000 seek: one second later it is at 51000.
        assertEquals(51000, p.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void endOfPlaybackBackAndBadSourceFinish() {
        // A 4 s source has not finished at 3 s but has by 5 s.
        play(4000);
        idle(3000);
        assertFalse(p.isFinishing());
        idle(2000);
        assertTrue(p.isFinishing());

        play(100000);
        p.onBackPressed();
        idle(0);
        assertTrue(p.isFinishing());

        play(100000);
        p.findViewById(R.id.player_back).performClick();
        idle(0);
        assertTrue(p.isFinishing());

        // With an exception registered for the source, the activity is finishing as soon as setup
        // ends.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("gone"));
        play(100000);
        assertTrue(p.isFinishing());
    }

    private void play(int duration) {
        // MediaInfo takes the length in ms and a zero preparation delay, so preparing completes
        // without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(duration, 0));
        screen = Robolectric.buildActivity(QuabevikMediaPlayer.class, new Intent().putExtra(QuabevikMediaPlayer.EXTRA_URL, URL)).setup();
        p = screen.get();
        idle(0);
    }

    private static void idle(long ms) {
        // 0 ms runs only tasks already due; a larger value also runs tasks that fall due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private SeekBar seek() {
        return (SeekBar) p.findViewById(R.id.player_seek);
    }

    private String text(int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }
}
