package com.mimevan.musicplayer.equalizer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mimevan.musicplayer.equalizer.ui.MainActivity;
import com.mimevan.musicplayer.equalizer.ui.MusicPlayerActivity;
import com.mimevan.musicplayer.equalizer.utils.BackgroundMusicService;
import com.mimevan.musicplayer.equalizer.utils.DBHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as the host would: the media library holds three songs (files on disk), and
 * the app's static player state is as a fresh process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Each test gets its own folder for the song files, removed after the test.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    protected Application app;

    /** Alpha (Ann, album First), Beta (Ann, album Second), Gamma (Bo, album First). */
    protected long alpha, beta, gamma;

    /** The running service, as the last runService left it. */
    protected BackgroundMusicService service;

    private ServiceController<BackgroundMusicService> serviceController;

    private int startId;

    protected File alphaFile;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The statics outlive a single test, so they are reset before anything else runs.
        resetAppStatics();
        // AsyncTasks run their work at once; their results still go through the main looper
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // The library must be registered before any song is added to it.
        Host.registerMediaLibrary();
        alphaFile = sdcard.newFile("alpha.mp3");
        // Durations are in ms. 125000 shows as 2:05, 62000 as 1:02, and 3725000 as 1:02:05.
        alpha = Host.addSong(alphaFile.getPath(), "Alpha", "Ann", "First", 125000);
        beta = Host.addSong(sdcard.newFile("beta.mp3").getPath(), "Beta", "Ann", "Second", 62000);
        gamma = Host.addSong(sdcard.newFile("gamma.mp3").getPath(), "Gamma", "Bo", "First", 3725000);
    }

    private static void resetAppStatics() throws Exception {
        // mp starts as a new MediaPlayer, not null.
        BackgroundMusicService.mp = new MediaPlayer();
        BackgroundMusicService.playlist_cursor = null;
        BackgroundMusicService.custom_playlist_cursor = null;
        BackgroundMusicService.mBassBoost = null;
        BackgroundMusicService.mVirtualizer = null;
        BackgroundMusicService.mEqualizer = null;
        BackgroundMusicService.path = null;
        BackgroundMusicService.is_repeat = false;
        BackgroundMusicService.is_shuffle = false;
        BackgroundMusicService.repeat_btn_clicks = 0;
        BackgroundMusicService.pause_clicked = false;
        // audioFocusFlag is private, hence reflection. The field name here must match the
        // service's.
        Field focus = BackgroundMusicService.class.getDeclaredField("audioFocusFlag");
        focus.setAccessible(true);
        focus.setBoolean(null, false);
        // Bound to the main looper, so work the app posts to it runs on idle().
        MusicPlayerActivity.handler = new Handler(Looper.getMainLooper());
        MusicPlayerActivity.isActivityRunning = false;
        MusicPlayerActivity.btnPlay = null;
        MusicPlayerActivity.btnStar = null;
        MusicPlayerActivity.albumArt = null;
        MusicPlayerActivity.adapter = null;
        MusicPlayerActivity.playlistSongsAdapter = null;
        MainActivity.btnPlayPause = null;
        MainActivity.artistName = null;
        MainActivity.smallPlayer = null;
    }

    /**
     * Runs everything queued on the main looper, including AsyncTask results.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The list shown by tab index of the main screen. */
    protected AdapterView<?> tab(MainActivity main, int index) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(index);
        // The pager creates the page only when the looper runs, so the fragment lookup below needs
        // this first.
        idle();
        View page = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
        return (AdapterView<?>) page.findViewById(R.id.recyclerView);
    }

    /** The activity the app started last, of the given class, opened with the app's own intent. */
    protected <T extends Activity> T follow(Class<T> type) {
        // Each call takes the next started intent off the queue, so successive calls see the app's
        // launches in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the app's own intent, so the extras it put reach the activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the Intent the app sent last to the service, created first if it is not running. */
    protected void runService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundMusicService.class.getName(), intent.getComponent().getClassName());
        // Created once per test, so later commands reach the same service instance.
        if (serviceController == null) {
            serviceController = Robolectric.buildService(BackgroundMusicService.class, intent).create();
        }
        // startId counts up 1, 2, 3…
        service = serviceController.withIntent(intent).startCommand(0, ++startId).get();
    }

    /** Plays row `row` of the Songs tab: the player opens and the service it starts runs. */
    protected MusicPlayerActivity playFromSongsTab(int row) {
        return playFromSongsTab(launchMain(), row);
    }

    protected MusicPlayerActivity playFromSongsTab(MainActivity main, int row) {
        AdapterView<?> songs = tab(main, 0);
        // Row is a child index, so the row must already be laid out.
        songs.getChildAt(row).performClick();
        MusicPlayerActivity player = follow(MusicPlayerActivity.class);
        // The player asked for the service while starting; idling afterwards lets the playback it
        // begins settle.
        runService();
        idle();
        return player;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of view id in every row of a list. */
    protected static List<String> column(ViewGroup list, int id) {
        List<String> texts = new ArrayList<String>();
        // Only laid-out children are read, so rows off screen are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /** The song ids filed under a local playlist type. */
    protected List<String> localPlaylist(int type) {
        Cursor c = new DBHandler(app).getPlaylistSongsCursor(type);
        List<String> ids = new ArrayList<String>();
        while (c.moveToNext()) {
            ids.add(c.getString(c.getColumnIndexOrThrow("song_id")));
        }
        c.close();
        return ids;
    }

    /** Only the system may send MEDIA_MOUNTED: on a device the app's sending it throws. */
    protected void assertNoMediaMountedBroadcast() {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertNotEquals(Intent.ACTION_MEDIA_MOUNTED, sent.getAction());
        }
    }

    protected static android.app.AlertDialog latestDialog() {
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses OK on the dialog shown last and lets what follows run. */
    protected static void confirm() {
        // Needs a dialog that is showing and has a positive button.
        latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
