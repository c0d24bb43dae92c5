/*
 * Holds static queries against the MediaStore audio provider: song lists (all, by search, by album
 * name, by album id), album and artist lists, and single-value lookups of paths, ids, titles,
 * artists, album art and genre. Methods that return a Cursor leave closing to the caller, while
 * the lookup methods close their own cursors before returning. The list methods turn integer
 * sortBy and sortType codes into an ORDER BY string, and the mapping differs from one method to
 * another. saveSongInfoById is the one method with a side effect: it writes the song's ids to
 * Session.
 */
package com.mimevan.musicplayer.equalizer.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

public class ListingHelper {
	public ListingHelper() {
	}

	/**
	 * sortBy 1 sorts by title, 2 by artist, and 3 or any other value by date added. sortType 1 or
	 * 2 appends DESC, and anything else appends ASC. For example, sortBy 2 with sortType 0 gives
	 * "artist ASC".
	 */
	public static Cursor getSongsList(Context ctx, int sortBy, int sortType) {
		final String[] ccols = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATE_ADDED};

		// Keeps only rows whose IS_MUSIC flag is non-zero.
		String where = MediaStore.Audio.Media.IS_MUSIC + " > 0";

		String sortOrderValue;
		switch (sortBy) {
		case 1:
			sortOrderValue = MediaStore.Audio.Media.TITLE;
			break;
		case 2:
			sortOrderValue = MediaStore.Audio.Media.ARTIST;
			break;
		case 3:
			sortOrderValue = MediaStore.Audio.Media.DATE_ADDED;
			break;
		default:
			sortOrderValue = MediaStore.Audio.Media.DATE_ADDED;
		}

		if (sortType == 1) {
			sortOrderValue += " DESC";
		} else if (sortType == 2) {
			sortOrderValue += " DESC";
		} else {
			sortOrderValue += " ASC";
		}
		// Logs the chosen sort order at error level on every call.
		Log.e("show adapter list if"," sort order = "+sortOrderValue);

