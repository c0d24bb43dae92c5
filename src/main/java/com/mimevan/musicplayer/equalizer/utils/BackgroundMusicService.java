/*
 * Plays music as a started Android service built around one static MediaPlayer, fed from a
 * system-playlist cursor, a custom-playlist cursor or a single path. Each start request runs
 * onStartCommand, which rebuilds the Session, DBHandler and preferences. For general requests it
 * also attaches listeners to static views of MainActivity and MusicPlayerActivity and posts a
 * foreground notification whose buttons restart the service with a from_notification code. State
 * is shared through static fields and Session values, notably the paused flag that
 * notificationHandler and the call listener read. onCompletion advances through playNextSong, and
 * stopMusicService unregisters listeners, releases player and effects, and clears the Session.
 */
package com.mimevan.musicplayer.equalizer.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.ui.MainActivity;
import com.mimevan.musicplayer.equalizer.ui.MusicPlayerActivity;

import java.io.IOException;
import java.util.Random;

/**
 * class that all the action like playing, moving to next and previous, notification holding custom remote views
 */
public class BackgroundMusicService extends Service implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {


    /**
     * Rows of a system playlist from PlayListHandler.getPlaylistMembers, read directly for the
     * MediaStore DATA, ARTIST and TITLE columns and Playlists.Members.AUDIO_ID. onStartCommand
     * fills it when the Session holds a playlist id above zero, then zeroes the custom playlist id
     * and nulls the custom cursor. Next, previous and completion check the custom cursor first, so
     * this one only drives playback while the custom cursor is null.
     */
    public static Cursor playlist_cursor;
    /**
     * Rows from DBHandler.getPlaylistSongsCursor carrying a "song_id" column. Every song switch
     * looks that id up again with ListingHelper.getSongInfoById to get the file path, artist,
     * title and MediaStore _ID. The cursor row is the play position: onStartCommand restores it
     * from Session.getPlayListPosition, and setPlayListPosition writes it back after moves.
     */
    public static Cursor custom_playlist_cursor;

    /**
     * The single player shared with the activities and the static effect methods.
     * stopMusicService, and onCompletion when no list is active, release it and set it to null.
     * playPauseSong, the system-list branch of playPreviousSong and playSong(path, ...) create a
     * new one. Other paths such as playNextSong call it without a null check, so they need a
     * player to exist.
     */
    public static MediaPlayer mp = new MediaPlayer();

    public static MediaPlayer beep = new MediaPlayer();

    /**
     * The three effects are created together by applyAudioEffects, only when all three are null
     * and mp exists, on mp's audio session at that moment. releaseAudioEffects nulls all three, so
     * the next applyAudioEffects builds them on the session mp has then.
     */
    public static BassBoost mBassBoost = null;
    public static Virtualizer mVirtualizer = null;
    public static Equalizer mEqualizer = null;

    /**
     * Application context stored on every start request and returned by getContext; it is null
     * until the first onStartCommand.
     */
    public static Context context;

    /**
     * Single-song source. onStartCommand plays it when non-null, and playPauseSong prepares it
     * when mp is null. stopMusicService sets it to null. The next and previous methods declare
     * local variables with the same name that hide this field.
     */
    public static String path = null;

    /**
     * Repeat mode is this flag plus repeat_btn_clicks. True with 1 replays the current row, true
     * with 2 advances through the list and wraps, and false means no repeat. onStartCommand
     * repaints the repeat button from both values.
     */
    public static boolean is_repeat = false;

    /**
     * Read back from Session.getMainShuffle on each general start request and written there by the
     * shuffle button. stopMusicService sets both the field and the Session value to false.
     */
    public static boolean is_shuffle = false;

    /**
     * Cursor row saved before any move in playNextSong and playPreviousSong, so the repeat-one
     * branches can return to the song that was playing.
     */
    public static int position;
    /**
     * Counter cycled by the repeat button: 0, 1, 2, and back to 0 on the third click.
     * stopMusicService resets it to 0.
     */
    public static int repeat_btn_clicks = 0;

    /**
     * Id, title and artist of the song last loaded from a cursor. notificationHandler shows
     * songArtist on newer platforms, where the title comes from the Session instead, and songName
     * with songArtist on the legacy path.
     */
    public static String songId;
    public static String songName, songArtist;

    /**
     * Default preferences read by the static applyAudioEffects. They are assigned in
     * onStartCommand, so applyAudioEffects has to run after the first start request.
     */
    private static SharedPreferences sharedpreferences;

    protected DBHandler dbHandler;

    static Handler handler = new Handler();

    /**
     * Set true by user and notification pauses and false on resume. playSong(path, ...) only
     * rebuilds the player when nothing plays and this is false, so that step does not replace a
     * paused song. onStartCommand shows the play icon while it is true.
     */
    public static boolean pause_clicked = false;
    public static boolean looperFlag = false;
    /**
     * Receives ACTION_AUDIO_BECOMING_NOISY. There is one instance per service, created lazily in
     * onStartCommand and registered in checkPhoneCalls.
     */
    private NoisyAudioStreamReceiver myNoisyAudioStreamReceiver;
    /**
     * The call-state listener registered by checkPhoneCalls, until stopMusicService unregisters it.
     */
    private PhoneStateListener callStateListener;

    /**
     * Set at the end of every onStartCommand and cleared by stopMusicService; onCompletion leaves
     * it true.
     */
    public static boolean is_service_running = false;

    /**
     * Toggled on each AUDIOFOCUS_LOSS that arrives while playing and while the player screen's
     * button exists. Only the loss that turns it from false to true pauses.
     */
    static boolean audioFocusFlag = false;
    /**
     * Persistent player state shared with the activities. It holds the current song id and info,
     * the looping id, the selected playlist ids and row, the paused flag (saveNotiBtnState true
     * means paused), shuffle and the disable-buttons flag. It is recreated on every start request,
     * and most instance methods read it, so they cannot run before onStartCommand.
     */
    public static Session session;

    /**
     * Custom notification layout, rebuilt on each notificationHandler call on Jelly Bean and
     * later.
     */
    RemoteViews notiView;

    private int count = 0;

