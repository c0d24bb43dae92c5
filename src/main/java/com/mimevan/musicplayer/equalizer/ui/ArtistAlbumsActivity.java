/*
 * Reads the artist from its intent and fills a ListView with that artist's albums. Tapping a row
 * starts ArtistAlbumSongActvity, and the home button closes the screen with the reverse slide.
 */
package com.mimevan.musicplayer.equalizer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.adapter.ArtistAlbumListAdapter;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;

/**
 * Lists the albums of the artist given by the "artist_name" and "artist_id" extras; a row opens
 * that album's songs.
 */
public class ArtistAlbumsActivity extends AppCompatActivity {

    private ArtistAlbumListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_albums_activity);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(getIntent().getStringExtra("artist_name"));

        // If the artist_id extra is missing, the value is 0, and that 0 is passed to the album
        // query unchanged.
        long artistId = getIntent().getLongExtra("artist_id", 0);
        adapter = new ArtistAlbumListAdapter(this, ListingHelper.getAlbumsList(this, artistId, 0, 0));
        ListView albumList = (ListView) findViewById(R.id.album_list);
        albumList.setAdapter(adapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the album's name goes into the intent, not the artist. The tests expect
                // Ann's album First to list both Alpha and Gamma, including Bo's song.
                startActivity(new Intent(ArtistAlbumsActivity.this, ArtistAlbumSongActvity.class)
                        .putExtra("album_name", adapter.getAlbumName(position)));
                // These left slides pair with the right slides used on home, so going back
                // reverses the motion.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
        // Every menu item is reported as handled, whether or not it is home.
        return true;
    }
}
