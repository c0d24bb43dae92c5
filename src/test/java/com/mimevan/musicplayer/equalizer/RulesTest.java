/*
 * Checks the rules behind the screens and the service, without any screen. It covers time and
 * label formatting in Utils, the local playlist table in DBHandler, and the media-store playlists
 * that PlayListHandler builds.
 */
package com.mimevan.musicplayer.equalizer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.mimevan.musicplayer.equalizer.utils.DBHandler;
import com.mimevan.musicplayer.equalizer.utils.PlayListHandler;
import com.mimevan.musicplayer.equalizer.utils.PlaylistClass;
import com.mimevan.musicplayer.equalizer.utils.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the screens and the service rest on. */
public class RulesTest extends AppTestCase {

    /**
     * Hours appear only when they are not zero. For example, 3725000 ms is 3725 s, which is 1 h 2
     * min 5 s, shown as 1:02:05. 125000 ms is shown as 2:05.
     */
    @Test
    public void timesShowHoursOnlyWhenThereAreSomeAndPadTheSeconds() {
        assertEquals("0:05", Utils.convertMillisecToTime("5000"));
        assertEquals("2:05", Utils.convertMillisecToTime("125000"));
        assertEquals("12:40", Utils.convertMillisecToTime("760000"));
        assertEquals("1:02:05", Utils.convertMillisecToTime("3725000"));
        assertNull(Utils.convertMillisecToTime(null));
    }

    /**
     * Type 1 labels an artist, type 2 an album and type 3 a song. Any other type leaves the value
     * unchanged. checkUnknown cuts text to 20 characters, and checkUnknownLarge cuts it to 28.
     * Null gives null.
     */
    @Test
    public void unknownValuesGetALabelAndLongOnesAreCut() {
        assertEquals("Unknown Artist", Utils.checkUnknown("<unknown>", 1));
        assertEquals("Unknown Album", Utils.checkUnknown("<unknown>", 2));
        assertEquals("Unknown Song", Utils.checkUnknownLarge("<unknown>", 3));
        assertEquals("<unknown>", Utils.checkUnknown("<unknown>", 4));
        String longTitle = "A Very Long Song Title That Goes On";
        assertEquals(longTitle.substring(0, 20), Utils.checkUnknown(longTitle, 3));
        assertEquals(longTitle.substring(0, 28), Utils.checkUnknownLarge(longTitle, 3));
        assertEquals("Short", Utils.checkUnknownLarge("Short", 3));
        assertNull(Utils.checkUnknown(null, 1));
    }

    /**
     * An empty track count drops the tracks part but keeps the comma after the albums part.
     * noOfSongsInAlbum takes the total first and the position second.
     */
    @Test
    public void albumAndTrackCountsSkipWhatIsEmpty() {
        assertEquals("2 Albums,3 Tracks", Utils.noOfAlbumsTracks("2", "3"));
        assertEquals("2 Albums,", Utils.noOfAlbumsTracks("2", ""));
        assertEquals("3 Tracks", Utils.noOfAlbumsTracks("", "3"));
        assertEquals("1 of 4 Songs", Utils.noOfSongsInAlbum("4", "1"));
    }

    /**
     * Each row is a song id and type pair, and checkSongExists needs both to match.
     * deleteAllSongsFromPlaylist removes one type. deletePlaylist, given a song id, removes that
     * song from every type.
     */
    @Test
    public void localPlaylistRowsAreFiledByTypeAndDeletedBySongOrType() {
        DBHandler db = new DBHandler(app);
        db.addPlaylist(new PlaylistClass("7", 1));
        db.addPlaylist(new PlaylistClass("7", 3));
        db.addPlaylist(new PlaylistClass("8", 3));
        assertTrue(db.checkSongExists("7", 1));
        assertFalse(db.checkSongExists("8", 1));

        db.deleteAllSongsFromPlaylist("3");
        assertEquals(Collections.emptyList(), localPlaylist(3));
        assertEquals(Arrays.asList("7"), localPlaylist(1));
        db.addPlaylist(new PlaylistClass("7", 2));
        db.deletePlaylist("7");
        assertFalse(db.checkSongExists("7", 1));
        assertFalse(db.checkSongExists("7", 2));
    }

    /**
     * Setting the stored version to 2 makes the next open run the upgrade path. Rows must still be
     * added and found after it.
     */
    @Test
    public void aDatabaseOfAnOlderVersionOpensAfterItsUpgrade() {
        SQLiteDatabase old = new DBHandler(app).getWritableDatabase();
        old.setVersion(2);
        old.close();

        DBHandler db = new DBHandler(app);
        db.addPlaylist(new PlaylistClass("7", 1));
        assertTrue(db.checkSongExists("7", 1));
    }

    /**
     * Gamma is added before Alpha, although the ids are passed in a different order. The play
     * order follows the order they were added.
     */
    @Test
    public void songsJoinAPlaylistAtItsEndWhateverTheirIds() {
        String road = PlayListHandler.createPlaylistFromUser(app, "Road", false);
        PlayListHandler.addSongtoCustomplayList(app, road, (int) gamma, true);
        PlayListHandler.addSongtoCustomplayList(app, road, (int) alpha, false);
        Cursor members = app.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(road)),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        List<Long> order = new ArrayList<Long>();
        while (members.moveToNext()) {
            order.add(members.getLong(0));
        }
        members.close();
        assertEquals(Arrays.asList(gamma, alpha), order);
    }

    /**
     * Types 0 and -1 are filed as type 2. Adding song 5 to type 1 twice leaves only one row.
     */
    @Test
    public void autoPlaylistsFallBackToRecentlyPlayedAndHoldNoDuplicates() {
        PlayListHandler.generateAutoPlayList(app, "5", 0);
        PlayListHandler.generateAutoPlayList(app, "5", -1);
        PlayListHandler.generateAutoPlayList(app, "5", 1);
        PlayListHandler.generateAutoPlayList(app, "5", 1);
        assertEquals(Arrays.asList("5"), localPlaylist(2));
        assertEquals(Arrays.asList("5"), localPlaylist(1));
    }

    /**
     * The two fixed lists always come first, and user playlists follow sorted by name, so Beach
     * comes before Road even though it was made later. Passing true puts a Choose Playlist entry
     * in front.
     */
    @Test
    public void playlistNamesFollowTheFixedListsSortedByName() {
        PlayListHandler.createPlaylistFromUser(app, "Road", false);
        PlayListHandler.createPlaylistFromUser(app, "Beach", false);
        assertEquals(Arrays.<CharSequence>asList("Recently Played", "My Favorite", "Beach", "Road"),
                Arrays.asList(PlayListHandler.getPlaylistNames(app, false)));
        assertEquals(Arrays.<CharSequence>asList("Choose Playlist", "Recently Played", "My Favorite", "Beach", "Road"),
                Arrays.asList(PlayListHandler.getPlaylistNames(app, true)));
    }
}
