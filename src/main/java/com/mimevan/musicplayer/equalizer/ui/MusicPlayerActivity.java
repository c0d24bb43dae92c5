/*
 * Runs the now-playing screen for one song. init takes the song from the launching intent: a data
 * URI whose path is looked up in MediaStore, a "song_id" extra, or a fixed fallback id. It stores
 * the song and playlist choice in Session, then starts BackgroundMusicService, which plays through
 * the shared static BackgroundMusicService.mp. Views, adapters and flags sit in public static
 * fields, so they can be reached without an instance. startPlayProgressUpdater polls the player
 * every second to move the seek bar. Playlist taps move the service's cursor and fire
 * btnPlayListSong, while the stop and home actions tear down visualizer and session state before
 * finishing.
 */
package com.mimevan.musicplayer.equalizer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.adapter.CustomPlaylistSongsAdapter;
import com.mimevan.musicplayer.equalizer.adapter.PlaylistSongsAdapter;
import com.mimevan.musicplayer.equalizer.utils.BackgroundMusicService;
import com.mimevan.musicplayer.equalizer.utils.DBHandler;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;
import com.mimevan.musicplayer.equalizer.utils.PlayListHandler;
import com.mimevan.musicplayer.equalizer.utils.PlaylistClass;
import com.mimevan.musicplayer.equalizer.utils.Session;
import com.mimevan.musicplayer.equalizer.utils.Utils;
import com.mimevan.musicplayer.equalizer.visualizer.VisualizerView;
import com.mimevan.musicplayer.equalizer.visualizer.renderer.BarGraphRenderer;
import com.mimevan.musicplayer.equalizer.visualizer.renderer.CircleRenderer;

import java.io.File;
import java.util.Random;

public class MusicPlayerActivity extends AppCompatActivity {

	private Intent intent;

	private String path;

	/**
	 * Application context, assigned in init rather than the activity, so the static field does not
	 * hold this activity.
	 */
	private static Context context;

	private ListView playList;

	private Cursor cursor;

	public static Button btnPlay;

	public static Button btnNext;

	public static Button btnPrev;

	public static Button btnStop;
	public static Button btnPlaylist;
	public static Button btnShuffle;
	public static Button btnRepeat;
	/**
	 * Playlist row taps call performClick on this button to start the selected song; its listener
	 * is not set in this class.
	 */
	public static Button btnPlayListSong;

	public static TextView artistName;

	public static TextView songName;

	public static ImageView albumArt;

	public static ImageView album_image;
	public static ImageView visualizerImage;
	public static ImageView equalizerImage;

	/**
	 * Created in onCreate before init runs, because init and addSongsToList both read and write
	 * it.
	 */
	public static Session session;

	public static SeekBar seeker;

	/**
	 * True from onCreate until the stop button or the home action sets it false.
	 */
	public static boolean isActivityRunning = false;
	/**
	 * Set by addSongsToList to match which adapter is in use; cleared on stop and when the
	 * playlist panel is hidden.
	 */
	public static boolean isCustomPlayList = false;

	public static VisualizerView mVisualizerView;

	/**
	 * After addSongsToList exactly one of these two adapters is non-null; the stop button nulls
	 * both.
	 */
	public static CustomPlaylistSongsAdapter adapter;
	public static PlaylistSongsAdapter playlistSongsAdapter;

	public static RelativeLayout timerContainer;

	public static TextView timerStart;

	private String songId;

	/**
	 * startPlayProgressUpdater reschedules itself on this handler once per second while the player
	 * is playing.
	 */
	public static Handler handler = new Handler();

	/**
	 * Read from intent extras, where 0 means none given; a positive value also becomes the
	 * session's active playlist.
	 */
	public static long playlist_id = 0;
	public static int custom_playlist_id = 0;
	public static boolean songFlag = false;

	public static RelativeLayout info_layout;

	public static Button btnAddToPlaylist;

	public static ToggleButton btnStar;

