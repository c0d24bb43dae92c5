package com.mimevan.musicplayer.equalizer.ui;

import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;
import com.mimevan.musicplayer.equalizer.utils.PlayListHandler;

/**
 * Lists every song with a check box; the button adds the checked songs to the playlist given by
 * the "playlist_id" extra and closes the screen.
 */
public class MultiSelectActivity extends AppCompatActivity {

    private String playlistId;

    private ListView songList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_select_activity);
        // Kept as the string from the intent and handed unchanged to PlayListHandler.
        playlistId = getIntent().getStringExtra("playlist_id");

        songList = (ListView) findViewById(R.id.song_list);
        // The cursor's _id is the song id, so the checked item ids are the checked songs.
        songList.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice,
                ListingHelper.getSongsList(this, 0, 0), new String[]{MediaStore.Audio.Media.TITLE},
                new int[]{android.R.id.text1}, 0));

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedItemIds needs an adapter with stable ids, which a cursor adapter has.
                // With nothing checked, no song is added and the screen still closes.
                for (long songId : songList.getCheckedItemIds()) {
                    // PlayListHandler takes the song id as an int, so this holds only for ids
                    // within int range.
                    PlayListHandler.addSongtoCustomplayList(MultiSelectActivity.this, playlistId, (int) songId, false);
                }
                finish();
            }
        });
    }
}