    /**
     * Setup is left to onStartCommand, which runs on every start request, so listeners and state
     * are rebuilt each time rather than once per service instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Handles every start request, including those sent by the notification buttons, and takes one
     * of three routes after shared setup. A non-zero from_notification code goes to
     * notificationListeners, or stops the service when mp is null. A request without from_widget
     * does the full UI wiring, plays the widget song or the static path, selects the active cursor
     * and registers the call and noisy listeners. A request with from_widget gets only the shared
     * setup. START_STICKY lets the system restart the service with a null intent, which also gets
     * only the shared setup.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        dbHandler = new DBHandler(BackgroundMusicService.this);
        session = new Session(BackgroundMusicService.this);
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);

        session.setPlayerDestroyed(false);
        context = getApplicationContext();

        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Focus changes are delivered to onAudioFocusChange. The request's result is not checked,
        // so playback goes on whether or not focus was granted.
        am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // The beep player is created anew on each start command; the previous instance is
        // released before it is replaced in the static field.
        if (beep != null) {
            beep.release();
        }
        beep = MediaPlayer.create(this, R.raw.beep);

        // Runs after sharedpreferences is assigned above, because applyAudioEffects reads it. When
        // the effects already exist, this only re-reads their enable flags and strengths.
        applyAudioEffects();

        // One receiver per service, so stopMusicService unregisters every registration of it.
        if (myNoisyAudioStreamReceiver == null) {
            myNoisyAudioStreamReceiver = new NoisyAudioStreamReceiver();
        }
        // A sticky restart passes a null intent; then only the setup above runs and nothing plays.
        if (intent != null) {


            // Codes 1 to 4 come from the notification PendingIntents built in notificationHandler.
            // After stopMusicService, or a completion with no list, mp is null, so any
            // notification button then stops the service instead of acting on a player.
            if (intent.getIntExtra("from_notification", 0) != 0) {

                if (mp == null) {
                    stopMusicService();

                } else {
                    notificationListeners(intent.getIntExtra("from_notification", 0));
                }

            } else if (intent.getIntExtra("from_widget", -1) == -1) {

                // A widget song id is played with repeat true, which makes playSong restart that
                // file from the beginning even when something is already playing.
                if (intent.getStringExtra("w_song_id") != null && !intent.getStringExtra("w_song_id").equals("")) {
                    playSong(ListingHelper.getSongPath(this, intent.getStringExtra("w_song_id")), intent.getStringExtra("w_song_id"), true);
                }

                // The activity may have been recreated since the last start, so the repeat and
                // shuffle buttons are repainted from the static flags and the Session. For
                // example, is_repeat true with repeat_btn_clicks 2 shows repeat_all, and is_repeat
                // false always shows repeat_off.
                is_shuffle = session.getMainShuffle();
                if (MusicPlayerActivity.btnRepeat != null) {
                    if (is_repeat) {
                        switch (repeat_btn_clicks) {
                            case 1:
                                MusicPlayerActivity.btnRepeat.setBackgroundResource(R.drawable.repeat_one);
                                break;
                            case 2:
                                MusicPlayerActivity.btnRepeat.setBackgroundResource(R.drawable.repeat_all);
                                break;
                            default:
                                MusicPlayerActivity.btnRepeat.setBackgroundResource(R.drawable.repeat_off);
                                break;
                        }

                    } else {
                        MusicPlayerActivity.btnRepeat.setBackgroundResource(R.drawable.repeat_off);
                    }

                }

                if (MusicPlayerActivity.btnShuffle != null) {
                    if (is_shuffle && session.getMainShuffle()) {
                        MusicPlayerActivity.btnShuffle.setBackgroundResource(R.drawable.shuffle_active);
                    } else {
                        MusicPlayerActivity.btnShuffle.setBackgroundResource(R.drawable.shuffle_normal);
                    }

                }


                if (pause_clicked && MusicPlayerActivity.btnPlay != null) {
                    MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_play);
                }


                // Listeners are reattached to whatever view instances the activities hold now. The
                // notification is reposted so that startForeground runs for this request.
                buttonClicks();
                notificationHandler();


                // The intent's song_id goes to Utils.checkSongId inside playSong. When is_repeat
                // is true, the path restarts even if it is already playing.
                if (path != null) {
                    playSong(path, intent.getStringExtra("song_id"), is_repeat);
                }


                // Restores the selected list and its row from the Session. Each block zeroes the
                // other list's id and nulls its cursor, so when the playlist id is set, the custom
                // block below is skipped and only one cursor stays set.
                if (session.getPlayListId() > 0) {

                    playlist_cursor = PlayListHandler.getPlaylistMembers(this, session.getPlayListId(), 0, 0);
                    playlist_cursor.moveToPosition(session.getPlayListPosition());
                    session.setCustomPlayListId(0);
                    custom_playlist_cursor = null;
                }


                if (session.getCustomPlayListId() > 0) {
                    custom_playlist_cursor = dbHandler.getPlaylistSongsCursor(session.getCustomPlayListId());
                    custom_playlist_cursor.moveToPosition(session.getPlayListPosition());
                    session.setPlayListId(0);
                    playlist_cursor = null;
                }

                // The seek bar and completion listeners are attached to the current views and the
                // current mp. onCompletion then drives auto-advance through playNextSong.
                seekbarchange();

                if (mp != null) {
                    mp.setOnCompletionListener(this);

                }

                // Must run after the receiver is created above, since it registers that instance.
                checkPhoneCalls();


            }


        }
        // Set for every request, including a null sticky restart and notification actions.
        is_service_running = true;
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * writing the logic for notification buttons i.e play previous and next
     */
    public void notificationListeners(int i) {
        // Code 1 toggles play and pause, 2 plays next, 3 plays previous and 4 stops the service;
        // any other value does nothing. Code 1 saves the paused flag to the Session (true when
        // paused). notificationHandler turns that flag into the play or pause icon, and the call
        // listener checks it before resuming.
        switch (i) {
            case 1:
                if (mp.isPlaying() && mp != null) {
                    mp.pause();

                    if (MusicPlayerActivity.btnPlay != null) {

                        MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_play);
                        MusicPlayerActivity.startPlayProgressUpdater();
                    }

                    if (MainActivity.btnPlayPause != null) {
                        MainActivity.btnPlayPause.setBackgroundResource(R.drawable.bg_play);
                    }

                    pause_clicked = true;
                    session.saveNotiBtnState(true);
                } else if (!mp.isPlaying()) {

                    mp.start();

                    if (MusicPlayerActivity.btnPlay != null) {
                        MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_pause);
                        MusicPlayerActivity.startPlayProgressUpdater();
                    }

                    if (MainActivity.btnPlayPause != null) {
                        MainActivity.btnPlayPause.setBackgroundResource(R.drawable.bg_pause);
                    }


                    session.saveNotiBtnState(false);
                    pause_clicked = false;
                }

                // List adapters are refreshed so rows marking the playing song follow the change.
                if (MusicPlayerActivity.adapter != null) {
                    MusicPlayerActivity.adapter.notifyDataSetChanged();
                }

                if (MusicPlayerActivity.playlistSongsAdapter != null) {
                    MusicPlayerActivity.playlistSongsAdapter.notifyDataSetChanged();
                }

                // Reposted so the notification icon matches the new state. Cases 2 and 3 rely on
                // playNextSong and playPreviousSong to repost it themselves.
                notificationHandler();
                break;
            case 2:
                playNextSong();


                if (MusicPlayerActivity.adapter != null) {
                    MusicPlayerActivity.adapter.notifyDataSetChanged();
                }

                if (MusicPlayerActivity.playlistSongsAdapter != null) {
                    MusicPlayerActivity.playlistSongsAdapter.notifyDataSetChanged();
                }

                break;
            case 3:
                playPreviousSong();

                if (MusicPlayerActivity.adapter != null) {
                    MusicPlayerActivity.adapter.notifyDataSetChanged();
                }

                if (MusicPlayerActivity.playlistSongsAdapter != null) {
                    MusicPlayerActivity.playlistSongsAdapter.notifyDataSetChanged();
                }

