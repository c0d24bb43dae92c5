/*
 * Builds a ViewPager whose four pages are created on demand by index. It publishes the small
 * player's views through static fields and refreshes that player from Session each time the
 * activity resumes. The current song id in Session decides whether the player shows, and tapping
 * the player opens MusicPlayerActivity for that id. Because the fields are static, each new
 * MainActivity overwrites the views of the previous one, so code that reads them sees only the
 * latest screen.
 */
package com.mimevan.musicplayer.equalizer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.fragment.AlbumsFragment;
import com.mimevan.musicplayer.equalizer.fragment.ArtistsFragment;
import com.mimevan.musicplayer.equalizer.fragment.PlayListFragment;
import com.mimevan.musicplayer.equalizer.fragment.SongsFragment;
import com.mimevan.musicplayer.equalizer.utils.BackgroundMusicService;
import com.mimevan.musicplayer.equalizer.utils.Session;
import com.mimevan.musicplayer.equalizer.utils.Utils;

/**
 * The launcher: four tabs (songs, albums, artists, playlists) and the small player that
 * BackgroundMusicService drives through the static views below.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The array's length is the page count, and its order must match the cases of getItem: index 3
     * is Playlists.
     */
    private static final String[] TAB_TITLES = {"Songs", "Albums", "Artists", "Playlists"};

    public static View smallPlayer;

    public static ImageView spAlbumArt;

    public static TextView artistName;

    public static TextView songName;

    public static Button btnSPPrev;

    public static Button btnPlayPause;

    public static Button btnSPNext;

    /**
     * Created once per activity. Both onResume and the small player's click listener read the
     * current song from it.
     */
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        session = new Session(this);
        // AlbumAdapter displays art through the shared ImageLoader without setting it up itself.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a page it has not created yet, and
                // tags that fragment "android:switcher:<pager id>:<index>"; the tests find pages
                // by that tag. Any index above 2 falls to the default and yields a
                // PlayListFragment.
                switch (position) {
                    case 0:
                        return SongsFragment.createInstance();
                    case 1:
                        return AlbumsFragment.createInstance();
                    case 2:
                        return ArtistsFragment.createInstance();
                    default:
                        return PlayListFragment.createInstance();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });

        // The static references are set here, before any onResume reads them. This class attaches
        // no listener to the three buttons.
        smallPlayer = findViewById(R.id.small_player);
        spAlbumArt = (ImageView) findViewById(R.id.sp_album_art);
        artistName = (TextView) findViewById(R.id.sp_artist_name);
        songName = (TextView) findViewById(R.id.sp_song_name);
        btnSPPrev = (Button) findViewById(R.id.btn_sp_prev);
        btnPlayPause = (Button) findViewById(R.id.btn_play_pause);
        btnSPNext = (Button) findViewById(R.id.btn_sp_next);

        smallPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read when the player is tapped, so whichever song is current after
                // next or prev is the one opened.
                startActivity(new Intent(MainActivity.this, MusicPlayerActivity.class)
                        .putExtra("song_id", session.getCurrentPlayingSongId()));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The small player shows only while a song is current.
        if (!session.getCurrentPlayingSongId().equals("")) {
            smallPlayer.setVisibility(View.VISIBLE);
            songName.setText(session.getCurrentPlayingSongName());
            artistName.setText(session.getCurrentPlayingSongArtist());
            Utils.changeAlbumArts(this, spAlbumArt, session.getCurrentPlayingSongId());
            // The null check covers a service player that does not exist yet. A player that exists
            // but is paused shows the play image.
            if (BackgroundMusicService.mp != null && BackgroundMusicService.mp.isPlaying()) {
                btnPlayPause.setBackgroundResource(R.drawable.bg_pause);
            } else {
                btnPlayPause.setBackgroundResource(R.drawable.bg_play);
            }
        } else {
            smallPlayer.setVisibility(View.GONE);
        }
    }
}
