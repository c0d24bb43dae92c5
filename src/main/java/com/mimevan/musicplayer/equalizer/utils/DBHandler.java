/*
 * Manages a local SQLite database, "audioPlayer_db", with two tables. playlist_info stores song
 * ids grouped by an integer playlist type, and sync_playlist_info stores a flag per playlist id.
 * Most write methods open a writable database, make one change and close it.
 * getPlaylistSongsCursor leaves its database open because the returned cursor reads from it, and
 * updatePlaylist also leaves its database open. Raising the schema version drops both tables, so
 * stored rows do not survive an upgrade.
 */
package com.mimevan.musicplayer.equalizer.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHandler extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
	 * deletes all stored playlist rows.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String DATABASE_NAME = "audioPlayer_db";

	private static final String TABLE_PLAYLIST = "playlist_info";

	private static final String KEY_ID = "id";
	/**
	 * This is the grouping column for playlist_info; deleteAllSongsFromPlaylist matches its
	 * playlistId string against it.
	 */
	private static final String KEY_TYPE = "playlist_type";
	private static final String KEY_PLAYLIST_ID = "playlist_id";
	private static final String KEY_SONG_ID = "song_id";

	private static final String TABLE_PLAYLIST_SYNC = "sync_playlist_info";

	/**
	 * Has the same column name as KEY_ID, but it belongs to the sync table.
	 */
	private static final String KEY_SYNC_ID = "id";
	private static final String KEY_FLAG = "flag";

	public DBHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Create All Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// playlist_info holds id, song_id and playlist_type only. The playlist_id column exists
		// only in sync_playlist_info.
		String CREATE_PLAYLIST_TABLE = "CREATE TABLE " + TABLE_PLAYLIST
				+ "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_SONG_ID + " TEXT," + KEY_TYPE + " INTEGER)";
		String CREATE_PLAYLIST_TABLE_SYNC = "CREATE TABLE "
				+ TABLE_PLAYLIST_SYNC + "(" + KEY_SYNC_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_PLAYLIST_ID
				+ " TEXT," + KEY_FLAG + " INTEGER)";
		db.execSQL(CREATE_PLAYLIST_TABLE);
		db.execSQL(CREATE_PLAYLIST_TABLE_SYNC);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped, so onCreate can create them again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST_SYNC);
		onCreate(db);
	}

	/**
	 * Inserts one row without checking for an existing one, so the same song can be stored twice
	 * for a type unless callers check checkSongExists first.
	 */
	public void addPlaylist(PlaylistClass playlist) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, playlist.getsongId());
		values.put(KEY_TYPE, playlist.getPlaylistType());

		db.insert(TABLE_PLAYLIST, null, values);
		db.close();
	}

	/**
	 * The returned cursor is open, and the database stays open for it; the caller must close the
	 * cursor.
	 */
	public Cursor getPlaylistSongsCursor(int playlistType) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_PLAYLIST, new String[] { KEY_ID,
						KEY_SONG_ID, KEY_TYPE }, KEY_TYPE + " =? ",
				new String[] { String.valueOf(playlistType) }, null, null,
				null);
		return cursor;
	}

	/**
	 * Deletes every row with this song id regardless of playlist type, so the song leaves all
	 * typed playlists at once.
	 */
	public void deletePlaylist(String songId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_PLAYLIST, KEY_SONG_ID + " = ?",
				new String[] { String.valueOf(songId) });
		db.close();
	}

	/**
	 * Any failure is logged and swallowed, so callers cannot tell whether rows were removed.
	 */
	public void deleteAllSongsFromPlaylist(String playlistId) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_PLAYLIST, KEY_TYPE + " = ?",
					new String[] { String.valueOf(playlistId) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error", "opps somethink wnet wrong");
		}

	}

	/**
	 * True only if at least one row matches both the song id and the type. Any exception leaves
	 * the result false.
	 */
	public boolean checkSongExists(String songId, int playlistType) {
		boolean result = false;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PLAYLIST
					+ " WHERE " + KEY_SONG_ID + " = ? AND "
					+ KEY_TYPE + " = ?",
					new String[] { songId, String.valueOf(playlistType) });
			if (cursor.getCount() > 0) {
				result = true;
				db.close();
			} else {
				db.close();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/********************** Sync Playlist ******************************/
	public void addPlaylistInfo(PlaylistSync pl) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_PLAYLIST_ID, pl.get_playlist_id());
		values.put(KEY_FLAG, pl.get_flag());

		// Inserting Row
		db.insert(TABLE_PLAYLIST_SYNC, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Returns the number of rows changed. It is 0 when no sync row has that playlist id, and in
	 * that case nothing is inserted.
	 */
	public int updatePlaylist(PlaylistSync pl) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_FLAG, pl.get_flag());

		// updating row
		return db.update(TABLE_PLAYLIST_SYNC, values, KEY_PLAYLIST_ID + " = ?",
				new String[] { String.valueOf(pl.get_playlist_id()) });
	}

}
