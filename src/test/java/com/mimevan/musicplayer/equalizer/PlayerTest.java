/*
 * Drives the player screen and the background music service through whole scenarios. The tests use
 * three library songs, Alpha, Beta and Gamma, which the songs tab shows at rows 0, 1 and 2. Each
 * test starts a song, presses the static buttons that MusicPlayerActivity exposes, and then checks
 * three things: the shared BackgroundMusicService player and flags, the current song id that
 * Session saved, and the local playlist rows of each type. In these assertions, type 1 is the
 * starred list, type 2 is the songs played, and type 3 is the list the song was started from.
 */
package com.mimevan.musicplayer.equalizer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;

import com.mimevan.musicplayer.equalizer.ui.MusicPlayerActivity;
import com.mimevan.musicplayer.equalizer.ui.PlaylistSongListingActivity;
import com.mimevan.musicplayer.equalizer.ui.SettingsActivity;
import com.mimevan.musicplayer.equalizer.utils.BackgroundMusicService;
import com.mimevan.musicplayer.equalizer.utils.PlayListHandler;
import com.mimevan.musicplayer.equalizer.utils.Session;
import com.mimevan.musicplayer.equalizer.visualizer.VisualizerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTestCase {

    /**
     * A new Session is built on each call, so every assertion reads the saved state as it stands
     * after the last click.
     */
    private Session session() {
        return new Session(app);
    }

    /**
     * Playing Beta records it only among the played songs (type 2), while type 3 gets the whole
     * songs-tab list in row order.
     */
    @Test
    public void playingASongFromTheSongsTabOpensThePlayerAndPlaysIt() {
        MusicPlayerActivity player = playFromSongsTab(1);

        assertEquals("Beta", text(player.getWindow().getDecorView(), R.id.song_title));
        assertTrue(BackgroundMusicService.mp.isPlaying());
        assertEquals(String.valueOf(beta), session().getCurrentPlayingSongId());
        assertEquals(Arrays.asList(String.valueOf(beta)), localPlaylist(2));
        assertEquals(Arrays.asList(String.valueOf(alpha), String.valueOf(beta), String.valueOf(gamma)), localPlaylist(3));
    }

    /**
     * Starting from Beta, next moves to Gamma and previous moves back to Beta. This shows both
     * buttons follow row order and leave the player playing.
     */
    @Test
    public void playPauseNextPreviousAndStopDriveTheService() {
        MusicPlayerActivity player = playFromSongsTab(1);

        MusicPlayerActivity.btnPlay.performClick();
        assertFalse(BackgroundMusicService.mp.isPlaying());
        MusicPlayerActivity.btnPlay.performClick();
        assertTrue(BackgroundMusicService.mp.isPlaying());

        MusicPlayerActivity.btnNext.performClick();
        assertEquals(String.valueOf(gamma), session().getCurrentPlayingSongId());
        assertEquals("Gamma", MusicPlayerActivity.songName.getText().toString());
        MusicPlayerActivity.btnPrev.performClick();
        assertEquals(String.valueOf(beta), session().getCurrentPlayingSongId());
        assertTrue(BackgroundMusicService.mp.isPlaying());

        // Stop must finish the player screen and reset the saved current id to the empty string,
        // not to null.
        MusicPlayerActivity.btnStop.performClick();
        assertTrue(player.isFinishing());
        assertEquals("", session().getCurrentPlayingSongId());
    }

    /**
     * The seek listener is called with fromUser true, the way a drag would call it. The test then
     * idles so that the service can apply the seek before it is checked.
     */
    @Test
    public void seekBarStarAddToPlaylistAndThePlaylistPanel() {
        MusicPlayerActivity player = playFromSongsTab(1);

        shadowOf(MusicPlayerActivity.seeker).getOnSeekBarChangeListener()
                .onProgressChanged(MusicPlayerActivity.seeker, 30000, true);
        idle();
        assertEquals(30000, BackgroundMusicService.mp.getCurrentPosition());
        // 30000 ms is 30 seconds, which the timer shows as 0:30 with the seconds padded.
        assertEquals("0:30", MusicPlayerActivity.timerStart.getText().toString());

        MusicPlayerActivity.btnStar.performClick();
        assertEquals(Arrays.asList(String.valueOf(beta)), localPlaylist(1));

        // The add-to-playlist button opens a chain of dialogs. Each click goes to whatever dialog
        // is latest at that moment: item 1 first, then item 0.
        MusicPlayerActivity.btnAddToPlaylist.performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        shadowOf(latestDialog()).clickOnItem(0);
        assertEquals(String.valueOf(beta), localPlaylist(2).get(0));

        // Opening the playlist panel hides the info layout in its place. The panel's rows are the
        // list the song came from, in row order.
        MusicPlayerActivity.btnPlaylist.performClick();
        ListView panel = (ListView) player.findViewById(R.id.song_play_list);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, MusicPlayerActivity.info_layout.getVisibility());
        idle();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), column(panel, R.id.song_name));
        // Picking row 0 in the panel switches playback to Alpha right away.
        shadowOf(panel).performItemClick(0);
        assertEquals(String.valueOf(alpha), session().getCurrentPlayingSongId());
        assertTrue(BackgroundMusicService.mp.isPlaying());
    }

    /**
     * The star toggle must be unchecked again once next moves to Gamma, and the earlier star must
     * stay on Beta only. Starring Gamma then appends it after Beta.
     */
    @Test
    public void theStarMarksTheSongPlayingNowAndOnlyWhenPressed() {
        playFromSongsTab(1);
        MusicPlayerActivity.btnStar.performClick();
        MusicPlayerActivity.btnNext.performClick();
        assertFalse(MusicPlayerActivity.btnStar.isChecked());
        assertEquals(Arrays.asList(String.valueOf(beta)), localPlaylist(1));

        MusicPlayerActivity.btnStar.performClick();
        assertEquals(Arrays.asList(String.valueOf(beta), String.valueOf(gamma)), localPlaylist(1));
        assertEquals(Arrays.asList(String.valueOf(beta), String.valueOf(gamma)), localPlaylist(2));
    }

    /**
     * mp is cleared to null to stand for a service that has no player yet. The song id 999 belongs
     * to none of the three test songs, and stop must still close the screen.
     */
    @Test
    public void aSongTheLibraryLacksOpensThePlayerBeforeTheServiceHasAPlayerAndStopStillStops() {
        BackgroundMusicService.mp = null;
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent().putExtra("song_id", "999")).setup().get();

        MusicPlayerActivity.btnStop.performClick();
        assertTrue(player.isFinishing());
        assertEquals("", session().getCurrentPlayingSongId());
    }

    /**
     * Each press of repeat moves one step through the cycle once, all, off. The toast text and
     * is_repeat are checked at each step. is_repeat is true for both repeat modes.
     */
    @Test
    public void repeatCyclesOneAllOffAndShuffleTurnsOn() {
        playFromSongsTab(0);
        String[] toasts = {"Repeat Once Only", "Repeat All", "Repeat is Off"};
        boolean[] repeating = {true, true, false};
        for (int i = 0; i < 3; i++) {
            MusicPlayerActivity.btnRepeat.performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(repeating[i], BackgroundMusicService.is_repeat);
        }
        // The shuffle flag is kept both in the service and in the saved session.
        MusicPlayerActivity.btnShuffle.performClick();
        assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
        assertTrue(BackgroundMusicService.is_shuffle);
        assertTrue(session().getMainShuffle());
    }

    /**
     * Next does not wrap from the last row, and previous does not wrap from the first. So three
     * presses of previous from Gamma stop at Alpha.
     */
    @Test
    public void nextStaysOnTheLastRowAndPreviousOnTheFirst() {
        playFromSongsTab(2);
        MusicPlayerActivity.btnNext.performClick();
        assertEquals(String.valueOf(gamma), session().getCurrentPlayingSongId());

        MusicPlayerActivity.btnPrev.performClick();
        MusicPlayerActivity.btnPrev.performClick();
        MusicPlayerActivity.btnPrev.performClick();
        assertEquals(String.valueOf(alpha), session().getCurrentPlayingSongId());

        // With repeat-once on, next replays the current song instead of advancing.
        MusicPlayerActivity.btnRepeat.performClick();
        MusicPlayerActivity.btnNext.performClick();
        assertEquals(String.valueOf(alpha), session().getCurrentPlayingSongId());
    }

    /** Seeks to a second before durationMs and lets the song end. */
    private static void playToTheEnd(int durationMs) {
        // The seek lands 1000 ms before the end. Idling the main looper for 2 seconds then runs
        // the playback past the end, so the completion handling fires.
        shadowOf(MusicPlayerActivity.seeker).getOnSeekBarChangeListener()
                .onProgressChanged(MusicPlayerActivity.seeker, durationMs - 1000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The first repeat press selects repeat-once, so Gamma plays again. The second press selects
     * repeat-all, which wraps from the last row to Alpha.
     */
    @Test
    public void atTheEndOfTheLastRowRepeatOneReplaysItAndRepeatAllWrapsToTheFirst() {
        playFromSongsTab(2);
        MusicPlayerActivity.btnRepeat.performClick();
        // 3725000 ms is Gamma's length as passed here, so the seek goes to 3724000 ms.
        playToTheEnd(3725000);
        assertEquals(String.valueOf(gamma), session().getCurrentPlayingSongId());
        assertTrue(BackgroundMusicService.mp.isPlaying());

        MusicPlayerActivity.btnRepeat.performClick();
        playToTheEnd(3725000);
        assertEquals(String.valueOf(alpha), session().getCurrentPlayingSongId());
        assertTrue(BackgroundMusicService.mp.isPlaying());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void visualizerDrawsTheCapturedAudioInPlaceOfTheArt() {
        MusicPlayerActivity player = playFromSongsTab(0);
        View art = player.findViewById(R.id.song_album_art);

        // The visualizer image toggles between the album art and the visualizer view. The view's
        // Visualizer is read through reflection so the test can feed it captured data.
        MusicPlayerActivity.visualizerImage.performClick();
        idle();
        VisualizerView view = MusicPlayerActivity.mVisualizerView;
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, art.getVisibility());

        Visualizer visualizer = ReflectionHelpers.getField(view, "mVisualizer");
        ShadowVisualizer capture = shadowOf(visualizer);
        // The capture source fills the waveform and the FFT buffers with constant bytes and
        // reports success. triggerDataCapture then hands those bytes to the view.
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, (byte) 0xF0);
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 100);
                return Visualizer.SUCCESS;
            }
        });
        capture.triggerDataCapture();
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        // Every second pixel in each direction is sampled. Any pixel that is not transparent
        // counts as drawn, so one mark anywhere is enough to pass.
        int drawn = 0;
        for (int x = 0; x < frame.getWidth(); x += 2) {
            for (int y = 0; y < frame.getHeight(); y += 2) {
                drawn += frame.getPixel(x, y) != Color.TRANSPARENT ? 1 : 0;
            }
        }
        assertTrue(drawn > 0);

        // A second click brings the art back and clears the view's mVisualizer field.
        MusicPlayerActivity.visualizerImage.performClick();
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, art.getVisibility());
        assertNull(ReflectionHelpers.getField(view, "mVisualizer"));
    }

    @Test
    public void effectsSetInSettingsApplyToThePlayingSession() {
        MusicPlayerActivity player = playFromSongsTab(0);
        MusicPlayerActivity.equalizerImage.performClick();
        ShadowActivity.IntentForResult request = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        ((CheckBoxPreference) settings.findPreference("dsp.bass.enable")).setChecked(true);
        ((ListPreference) settings.findPreference("dsp.bass.mode")).setValue("500");
        ((CheckBoxPreference) settings.findPreference("dsp.tone.enable")).setChecked(true);
        ((EditTextPreference) settings.findPreference("dsp.tone.eq.custom")).setText("1;-2;3.5;0;6");
        settings.finish();
        shadowOf(player).receiveResult(request.intent, android.app.Activity.RESULT_OK, null);

        // Only bass and tone were enabled, so the virtualizer stays off. The bass strength 500
        // comes straight from the list value.
        assertTrue(BackgroundMusicService.mBassBoost.getEnabled());
        assertEquals(500, BackgroundMusicService.mBassBoost.getRoundedStrength());
        assertFalse(BackgroundMusicService.mVirtualizer.getEnabled());
        short[] levels = new short[5];
        for (short band = 0; band < 5; band++) {
            levels[band] = BackgroundMusicService.mEqualizer.getBandLevel(band);
        }
        // Each level of the custom string is in decibels and scaled by 100 per band. For example,
        // 1;-2;3.5;0;6 becomes 100, -200, 350, 0, 600.
        assertTrue(Arrays.equals(new short[]{100, -200, 350, 0, 600}, levels));
    }

    /**
     * An ACTION_VIEW intent with a file URI and an audio type is matched to Alpha's library id, so
     * the session records that id.
     */
    @Test
    public void anAudioFileOpenedFromAnotherAppPlays() {
        Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(alphaFile), "audio/mpeg")).setup();
        runService();
        assertTrue(BackgroundMusicService.mp.isPlaying());
        assertEquals(String.valueOf(alpha), session().getCurrentPlayingSongId());
    }

    /**
     * A song opened from a file has no list behind it. When it ends, after 126 seconds here, the
     * service drops mp and clears the current id. A song started from the songs tab instead moves
     * on to the next row when it ends.
     */
    @Test
    public void theEndOfASongTearsDownWithoutAListAndPlaysTheNextRowWithOne() {
        Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(alphaFile), "audio/mpeg")).setup();
        runService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(126));
        assertNull(BackgroundMusicService.mp);
        assertEquals("", session().getCurrentPlayingSongId());

        playFromSongsTab(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
        assertEquals(String.valueOf(gamma), session().getCurrentPlayingSongId());
        assertTrue(BackgroundMusicService.mp.isPlaying());
    }

    /**
     * Road holds only Alpha and Gamma. Previous from Gamma therefore reaches Alpha and skips Beta,
     * which lies between them in the library. This proves the steps follow the playlist, not the
     * library.
     */
    @Test
    public void playingFromAUserPlaylistStepsThroughThatPlaylist() {
        String road = PlayListHandler.createPlaylistFromUser(app, "Road", false);
        PlayListHandler.addSongtoCustomplayList(app, road, (int) alpha, true);
        PlayListHandler.addSongtoCustomplayList(app, road, (int) gamma, true);
        tab(launchMain(), 3).getChildAt(2).performClick();
        PlaylistSongListingActivity screen = follow(PlaylistSongListingActivity.class);
        // Row 2 of the listing is the one that starts Gamma.
        shadowOf((ListView) screen.findViewById(R.id.playlist_listview)).performItemClick(2);
        follow(MusicPlayerActivity.class);
        runService();
        assertEquals(String.valueOf(gamma), session().getCurrentPlayingSongId());

        MusicPlayerActivity.btnPrev.performClick();
        assertEquals(String.valueOf(alpha), session().getCurrentPlayingSongId());
        assertEquals("Alpha", MusicPlayerActivity.songName.getText().toString());
        MusicPlayerActivity.btnNext.performClick();
        assertEquals(String.valueOf(gamma), session().getCurrentPlayingSongId());
    }
}
