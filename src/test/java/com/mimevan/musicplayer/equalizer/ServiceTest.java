/*
 * Checks the music service from outside the player screen: its foreground notification and
 * buttons, starting it with no screen open, and pausing and resuming on calls, unplugged
 * headphones and audio focus. Each button press goes through the notification's own views, so a
 * click sends the same intent a user would.
 */
package com.mimevan.musicplayer.equalizer;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import com.mimevan.musicplayer.equalizer.ui.MusicPlayerActivity;
import com.mimevan.musicplayer.equalizer.utils.BackgroundMusicService;
import com.mimevan.musicplayer.equalizer.utils.Session;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends AppTestCase {

    /**
     * The last foreground notification's remote views are inflated into a new FrameLayout. This
     * gives real views that can be read and clicked.
     */
    private View notificationView() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    /** Presses a button of the notification; the service runs with the Intent it sends. */
    private void press(int button) {
        notificationView().findViewById(button).performClick();
        idle();
        runService();
    }

    @Test
    public void theNotificationShowsTheSongAndItsButtonsDriveTheService() {
        playFromSongsTab(1);
        View shown = notificationView();
        assertEquals("Beta", text(shown, R.id.noti_header));
        assertEquals("Artist: Ann", text(shown, R.id.noti_desc));

        press(R.id.noti_btn_play);
        assertFalse(BackgroundMusicService.mp.isPlaying());
        press(R.id.noti_btn_play);
        assertTrue(BackgroundMusicService.mp.isPlaying());
        press(R.id.noti_btn_forw);
        assertEquals(String.valueOf(gamma), new Session(app).getCurrentPlayingSongId());
        press(R.id.noti_btn_prev);
        assertEquals(String.valueOf(beta), new Session(app).getCurrentPlayingSongId());

        // The notification's content intent reopens MusicPlayerActivity with the current song's
        // id, which is Beta after previous.
        Intent reopen = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(MusicPlayerActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(String.valueOf(beta), reopen.getStringExtra("song_id"));

        // Exit stops playback fully: mp becomes null and the saved current id is cleared.
        press(R.id.btnExit);
        assertNull(BackgroundMusicService.mp);
        assertEquals("", new Session(app).getCurrentPlayingSongId());
    }

    /**
     * The paused flags are set before any start, so the service begins in its paused state with no
     * player screen open. It must still mark itself running and post a notification.
     */
    @Test
    public void aStartCommandWhilePausedRunsBeforeAnyPlayerScreenExists() {
        BackgroundMusicService.pause_clicked = true;
        new Session(app).saveNotiBtnState(true);
        app.startService(new Intent(app, BackgroundMusicService.class));
        runService();
        assertTrue(BackgroundMusicService.is_service_running);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    /**
     * A ringing call pauses playback and the idle call state resumes it. The noisy broadcast only
     * pauses, so play is pressed before the focus checks. Losing focus pauses playback and
     * regaining it resumes.
     */
    @Test
    public void callsUnpluggedHeadphonesAndAudioFocusPauseAndResume() {
        playFromSongsTab(0);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertFalse(BackgroundMusicService.mp.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(BackgroundMusicService.mp.isPlaying());

        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(BackgroundMusicService.mp.isPlaying());
        MusicPlayerActivity.btnPlay.performClick();

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(BackgroundMusicService.mp.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(BackgroundMusicService.mp.isPlaying());
    }
}
