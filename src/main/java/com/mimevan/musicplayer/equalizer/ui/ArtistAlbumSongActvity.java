/*
 * Lists the songs of an album chosen by name: init reads the album_name extra, shows it as the
 * action bar title, and setupRecyclerView queries ListingHelper.getSongsList by that name rather
 * than by an album id. The adapter is created once in onCreate and only notified on resume, so the
 * underlying list is not reloaded while the activity lives.
 */
package com.mimevan.musicplayer.equalizer.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.adapter.SongsAdapter;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;
import com.mimevan.musicplayer.equalizer.utils.Session;
import com.mimevan.musicplayer.equalizer.utils.Utils;

public class ArtistAlbumSongActvity extends AppCompatActivity {

    private ActionBar actionbar;

    String album_name;

    private RecyclerView songsList;

    private SongsAdapter adapter;

    protected String songId;

    private Session session;

    ArrayAdapter<CharSequence> spinnerAdapter;

    View doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.songs_list_screen);
        init();
    }

    private void init() {
        actionbar = getSupportActionBar();
        // Must be read before setupRecyclerView runs at the end of init, since the song query uses
        // this name.
        album_name = getIntent().getStringExtra("album_name");
        actionbar.setTitle(Utils.checkUnknownLarge(album_name, 2));
        session = new Session(this);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        songsList = (RecyclerView) findViewById(R.id.recyclerView);
        setupRecyclerView(songsList);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SongsAdapter(this, ListingHelper.getSongsList(this, album_name, 0, 0));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
        // Always true, so other menu items count as handled without any effect.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only redraws rows from the list fetched in onCreate; songs added or removed meanwhile do
        // not appear.
        adapter.notifyDataSetChanged();
    }
}
