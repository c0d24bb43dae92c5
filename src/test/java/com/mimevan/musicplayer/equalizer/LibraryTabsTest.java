/*
 * Each test starts from the library and static state that AppTestCase sets up. It works the UI
 * through clicks, long presses and dialog confirmations, then checks row texts, started intents,
 * stored playlists and toasts. Rows are read in order through column, so every expected list is in
 * the order the screen shows.
 */
package com.mimevan.musicplayer.equalizer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.mimevan.musicplayer.equalizer.ui.AlbumSongListingActivity;
import com.mimevan.musicplayer.equalizer.ui.ArtistAlbumSongActvity;
import com.mimevan.musicplayer.equalizer.ui.ArtistAlbumsActivity;
import com.mimevan.musicplayer.equalizer.ui.CustomPlaylistSongListingActivity;
import com.mimevan.musicplayer.equalizer.ui.MainActivity;
import com.mimevan.musicplayer.equalizer.ui.MultiSelectActivity;
import com.mimevan.musicplayer.equalizer.ui.PlaylistSongListingActivity;
import com.mimevan.musicplayer.equalizer.utils.BackgroundMusicService;
import com.mimevan.musicplayer.equalizer.utils.PlayListHandler;
import com.mimevan.musicplayer.equalizer.utils.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTabsTest extends AppTestCase {

    /**
     * The cast requires the now_playing view's background to be a plain ColorDrawable.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.now_playing).getBackground()).getColor();
    }

    @Test
    public void songsTabListsEverySongWithItsStarAndTheNowPlayingRow() {
        // Beta is made current before the tab is built, which is why its row, index 1, gets
        // tinted.
        new Session(app).setNowPlaying(beta, 0, 0);
        ViewGroup songs = tab(launchMain(), 0);

        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), column(songs, R.id.song_name));
        assertEquals(Arrays.asList("Ann", "Ann", "Bo"), column(songs, R.id.song_artist));
        // Traced: 125000 ms is 125 s, shown as 2:05; 62000 ms is 1:02; 3725000 ms is 1 h 2 min 5
        // s, shown as 1:02:05 with an hours field.
        assertEquals(Arrays.asList("2:05", "1:02", "1:02:05"), column(songs, R.id.song_time));
        assertEquals(Color.TRANSPARENT, background(songs.getChildAt(0)));
        assertEquals(app.getResources().getColor(R.color.light_blue), background(songs.getChildAt(1)));

        ToggleButton star = (ToggleButton) songs.getChildAt(2).findViewById(R.id.btn_fav);
        star.performClick();
        assertTrue(star.isChecked());
        // The first tap on Gamma's star stores its id under local playlist type 1. The second tap
        // removes it and leaves that list empty.
        assertEquals(Arrays.asList(String.valueOf(gamma)), localPlaylist(1));
        star.performClick();
        assertEquals(Collections.emptyList(), localPlaylist(1));
    }

    @Test
    public void albumsTabOpensTheSongsOfTheTappedAlbum() {
        ViewGroup albums = tab(launchMain(), 1);
        // There is one row per album. First holds both Alpha and Gamma, yet both rows show Ann.
        assertEquals(Arrays.asList("First", "Second"), column(albums, R.id.album_title));
        assertEquals(Arrays.asList("Ann", "Ann"), column(albums, R.id.album_artist));
        ImageView art = (ImageView) albums.getChildAt(0).findViewById(R.id.album_art);
        // The song files are empty temporary files with no art, so the row falls back to
        // default_album.
        assertEquals(R.drawable.default_album, shadowOf(art.getDrawable()).getCreatedFromResId());

        albums.getChildAt(0).performClick();
        AlbumSongListingActivity album = follow(AlbumSongListingActivity.class);
        assertEquals("First", text(album.getWindow().getDecorView(), R.id.album_name));
        assertEquals(Arrays.asList("Alpha", "Gamma"), column((ViewGroup) album.findViewById(R.id.all_list), R.id.song_name));
    }

    @Test
    public void artistsTabLeadsThroughTheArtistsAlbumsToAnAlbumsSongs() {
        ViewGroup artists = tab(launchMain(), 2);
        assertEquals(Arrays.asList("Ann", "Bo"), column(artists, R.id.artist_name));
        // Ann has Alpha on First and Beta on Second, giving two albums and two tracks. Bo has only
        // Gamma.
        assertEquals(Arrays.asList("2 Albums,2 Tracks", "1 Albums,1 Tracks"), column(artists, R.id.artist_desc));

        artists.getChildAt(0).performClick();
        ArtistAlbumsActivity annsAlbums = follow(ArtistAlbumsActivity.class);
        assertEquals("Ann", annsAlbums.getActionBar().getTitle());
        ListView albums = (ListView) annsAlbums.findViewById(R.id.album_list);
        assertEquals(Arrays.asList("First", "Second"), column(albums, R.id.artist_name));
        // Each row counts the artist's songs in that album against the album's total: Ann has 1 of
        // First's 2 songs and 1 of Second's 1.
        assertEquals(Arrays.asList("1 of 2 Songs", "1 of 1 Songs"), column(albums, R.id.artist_desc));

        shadowOf(albums).performItemClick(0);
        ArtistAlbumSongActvity songs = follow(ArtistAlbumSongActvity.class);
        assertEquals(Arrays.asList("Alpha", "Gamma"), column((ViewGroup) songs.findViewById(R.id.recyclerView), R.id.song_name));
    }

    @Test
    public void playlistsTabOpensRecentlyPlayedWhoseRowsPlayAndGoOnLongPress() {
        PlayListHandler.addToPlaylist(app, (int) alpha, -1);
        PlayListHandler.addToPlaylist(app, (int) gamma, -1);
        ViewGroup playlists = tab(launchMain(), 3);
        // The first two rows are fixed lists, so user playlists start at row 2, which the later
        // tests rely on.
        assertEquals(Arrays.asList("Recently Played", "Favorites"), column(playlists, R.id.artist_name));

        playlists.getChildAt(0).performClick();
        CustomPlaylistSongListingActivity recent = follow(CustomPlaylistSongListingActivity.class);
        ListView rows = (ListView) recent.findViewById(R.id.all_list);
        assertEquals(Arrays.asList("Alpha", "Gamma"), column(rows, R.id.song_name));

        shadowOf(rows).performItemClick(1);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(String.valueOf(gamma), play.getStringExtra("song_id"));
        // Row 1 is Gamma. The intent identifies the list as custome_playlist_id 2 and the row as
        // position 1.
        assertEquals(2, play.getIntExtra("custome_playlist_id", 0));
        assertEquals(1, play.getIntExtra("position", -1));

        rows.getChildAt(0).performLongClick();
        confirm();
        // A long press and OK on row 0 remove Alpha both from local playlist type 2 and from the
        // rows on screen.
        assertEquals(Arrays.asList(String.valueOf(gamma)), localPlaylist(2));
        assertEquals(Arrays.asList("Gamma"), column(rows, R.id.song_name));
        assertEquals("Song removed from play list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserPlaylistListsItsMembersPlaysRemovesAndAddsSongs() {
        // The returned id is a String, but the player intent carries it as a long.
        String road = PlayListHandler.createPlaylistFromUser(app, "Road", false);
        PlayListHandler.addSongtoCustomplayList(app, road, (int) beta, true);
        ViewGroup playlists = tab(launchMain(), 3);
        assertEquals("Road", text(playlists.getChildAt(2), R.id.artist_name));

        playlists.getChildAt(2).performClick();
        PlaylistSongListingActivity screen = follow(PlaylistSongListingActivity.class);
        ListView rows = (ListView) screen.findViewById(R.id.playlist_listview);
        // On this screen row 0 is the footer and songs start at row 1. The footer reads "Add More
        // Songs" while the playlist has songs.
        assertEquals("Add More Songs", text(rows.getChildAt(0), R.id.footer_text));
        assertEquals("Beta", text(rows.getChildAt(1), R.id.song_name));

        shadowOf(rows).performItemClick(1);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(String.valueOf(beta), play.getStringExtra("song_id"));
        assertEquals(Long.parseLong(road), play.getLongExtra("playlist_id", 0));

        rows.getChildAt(1).performLongClick();
        confirm();
        assertEquals(0, PlayListHandler.getPlaylistMembers(app, Long.parseLong(road), 0, 0).getCount());
        // Once Beta is removed the playlist is empty and the footer switches to "Add Songs".
        assertEquals("Add Songs", text(rows.getChildAt(0), R.id.footer_text));
        assertNoMediaMountedBroadcast();

        rows.getChildAt(0).findViewById(R.id.btn_playlist_footer).performClick();
        MultiSelectActivity picker = follow(MultiSelectActivity.class);
        ListView songs = (ListView) picker.findViewById(R.id.song_list);
        // Checking picker rows 0 and 2 selects Alpha and Gamma, and the Add button files their ids
        // into Road.
        shadowOf(songs).performItemClick(0);
        shadowOf(songs).performItemClick(2);
        picker.findViewById(R.id.btn_add).performClick();
        assertTrue(picker.isFinishing());
        // Road now holds exactly the two picked songs, with Alpha first.
        Cursor members = PlayListHandler.getPlaylistMembers(app, Long.parseLong(road), 1, 0);
        assertEquals(2, members.getCount());
        members.moveToFirst();
        assertEquals("Alpha", members.getString(members.getColumnIndexOrThrow("title")));
    }

    @Test
    public void aPlaylistsLongPressOffersItsSongPickerAndItsDeletion() {
        String road = PlayListHandler.createPlaylistFromUser(app, "Road", false);
        ViewGroup playlists = tab(launchMain(), 3);

        // Item 0 of the long-press menu opens the picker with this playlist's id.
        playlists.getChildAt(2).performLongClick();
        shadowOf(latestDialog()).clickOnItem(0);
        assertEquals(road, follow(MultiSelectActivity.class).getIntent().getStringExtra("playlist_id"));

        playlists.getChildAt(2).performLongClick();
        shadowOf(latestDialog()).clickOnItem(1);
        // Item 1 asks for confirmation and then deletes Road. No user playlist remains, and only
        // the two fixed rows are left.
        confirm();
        assertEquals(0, PlayListHandler.getAllPlaylists(app, 0, 0).getCount());
        assertEquals(2, playlists.getChildCount());
        assertEquals("Selected Playlist has been deleted", ShadowToast.getTextOfLatestToast());
        assertNoMediaMountedBroadcast();
    }

    @Test
    public void theMiniPlayerShowsTheCurrentSongAndDrivesTheService() {
        // One controller keeps a single MainActivity alive so its static views can be checked
        // before and after playing. With no current song, the player starts GONE.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.GONE, MainActivity.smallPlayer.getVisibility());
        playFromSongsTab(mainScreen.get(), 1);
        // Pausing and then resuming reruns onResume, which now finds Beta current and shows the
        // player.
        mainScreen.pause().resume();
        assertEquals(View.VISIBLE, MainActivity.smallPlayer.getVisibility());
        assertEquals("Beta", MainActivity.songName.getText().toString());
        assertEquals("Ann", MainActivity.artistName.getText().toString());

        // Each tap flips the shared player: the first pauses it, the second resumes it.
        MainActivity.btnPlayPause.performClick();
        assertFalse(BackgroundMusicService.mp.isPlaying());
        MainActivity.btnPlayPause.performClick();
        assertTrue(BackgroundMusicService.mp.isPlaying());
        // Next moves from Beta to Gamma, and prev returns to Beta, each time updating the small
        // player's song name.
        MainActivity.btnSPNext.performClick();
        assertEquals("Gamma", MainActivity.songName.getText().toString());
        MainActivity.btnSPPrev.performClick();
        assertEquals("Beta", MainActivity.songName.getText().toString());

        MainActivity.smallPlayer.performClick();
        // Beta is current after prev, so the full player opens with Beta's id.
        assertEquals(String.valueOf(beta), shadowOf(app).getNextStartedActivity().getStringExtra("song_id"));
    }

    /**
     * Fills Recently Played and one user playlist, then checks that each screen with an ad
     * container keeps it hidden while its list still fills.
     */
    @Test
    public void noAdIsServedAndTheScreensStayUsableWithTheirContainersHidden() {
        MainActivity main = launchMain();
        PlayListHandler.addToPlaylist(app, (int) alpha, -1);
        PlayListHandler.addSongtoCustomplayList(app, PlayListHandler.createPlaylistFromUser(app, "Road", false), (int) beta, true);

        tab(main, 1).getChildAt(0).performClick();
        AlbumSongListingActivity album = follow(AlbumSongListingActivity.class);
        assertEquals(View.GONE, album.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(2, ((ViewGroup) album.findViewById(R.id.all_list)).getChildCount());

        ViewGroup playlists = tab(main, 3);
        playlists.getChildAt(0).performClick();
        CustomPlaylistSongListingActivity recent = follow(CustomPlaylistSongListingActivity.class);
        assertEquals(View.GONE, recent.findViewById(R.id.ad_container).getVisibility());
        // Only Alpha was added to Recently Played, so the list has one row.
        assertEquals(1, ((ViewGroup) recent.findViewById(R.id.all_list)).getChildCount());

        playlists.getChildAt(2).performClick();
        PlaylistSongListingActivity road = follow(PlaylistSongListingActivity.class);
        assertEquals(View.GONE, road.findViewById(R.id.ad_layout).getVisibility());
        // Row 0 is the footer, so Beta is at row 1.
        assertEquals("Beta", text(((ViewGroup) road.findViewById(R.id.playlist_listview)).getChildAt(1), R.id.song_name));
    }
}
