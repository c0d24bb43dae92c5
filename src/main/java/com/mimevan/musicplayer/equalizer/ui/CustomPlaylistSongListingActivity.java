/*
 * Shows one of two built-in playlists, chosen by the playlist_type extra (1 titled My Favorite, 2
 * titled Recently Played), as a ListView backed by a database Cursor from DBHandler. A tap saves
 * the song info, starts MusicPlayerActivity with the song id, playlist type and position, and
 * resets playback session state; a long press confirms, deletes the row on a background task, then
 * swaps a fresh cursor into the adapter. The activity owns the current cursor and closes it on
 * replacement and in onDestroy.
 */
package com.mimevan.musicplayer.equalizer.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.adapter.CustomPlaylistSongsAdapter;
import com.mimevan.musicplayer.equalizer.utils.DBHandler;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;
import com.mimevan.musicplayer.equalizer.utils.Session;

public class CustomPlaylistSongListingActivity extends AppCompatActivity {

    private ActionBar actionbar;

    private TextView playlistName;

    private ImageView playListImage;

    private ListView playList;

    /**
     * Read from the intent with default 0; only 1 and 2 set a title and a cursor, so any other
     * value leaves the title empty and cursor null.
     */
    int playlistType;

    private CustomPlaylistSongsAdapter adapter;

    private Session session;

    private DBHandler handler;

    private AdView adView;

    private LinearLayout adLayout;

    /**
     * Owned here: replaced after each delete and closed both before replacement and in onDestroy,
     * so the adapter must always hold the current instance.
     */
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_playlist_song_listing_activity);
        adView = (AdView) findViewById(R.id.adView);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        init();
        // Test ads go to the emulator and one listed device id; the ad container becomes visible
        // only once an ad loads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void init() {
        String title = "";
        playlistType = getIntent().getIntExtra("playlist_type", 0);
        actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        if (playlistType > 0 && playlistType == 1) {
            title = "My Favorite";
        } else if (playlistType > 0 && playlistType == 2) {
            title = "Recently Played";
        }
        actionbar.setTitle(title);
        handler = new DBHandler(this);
        session = new Session(this);
        if (playlistType > 0 && playlistType == 1) {
            cursor = handler.getPlaylistSongsCursor(1);
        } else if (playlistType > 0 && playlistType == 2) {
            cursor = handler.getPlaylistSongsCursor(2);
        }
        adapter = new CustomPlaylistSongsAdapter(this, cursor);
        playListImage = (ImageView) findViewById(R.id.album_art);
        playlistName = (TextView) findViewById(R.id.album_name);
        playList = (ListView) findViewById(R.id.all_list);
        // Reassigns adLayout to the ad_container view, replacing the ad_layout view found in
        // onCreate; because init runs before the listener is set, onAdLoaded shows this view.
        adLayout = (LinearLayout) findViewById(R.id.ad_container);
        playListImage.setImageResource(R.drawable.default_album);
        playlistName.setText(title);
        playList.setAdapter(adapter);
        playList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current cursor, so the id read here belongs
                // to the tapped row.
                String songId = adapter.getSongId(position);
                ListingHelper.saveSongInfoById(getApplicationContext(), songId);
                // The custome_playlist_id extra carries the playlist type, 1 or 2, not a database
                // id, together with the tapped position.
                startActivity(new Intent(CustomPlaylistSongListingActivity.this, MusicPlayerActivity.class).putExtra("song_id",
                        songId).putExtra("custome_playlist_id", playlistType).putExtra("position", position));
                // Saves the artist and song name looked up by id, then sets the notification
                // button state to false, resets current playing info and clears the looping song
                // id, all after the player activity has been started.
                session.saveInfo(ListingHelper.getArtistNameBySongId(CustomPlaylistSongListingActivity.this, songId),
                        ListingHelper.getSongNameById(CustomPlaylistSongListingActivity.this, songId));
                session.saveNotiBtnState(false);
                session.resetCurrentPlayingInfo();
                session.setLoopingSongId("");
                // RESULT_OK tells a caller that started this screen for a result that a song was
                // chosen; this activity itself stays open.
                setResult(RESULT_OK);
            }
        });
        playList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(CustomPlaylistSongListingActivity.this);
                dialog.setMessage("Delete from playlist?");
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The delete runs off the UI thread; the progress dialog shown in
                        // onPreExecute is dismissed in onPostExecute on the UI thread after the
                        // list is refreshed.
                        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                            ProgressDialog dialog;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                dialog = ProgressDialog.show(CustomPlaylistSongListingActivity.this, null, "Please Wait...");
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                adapter.notifyDataSetChanged();
                                adapter.notifyDataSetInvalidated();
                                cursor.close();
                                if (playlistType > 0 && playlistType == 1) {
                                    // A new cursor is needed because the old one, closed above,
                                    // does not show the deleted row.
                                    cursor = handler.getPlaylistSongsCursor(1);
                                    adapter.setSongsCursor(cursor);
                                } else if (playlistType > 0 && playlistType == 2) {
                                    cursor = handler.getPlaylistSongsCursor(2);
                                    adapter.setSongsCursor(cursor);
                                }
                                dialog.dismiss();
                                Toast.makeText(CustomPlaylistSongListingActivity.this, "Song removed from play list",
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                // Runs on the background thread with the position captured at the
                                // long press; the song id at that position is passed to
                                // handler.deletePlaylist.
                                handler.deletePlaylist(adapter.getSongId(position));
                                return true;
                            }
                        };
                        task.execute();
                    }
                });
                dialog.setNegativeButton("Cancel", null);
                dialog.show();
                // Returning true consumes the long press, so the tap listener does not also fire
                // for it.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the current cursor without querying again.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when playlist_type was neither 1 nor 2, so this check skips closing a cursor that
        // was never opened.
        if (cursor != null) {
            cursor.close();
        }
    }
}