                break;
            case 4:
                stopMusicService();
                break;
        }

    }


    /**
     * if phone is busy i.e in a call then we need to pause the player if music is running if there is a call end
     * then if play button is not clicked from notification or buttons inside the app then need to resume the player
     */
    public void checkPhoneCalls() {

        // On RINGING, a playing song is paused and the icons updated, but the Session paused flag
        // is left as it was. On IDLE, the player is started whenever that flag is false. So a song
        // that was playing when the call rang resumes, while one the user paused (flag true) stays
        // paused. Other call states only reach super.
        PhoneStateListener phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music

                    if (mp != null) {

                        if (mp.isPlaying()) {

                            mp.pause();
                            if (MusicPlayerActivity.btnPlay != null) {
                                MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_play);
                                MusicPlayerActivity.startPlayProgressUpdater();
                            }

                            if (MainActivity.btnPlayPause != null) {
                                MainActivity.btnPlayPause.setBackgroundResource(R.drawable.bg_play);
                            }

                        }

                        notificationHandler();
                    }

                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    //Not in call: Play music

                    if (mp != null) {

                        if (session.getNotiBtnState() == false) {

                            mp.start();
                            applyAudioEffects();
                            if (MusicPlayerActivity.btnPlay != null) {
                                MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_pause);
                                MusicPlayerActivity.startPlayProgressUpdater();
                            }

                            if (MainActivity.btnPlayPause != null) {
                                MainActivity.btnPlayPause.setBackgroundResource(R.drawable.bg_pause);
                            }
                        }

                        notificationHandler();
                    }


                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        try {
            // The null check covers a missing TelephonyManager. Any exception from listening is
            // printed, and setup continues with the receiver registration below.
            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Only one listener is registered, however many start commands run.
            if (mgr != null && callStateListener == null) {
                callStateListener = phoneStateListener;
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The system sends this broadcast when audio output is about to move to the speaker, for
        // example when headphones are unplugged.
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // This registers on each call, and onStartCommand may run many times; it is the same
        // receiver each time, which stopMusicService unregisters.
        registerReceiver(myNoisyAudioStreamReceiver, intentFilter);


    }

    /**
     * Pauses on that broadcast and saves the paused flag as true. The notification then shows the
     * play icon, and a later call-idle event does not restart playback.
     */
    private class NoisyAudioStreamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (mp != null && mp.isPlaying()) {
                    Log.e("play song pause", "pause");
                    mp.pause();
                    if (MusicPlayerActivity.btnPlay != null) {
                        MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_play);
                        MusicPlayerActivity.startPlayProgressUpdater();
                    }

                    if (MainActivity.btnPlayPause != null) {
                        MainActivity.btnPlayPause.setBackgroundResource(R.drawable.bg_play);
                    }

                    session.saveNotiBtnState(true);
                    notificationHandler();
                }
            }
        }
    }

    /**
     * Returns the application context stored by onStartCommand; it is null before the first start
     * request.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * these are buttons of the app which are used for i.e play ,next, previous and when they are clicked what happens
     */
    private void buttonClicks() {

        // Listeners go onto the static views only when the activities have set them. The
        // player-screen block assumes btnRepeat, btnShuffle, btnPrev, btnNext and btnPlayListSong
        // are set whenever btnPlay is.
        if (MainActivity.btnPlayPause != null) {


            // Mini-player toggle. When playing, it pauses and records the paused state; otherwise
            // it starts mp, reapplies effects and records the playing state.
            MainActivity.btnPlayPause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // check for already playing
                    if (mp != null && mp.isPlaying()) {
                        mp.pause();
                        if (MusicPlayerActivity.btnPlay != null) {
                            MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_play);

                            MusicPlayerActivity.startPlayProgressUpdater();
                        }
                        // Changing button image to play button
                        MainActivity.btnPlayPause.setBackgroundResource(R.drawable.bg_play);
                        // The Session flag is written before notificationHandler runs, because
                        // that call reads it to choose the icon.
                        session.saveNotiBtnState(true);

                        notificationHandler();
                        pause_clicked = true;

                    } else {
                        // Resume song
                        mp.start();
                        applyAudioEffects();

                        if (MusicPlayerActivity.btnPlay != null) {
                            MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_pause);
                            MusicPlayerActivity.startPlayProgressUpdater();
                        }
                        // Changing button image to pause button
                        MainActivity.btnPlayPause.setBackgroundResource(R.drawable.bg_pause);
                        session.saveNotiBtnState(false);
                        pause_clicked = false;

                        notificationHandler();
                    }

                }

            });


            MainActivity.btnSPPrev.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    playPreviousSong();
                    // After the move, the mini player shows the Session's current artist, title
                    // and album art. An empty stored artist skips the update.
                    if (!"".equals(session.getCurrentPlayingSongArtist())) {
                        MainActivity.artistName.setText(session.getCurrentPlayingSongArtist());
                        MainActivity.songName.setText(session.getCurrentPlayingSongName());

                        Utils.changeAlbumArts(BackgroundMusicService.this, MainActivity.spAlbumArt, session.getCurrentPlayingSongId());


                    }
                }

            });


            MainActivity.btnSPNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    playNextSong();

                    if (!"".equals(session.getCurrentPlayingSongArtist())) {
                        MainActivity.artistName.setText(session.getCurrentPlayingSongArtist());
                        MainActivity.songName.setText(session.getCurrentPlayingSongName());

                        Utils.changeAlbumArts(BackgroundMusicService.this, MainActivity.spAlbumArt, session.getCurrentPlayingSongId());

                    }
                }

            });

        }
        if (MusicPlayerActivity.btnPlay != null) {

            MusicPlayerActivity.btnPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    playPauseSong();

                    if (MusicPlayerActivity.adapter != null) {
                        MusicPlayerActivity.adapter.notifyDataSetChanged();
                    }

                    if (MusicPlayerActivity.playlistSongsAdapter != null) {
                        MusicPlayerActivity.playlistSongsAdapter.notifyDataSetChanged();
                    }

                }

            });


            // Each click advances repeat_btn_clicks: 1 sets repeat-one, 2 sets repeat-all, and the
            // third reaches default, which flips is_repeat from true to false and resets the
            // counter. Trace from off: 0 to 1 (true), 1 to 2 (true), 2 to 3 and back to 0 (false).
            MusicPlayerActivity.btnRepeat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // While the Session disables buttons, clicks only show an error toast. This
                    // class only ever clears that flag, after each completed song load.
                    if (session.getDisableButtons() != true) {
                        repeat_btn_clicks++;
                        switch (repeat_btn_clicks) {
                            case 1:
                                is_repeat = true;
                                MusicPlayerActivity.btnRepeat.setBackgroundResource(R.drawable.repeat_one);
                                Toast.makeText(BackgroundMusicService.this, "Repeat Once Only", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                is_repeat = true;
                                MusicPlayerActivity.btnRepeat.setBackgroundResource(R.drawable.repeat_all);
                                Toast.makeText(BackgroundMusicService.this, "Repeat All", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                is_repeat = (is_repeat) ? false : true;
                                repeat_btn_clicks = 0;
                                MusicPlayerActivity.btnRepeat.setBackgroundResource(R.drawable.repeat_off);
                                Toast.makeText(BackgroundMusicService.this, "Repeat is Off", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        Toast.makeText(BackgroundMusicService.this, "Oops something went wrong Please Try again", Toast.LENGTH_LONG).show();
                    }

                }
            });

            MusicPlayerActivity.btnShuffle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (session.getDisableButtons() != true) {
                        // Inside this branch is_shuffle is true, so the ternary always yields
                        // false.
                        if (is_shuffle) {
                            is_shuffle = (is_shuffle) ? false : true;
                            MusicPlayerActivity.btnShuffle.setBackgroundResource(R.drawable.shuffle_normal);
                            Toast.makeText(BackgroundMusicService.this, "Shuffle is Off", Toast.LENGTH_SHORT).show();
                            session.setMainShuffle(false);
                        } else {
                            is_shuffle = true;
                            MusicPlayerActivity.btnShuffle.setBackgroundResource(R.drawable.shuffle_active);
                            Toast.makeText(BackgroundMusicService.this, "Shuffle is ON", Toast.LENGTH_SHORT).show();
                            // The session keeps the choice, which onStartCommand restores.
                            session.setMainShuffle(true);
                        }

                    } else {
                        Toast.makeText(BackgroundMusicService.this, "Oops something went wrong Please Try again", Toast.LENGTH_LONG).show();
                    }
                }
            });

            MusicPlayerActivity.btnPrev.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playPreviousSong();

                    if (MusicPlayerActivity.adapter != null) {
                        MusicPlayerActivity.adapter.notifyDataSetChanged();
                    }

                    if (MusicPlayerActivity.playlistSongsAdapter != null) {
                        MusicPlayerActivity.playlistSongsAdapter.notifyDataSetChanged();
                    }

                }
            });

            MusicPlayerActivity.btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    playNextSong();

                    if (MusicPlayerActivity.adapter != null) {
                        MusicPlayerActivity.adapter.notifyDataSetChanged();
                    }

                    if (MusicPlayerActivity.playlistSongsAdapter != null) {
                        MusicPlayerActivity.playlistSongsAdapter.notifyDataSetChanged();
                    }

                }
            });

            // Plays whatever row the active cursor is on, through the no-argument playSong.
            MusicPlayerActivity.btnPlayListSong.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playSong();

                }
            });

        }

    }

    /**
     * seekbar listener for the song
     */
    public void seekbarchange() {
        // A drag is handled in three phases: touching pauses mp, each user move seeks to the
        // progress value, and release starts mp again, reapplies effects and records the playing
        // state. Progress is in milliseconds because playSong sets the bar's max to
        // mp.getDuration(). Release resumes even if the song was paused before the drag, and it
        // expects MusicPlayerActivity.btnPlay to be set.
        if (MusicPlayerActivity.seeker != null) {
            MusicPlayerActivity.seeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mp != null) {
                        mp.start();
                        applyAudioEffects();
                        MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_pause);
                        session.saveNotiBtnState(false);
                        notificationHandler();

                        MusicPlayerActivity.startPlayProgressUpdater();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mp != null) {
                        mp.pause();

                        MusicPlayerActivity.startPlayProgressUpdater();

                        looperFlag = false;
                    }
                }

                @SuppressLint("NewApi")
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser separates drags from progress set by code. Only drags seek, while
                    // the timer text below follows both.
                    if (fromUser) {
                        if (mp != null) {
                            mp.seekTo(progress);

                            MusicPlayerActivity.startPlayProgressUpdater();
                            MusicPlayerActivity.timerStart.setText(Utils.convertMillisecToTime(String.valueOf(progress)));
                        }
                    }
                    MusicPlayerActivity.timerStart.setText(Utils.convertMillisecToTime(String.valueOf(progress)));
                }
            });
        }
    }

    /**
     * @param path   song path corresponding to the id
     * @param songId which is required for playing the song and looping
     * @param repeat is representing that only one song should be repeated
     */
    private void playSong(String path, String songId, boolean repeat) {

        // Three independent steps can restart playback. First, when nothing plays and no pause is
        // pending, a new MediaPlayer is built for path. Second, when Utils.checkSongId accepts
        // songId, the id is stored and path is reloaded with the looping state reset. Third,
        // repeat reloads path again. Example: with a song playing, pause_clicked false, repeat
        // false and checkSongId false, nothing restarts and only the notification and seek bar are
        // refreshed. Any exception, including from the seek bar lines, falls to the catch, which
        // retries only the second step.
        try {
            if (!mp.isPlaying() && pause_clicked == false) {
                Log.e("play song", "if condition 1");
                mp.reset();
                count = 0;
                // The old instance is reset and released before being replaced. Effects and the
                // completion listener stay bound to the old instance.
                mp.release();
                mp = new MediaPlayer();
                try {
                    mp.setDataSource(path);
                    mp.prepare();

                } catch (Exception e) {
                    Toast.makeText(this, "Oops..Something went wrong.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                mp.start();

            }

            // songId and path here are the parameters, which hide the static fields of the same
            // names.
            if (Utils.checkSongId(BackgroundMusicService.this, songId)) {
                Log.e("play song", "if condition 2");
                Utils.setSongId(songId, BackgroundMusicService.this);
                mp.reset();
                mp.setDataSource(path);
                mp.prepare();
                mp.start();
                applyAudioEffects();
                session.resetLooping();
                looperFlag = false;
                count = 0;

            }

            // With repeat true, the file is reloaded and started from the beginning whatever the
            // steps above did. onStartCommand's widget call relies on this to force playback.
            if (repeat) {
                Log.e("play song", "if condition 3");
                mp.reset();
                mp.setDataSource(path);
                mp.prepare();
                mp.start();
                count = 0;
                applyAudioEffects();
            }
            notificationHandler();

            // Setting max to the duration in milliseconds makes seek bar progress a position that
            // mp.seekTo accepts. MusicPlayerActivity.seeker must be set, otherwise the exception
            // goes to the catch below.
            MusicPlayerActivity.seeker.setMax(mp.getDuration());

            MusicPlayerActivity.startPlayProgressUpdater();
            seekbarchange();

        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the songId reload alone; an IOException there is only printed.
            if (Utils.checkSongId(BackgroundMusicService.this, songId)) {
                Utils.setSongId(songId, BackgroundMusicService.this);
                mp.reset();
                try {
                    mp.setDataSource(path);
                    mp.prepare();
                    mp.start();
                    applyAudioEffects();
                    session.resetLooping();
                    looperFlag = false;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
        }

    }

    /**
     * System and stopService teardown follow the same path as the notification exit button.
     */
    @Override
    public void onDestroy() {
        stopMusicService();
    }

    /**
     * Undoes what onStartCommand set up: the noisy receiver, the call listener, the player, the
     * foreground notification, the static flags, the Session state and the audio effects.
     */
    public void stopMusicService() {
        try {

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when only notification requests have run; that case is
            // caught here.
            if (myNoisyAudioStreamReceiver != null) {
                unregisterReceiver(myNoisyAudioStreamReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // LISTEN_NONE stops call callbacks. Clearing the field lets the next general start request
        // register a new listener.
        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
        path = null;
        // Stop, reset and release free the player. Setting mp to null sends later notification
        // actions into onStartCommand's stop branch and makes playPauseSong rebuild from path.
        if (mp != null) {
            // check for already playing
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.reset();
            mp.release();
            mp = null;
        }


        if (MainActivity.smallPlayer != null) {
            MainActivity.smallPlayer.setVisibility(View.GONE);
        }

        // Also removes the notification. The Session writes below repeat the song and position
        // values onCompletion clears, plus the paused flag, the destroyed marker and shuffle off.
        stopForeground(true);
        is_repeat = false;
        is_shuffle = false;
        repeat_btn_clicks = 0;
        session.saveInfo("", "");
        session.setCurrentPlayingSongId("");
        session.setLoopingSongId("");
        session.setNowPlaying(-1, -1, -1);
        session.setLoopingLimit(-1);


        session.setSeekingLength(-1);
        session.resetCurrentPlayingInfo();
        session.saveNotiBtnState(true);
        session.setDestroyed(true);
        session.setMainShuffle(false);
        session.setPlayListPosition(0);
        is_service_running = false;

        Utils.setSongId("", BackgroundMusicService.this);

        // Effects are released after the player and nulled, so the next applyAudioEffects builds
        // new ones.
        releaseAudioEffects();

        // When the player screen is showing, clicking its stop button lets the activity run its
        // own stop handling.
        if (MusicPlayerActivity.isActivityRunning) {
            MusicPlayerActivity.btnStop.performClick();
        }

    }

    /**
     * this method is setting the data to the notification for android version 4.1 greater versions it changes form based on the
     * android versions
     */
    @SuppressLint("NewApi")
    public void notificationHandler() {
        // Builds the foreground notification under id 1, so every call replaces the previous one.
        // On Jelly Bean and later it uses the custom layout with the Session song name, songArtist
        // passed through Utils.checkUnknown, album art and four buttons; earlier versions get a
        // plain title and text. The play button shows the pause icon when the Session paused flag
        // is false and the play icon otherwise.
        Notification noti;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notiView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
            notiView.setTextViewText(R.id.noti_header, session.getCurrentPlayingSongName());
            notiView.setTextColor(R.id.noti_header, getResources().getColor(R.color.light_blue));
            notiView.setTextViewText(R.id.noti_desc, "Artist: " + Utils.checkUnknown(songArtist, 1));

            if (session.getNotiBtnState() == false) {
                notiView.setImageViewResource(R.id.noti_btn_play, R.drawable.bg_pause);
            } else {
                notiView.setImageViewResource(R.id.noti_btn_play, R.drawable.bg_play);
            }


            // A null album-art link falls back to the bundled small default image.
            String uri = ListingHelper.getAlbumArtLink(getApplicationContext(), session.getCurrentPlayingSongId());
            if (uri != null) {
                notiView.setImageViewUri(R.id.noti_img, Uri.parse(uri));
            } else {
                notiView.setImageViewResource(R.id.noti_img, R.drawable.default_album_small);
            }


            // Tapping the notification body opens MusicPlayerActivity for the current song.
            // FLAG_UPDATE_CURRENT replaces the extras of the existing request-code-0
            // PendingIntent, so the song id follows the latest call.
            Intent notificationIntent = new Intent(getApplicationContext(), MusicPlayerActivity.class).putExtra("song_id", session.getCurrentPlayingSongId())
                    .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);


            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Android treats PendingIntents whose intents differ only in extras as the same one,
            // so each button gets its own request code, 1 to 4, to keep the four service intents
            // apart. The extra value tells notificationListeners which action to run.
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 1,
                    new Intent(getApplicationContext(), BackgroundMusicService.class)
                            .putExtra("from_notification", 1),
                    0);
            PendingIntent piNext = PendingIntent.getService(getApplicationContext(), 2,
                    new Intent(getApplicationContext(), BackgroundMusicService.class)
                            .putExtra("from_notification", 2),
                    0);
            PendingIntent piPrev = PendingIntent.getService(getApplicationContext(), 3,
                    new Intent(getApplicationContext(), BackgroundMusicService.class)
                            .putExtra("from_notification", 3),
                    0);
            PendingIntent piExit = PendingIntent.getService(getApplicationContext(), 4,
                    new Intent(getApplicationContext(), BackgroundMusicService.class)
                            .putExtra("from_notification", 4),
                    0);
            notiView.setOnClickPendingIntent(R.id.noti_btn_play, pi);
            notiView.setOnClickPendingIntent(R.id.noti_btn_prev, piPrev);
            notiView.setOnClickPendingIntent(R.id.noti_btn_forw, piNext);
            notiView.setOnClickPendingIntent(R.id.btnExit, piExit);


            // setOngoing keeps the notification from being swiped away, and startForeground below
            // ties it to the service.
            noti = new Notification.Builder(getApplicationContext())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.play_active))
                    .setSmallIcon(R.drawable.play_active)
                    .setTicker("Playing Song..")
                    .setWhen(System.currentTimeMillis())
                    .setContent(notiView)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(contentIntent)
                    .build();


            // Calling startForeground again with the same id replaces the shown notification.
            startForeground(1, noti);
        } else {


            // Pre-Jelly Bean route: the notification is built with getNotification, and its
            // ticker, icon and ongoing flag are set on the fields directly.
            PendingIntent pi;
            if (songId != null) {
                pi = PendingIntent.getActivity(
                        getApplicationContext(),
                        0,
                        new Intent(getApplicationContext(),
                                MusicPlayerActivity.class).putExtra("song_id", session.getCurrentPlayingSongId())
                                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pi = PendingIntent.getActivity(
                        getApplicationContext(),
                        0,
                        new Intent(getApplicationContext(),
                                MusicPlayerActivity.class).putExtra("song_id", session.getCurrentPlayingSongId())
                                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }


            noti = new Notification.Builder(getApplicationContext()).setContentTitle(songName)
                    .setContentText("Artist: " + songArtist).setContentIntent(pi).getNotification();
            noti.tickerText = "Playing Song";
            noti.icon = R.drawable.play_active;
            noti.flags |= Notification.FLAG_ONGOING_EVENT;

            startForeground(1, noti);
        }
    }

    /*when the song is completed if repeat button is off the we have two possibilities 1. next song will be played 2. player will stop and
        all the artist title and notifications and buttons will be removed
    */
    @Override
    public void onCompletion(MediaPlayer arg0) {

        // With either list cursor set, finishing a song moves on through playNextSong, which
        // follows shuffle and repeat; at the end of a non-repeating list it plays nothing. Without
        // a list, the player is released and nulled, the notification removed, and the same song
        // and position values cleared in the Session as stopMusicService clears. The service, its
        // listeners and the repeat and shuffle flags stay.
        if (playlist_cursor != null) {
            playNextSong();
        } else if (custom_playlist_cursor != null) {
            playNextSong();
        } else {

            stopForeground(true);

            if (MusicPlayerActivity.btnPlay != null) {
                MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_play);
            }

            mp.reset();
            mp.release();
            mp = null;

            if (MainActivity.smallPlayer != null) {
                MainActivity.smallPlayer.setVisibility(View.GONE);
            }

            session.saveInfo("", "");
            session.setCurrentPlayingSongId("");
            session.setLoopingSongId("");
            session.setNowPlaying(-1, -1, -1);
            session.setLoopingLimit(-1);
            session.setSeekingLength(-1);
            session.resetCurrentPlayingInfo();
            session.setPlayListPosition(0);

            releaseAudioEffects();
        }
    }

    /**
     * when some other apps started playing the music inside music player we need to stop the current playing music and pause it
     * or if some other app has stopped or any other state has been changed we need to call a respective method
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        // Each reaction is a performClick on MusicPlayerActivity.btnPlay, which runs playPauseSong
        // through the listener from buttonClicks, so nothing happens while that button is not set.
        // Gain resumes whenever mp exists and is not playing, whatever caused the pause. Transient
        // losses, with or without ducking, pause a playing song.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mp != null && !mp.isPlaying() && MusicPlayerActivity.btnPlay != null) {
                    MusicPlayerActivity.btnPlay.performClick();
                }
                break;
            // A permanent loss while playing alternates on audioFocusFlag. With the flag false, it
            // becomes true and playback pauses; with the flag true, it is cleared and nothing is
            // clicked. Example: three losses that each arrive while playing give pause, no action,
            // pause.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mp != null && mp.isPlaying() && MusicPlayerActivity.btnPlay != null) {
                    if (audioFocusFlag == false) {
                        audioFocusFlag = true;
                        MusicPlayerActivity.btnPlay.performClick();
                        break;
                    } else {
                        audioFocusFlag = false;
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mp != null && mp.isPlaying() && MusicPlayerActivity.btnPlay != null) {
                    MusicPlayerActivity.btnPlay.performClick();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mp != null && mp.isPlaying() && MusicPlayerActivity.btnPlay != null) {
                    MusicPlayerActivity.btnPlay.performClick();
                }
                break;
            // Any other code is only logged.
            default:
                Log.e("AUDIOFOCUS", "Unknown audio focus change code " + focusChange);
        }


    }

    /**
     * if the music is already running and there are certain changes in the audio effects in the preferences we need to apply those changes
     * and also if not running we need to instantiate all the audio effects like bassboost, virtualizer and equalizer
     */
    public static void applyAudioEffects() {
        // Being static, it can be called without a service instance, but it reads the preferences
        // loaded by onStartCommand. The three effects are created only when all are null and mp
        // exists, at priority 0 on mp's current audio session. Each effect is enabled and tuned
        // when its dsp enable key is true and disabled otherwise. In the enabled path,
        // IllegalStateException from enabling and UnsupportedOperationException from tuning are
        // printed and skipped.
        if (mBassBoost == null && mVirtualizer == null && mEqualizer == null && mp != null) {
            /*noinspection ResourceType*/
            mBassBoost = new BassBoost(0, mp.getAudioSessionId());
            /*noinspection ResourceType*/
            mVirtualizer = new Virtualizer(0, mp.getAudioSessionId());
            /*noinspection ResourceType*/
            mEqualizer = new Equalizer(0, mp.getAudioSessionId());
        }

        if (mBassBoost != null) {
            if (sharedpreferences.getBoolean("dsp.bass.enable", false)) {
                try {
                    mBassBoost.setEnabled(sharedpreferences.getBoolean("dsp.bass.enable", false));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                try {
                    // Strength is stored as a string and parsed with Short.valueOf. The default
                    // "0" gives strength 0, and "500" gives 500 on the framework's 0 to 1000
                    // scale.
                    mBassBoost.setStrength(Short.valueOf(sharedpreferences.getString("dsp.bass.mode", "0")));
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            } else {
                mBassBoost.setEnabled(false);
            }
        }

        // The virtualizer follows the same pattern under the dsp.headphone keys.
        if (mVirtualizer != null) {
            if (sharedpreferences.getBoolean("dsp.headphone.enable", false)) {
                try {
                    mVirtualizer.setEnabled(sharedpreferences.getBoolean("dsp.headphone.enable", false));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                try {
                    mVirtualizer.setStrength(Short.valueOf(sharedpreferences.getString("dsp.headphone.mode", "0")));
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            } else {
                mVirtualizer.setEnabled(false);
            }
        }

        // The equalizer writes levels only while dsp.tone.enable is true. Disabling only switches
        // it off, so the effect keeps the levels it last received.
        if (mEqualizer != null) {
            if (sharedpreferences.getBoolean("dsp.tone.enable", false)) {
                try {
                    mEqualizer.setEnabled(sharedpreferences.getBoolean("dsp.tone.enable", false));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Levels are stored as one semicolon-separated string, one entry per band in band
                // order; the default holds five zeros.
                String[] levels = sharedpreferences.getString("dsp.tone.eq.custom", "0;0;0;0;0").split(";");
                // Every stored level goes to bands 0..n-1, for any number of bands.
                if (mEqualizer.getNumberOfBands() > 5) {
                    for (short i = 0; i < levels.length; i++) {
                        try {
                            // Each entry is multiplied by 100, rounded and cast to short, giving
                            // the millibels setBandLevel expects. Example: "3;0;-2.5;0;6" sets
                            // bands 0 to 4 to 300, 0, -250, 0 and 600.
                            mEqualizer.setBandLevel(i, (short) Math.round(Float.valueOf(levels[i]) * 100));
                        } catch (UnsupportedOperationException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A list with fewer entries than the device has bands leaves the remaining
                    // bands untouched.
                    for (short i = 0; i < levels.length; i++) {
                        try {
                            mEqualizer.setBandLevel(i, (short) Math.round(Float.valueOf(levels[i]) * 100));
                        } catch (UnsupportedOperationException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                mEqualizer.setEnabled(false);
            }
        }


    }

    /*disables and releases the bass boost, virtualizer and equalizer
      */
    public static void releaseAudioEffects() {
        // Each effect is disabled, released and nulled, so the next applyAudioEffects recreates
        // all three on the current mp session. A second call does nothing because of the null
        // checks.
        if (mBassBoost != null) {
            mBassBoost.setEnabled(false);
            mBassBoost.release();
            mBassBoost = null;
        }
        if (mVirtualizer != null) {
            mVirtualizer.setEnabled(false);
            mVirtualizer.release();
            mVirtualizer = null;
        }
        if (mEqualizer != null) {
            mEqualizer.setEnabled(false);
            mEqualizer.release();
            mEqualizer = null;
        }
    }

    /**
     * playing or pausing the song based on the player status and Apply effects, changes the notification, updating the request
     */
    public void playPauseSong() {
        //check for already playing
        if (mp != null && mp.isPlaying()) {
            // Pause records the paused state in both the Session flag and pause_clicked, and
            // resume clears both. The Session flag drives the notification icon and the call
            // listener, while pause_clicked guards the first step of playSong(path, ...).
            mp.pause();
            // Changing button image to play button
            if (MainActivity.btnPlayPause != null) {
                MainActivity.btnPlayPause.setBackgroundResource(R.drawable.bg_play);
            }

            if (MusicPlayerActivity.btnPlay != null) {
                MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_play);
                MusicPlayerActivity.startPlayProgressUpdater();
            }
            session.saveNotiBtnState(true);

            notificationHandler();

            pause_clicked = true;
        } else {
            // Resume song
            if (mp == null) {
                // After stopMusicService, or a completion with no list, mp is null, so a new
                // player is prepared from the static path; a failure there shows a toast.
                mp = new MediaPlayer();
                try {
                    mp.setDataSource(path);
                    mp.prepare();
                } catch (Exception e) {
                    Toast.makeText(this, "Oops..Something went wrong.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            mp.start();
            // Effects are reapplied after start. After a release, they are recreated on the new
            // player's session.
            applyAudioEffects();
            if (MainActivity.btnPlayPause != null) {
                MainActivity.btnPlayPause.setBackgroundResource(R.drawable.bg_pause);
            }

            if (MusicPlayerActivity.btnPlay != null) {
                MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_pause);
                MusicPlayerActivity.startPlayProgressUpdater();
            }

            session.saveNotiBtnState(false);
            pause_clicked = false;
            notificationHandler();

            if (MusicPlayerActivity.adapter != null) {
                MusicPlayerActivity.adapter.notifyDataSetChanged();
            }

            if (MusicPlayerActivity.playlistSongsAdapter != null) {
                MusicPlayerActivity.playlistSongsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * if the cursor is not null then we are trying to change the song by previous the book keeping the repeat button for the previous
     * click if the play list is changed the song id and the title will change
     */
    public void playPreviousSong() {
        // The custom list is handled first, and the system list only when it is null. On the
        // custom list the mode picks the row: repeat-one reloads the saved row, repeat-all steps
        // back, shuffle draws a random row, and plain mode steps back but loads nothing on the
        // first row. Each load resolves the song, updates the static fields, labels, album art,
        // star state and Session, then starts mp.
        if (custom_playlist_cursor != null) {
            position = custom_playlist_cursor.getPosition();

            if (is_repeat) {
                // The condition reduces to repeat_btn_clicks equal to 1. moveToPosition(position)
                // stays on the current row, so the same song is re-resolved and restarts from the
                // beginning.
                if (repeat_btn_clicks > 0 && repeat_btn_clicks == 1) {

                    custom_playlist_cursor.moveToPosition(position);
                    session.setPlayListPosition(position);
                    try {

                        Cursor songCursor = ListingHelper.getSongInfoById(this, custom_playlist_cursor.getString(custom_playlist_cursor.getColumnIndexOrThrow("song_id")));
                        songCursor.moveToFirst();
                        String path = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                        mp.reset();
                        mp.setDataSource(path);
                        mp.prepare();
                        songArtist = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                        songName = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                        MainActivity.artistName.setText(songArtist);
                        MainActivity.songName.setText(songName);
                        MainActivity.songName.setSelected(true);
                        session.setLoopingSongId(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)));
                        songCursor.close();

                        // The MediaStore _ID string is parsed to int here. A parse failure, or any
                        // earlier exception, skips the remaining updates in this try, but mp.start
                        // below still runs.
                        PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);

                        session.setCurrentPlayingSongId(session.getLoopingSongId());

                        if (MusicPlayerActivity.albumArt != null) {
                            Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                            Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());
                        }

                        if (MusicPlayerActivity.btnStar != null) {
                            MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                            MusicPlayerActivity.artistName.setText(songArtist);
                            MusicPlayerActivity.songName.setText(songName);
                        }

                        session.saveInfo(songArtist, songName);
                        session.setCurrentPlayingSongInfo(songArtist, songName);

                        songId = session.getCurrentPlayingSongId();
                        ListingHelper.saveSongInfoById(getApplicationContext(), session.getCurrentPlayingSongId());
                        Utils.setSongId(session.getCurrentPlayingSongId(), BackgroundMusicService.this);

                        session.setDisableButtons(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mp.start();
                    notificationHandler();
                    seekbarchange();

                } else if (repeat_btn_clicks > 1 && repeat_btn_clicks == 2) {

                    // Unlike plain mode, loading runs even when moveToPrevious fails on row 0;
                    // only the Session row update is skipped.
                    if (custom_playlist_cursor.moveToPrevious()) {
                        session.setPlayListPosition(custom_playlist_cursor.getPosition());
                    }
                    try {
                        Cursor songCursor = ListingHelper.getSongInfoById(this, custom_playlist_cursor.getString(custom_playlist_cursor.getColumnIndexOrThrow("song_id")));
                        songCursor.moveToFirst();
                        String path = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                        mp.reset();
                        mp.setDataSource(path);
                        mp.prepare();
                        songArtist = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                        songName = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                        session.setLoopingSongId(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)));
                        songCursor.close();

                        Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);

                        session.setCurrentPlayingSongId(session.getLoopingSongId());

                        if (MusicPlayerActivity.albumArt != null) {
                            Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                            Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());
                        }

                        if (MusicPlayerActivity.btnStar != null) {
                            MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                            MusicPlayerActivity.artistName.setText(songArtist);
                            MusicPlayerActivity.songName.setText(songName);
                        }


                        session.saveInfo(songArtist, songName);
                        session.setCurrentPlayingSongInfo(songArtist, songName);

                        songId = session.getCurrentPlayingSongId();

                        PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);

                        ListingHelper.saveSongInfoById(BackgroundMusicService.this, session.getLoopingSongId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mp.start();
                    notificationHandler();
                    seekbarchange();
                }
            } else if (is_shuffle) {
                try {
                    Random rand = new Random();
                    // nextInt(count) yields 0 to count-1. For an empty list it throws inside this
                    // try, the catch prints it, and mp.start starts whatever source the player
                    // still holds.
                    int currentSongIndex = rand.nextInt(custom_playlist_cursor.getCount());

                    session.setPlayListPosition(currentSongIndex);

                    custom_playlist_cursor.moveToPosition(currentSongIndex);

                    Cursor songCursor = ListingHelper.getSongInfoById(this, custom_playlist_cursor.getString(custom_playlist_cursor.getColumnIndexOrThrow("song_id")));
                    songCursor.moveToFirst();
                    String path = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    mp.reset();
                    mp.setDataSource(path);
                    mp.prepare();
                    songArtist = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                    songName = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                    MainActivity.artistName.setText(songArtist);
                    MainActivity.songName.setText(songName);
                    MainActivity.songName.setSelected(true);
                    session.setLoopingSongId(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)));
                    songCursor.close();


                    PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);
                    session.setCurrentPlayingSongId(session.getLoopingSongId());


                    if (MusicPlayerActivity.albumArt != null) {
                        Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                        Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());
                        MusicPlayerActivity.artistName.setText(songArtist);
                        MusicPlayerActivity.songName.setText(songName);
                    }
                    if (MusicPlayerActivity.btnStar != null) {
                        MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                    }

                    Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);
                    session.saveInfo(songArtist, songName);
                    session.setCurrentPlayingSongInfo(songArtist, songName);
                    songId = session.getCurrentPlayingSongId();
                    ListingHelper.saveSongInfoById(getApplicationContext(), session.getCurrentPlayingSongId());
                    session.setDisableButtons(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mp.start();
                notificationHandler();
                seekbarchange();

            } else {

                // Loads only when a previous row exists. On the first row nothing is loaded and
                // the current song keeps playing.
                if (custom_playlist_cursor.moveToPrevious()) {
                    session.setPlayListPosition(custom_playlist_cursor.getPosition());

                    try {
                        Cursor songCursor = ListingHelper.getSongInfoById(this, custom_playlist_cursor.getString(custom_playlist_cursor.getColumnIndexOrThrow("song_id")));
                        songCursor.moveToFirst();
                        String path = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                        mp.reset();
                        mp.setDataSource(path);
                        mp.prepare();
                        songArtist = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                        songName = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                        MainActivity.artistName.setText(songArtist);
                        MainActivity.songName.setText(songName);
                        MainActivity.songName.setSelected(true);
                        session.setLoopingSongId(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)));
                        songCursor.close();


                        PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);
                        session.setCurrentPlayingSongId(session.getLoopingSongId());


                        if (MusicPlayerActivity.albumArt != null) {
                            Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                            Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());

                        }

                        if (MusicPlayerActivity.btnStar != null) {
                            MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                            MusicPlayerActivity.artistName.setText(songArtist);
                            MusicPlayerActivity.songName.setText(songName);
                        }


                        session.saveInfo(songArtist, songName);
                        session.setCurrentPlayingSongInfo(songArtist, songName);


                        Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);
                        songId = session.getCurrentPlayingSongId();
                        ListingHelper.saveSongInfoById(getApplicationContext(), session.getCurrentPlayingSongId());
                        session.setDisableButtons(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mp.start();

                    notificationHandler();
                    seekbarchange();
                }
            }
        } else if (playlist_cursor != null) {

            // The system list ignores repeat and shuffle here and plays the previous row only if
            // there is one. Path and metadata come straight from the playlist row.
            if (playlist_cursor.moveToPrevious()) {
                session.setPlayListPosition(playlist_cursor.getPosition());

                try {
                    String path = playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    // A null player, as left by stopMusicService or a completion with no list, is
                    // recreated here before loading.
                    if (mp == null) {
                        mp = new MediaPlayer();
                    }
                    mp.reset();
                    mp.setDataSource(path);
                    mp.prepare();
                    songArtist = playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                    songName = playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));

                    // The system playlist row carries the audio id in Playlists.Members.AUDIO_ID,
                    // which becomes both the looping and the current song id.
                    session.setLoopingSongId(playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
                    PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);
                    session.saveInfo(songArtist, songName);
                    session.setCurrentPlayingSongInfo(songArtist, songName);
                    session.setCurrentPlayingSongId(session.getLoopingSongId());
                    songId = session.getCurrentPlayingSongId();

                    if (MusicPlayerActivity.albumArt != null) {
                        Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                        Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());
                        MusicPlayerActivity.artistName.setText(songArtist);
                        MusicPlayerActivity.songName.setText(songName);
                    }

                    Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);
                    ListingHelper.saveSongInfoById(BackgroundMusicService.this, session.getLoopingSongId());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Placed outside the try so the mini player refreshes even when loading failed,
                // showing the last static artist and title.
                if (MainActivity.artistName != null) {
                    MainActivity.artistName.setText(songArtist);
                    MainActivity.songName.setText(songName);

                    Utils.changeAlbumArts(BackgroundMusicService.this, MainActivity.spAlbumArt, session.getCurrentPlayingSongId());
                    Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());
                }

                if (MusicPlayerActivity.btnStar != null) {
                    MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                }


                mp.start();
                // UI and session flags are updated once the player plays.
                if (mp.isPlaying()) {
                    if (MusicPlayerActivity.btnPrev != null) {
                        MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_pause);
                    }

                    session.saveNotiBtnState(false);

                    session.resetLooping();
                    session.setDisableButtons(false);
                }

                applyAudioEffects();
                notificationHandler();
                seekbarchange();


            }

        }
    }

    /*if playlist cursor is initialized
     if it is random song  then generate the random length of song in playlist and move the cursor to that position
         retrieve the details based on the current details from the media store then calling the media player to prepare the song when
         everthing is ready.
     now if not random the check for the repeat button state and if repeat button otherwise handle the normal next song position calling
         calling the media player to prepare the song when the song is prepared we check for to enabling the equalizaer and
         repeat button state is normal repeat or not
     */
    public void playNextSong() {
        // Chooses the next song, with the custom list taking precedence over the system list. On
        // the custom list, shuffle draws a random row; otherwise the cursor advances, and then
        // repeat-one returns to the saved row while repeat-all and plain mode play the row
        // reached. On the system list, repeat-one replays the current row, repeat-all advances and
        // wraps, shuffle draws a random row, and plain mode advances and stops at the end.
        // onCompletion and the next buttons call it.
        if (custom_playlist_cursor != null) {

            Random rand = new Random();
            // The random index is drawn before the mode is known and is used only by shuffle. A
            // count of 0 makes nextInt throw here, outside any try, so the custom list must hold
            // at least one row.
            int currentSongIndex = rand.nextInt(custom_playlist_cursor.getCount());
            position = custom_playlist_cursor.getPosition();

            if (is_shuffle) {

                // Shuffle may draw the row already playing; with one row, nextInt(1) always
                // returns 0, so the same song restarts.
                if (custom_playlist_cursor.moveToPosition(currentSongIndex)) {
                    try {
                        Cursor songCursor = ListingHelper.getSongInfoById(this, custom_playlist_cursor.getString(custom_playlist_cursor.getColumnIndexOrThrow("song_id")));
                        songCursor.moveToFirst();
                        String path = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                        mp.reset();
                        mp.setDataSource(path);
                        mp.prepare();
                        songArtist = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                        songName = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                        session.setLoopingSongId(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)));
                        songCursor.close();

                        Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);

                        session.setCurrentPlayingSongId(session.getLoopingSongId());


                        if (MusicPlayerActivity.btnStar != null) {
                            MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                            MusicPlayerActivity.artistName.setText(songArtist);
                            MusicPlayerActivity.songName.setText(songName);
                        }
                        if (MusicPlayerActivity.albumArt != null) {
                            Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                            Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());
                        }


                        session.saveInfo(songArtist, songName);
                        session.setCurrentPlayingSongInfo(songArtist, songName);

                        PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);
                        songId = session.getCurrentPlayingSongId();

                        ListingHelper.saveSongInfoById(BackgroundMusicService.this, session.getLoopingSongId());
                        seekbarchange();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (MainActivity.artistName != null) {
                        MainActivity.artistName.setText(songArtist);
                        MainActivity.songName.setText(songName);

                        Utils.changeAlbumArts(BackgroundMusicService.this, MainActivity.spAlbumArt, session.getCurrentPlayingSongId());
                        Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());
                    }


                    if (MusicPlayerActivity.btnStar != null) {
                        MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                    }

                    // The player is started even when the try failed, in which case it starts
                    // whatever source it still holds.
                    mp.start();
                    applyAudioEffects();

                    if (mp.isPlaying()) {
                        if (MusicPlayerActivity.btnNext != null) {
                            MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_pause);
                        }

                        session.saveNotiBtnState(false);
                        session.resetLooping();
                        session.setDisableButtons(false);

                    }
                    notificationHandler();

                }

            } else {

                // The cursor is advanced first in every non-shuffle mode. On the last row
                // moveToNext fails; with repeat on the cursor goes to the first row, from which
                // repeat-one returns to the last and repeat-all plays on. Without repeat nothing
                // plays and only the log line below runs.
                if (custom_playlist_cursor.moveToNext() || (is_repeat && custom_playlist_cursor.moveToFirst())) {

                    // Example with 5 rows while row 2 plays: moveToNext reaches row 3, then
                    // moveToPosition(position) returns to row 2 and reloads it from the start. The
                    // condition reduces to repeat_btn_clicks equal to 1.
                    if (is_repeat && repeat_btn_clicks == 1 && repeat_btn_clicks > 0) {
                        custom_playlist_cursor.moveToPosition(position);
                        session.setPlayListPosition(custom_playlist_cursor.getPosition());

                        try {
                            Cursor songCursor = ListingHelper.getSongInfoById(this, custom_playlist_cursor.getString(custom_playlist_cursor.getColumnIndexOrThrow("song_id")));
                            songCursor.moveToFirst();
                            String path = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                            mp.reset();
                            mp.setDataSource(path);
                            mp.prepare();
                            songArtist = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                            songName = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                            session.setLoopingSongId(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)));
                            songCursor.close();


                            Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);
                            session.setCurrentPlayingSongId(session.getLoopingSongId());


                            if (MusicPlayerActivity.albumArt != null) {
                                Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                                Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());

                            }

                            session.saveInfo(songArtist, songName);
                            session.setCurrentPlayingSongInfo(songArtist, songName);
                            songId = session.getCurrentPlayingSongId();
                            PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);
                            ListingHelper.saveSongInfoById(BackgroundMusicService.this, session.getLoopingSongId());
                            seekbarchange();

                            if (MainActivity.artistName != null) {
                                MainActivity.artistName.setText(songArtist);
                                MainActivity.songName.setText(songName);

                                Utils.changeAlbumArts(BackgroundMusicService.this, MainActivity.spAlbumArt, session.getCurrentPlayingSongId());
                                Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());
                            }


                            if (MusicPlayerActivity.btnStar != null) {
                                MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                                MusicPlayerActivity.artistName.setText(songArtist);
                                MusicPlayerActivity.songName.setText(songName);
                            }

                            mp.start();
                            applyAudioEffects();


                            if (mp.isPlaying()) {

                                if (MusicPlayerActivity.btnNext != null) {
                                    MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_pause);
                                }

                                session.saveNotiBtnState(false);
                                session.resetLooping();
                                session.setDisableButtons(false);

                            }

                            notificationHandler();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (is_repeat && repeat_btn_clicks > 1 && repeat_btn_clicks == 2) {

                        // Repeat-all loads the row that moveToNext reached, or row 0 after the
                        // wrap. With 5 rows and row 4 playing, the next song is row 0.
                        session.setPlayListPosition(custom_playlist_cursor.getPosition());

                        try {
                            Cursor songCursor = ListingHelper.getSongInfoById(this, custom_playlist_cursor.getString(custom_playlist_cursor.getColumnIndexOrThrow("song_id")));
                            songCursor.moveToFirst();
                            String path = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                            mp.reset();
                            mp.setDataSource(path);
                            mp.prepare();
                            songArtist = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                            songName = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                            session.setLoopingSongId(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)));
                            songCursor.close();


                            session.setCurrentPlayingSongId(session.getLoopingSongId());
                            Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);


                            if (MusicPlayerActivity.btnStar != null) {
                                MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                                MusicPlayerActivity.artistName.setText(songArtist);
                                MusicPlayerActivity.songName.setText(songName);
                            }


                            if (MusicPlayerActivity.albumArt != null) {
                                Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                                Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());

                            }

                            session.saveInfo(songArtist, songName);
                            session.setCurrentPlayingSongInfo(songArtist, songName);
                            PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);
                            ListingHelper.saveSongInfoById(BackgroundMusicService.this, session.getLoopingSongId());
                            seekbarchange();

                            if (MainActivity.artistName != null) {
                                MainActivity.artistName.setText(songArtist);
                                MainActivity.songName.setText(songName);

                                Utils.changeAlbumArts(BackgroundMusicService.this, MainActivity.spAlbumArt, session.getCurrentPlayingSongId());
                                Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());

                            }

                            mp.start();
                            applyAudioEffects();

                            if (mp.isPlaying()) {
                                if (MusicPlayerActivity.btnNext != null) {
                                    MusicPlayerActivity.btnPlay.setBackgroundResource(R.drawable.bg_pause);
                                }

                                session.saveNotiBtnState(false);
                                session.resetLooping();
                                songId = session.getCurrentPlayingSongId();
                                session.setDisableButtons(false);
                            }

                            notificationHandler();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Reached in plain mode, and also when is_repeat is true with a counter
                        // other than 1 or 2. It plays the row moveToNext reached.
                        session.setPlayListPosition(custom_playlist_cursor.getPosition());

                        try {
                            Cursor songCursor = ListingHelper.getSongInfoById(this, custom_playlist_cursor.getString(custom_playlist_cursor.getColumnIndexOrThrow("song_id")));
                            songCursor.moveToFirst();
                            String path = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                            mp.reset();
                            mp.setDataSource(path);
                            mp.prepare();
                            songArtist = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                            songName = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                            MainActivity.artistName.setText(songArtist);
                            MainActivity.songName.setText(songName);
                            MainActivity.songName.setSelected(true);
                            session.setLoopingSongId(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)));
                            songCursor.close();


                            PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);

                            session.setCurrentPlayingSongId(session.getLoopingSongId());

                            if (MusicPlayerActivity.btnStar != null) {
                                MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                                MusicPlayerActivity.artistName.setText(songArtist);
                                MusicPlayerActivity.songName.setText(songName);
                            }


                            if (MusicPlayerActivity.albumArt != null) {
                                Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                                Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());

                            }


                            Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);
                            session.saveInfo(songArtist, songName);
                            session.setCurrentPlayingSongInfo(songArtist, songName);
                            songId = session.getCurrentPlayingSongId();
                            ListingHelper.saveSongInfoById(getApplicationContext(), session.getCurrentPlayingSongId());


                            session.setDisableButtons(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mp.start();
                        notificationHandler();
                        seekbarchange();


                    }
                } else {
                    // At the end of the custom playlist, repeat off, nothing plays. The player
                    // keeps its finished state.
                    Log.e("playlist_cursor next", " nothing to show ");
                }
            }


        } else if (playlist_cursor != null) {

            // position keeps the row from before any move, for repeat-one.
            position = playlist_cursor.getPosition();

            // On a system playlist repeat-one and repeat-all are handled in the repeat branch.
            // Repeat-all wraps from the last row to the first.
            if (is_repeat) {
                if ((repeat_btn_clicks > 0) && repeat_btn_clicks == 1) {
                    // Repeat-one reloads the same row. The looping and current song ids in the
                    // Session are not rewritten, so the star state reflects the id stored by the
                    // last load.
                    playlist_cursor.moveToPosition(position);
                    session.setPlayListPosition(position);

                    try {
                        String path = playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                        mp.reset();
                        mp.setDataSource(path);
                        mp.prepare();
                        songArtist = playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                        songName = playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));


                        if (MusicPlayerActivity.btnPlay != null) {
                            MusicPlayerActivity.artistName.setText(songArtist);
                            MusicPlayerActivity.songName.setText(songName);
                        }

                        if (MusicPlayerActivity.btnStar != null) {
                            MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mp.start();
                    notificationHandler();
                    seekbarchange();
                    applyAudioEffects();


                } else if ((repeat_btn_clicks > 0) && repeat_btn_clicks == 2) {
                    // An empty playlist fails both moves, so nothing loads and the player is left
                    // as it is.
                    if (playlist_cursor.moveToNext() || playlist_cursor.moveToFirst()) {
                        session.setPlayListPosition(playlist_cursor.getPosition());

                        try {
                            String path = playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                            mp.reset();
                            mp.setDataSource(path);
                            mp.prepare();
                            songArtist = playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                            songName = playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                            MainActivity.artistName.setText(songArtist);
                            MainActivity.songName.setText(songName);
                            MainActivity.songName.setSelected(true);
                            session.setLoopingSongId(playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
                            session.setCurrentPlayingSongId(session.getLoopingSongId());
                            if (MusicPlayerActivity.albumArt != null) {
                                Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                                Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());

                            }


                            PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);


                            if (MusicPlayerActivity.btnStar != null) {
                                MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                                MusicPlayerActivity.artistName.setText(songArtist);
                                MusicPlayerActivity.songName.setText(songName);

                            }


                            Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);
                            session.saveInfo(songArtist, songName);
                            session.setCurrentPlayingSongInfo(songArtist, songName);
                            ListingHelper.saveSongInfoById(getApplicationContext(), session.getCurrentPlayingSongId());
                            session.setDisableButtons(false);
                            songId = session.getCurrentPlayingSongId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mp.start();
                        notificationHandler();
                        seekbarchange();
                        applyAudioEffects();


                    }
                }
            } else if (is_shuffle) {
                try {
                    Random rand = new Random();
                    // (count - 1) + 1 equals count, so the index runs from 0 to count-1; for 10
                    // rows that is 0 to 9. An empty playlist makes nextInt throw inside the try,
                    // and mp.start below starts the old source.
                    int currentSongIndex = rand.nextInt((playlist_cursor.getCount() -
                            1) + 1);

                    playlist_cursor.moveToPosition(currentSongIndex);

                    session.setPlayListPosition(currentSongIndex);

                    String path = playlist_cursor.getString(playlist_cursor.
                            getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    mp.reset();
                    mp.setDataSource(path);
                    mp.prepare();

                    songArtist = playlist_cursor.getString(playlist_cursor.
                            getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                    songName = playlist_cursor.getString(playlist_cursor.
                            getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));

                    MainActivity.artistName.setText(songArtist);


                    MainActivity.songName.setText(songName);
                    MainActivity.songName.setSelected(true);
                    session.setLoopingSongId(playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
                    session.setCurrentPlayingSongId(session.getLoopingSongId());

                    PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);

                    session.saveInfo(songArtist, songName);
                    session.setCurrentPlayingSongInfo(songArtist, songName);

                    if (MusicPlayerActivity.albumArt != null) {
                        Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                        Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());

                    }
                    if (MusicPlayerActivity.btnStar != null) {
                        MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                        MusicPlayerActivity.artistName.setText(songArtist);
                        MusicPlayerActivity.songName.setText(songName);
                    }

                    Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);
                    songId = session.getCurrentPlayingSongId();
                    ListingHelper.saveSongInfoById(getApplicationContext(), session.getCurrentPlayingSongId());
                    session.setDisableButtons(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mp.start();
                notificationHandler();
                seekbarchange();
                applyAudioEffects();


            } else {
                // At the last row moveToNext fails and nothing is loaded, so after onCompletion
                // the player stays on the finished song.
                if (playlist_cursor.moveToNext()) {

                    try {
                        session.setPlayListPosition(playlist_cursor.getPosition());
                        String path = playlist_cursor.getString(playlist_cursor.
                                getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                        mp.reset();
                        mp.setDataSource(path);
                        mp.prepare();
                        songArtist = playlist_cursor.getString(playlist_cursor.
                                getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                        songName = playlist_cursor.getString(playlist_cursor.
                                getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));

                        MainActivity.artistName.setText(songArtist);
                        MainActivity.songName.setText(songName);
                        MainActivity.songName.setSelected(true);
                        session.setLoopingSongId(playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
                        session.setCurrentPlayingSongId(session.getLoopingSongId());

                        if (MusicPlayerActivity.btnStar != null) {
                            MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                        }

                        if (MusicPlayerActivity.albumArt != null) {
                            Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                            Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());
                        }

                        Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);

                        PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);

                        session.saveInfo(songArtist, songName);
                        session.setCurrentPlayingSongInfo(songArtist, songName);
                        ListingHelper.saveSongInfoById(getApplicationContext(),
                                session.getCurrentPlayingSongId());
                        songId = session.getCurrentPlayingSongId();
                        session.setDisableButtons(false);
                        if (MusicPlayerActivity.btnStar != null) {
                            MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                            MusicPlayerActivity.artistName.setText(songArtist);
                            MusicPlayerActivity.songName.setText(songName);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mp.start();
                    notificationHandler();
                    seekbarchange();
                    applyAudioEffects();
                }
            }
        }
    }

    /**
     * when song is clicked if the cursor is not null then the song is set and media player is prepared and played accordingly
     */
    public void playSong() {

        // Plays the row the active cursor already sits on, such as the row restored in
        // onStartCommand, and records that row in the Session. The system-list branch reads the
        // path and metadata from the row, while the custom branch resolves the row's song_id
        // first. Exceptions are printed, and mp.start still runs.
        if (playlist_cursor != null) {

            try {
                // The row is saved first, so the Session position matches the cursor even when
                // loading fails.
                session.setPlayListPosition(playlist_cursor.getPosition());
                String path = playlist_cursor.getString(playlist_cursor.
                        getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                mp.reset();
                mp.setDataSource(path);
                mp.prepare();
                songArtist = playlist_cursor.getString(playlist_cursor.
                        getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                songName = playlist_cursor.getString(playlist_cursor.
                        getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));


                MainActivity.artistName.setText(songArtist);
                MainActivity.songName.setText(songName);
                MainActivity.songName.setSelected(true);
                session.setLoopingSongId(playlist_cursor.getString(playlist_cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
                session.setCurrentPlayingSongId(session.getLoopingSongId());

                if (MusicPlayerActivity.albumArt != null) {
                    Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                    Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());

                }


                if (MusicPlayerActivity.btnStar != null) {
                    MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                    MusicPlayerActivity.artistName.setText(songArtist);
                    MusicPlayerActivity.songName.setText(songName);
                }


                PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);

                session.saveInfo(songArtist, songName);
                session.setCurrentPlayingSongInfo(songArtist, songName);
                Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);
                ListingHelper.saveSongInfoById(getApplicationContext(), session.getCurrentPlayingSongId());
                songId = session.getCurrentPlayingSongId();

                session.setDisableButtons(false);

                if (MusicPlayerActivity.adapter != null) {
                    MusicPlayerActivity.adapter.notifyDataSetChanged();
                }

                if (MusicPlayerActivity.playlistSongsAdapter != null) {
                    MusicPlayerActivity.playlistSongsAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mp.start();
            notificationHandler();
            seekbarchange();
            applyAudioEffects();
        } else if (custom_playlist_cursor != null) {
            session.setPlayListPosition(custom_playlist_cursor.getPosition());
            try {

                // The custom row holds only a song id, so the path, artist, title and _ID come
                // from a second cursor, which is closed once read.
                Cursor songCursor = ListingHelper.getSongInfoById(this, custom_playlist_cursor.getString(custom_playlist_cursor.getColumnIndexOrThrow("song_id")));

                songCursor.moveToFirst();

                String path = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));

                mp.reset();
                mp.setDataSource(path);
                mp.prepare();


                songArtist = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                songName = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));

                MainActivity.artistName.setText(songArtist);
                MainActivity.songName.setText(songName);
                MainActivity.songName.setSelected(true);

                session.setLoopingSongId(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)));
                songCursor.close();

                PlayListHandler.addToPlaylist(BackgroundMusicService.this, Integer.parseInt(session.getLoopingSongId()), -1);

                session.setCurrentPlayingSongId(session.getLoopingSongId());


                if (MusicPlayerActivity.albumArt != null) {
                    Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.albumArt, session.getCurrentPlayingSongId());
                    Utils.changeAlbumArts(BackgroundMusicService.this, MusicPlayerActivity.album_image, session.getCurrentPlayingSongId());

                }

                if (MusicPlayerActivity.btnStar != null) {
                    MusicPlayerActivity.btnStar.setChecked(dbHandler.checkSongExists(session.getLoopingSongId(), 1));
                    MusicPlayerActivity.artistName.setText(songArtist);
                    MusicPlayerActivity.songName.setText(songName);
                }

                session.saveInfo(songArtist, songName);
                session.setCurrentPlayingSongInfo(songArtist, songName);

                Utils.setSongId(session.getLoopingSongId(), BackgroundMusicService.this);
                songId = session.getCurrentPlayingSongId();

                ListingHelper.saveSongInfoById(getApplicationContext(), session.getCurrentPlayingSongId());

                session.setDisableButtons(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mp.start();
            notificationHandler();
            seekbarchange();
        }
    }


}
