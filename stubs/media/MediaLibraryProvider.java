/*
 * Stand-in for the system media library (the MediaStore's "media" provider that a device ships),
 * which can't be had off a device: a small SQLite store serving the audio URIs and columns the
 * app queries. The start and the tests register it with
 * Robolectric.setupContentProvider(MediaLibraryProvider.class, "media"), in place of Robolectric's
 * own fake. No album art is known, so album_art is always null.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MediaLibraryProvider extends ContentProvider {

    private static final int AUDIO = 1, AUDIO_ID = 2, ALBUMS = 3, ALBUM_ID = 4, ARTISTS = 5,
            ARTIST_ALBUMS = 6, PLAYLISTS = 7, PLAYLIST_ID = 8, MEMBERS = 9;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "external/audio/albums", ALBUMS);
        MATCHER.addURI("media", "external/audio/albums/#", ALBUM_ID);
        MATCHER.addURI("media", "external/audio/artists", ARTISTS);
        MATCHER.addURI("media", "external/audio/artists/#/albums", ARTIST_ALBUMS);
        MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "external/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "external/audio/playlists/#/members", MEMBERS);
    }

    private static final String ALBUMS_VIEW = "(SELECT album_id AS _id, album, MIN(artist) AS artist,"
            + " NULL AS album_art, COUNT(*) AS numsongs FROM audio GROUP BY album_id)";

    private static final String ARTISTS_VIEW = "(SELECT artist_id AS _id, artist,"
            + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
            + " FROM audio GROUP BY artist_id)";

    private static final String ARTIST_ALBUMS_VIEW = "(SELECT a.artist_id AS artist_id,"
            + " a.album_id AS _id, a.album AS album, COUNT(*) AS numsongs_by_artist,"
            + " (SELECT COUNT(*) FROM audio b WHERE b.album_id = a.album_id) AS numsongs,"
            + " NULL AS album_art FROM audio a GROUP BY a.artist_id, a.album_id)";

    private static final String MEMBERS_VIEW = "(SELECT m._id AS _id, m.playlist_id AS playlist_id,"
            + " m.audio_id AS audio_id, m.play_order AS play_order, a.title AS title,"
            + " a.artist AS artist, a.duration AS duration, a._data AS _data,"
            + " a.date_added AS date_added, a.date_modified AS date_modified"
            + " FROM audio_playlists_map m JOIN audio a ON a._id = m.audio_id)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null database name gives an in-memory SQLite database, so the library starts empty
        // whenever the provider is created and holds only rows inserted through it, unlike a
        // device's media provider, which keeps its rows on storage and scans files itself.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " title TEXT, artist TEXT, album TEXT, artist_id INTEGER, album_id INTEGER,"
                        + " duration INTEGER, is_music INTEGER, date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
                db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table;
        String scope = null;
        switch (MATCHER.match(uri)) {
            case AUDIO_ID:
                scope = "_id";
                // falls through
            case AUDIO:
                table = "audio";
                break;
            case ALBUM_ID:
                scope = "_id";
                // falls through
            case ALBUMS:
                table = ALBUMS_VIEW;
                break;
            case ARTISTS:
                table = ARTISTS_VIEW;
                break;
            case ARTIST_ALBUMS:
                table = ARTIST_ALBUMS_VIEW;
                scope = "artist_id";
                break;
            case PLAYLIST_ID:
                scope = "_id";
                // falls through
            case PLAYLISTS:
                table = "audio_playlists";
                break;
            case MEMBERS:
                table = MEMBERS_VIEW;
                scope = "playlist_id";
                break;
            default:
                // Only the nine audio paths above match and any other URI throws, while a device's
                // media provider also serves images, video, genres and more.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return helper.getReadableDatabase().query(table, projection, scoped(scope, selection),
                scopedArgs(uri, scope, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        String table;
        switch (MATCHER.match(uri)) {
            case AUDIO:
                table = "audio";
                row.put("artist_id", idOf(db, "artists", "artist", values.getAsString("artist")));
                row.put("album_id", idOf(db, "albums", "album", values.getAsString("album")));
                long now = System.currentTimeMillis() / 1000;
                if (!row.containsKey("date_added")) {
                    row.put("date_added", now);
                }
                if (!row.containsKey("date_modified")) {
                    row.put("date_modified", now);
                }
                break;
            case PLAYLISTS:
                table = "audio_playlists";
                break;
            case MEMBERS:
                table = "audio_playlists_map";
                row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = db.insert(table, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table;
        String scope = null;
        switch (MATCHER.match(uri)) {
            case AUDIO_ID:
                scope = "_id";
                // falls through
            case AUDIO:
                table = "audio";
                break;
            case PLAYLIST_ID:
                scope = "_id";
                // falls through
            case PLAYLISTS:
                table = "audio_playlists";
                break;
            case MEMBERS:
                table = "audio_playlists_map";
                scope = "playlist_id";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int deleted = db.delete(table, scoped(scope, selection), scopedArgs(uri, scope, selectionArgs));
        // members of a deleted playlist go with it
        db.delete("audio_playlists_map", "playlist_id NOT IN (SELECT _id FROM audio_playlists)", null);
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws in this stub, whereas a device's media provider accepts updates to
        // its rows, such as renaming a playlist.
        throw new UnsupportedOperationException("The app updates no media rows");
    }

    @Override
    public String getType(Uri uri) {
        // Null is returned for every URI in this stub, unlike a device's media provider, which
        // answers MIME types for the URIs it serves.
        return null;
    }

    /** The row id of value in a name table, inserted when it is new. */
    private static long idOf(SQLiteDatabase db, String table, String column, String value) {
        Cursor c = db.query(table, new String[]{"_id"}, column + "=?", new String[]{value}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues row = new ContentValues();
        row.put(column, value);
        return db.insert(table, null, row);
    }

    /**
     * Narrows a selection to the id the URI names in its fourth segment, in column scope; the id
     * becomes the first argument. A null scope leaves both as they are.
     */
    private static String scoped(String scope, String selection) {
        if (scope == null) {
            return selection;
        }
        return scope + "=?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] scopedArgs(Uri uri, String scope, String[] selectionArgs) {
        if (scope == null) {
            return selectionArgs;
        }
        String id = uri.getPathSegments().get(3);
        if (selectionArgs == null) {
            return new String[]{id};
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }
}
