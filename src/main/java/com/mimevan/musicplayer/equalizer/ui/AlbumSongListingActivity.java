/*
 * Lists the songs of one album, identified by the album_id, album_name and artist_name extras of
 * the starting intent. onCreate inflates the screen, runs init to read the extras and fill the
 * header with title, album art and names, starts an ad request, and only then builds the song
 * list, because setupRecyclerView parses the albumId that init sets. onResume and onBackPressed
 * both act on the adapter, so both depend on onCreate having completed.
 */
package com.mimevan.musicplayer.equalizer.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.adapter.SongsAdapter;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;
import com.mimevan.musicplayer.equalizer.utils.Session;
import com.mimevan.musicplayer.equalizer.utils.Utils;

public class AlbumSongListingActivity extends AppCompatActivity {

    private ActionBar actionbar;

    private String albumNameParent;

    private TextView albumName;

    private TextView artistName;

    private ImageView albumArt;

    protected String albumId;

    protected String songId;

    private SongsAdapter adapter;

    private Session session;

    private AdView adView;

    private LinearLayout adLayout;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_song_listing_activity);
        adView = (AdView) findViewById(R.id.adView);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        recyclerView = (RecyclerView) findViewById(R.id.all_list);
        init();
        // The builder marks the emulator and one more device id as test devices, so those receive
        // test ads; the ad container is made visible only from onAdLoaded.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLayout.setVisibility(View.VISIBLE);
            }
        });
        setupRecyclerView(recyclerView);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(AlbumSongListingActivity.this));
        // Long.parseLong throws NumberFormatException if the album_id extra is missing or not
        // numeric, so the intent must carry a decimal id as a string.
        adapter = new SongsAdapter(this, ListingHelper.getSongsList(this, Long.parseLong(albumId), 0, 0));
        recyclerView.setAdapter(adapter);
    }

    private void init() {
        actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        session = new Session(this);
        albumNameParent = getIntent().getStringExtra("album_name");
        actionbar.setTitle(albumNameParent);
        String artistNameParent = getIntent().getStringExtra("artist_name");
        albumId = getIntent().getStringExtra("album_id");
        albumName = (TextView) findViewById(R.id.album_name);
        albumArt = (ImageView) findViewById(R.id.album_art);
        // With no art URI the ImageView keeps whatever image its layout sets.
        String uri = ListingHelper.getAlbumArtFromAlbumId(this, albumId);
        if (uri != null) {
            albumArt.setImageURI(Uri.parse(uri));
        }
        // The album name passes 2 and the artist name passes 1 to checkUnknownLarge, the same 2
        // that ArtistAlbumSongActvity passes for its album title.
        albumName.setText(Utils.checkUnknownLarge(albumNameParent, 2));
        artistName = (TextView) findViewById(R.id.album_artist);
        artistName.setText(Utils.checkUnknownLarge(artistNameParent, 1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which finishes the activity; the selection is still
        // cleared on the adapter before the slide transition is set.
        adapter.removeSelection();
        adapter.notifyDataSetChanged();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