	/**
	 * Flips on each btnPlaylist click to swap the song list and the info layout.
	 */
	public boolean isPlayListShowing = false;

	private DBHandler dHandler;

	/**
	 * Set in init to 1 or 2 when a song id exists; it stays 0 otherwise, which showVisualizer
	 * treats like 2.
	 */
	private int visualizerIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.music_player);

		isActivityRunning = true;
		dHandler = new DBHandler(this);
		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.setHomeButtonEnabled(true);

			actionbar.setDisplayHomeAsUpEnabled(true);
		}

		session = new Session(this);

		init();

		// Needs playList, which init finds, and the playlist ids init stores in session.
		addSongsToList();

	}

	/**
	 * The seek bar max is set to the player's duration in onPrepared, so progress is in
	 * milliseconds: at 65000 ms of a 200000 ms track the bar sits at 32.5%. Each pass posts
	 * another pass one second later only while the player is playing, so polling ends by itself on
	 * pause or completion. timerStart is written only when there is no player.
	 */
	public static void startPlayProgressUpdater() {
		if (BackgroundMusicService.mp == null) {
			seeker.setProgress(0);
			timerStart.setText("0:00");
		} else {


			seeker.setProgress(BackgroundMusicService.mp.getCurrentPosition());

			if (BackgroundMusicService.mp.isPlaying()) {
				Runnable notification = new Runnable() {
					public void run() {

						startPlayProgressUpdater();

					}
				};
				handler.postDelayed(notification, 1000);
			} else {
				seeker.setProgress(BackgroundMusicService.mp.getCurrentPosition());
			}
		}
	}

	@SuppressLint("NewApi")
	private void init() {


		Intent i = getIntent();

		// A data URI is turned into a file path and matched to a MediaStore id. If nothing
		// matches, songId stays null and the query, service start and controls below are all
		// skipped.
		if (i.getData() != null) {
			Uri uri = i.getData();
			File f = new File(uri.getPath());

			songId = ListingHelper.getSongIdByPath(this, f.getPath());

			if (songId != null) {

				session.setCurrentPlayingSongId(songId);
				session.saveInfo(ListingHelper.getArtistNameBySongId(this, songId), ListingHelper.getSongNameById(this, songId));
				session.setCurrentPlayingSongInfo(ListingHelper.getArtistNameBySongId(this, songId), ListingHelper.getSongNameById(this, songId));
			} else {
				Toast.makeText(this, "Oops..Something went wrong. Please try again",
						Toast.LENGTH_LONG).show();
			}

		} else {
			// Without a data URI, the "song_id" extra is used, or else the fixed id "10".
			if (getIntent().hasExtra("song_id")) {
				songId = getIntent().getStringExtra("song_id");

			} else {
				songId = "10";
			}
			// Guards against an extra that is present but stored as null.
			if (songId != null) {

				session.setCurrentPlayingSongId(songId);
				session.saveInfo(ListingHelper.getArtistNameBySongId(this, songId), ListingHelper.getSongNameById(this, songId));
				session.setCurrentPlayingSongInfo(ListingHelper.getArtistNameBySongId(this, songId), ListingHelper.getSongNameById(this, songId));

			}
		}

		context = getApplicationContext();
		playlist_id = getIntent().getLongExtra("playlist_id", 0);
		// The key must match the sender's spelling exactly, or the id reads as 0.
		custom_playlist_id = getIntent().getIntExtra("custome_playlist_id", 0);


		// The two playlist kinds exclude each other in the session. If both extras are positive,
		// the custom id wins because it is applied second and resets the other to 0.
		if (playlist_id > 0) {

			session.setPlayListId(playlist_id);
			session.setCustomPlayListId(0);
		}
		if (custom_playlist_id > 0) {
			session.setCustomPlayListId(custom_playlist_id);
			session.setPlayListId(0);
		}
		// An explicit position overrides the saved one; otherwise the service resumes from the
		// session's stored position.
		if (getIntent().hasExtra("position")) {

			BackgroundMusicService.position = getIntent().getIntExtra("position", 0);
			session.setPlayListPosition(BackgroundMusicService.position);
		} else {
			BackgroundMusicService.position = session.getPlayListPosition();
		}

		BackgroundMusicService.songId = songId;

		// The stored song id is only seeded when empty; an existing value is kept.
		if (Utils.getSongId(this).equals(""))
			Utils.setSongId(songId, this);

		visualizerImage = (ImageView) findViewById(R.id.visualizer);
		equalizerImage = (ImageView) findViewById(R.id.equalizer);
		album_image = (ImageView) findViewById(R.id.song_album_art);
		mVisualizerView = (VisualizerView) findViewById(R.id.visualizerView);


		album_image.setVisibility(View.VISIBLE);
		mVisualizerView.setVisibility(View.GONE);


		btnPlayListSong = (Button) findViewById(R.id.play_list_song);

		playList = (ListView) findViewById(R.id.song_play_list);

		info_layout = (RelativeLayout) findViewById(R.id.info_layout);
		btnAddToPlaylist = (Button) findViewById(R.id.add_to_playlist);

		btnStar = (ToggleButton) findViewById(R.id.btn_star);

		btnAddToPlaylist = (Button) findViewById(R.id.add_to_playlist);

		btnStar.setBackgroundResource(R.drawable.btn_toggle);

		timerStart = (TextView) findViewById(R.id.timer);

		// The star shows whether this song is in DBHandler list 1.
		btnStar.setChecked(dHandler.checkSongExists(songId, 1));


		context = getApplicationContext();
		btnPlay = (Button) findViewById(R.id.btn_play);

		btnNext = (Button) findViewById(R.id.btn_forward);

		btnPrev = (Button) findViewById(R.id.btn_backward);

		btnStop = (Button) findViewById(R.id.btn_shutdown);

		btnRepeat = (Button) findViewById(R.id.btn_repeat);

		btnPlay.setBackgroundResource(R.drawable.bg_pause);

		btnStar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ToggleButton tb = (ToggleButton) v;

				// Uses the session's current song at click time, not songId, so the star follows
				// whatever song is playing.
				if (tb.isChecked()) {
					PlaylistClass playlist = new PlaylistClass(session.getCurrentPlayingSongId(), 1);

					dHandler.addPlaylist(playlist);

				} else {
					dHandler.deletePlaylist(session.getCurrentPlayingSongId());
				}
			}
		});

		btnAddToPlaylist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.addToPlaylist(MusicPlayerActivity.this, session.getCurrentPlayingSongId());
			}
		});


		// Icon depends on the click count: 1 gives repeat_one, 2 gives repeat_all, any other value
		// repeat_off. Nothing changes unless repeat is enabled.
		if (BackgroundMusicService.is_repeat) {
			if (BackgroundMusicService.repeat_btn_clicks == 1) {
				btnRepeat.setBackgroundResource(R.drawable.repeat_one);
			} else if (BackgroundMusicService.repeat_btn_clicks == 2) {
				btnRepeat.setBackgroundResource(R.drawable.repeat_all);
			} else {
				btnRepeat.setBackgroundResource(R.drawable.repeat_off);
			}
		}

		btnShuffle = (Button) findViewById(R.id.btn_shuffle);


		// Shuffle shows active only when the service flag and the session's main shuffle setting
		// are both on.
		if (BackgroundMusicService.is_shuffle && session.getMainShuffle()) {
			btnShuffle.setBackgroundResource(R.drawable.shuffle_active);
		}

		albumArt = (ImageView) findViewById(R.id.album_art);

		btnPlaylist = (Button) findViewById(R.id.btn_playlist);

		artistName = (TextView) findViewById(R.id.artist_name);

		// An empty stored name leaves the text from the layout in place; musicControlls later
		// fills it from MediaStore.
		if (!session.getCurrentPlayingSongArtist().equals("")) {
			artistName.setText(session.getCurrentPlayingSongArtist());
		}

		timerContainer = (RelativeLayout) findViewById(R.id.timer_container);

		if (songId != null) {
			Utils.changeAlbumArts(this, albumArt, songId);
			Utils.changeAlbumArts(this, album_image, songId);
		}

		songName = (TextView) findViewById(R.id.song_title);

		if (!session.getCurrentPlayingSongName().equals("")) {
			songName.setText(session.getCurrentPlayingSongName());
		}

		seeker = (SeekBar) findViewById(R.id.seek_bar);

		seeker.setIndeterminate(false);

		if (songId != null) {
			// The song's MediaStore row is fetched by _id with a bound argument; musicControlls
			// reads artist and title from this same cursor.
			String[] proj = {
					MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DURATION,

			};
			String where = "_id=?";

			String[] whereval = {songId};

			cursor = this.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					proj,
					where,
					whereval,
					null);

			// The service is started only when a row exists. path is published to the static field
			// before startService so the service can read it.
			if (cursor != null && cursor.moveToFirst()) {

				// The song being opened joins Recently Played. Integer.parseInt throws
				// NumberFormatException if the song id is not numeric.
				PlayListHandler.addToPlaylist(this, Integer.parseInt(songId), -1);
				int songDataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

				path = cursor.getString(songDataIndex);

				BackgroundMusicService.path = path;

				intent = new Intent(this, BackgroundMusicService.class)
						.putExtra("song_id", songId);

				this.startService(intent);
			}
			// The service may not have created the player yet, and when the MediaStore query found
			// no row it is not started at all. The activity creates the player here so that the
			// listener and visualizer below have an object to attach to.
			if (BackgroundMusicService.mp == null)
				BackgroundMusicService.mp = new MediaPlayer();

			// When preparation finishes, the seek bar range becomes the duration in milliseconds
			// and progress polling starts.
			BackgroundMusicService.mp.
					setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							seeker.setMax(BackgroundMusicService.mp.getDuration());
							session.setSeekbarWidth(seeker.getWidth());
							startPlayProgressUpdater();
						}
					});


			// Linked now while the view is hidden; showVisualizer links again each time it is
			// shown.
			mVisualizerView.link(BackgroundMusicService.mp);

			mVisualizerView.setEnabled(true);

			Random random = new Random();

			// picks renderer 1 (bar graph) or 2 (circle) for when the visualizer is shown
			visualizerIndex = (random.nextInt(2) + 1);

			// Must run before the cursor is closed, because it reads artist, title and data from
			// it.
			musicControlls();
			if (cursor != null)
				cursor.close();
		} else {


			Toast.makeText(this, "Oops.. Something went wrong. Please try another song.",
					Toast.LENGTH_SHORT).show();
		}

		playList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {

				// Moves the service's cursor for the active playlist kind to the tapped row,
				// triggers playback, then reloads the list from a fresh cursor.
				if (session.getCustomPlayListId() > 0) {
					BackgroundMusicService.custom_playlist_cursor.moveToPosition(position);
					btnPlayListSong.performClick();


					adapter.setSongsCursor(dHandler.getPlaylistSongsCursor(session.getCustomPlayListId()));
					adapter.notifyDataSetChanged();

				} else {
					BackgroundMusicService.playlist_cursor.moveToPosition(position);
					btnPlayListSong.performClick();

					playlistSongsAdapter.setPlayListSongsCursor(PlayListHandler.getPlaylistMembers(MusicPlayerActivity.this, session.getPlayListId(), 0, 0));
					playlistSongsAdapter.notifyDataSetChanged();
				}
			}
		});


		visualizerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hiding releases the visualizer and shows the album image. Showing relinks it to
				// the current player through showVisualizer.
				if (mVisualizerView.getVisibility() == View.VISIBLE) {
					mVisualizerView.setVisibility(View.GONE);
					if (mVisualizerView != null) {
						mVisualizerView.release();
						mVisualizerView.setEnabled(false);
					}
					album_image.setVisibility(View.VISIBLE);
				} else {

					mVisualizerView.setVisibility(View.VISIBLE);
					showVisualizer(visualizerIndex);
					album_image.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Index 1 adds bar graph renderers; 2 and any other value add the circle renderer. Every case
	 * first relinks the view to the current player.
	 */
	private void showVisualizer(int index) {

		switch (index) {
			case 1:
				mVisualizerView = (VisualizerView) findViewById(R.id.visualizerView);
				mVisualizerView.link(BackgroundMusicService.mp);
				mVisualizerView.setEnabled(true);
				addBarGraphRenderers();
				break;
			case 2:
				mVisualizerView = (VisualizerView) findViewById(R.id.visualizerView);
				mVisualizerView.link(BackgroundMusicService.mp);
				mVisualizerView.setEnabled(true);
				addCircleRenderer();
				break;

			default:
				mVisualizerView = (VisualizerView) findViewById(R.id.visualizerView);
				mVisualizerView.link(BackgroundMusicService.mp);
				mVisualizerView.setEnabled(true);
				addCircleRenderer();
				break;
		}
	}

	/**
	 * A positive custom playlist id in the session selects the database-backed adapter; otherwise
	 * the media playlist adapter is used with the session's playlist id.
	 */
	private void addSongsToList() {

		if (session.getCustomPlayListId() > 0) {
			Log.e("Custom play list id :", "id = " + session.getCustomPlayListId());
			adapter = new CustomPlaylistSongsAdapter(this, dHandler.getPlaylistSongsCursor(session.getCustomPlayListId()));
			playList.setAdapter(adapter);
			playlistSongsAdapter = null;
			isCustomPlayList = true;
		} else {
			Log.e("play list id :", "id = " + session.getPlayListId());
			playlistSongsAdapter = new PlaylistSongsAdapter(this, PlayListHandler.getPlaylistMembers(this, session.getPlayListId(), 0, 0));
			playList.setAdapter(playlistSongsAdapter);
			isCustomPlayList = false;
			adapter = null;
		}
	}


	/**
	 * Layers two bar graph renderers on one view: a thick 50 px blue pass and a 12 px purple pass,
	 * both at alpha 200 of 255, about 78% opaque.
	 */
	private void addBarGraphRenderers() {
		Paint paint = new Paint();
		paint.setStrokeWidth(50f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(200, 56, 138, 252));
		BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(16, paint, false);
		mVisualizerView.addRenderer(barGraphRendererBottom);

		Paint paint2 = new Paint();
		paint2.setStrokeWidth(12f);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.argb(200, 181, 111, 233));
		BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(4, paint2, true);
		mVisualizerView.addRenderer(barGraphRendererTop);
	}

	/**
	 * One fully opaque pink circle renderer with a 3 px anti-aliased stroke.
	 */
	private void addCircleRenderer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(3f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(255, 222, 92, 143));
		CircleRenderer circleRenderer = new CircleRenderer(paint, true);
		mVisualizerView.addRenderer(circleRenderer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
// Chk if result comes from the correct activity

		super.onActivityResult(requestCode, resultCode, data);

		// For request 123 with an OK result, playback resumes by clicking play, but only if the
		// player exists and is stopped.
		if (requestCode == 123) {
			if (resultCode == RESULT_OK) {

				if (BackgroundMusicService.mp != null) {
					if (!BackgroundMusicService.mp.isPlaying()) {
						btnPlay.performClick();
					}
				}
			}
		}

		// Request 100 comes from the equalizer icon opening SettingsActivity. On return, effects
		// are reapplied only if the player is playing.
		if (requestCode == 100) {

			if (BackgroundMusicService.mp != null
					&& BackgroundMusicService.mp.isPlaying())
				BackgroundMusicService.applyAudioEffects();
		}
	}

	/**
	 * Fills the artist and title views and the service's name fields from the MediaStore cursor,
	 * preferring non-empty values saved in the session. It then attaches the stop, playlist and
	 * equalizer listeners. The listeners are attached even when the cursor is missing or reading
	 * it throws.
	 */
	public void musicControlls() {

		try {
			if (cursor != null && cursor.moveToFirst()) {
				int artistindex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);

				String artist = cursor.getString(artistindex);

				int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
				String title = cursor.getString(titleIndex);


				// The final values for these two fields are set by the if blocks below.
				BackgroundMusicService.songName = session
						.getCurrentPlayingSongArtist().equals("") ? title
						: session.getCurrentPlayingSongArtist();
				BackgroundMusicService.songArtist = session
						.getCurrentPlayingSongArtist().equals("") ? artist
						: session.getCurrentPlayingSongArtist();

				if (session.getCurrentPlayingSongArtist().equals("")) {
					// Only when the session has no artist is the MediaStore artist shown, after
					// passing through Utils.checkUnknownLarge.
					artistName.setText(Utils.checkUnknownLarge(artist, 1));
					BackgroundMusicService.songArtist = Utils.checkUnknownLarge(artist, 1);

				} else {


					artistName.setText(session.getCurrentPlayingSongArtist());
					BackgroundMusicService.songArtist = session.getCurrentPlayingSongArtist();
				}

				if (session.getCurrentPlayingSongName().equals("")) {
					songName.setText(Utils.checkUnknownLarge(title, 3));
					BackgroundMusicService.songName = Utils.checkUnknownLarge(title, 3);
				} else {
					songName.setText(session.getCurrentPlayingSongName());
					BackgroundMusicService.songName = session.getCurrentPlayingSongName();
				}

				Utils.getFileNameWithoutExtension(cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));

				title.equals("");

			}
		} catch (IndexOutOfBoundsException e) {

			e.printStackTrace();
		}


		btnStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Names the service itself: intent stays null when the song was not found.
				MusicPlayerActivity.this.stopService(new Intent(MusicPlayerActivity.this, BackgroundMusicService.class));
				isActivityRunning = false;
				if (BackgroundMusicService.mp != null &&
						BackgroundMusicService.mp.isPlaying()) {

					if (MusicPlayerActivity.mVisualizerView != null) {
						MusicPlayerActivity.mVisualizerView.setEnabled(false);
						MusicPlayerActivity.mVisualizerView.release();
					}
				}
				BackgroundMusicService.is_service_running = false;
				MusicPlayerActivity.isCustomPlayList = false;
				session.saveNotiBtnState(false);
				session.resetLooping();
				session.resetCurrentPlayingInfo();
				session.setCurrentPlayingSongId("");
				session.setNowPlaying(-1L, -1L, -1L);
				session.setPlayListPosition(0);
				adapter = null;
				playlistSongsAdapter = null;
				MusicPlayerActivity.this.finish();
				MusicPlayerActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
		btnPlaylist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Showing the list hides the song info; hiding it restores the info and clears
				// isCustomPlayList.
				if (!isPlayListShowing) {

					isPlayListShowing = true;
					playList.setVisibility(View.VISIBLE);

					info_layout.setVisibility(View.GONE);
				} else {
					playList.setVisibility(View.GONE);
					info_layout.setVisibility(View.VISIBLE);
					isPlayListShowing = false;
					isCustomPlayList = false;
				}
			}
		});
		equalizerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Request code 100 is how onActivityResult knows to reapply audio effects.
				MusicPlayerActivity.this.startActivityForResult(new Intent(MusicPlayerActivity.this, SettingsActivity.class), 100);

			}
		});
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		switch (item.getItemId()) {

			// Up navigation releases and nulls the shared visualizer and marks the session as
			// coming from a playlist before finishing. Playback is not stopped here.
			case android.R.id.home:
				isActivityRunning = false;

				if (mVisualizerView != null) {
					mVisualizerView.setEnabled(false);
					mVisualizerView.release();
					mVisualizerView.setEnabled(false);
					mVisualizerView = null;
				}


				session.setfromPlaylist(true);
				MusicPlayerActivity.this.finish();
				MusicPlayerActivity.this.overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_right);


		}
		// Returns true for every item, including ids this switch does not handle.
		return true;
	}
}
