/*
 * Lists the songs of one playlist, whose id arrives as the "playlist_id" intent extra, by loading
 * a cursor from PlayListHandler.getPlaylistMembers into a PlaylistSongsAdapter. A tap records the
 * song in Session and starts MusicPlayerActivity. A long press asks for confirmation and then
 * removes the song in an AsyncTask, requerying the cursor on the main thread afterwards. A header
 * row built from playlist_footer opens MultiSelectActivity to add songs, and onResume requeries so
 * that returning from there shows the new members. An ad banner is requested on create, and its
 * container is made visible only once an ad has loaded.
 */
package com.mimevan.musicplayer.equalizer.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.adapter.PlaylistSongsAdapter;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;
import com.mimevan.musicplayer.equalizer.utils.PlayListHandler;
import com.mimevan.musicplayer.equalizer.utils.Session;

public class PlaylistSongListingActivity extends AppCompatActivity {
    private PlaylistSongsAdapter adapter;
    private ListView playList;
    /**
     * Replaced on every reload (init, after a delete, onResume), and each new cursor is handed to
     * the adapter through setPlayListSongsCursor.
     */
    private Cursor cursor;
    private TextView footerText;
    /**
     * Added to the list as a header view, not a footer, so each list position is one more than the
     * matching adapter index.
     */
    protected View footerView;
    /**
     * Kept as the raw extra string and parsed with Long.parseLong at each use, so a missing or
     * non-numeric extra throws NumberFormatException at the first parse in init.
     */
    private String playlistId;
    private Session session;
    private ActionBar actionbar;
    private LinearLayout adLayout;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_song_screen);
        // Both ad views are looked up before init so the listener below can reach adLayout.
        adView = (AdView) findViewById(R.id.adView);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        // Must run after setContentView, because init resolves the list and header views by id.
        init();


        // Emulators and the listed device id are registered as test devices, so they receive test
        // ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // All Emulators
                .addTestDevice("TEST_DEVICE_ID")  // An example device ID
                .build();

        adView.loadAd(adRequest);


        // The ad container is shown only from onAdLoaded, so a failed request leaves it in its
        // layout-defined state.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void init() {
        playlistId = getIntent().getStringExtra("playlist_id");
        actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // The title is looked up through PlayListHandler using the same id string that is parsed
        // for the member query.
        actionbar.setTitle(PlayListHandler.getPlayListName(this, playlistId));
        session = new Session(this);
        playList = (ListView) findViewById(R.id.playlist_listview);
        // The header is inflated with no parent; its layout params come from the ListView once it
        // is added.
        footerView = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.playlist_footer, null, false);
        // Added before setAdapter, because some platform versions reject header views added after
        // the adapter is set.
        playList.addHeaderView(footerView);

        cursor = PlayListHandler.getPlaylistMembers(this,
                Long.parseLong(playlistId), 0, 0);
        adapter = new PlaylistSongsAdapter(this, cursor);
        playList.setAdapter(adapter);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        // An empty playlist gets "Add Songs" and a non-empty one "Add More Songs"; onResume and
        // the delete path apply the same rule.
        if (cursor.getCount() > 0) {
            footerText.setText("Add More Songs");
        } else {
            footerText.setText("Add Songs");
        }
        playList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header view occupies position 0
                String songId = adapter.getSongId(position - 1);
                // Writes the song, album and artist ids to Session as now playing before the
                // player activity starts.
                ListingHelper.saveSongInfoById(getApplicationContext(), songId);
                // The playlist id travels as a long here but as a string to MultiSelectActivity,
                // so each receiver must read its own type. For example, a tap on list position 3
                // sends "position" 2, its adapter index.
                startActivity(new Intent(PlaylistSongListingActivity.this,
                        MusicPlayerActivity.class).putExtra("song_id", songId).putExtra(
                        "playlist_id", Long.parseLong(playlistId)).putExtra(
                        "position", position - 1));
                // Stores the artist name and title for the tapped song; either can be null if
                // MediaStore no longer has the id.
                session.saveInfo(ListingHelper.getArtistNameBySongId(
                                PlaylistSongListingActivity.this, songId),
                        ListingHelper.getSongNameById(
                                PlaylistSongListingActivity.this, songId));
                // Clears the notification button state, the current playing info and the looping
                // song id, so the player starts from a fresh session for this song.
                session.saveNotiBtnState(false);
                session.resetCurrentPlayingInfo();
                session.setLoopingSongId("");
                // This only sets the result for a caller that started this screen for a result;
                // the activity stays open behind the player.
                setResult(RESULT_OK);
            }
        });
        playList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(PlaylistSongListingActivity.this);
                dialog.setMessage("Delete from playlist?");
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The removal runs off the main thread. The cursor and adapter are touched
                        // only in onPreExecute and onPostExecute, which run on the main thread.
                        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                            ProgressDialog dialog;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // The progress dialog blocks the screen until onPostExecute
                                // dismisses it.
                                dialog = ProgressDialog.show(PlaylistSongListingActivity.this, null, "Please Wait...");
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                // The list is requeried whether or not the removal succeeded, so
                                // it always matches the stored playlist.
                                cursor = PlayListHandler
                                        .getPlaylistMembers(PlaylistSongListingActivity.this,
                                                Long.parseLong(playlistId), 0, 0);
                                adapter.setPlayListSongsCursor(cursor);
                                // The label is set back to "Add Songs" once the playlist is empty.
                                if (cursor.getCount() <= 0) {
                                    footerText.setText("Add Songs");
                                }
                                dialog.dismiss();
                                Toast.makeText(PlaylistSongListingActivity.this, result ? "Song removed from play list"
                                        : "Oops..Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                            }

                            // The song id is read from the adapter with the same minus-one offset
                            // the tap handler uses, because the header sits at position 0.
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                // Reports what removeFromPlaylist returned, so the toast says
                                // whether the song was removed.
                                return PlayListHandler
                                        .removeFromPlaylist(
                                                PlaylistSongListingActivity.this,
                                                Long.parseLong(playlistId),
                                                adapter.getSongId(position - 1));
                            }
                        };
                        // execute() must be called on the main thread; here it runs inside the
                        // dialog's button callback.
                        task.execute();
                    }
                });
                // A null listener just dismisses the dialog, leaving the playlist unchanged.
                dialog.setNegativeButton("Cancel", null);
                dialog.show();
                // Returning true consumes the long press, so onItemClick does not also fire and
                // start playback.
                return true;
            }
        });

        // The clickable area is the header's inner layout, not the header view itself.
        LinearLayout btnAddMoreSongs = (LinearLayout) footerView.findViewById(R.id.btn_playlist_footer);
        btnAddMoreSongs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlaylistSongListingActivity.this,
                        MultiSelectActivity.class).putExtra("playlist_id", playlistId));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's up button is handled; it closes the screen with a
        // slide-out-to-the-right animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_right);
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch the members are queried
        // twice, once in init and once here.
        cursor = PlayListHandler.getPlaylistMembers(this,
                Long.parseLong(playlistId), 0, 0);
        adapter.setPlayListSongsCursor(cursor);
        // The label is recomputed in both directions here, whereas the delete path only switches
        // it back to "Add Songs".
        footerText.setText(cursor.getCount() > 0 ? "Add More Songs" : "Add Songs");
    }
}
