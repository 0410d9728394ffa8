/*
 * Updates a video player's screen from handler messages, reading and writing the player's fields
 * directly. What 17 refreshes the seek bar and time labels while playback runs, 18 shows the
 * controls or hides them when locked, and 19 closes the player screen.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

/**
 * 功能简述：视频播放状态相关的Handler
 */
final class PlayerHandler extends Handler {
    private QuabevikMediaPlayer player;

    PlayerHandler(QuabevikMediaPlayer adsPlayer) {
        player = adsPlayer;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 17:
                // Refreshes only while media is playing; otherwise the bar and labels keep their
                // last values and nothing is shown.
                if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
                    player.setBottomViewsVisibility(true);
                    player.currentPosition = player.mediaPlayer.getCurrentPosition();
                    // Both labels use the "mm:ss" pattern, so position and duration share one
                    // format.
                    player.seekBar.setProgress(player.getSeekBarProgress(player.currentPosition));
                    player.currentTimeView.setText(player.formatDateTime(player.currentPosition, "mm:ss"));
                    player.durationView.setText(player.formatDateTime(player.duration, "mm:ss"));
                }
                break;
            case 18:
                // When controls are locked, the overlay is hidden and any pending hide runnable is
                // cancelled, because there is nothing left for it to hide.
                if (player.controlsLocked) {
                    player.controlsVisible = false;
                    player.controlsView.setVisibility(View.GONE);
                    player.hideHandler.removeCallbacks(player.hideRunnable);
                    break;
                }
                player.controlsVisible = true;
                player.controlsView.setVisibility(View.VISIBLE);
                return;
            case 19:
                player.finish();
                if (player.getSurfaceViewPano() != null) {
                    player.getSurfaceViewPano();
                }
                Settings.System.getInt(player.getContentResolver(), "accelerometer_rotation", 0);
                break;
            default:
                break;
        }
    }
}
