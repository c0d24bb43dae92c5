/*
 * Exercises the long-press menu on song rows of the first tab of the main screen, covering
 * playlist creation and filling, starting playback and deleting a song file. Each test sets songs,
 * then walks a menu path with choose, which long-presses a row and clicks list items of whatever
 * dialog is newest at each step. Results are checked through toasts, PlayListHandler queries, the
 * next started intent or the titles left in the list.
 */
package com.mimevan.musicplayer.equalizer;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mimevan.musicplayer.equalizer.utils.PlayListHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A song's long press on the Songs tab. */
public class SongActionsTest extends AppTestCase {

    /**
     * Rows of the songs tab; choose and createPlaylist read it, so each test assigns it before its
     * first choose.
     */
    private ViewGroup songs;

    /** Long-presses row and picks item of its menu, then item of the dialog that follows, if any. */
    private void choose(int row, int... items) {
        songs.getChildAt(row).performLongClick();
        for (int item : items) {
            // Each click goes to the dialog that is latest at that moment, so a click that opens a
            // new dialog sends the next item there; choose(1, 0, 1, 0) clicks item 0 of the menu,
            // item 1 of the dialog it opens, then item 0 of the third dialog.
            shadowOf(latestDialog()).clickOnItem(item);
        }
    }

    private void createPlaylist(int row, String name) {
        // The name field is looked up by view id 0 in the dialog this path opens, and confirm
        // submits it.
        choose(row, 0, 0);
        ((EditText) latestDialog().findViewById(0)).setText(name);
        confirm();
    }

    @Test
    public void addToPlaylistCreatesOneOrFillsAPredefinedOne() {
        songs = tab(launchMain(), 0);

        // An empty name gives a toast and leaves the playlist count at zero.
        createPlaylist(0, "");
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PlayListHandler.getAllPlaylists(app, 0, 0).getCount());

        createPlaylist(0, "Road");
        String road = PlayListHandler.getPlaylistId(app, "Road");
        assertEquals("Song added to newly created playlist", ShadowToast.getTextOfLatestToast());

        // Item 1 of the second dialog opens a third list whose items 0 and 1 lead to the local
        // playlists read by localPlaylist(2) and localPlaylist(1), and item 2 to Road.
        choose(1, 0, 1, 0);
        assertEquals(Arrays.asList(String.valueOf(beta)), localPlaylist(2));
        choose(2, 0, 1, 1);
        assertEquals(Arrays.asList(String.valueOf(gamma)), localPlaylist(1));
        choose(2, 0, 1, 2);
        assertEquals("Song added to selected playlist", ShadowToast.getTextOfLatestToast());
        // Road holds row 0's song from its creation plus row 2's from the last choose, hence 2
        // members.
        assertEquals(2, PlayListHandler.getPlaylistMembers(app, Long.parseLong(road), 0, 0).getCount());
    }

    @Test
    public void playOpensThePlayerOnThatSong() {
        songs = tab(launchMain(), 0);
        choose(2, 1);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(String.valueOf(gamma), play.getStringExtra("song_id"));
        assertEquals(3, play.getIntExtra("custome_playlist_id", 0));
        assertEquals(2, play.getIntExtra("position", -1));
    }

    @Test
    public void removeFromSdCardDeletesTheFileAndItsPlaylistRows() {
        PlayListHandler.generateAutoPlayList(app, String.valueOf(alpha), 1);
        PlayListHandler.generateAutoPlayList(app, String.valueOf(alpha), 2);
        songs = tab(launchMain(), 0);

        // Menu item 2 then confirm deletes; alpha was put into local lists 1 and 2 above, and both
        // must end empty.
        choose(0, 2);
        confirm();
        assertFalse(alphaFile.exists());
        assertEquals(Arrays.asList("Beta", "Gamma"), column(songs, R.id.song_name));
        assertEquals(Collections.emptyList(), localPlaylist(1));
        assertEquals(Collections.emptyList(), localPlaylist(2));
        assertEquals("File has been deleted from SDCard", ShadowToast.getTextOfLatestToast());
        assertNoMediaMountedBroadcast();
    }

    @Test
    public void aFileThatCannotBeDeletedIsNotReportedDeleted() {
        PlayListHandler.generateAutoPlayList(app, String.valueOf(alpha), 1);
        // With the file already gone the delete fails, so the row, the playlist entry and the
        // missing toast show nothing was reported deleted.
        alphaFile.delete();
        songs = tab(launchMain(), 0);

        choose(0, 2);
        confirm();
        assertEquals(Arrays.asList(String.valueOf(alpha)), localPlaylist(1));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), column(songs, R.id.song_name));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