		Cursor cursor = ctx.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ccols, where,
				null, sortOrderValue);
		return cursor;
	}

	/**
	 * Search variant: only music rows whose title contains the keyword. It adds sortBy 4 for date
	 * modified. Here sortType 1 gives ASC and every other value gives DESC, so sortBy 1 with
	 * sortType 1 yields "title ASC" here but "title DESC" in the three-argument overload.
	 */
	public static Cursor getSongsList(Context ctx, int sortBy, int sortType,
			String searchKeyword) {
		final String[] ccols = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED };

		String where = MediaStore.Audio.Media.IS_MUSIC + " > 0 AND "
				+ MediaStore.Audio.Media.TITLE + " LIKE ?";
		// The keyword is bound as an argument and wrapped in percent signs, so any % or _ it
		// contains also acts as a LIKE wildcard.
		String[] whereVal = { "%" + searchKeyword + "%" };

		String sortOrderValue;
		switch (sortBy) {
		case 1:
			sortOrderValue = MediaStore.Audio.Media.TITLE;
			break;
		case 2:
			sortOrderValue = MediaStore.Audio.Media.ARTIST;
			break;
		case 3:
			sortOrderValue = MediaStore.Audio.Media.DATE_ADDED;
			break;
		case 4:
			sortOrderValue = MediaStore.Audio.Media.DATE_MODIFIED;
			break;
		default:
			sortOrderValue = MediaStore.Audio.Media.DATE_ADDED;
		}

		if (sortType == 1) {
			sortOrderValue += " ASC";
		} else if (sortType == 2) {
			sortOrderValue += " DESC";
		} else {
			sortOrderValue += " DESC";
		}

		return ctx.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ccols, where,
				whereVal, sortOrderValue);
	}

	/**
	 * sortBy 1 sorts by album name and 2 by artist. sortType 1 appends ASC and 2 appends DESC; any
	 * other sortType appends no direction, leaving the provider's default ascending order.
	 */
	public static Cursor getAlbumsList(Context ctx, int sortBy, int sortType) {
		String[] columns = { MediaStore.Audio.Albums.ALBUM,
				MediaStore.Audio.Albums._ID, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.AlbumColumns.ALBUM_ART};

		String sortOrderValue;
		switch (sortBy) {
		case 1:
			sortOrderValue = MediaStore.Audio.Albums.ALBUM;
			break;
		case 2:
			sortOrderValue = MediaStore.Audio.Media.ARTIST;
			break;
		default:
			sortOrderValue = null;
		}

		if (sortType == 1) {
			sortOrderValue += " ASC";
		} else if (sortType == 2) {
			sortOrderValue += " DESC";
		}

		Cursor cur = ctx.getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, columns, null,
				null, sortOrderValue);
		return cur;
	}

	/**
	 * Returns the ALBUM_ART value of the first matching album, or null when the query returns no
	 * cursor or no row.
	 */
	public static String getAlbumArtFromAlbumId(Context context, String albumID) {
		final String[] projection = new String[] {
				MediaStore.Audio.Albums._ID,
				MediaStore.Audio.AlbumColumns.ALBUM_ART };
		String selection = MediaStore.Audio.Albums._ID + "=?";
		String[] selectionArgs = { albumID };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection,
				selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String albumArt = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM_ART));
				// The cursor is closed on both branches here.
				cursor.close();
				return albumArt;
			} else {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns the id of the first album matching the name, or -1 when none does. LIKE with no
	 * wildcards matches the whole name, ignoring ASCII case.
	 */
	public static long getAlbumIdByName(Context context, String albumName) {
		long result = -1;
		String[] projection = new String[] { MediaStore.Audio.Albums._ID,
				MediaStore.Audio.Albums.ALBUM };
		String selection = MediaStore.Audio.Albums.ALBUM + " like ? ";
		String[] selectionArgs = { albumName };

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection,
				selection, selectionArgs, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor
						.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Only sortBy 1 (artist name) selects a column; sortType 1 or 2 sets the direction as in
	 * getAlbumsList.
	 */
	public static Cursor getArtistsList(Context ctx, int sortBy, int sortType) {
		final String[] ccols = new String[] { MediaStore.Audio.Artists._ID,
				MediaStore.Audio.ArtistColumns.ARTIST,
				MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
				MediaStore.Audio.Artists.NUMBER_OF_TRACKS };

		String sortOrderValue;
		switch (sortBy) {
		case 1:
			sortOrderValue = MediaStore.Audio.ArtistColumns.ARTIST;
			break;
		default:
			sortOrderValue = null;
		}

		if (sortType == 1) {
			sortOrderValue += " ASC";
		} else if (sortType == 2) {
			sortOrderValue += " DESC";
		}

		Cursor cursor = ctx.getContentResolver().query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, ccols, null,
				null, sortOrderValue);
		return cursor;
	}

	/**
	 * Works in two steps: it reads the song's ALBUM_ID, closes that cursor, then asks
	 * getAlbumArtFromAlbumId. A song that is not found yields null without the second query.
	 */
	public static String getAlbumArtLink(Context context, String songId) {
		String albumArtLink = null;
		final String[] projection = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ALBUM_ID };
		final String selection = MediaStore.Audio.Media._ID + "=?";
		final String[] selectionArgs = { songId };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String albumId = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID
										));
				cursor.close();
				albumArtLink = getAlbumArtFromAlbumId(context, albumId);
			} else {
				cursor.close();
			}
		}
		return albumArtLink;
	}

	/**
	 * Selects songs whose album name equals the argument exactly, without IS_MUSIC filtering.
	 * sortBy 1 to 3 map to title, artist and date added; sortType 1 appends ASC and 2 DESC.
	 */
	public static Cursor getSongsList(Context ctx, String albumName,
			int sortBy, int sortType) {
		final String[] ccols = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED };

		String where = MediaStore.Audio.Media.ALBUM + "=?";
		String[] whereVal = { albumName };

		String sortOrderValue;
		switch (sortBy) {
		case 1:
			sortOrderValue = MediaStore.Audio.Media.TITLE;
			break;
		case 2:
			sortOrderValue = MediaStore.Audio.Media.ARTIST;
			break;
		case 3:
			sortOrderValue = MediaStore.Audio.Media.DATE_ADDED;
			break;
		default:
			sortOrderValue = null;
		}

		if (sortType == 1) {
			sortOrderValue += " ASC";
		} else if (sortType == 2) {
			sortOrderValue += " DESC";
		}

		Cursor cursor = ctx.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ccols, where,
				whereVal, sortOrderValue);

		return cursor;
	}

	/**
	 * Same as the album-name overload, but it filters on ALBUM_ID, so two albums that share a name
	 * are kept apart.
	 */
	public static Cursor getSongsList(Context ctx, long albumId, int sortBy,
			int sortType) {
		final String[] ccols = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED };

		String where = MediaStore.Audio.Media.ALBUM_ID + "=?";
		String[] whereVal = { String.valueOf(albumId) };

		String sortOrderValue;
		switch (sortBy) {
		case 1:
			sortOrderValue = MediaStore.Audio.Media.TITLE;
			break;
		case 2:
			sortOrderValue = MediaStore.Audio.Media.ARTIST;
			break;
		case 3:
			sortOrderValue = MediaStore.Audio.Media.DATE_ADDED;
			break;
		default:
			sortOrderValue = null;
		}

		if (sortType == 1) {
			sortOrderValue += " ASC";
		} else if (sortType == 2) {
			sortOrderValue += " DESC";
		}

		Cursor cursor = ctx.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ccols, where,
				whereVal, sortOrderValue);

		return cursor;
	}

	/**
	 * Queries the per-artist albums URI on the "external" volume, which also returns how many of
	 * each album's songs belong to this artist.
	 */
	public static Cursor getAlbumsList(Context ctx, long artistId, int sortBy,
			int sortType) {
		String[] columns = { MediaStore.Audio.Artists.Albums.ALBUM,
				MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS_FOR_ARTIST,
				MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS,
				MediaStore.Audio.Artists.Albums.ALBUM_ART };

		String sortOrderValue;
		switch (sortBy) {
		case 1:
			sortOrderValue = MediaStore.Audio.Artists.Albums.ALBUM;
			break;
		default:
			sortOrderValue = null;
		}

		if (sortType == 1) {
			sortOrderValue += " ASC";
		} else if (sortType == 2) {
			sortOrderValue += " DESC";
		}

		Cursor cursor = ctx.getContentResolver().query(
				MediaStore.Audio.Artists.Albums.getContentUri("external",
						artistId), columns, null, null, sortOrderValue);

		return cursor;
	}

	/**
	 * Returns the DATA path of the song with this id, reading the first row of the result.
	 */
	public static String getSongPath(Context ctx, String songId) {
		Cursor cur = ctx.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media._ID + " =? ", new String[] { songId },
				null);
		cur.moveToFirst();
		String songPath = cur.getString(cur
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		cur.close();

		return songPath;
	}

	/**
	 * Requires an exact path match and returns the song id as a string, or null when no row
	 * matches.
	 */
	public static String getSongIdByPath(Context context, String songPath) {
		String songId = null;
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media.DATA + " = ?",
				new String[] { songPath }, null);
		if (cursor.moveToFirst()) {
			songId = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
		}
		cursor.close();
		return songId;
	}

	/**
	 * Matches the title exactly; when several songs share a title, the first row's id is returned.
	 */
	public static String getSongIdbyName(Context ctx, String songName) {
		Cursor cur = ctx.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.TITLE },
				MediaStore.Audio.Media.TITLE + " =? ",
				new String[] { songName }, null);
		cur.moveToFirst();
		String songId = cur.getString(cur
				.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
		cur.close();

		return songId;
	}

	/**
	 * Returns the title, or null when no song has this id.
	 */
	public static String getSongNameById(Context ctx, String songId) {
		String songName;
		Cursor cur = ctx.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.TITLE },
				MediaStore.Audio.Media._ID + " =? ", new String[] { songId },
				null);
		if (cur.moveToFirst()) {
			songName = cur.getString(cur
					.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			cur.close();
		} else {
			cur.close();
			songName = null;
		}

		return songName;
	}

	/**
	 * Returns an open, unpositioned cursor with the song's title, artist, duration, path and
	 * artist and album ids; the caller must move and close it.
	 */
	public static Cursor getSongInfoById(Context ctx, String songId) {
		Cursor cur;
		final String[] ccols = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID };
		cur = ctx.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ccols,
				MediaStore.Audio.Media._ID + " =? ", new String[] { songId },
				null);
		return cur;

	}

	/**
	 * Returns the artist name, or null when no song has this id.
	 */
	public static String getArtistNameBySongId(Context context, String songId) {
		String result;
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.ARTIST },
				MediaStore.Audio.Media._ID + " =? ", new String[] { songId },
				null);
		if (cursor.moveToFirst()) {
			result = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			cursor.close();
		} else {
			cursor.close();
			result = null;
		}
		return result;
	}

	/**
	 * Looks up the song's own id, album id and artist id and stores all three in Session as now
	 * playing. Returns true only when the song row was found and saved, and false for a null
	 * cursor or an unknown id.
	 */
	public static boolean saveSongInfoById(Context context, String songId) {
		boolean result = false;
		Cursor cur = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.ARTIST_ID,
						MediaStore.Audio.Media.ALBUM_ID },
				MediaStore.Audio.Media._ID + " =? ", new String[] { songId },
				null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				Session session = new Session(context);
				session.setNowPlaying(cur.getLong(cur
						.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)), cur
						.getLong(cur
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)), cur
						.getLong(cur
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID)));
				cur.close();
				result = true;
			} else {
				cur.close();
			}
		}
		return result;
	}

	/**
	 * Uses the genres-for-audio URI, so Integer.parseInt throws NumberFormatException for a
	 * non-numeric id. Returns the first genre name, or null when the song has none.
	 */
	public static String getSongGenreById(Context context, String songId) {
		String songGenre = null;
		String[] projection = new String[] { MediaStore.Audio.Genres._ID,
				MediaStore.Audio.Genres.NAME };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Genres.getContentUriForAudioId("external",
						Integer.parseInt(songId)), projection, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			songGenre = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME));
		}
		if (cursor != null) {
			cursor.close();
		}
		return songGenre;
	}

}
