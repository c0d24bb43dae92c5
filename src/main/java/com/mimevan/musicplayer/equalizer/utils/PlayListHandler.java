/*
 * Static helpers that read and change audio playlists in the platform media store through the
 * content resolver, and record those changes in the app's own database through DBHandler.
 * Media-store playlist changes are logged as PlaylistSync rows flagged NEW, SYNC, UPDATE or
 * DELETE, while auto playlists are stored as PlaylistClass rows keyed by song id and playlist
 * type. The static preferences fields are reassigned by each method that uses them, and the saved
 * playlist id key links clearPlaylist and getPlaylistCursor. Cursors from getPlaylistCursor,
 * getAllPlaylists and getPlaylistMembers are returned open for the caller to close.
 */
package com.mimevan.musicplayer.equalizer.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;

public class PlayListHandler {
	private static SharedPreferences sp;
	private static SharedPreferences.Editor spEditor;
	/**
	 * Preference key read by getPlaylistCursor and removed by clearPlaylist; Session.setPlayListId
	 * writes under the same key name.
	 */
	private final static String PLAYLIST_ID="playlist_id";
	
	/**
	 * Adds a song to an auto playlist in the app database only when it is not already there under
	 * that type, so repeated calls leave a single entry. Returns true whether or not a row was
	 * added.
	 */
	public static boolean generateAutoPlayList(Context c, String song_id, int playlist_type){
		DBHandler handler = new DBHandler(c);
		if(playlist_type > 0){
			if(!handler.checkSongExists(song_id, playlist_type)){
				PlaylistClass playlist = new PlaylistClass(song_id, playlist_type);
				handler.addPlaylist(playlist);
			}
		}else{
			// no playlist given: fall back to playlist type 2
			if(!handler.checkSongExists(song_id, 2)){
				PlaylistClass playlist = new PlaylistClass(song_id, 2);
				handler.addPlaylist(playlist);
			}
		}
		

		return true;
	}

	/**
	 * Inserts a named playlist with both dates set, reads its numeric id back from the row uri the
	 * insert returns, and logs that id in the app database. Returns the id as a string, or null
	 * when the insert gives no uri.
	 */
	public static String createPlaylistFromUser(Context cxt, String playlistName, boolean is_server_sync) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Audio.PlaylistsColumns.NAME, playlistName);
		// Both date columns take seconds, as the media library keeps them.
		contentValues.put(MediaStore.Audio.PlaylistsColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
		contentValues.put(MediaStore.Audio.PlaylistsColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
		Uri cUri = cxt.getContentResolver().insert(
				MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, contentValues);
		String returnString=null;
		if(cUri!=null){
			String[] proj = { BaseColumns._ID };
			Cursor cr = cxt.getContentResolver().query(cUri, proj, null, null,
					null);
			// The uri points at the single new row, so the first row holds its id.
			cr.moveToFirst();
			String playlist_id = String.valueOf(cr.getInt(cr
					.getColumnIndexOrThrow(BaseColumns._ID)));
			// For a server-synced playlist the NEW record is added and then at once updated to
			// SYNC; otherwise it stays NEW.
			if(is_server_sync){
				DBHandler handler = new DBHandler(cxt);
				PlaylistSync playlist = new PlaylistSync(playlist_id, "NEW");
				handler.addPlaylistInfo(playlist);
				
				playlist = new PlaylistSync(playlist_id, "SYNC");
				handler.updatePlaylist(playlist);
			}else{
				DBHandler handler = new DBHandler(cxt);
				PlaylistSync playlist = new PlaylistSync(playlist_id, "NEW");
				handler.addPlaylistInfo(playlist);
			}
			cr.close();
			returnString = playlist_id;
		}
		
		return returnString;
	}
	
	/**
	 * Appends a song to a media-store playlist by counting its members to pick the play order and
	 * then inserting the member row. playlist_id must parse as a long or parseLong throws. Returns
	 * true whatever the insert yields.
	 */
	public static boolean addSongtoCustomplayList(Context cxt, String playlist_id, int song_id, boolean is_playlist_new){
		// With count(*) as the only column the query yields one row holding the member count.
		String[] cols={	"count(*)"};	
		Uri uri= MediaStore.Audio.Playlists.Members.getContentUri("external",Long.parseLong(playlist_id));
		Cursor cur=cxt.getContentResolver().query(uri, cols,null, null, null);
		cur.moveToFirst();
		final int base=cur.getInt(0);
	    cur.close();
		ContentValues values=new ContentValues();
		// The play order is count plus one: with 4 members the new song is fifth, whatever its id.
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base+1));
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Integer.valueOf(song_id));
		cxt.getContentResolver().insert(uri, values);
		// When is_playlist_new is set no UPDATE flag is written, so a playlist just logged as NEW
		// by createPlaylistFromUser keeps that flag.
		if(!is_playlist_new){
			DBHandler handler = new DBHandler(cxt);
			PlaylistSync playlist = new PlaylistSync(playlist_id, "UPDATE");
			handler.updatePlaylist(playlist);
		}
		
		return true;
	}
	
	/**
	 * Matches the name exactly; if several playlists share it, the first returned row's id is
	 * used.
	 */
	public static String getPlaylistId(Context cxt,String playlist_name){
		String[] proj = { BaseColumns._ID };
		String selection=MediaStore.Audio.PlaylistsColumns.NAME+"=?";
		String selectionVal[]={playlist_name};
		Cursor cr = cxt
				.getContentResolver()
				.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
						proj, selection, selectionVal, null);
		cr.moveToFirst();
		int playlist_id_index = cr
				.getColumnIndexOrThrow(BaseColumns._ID);
		String playlist_id = cr.getString(playlist_id_index);
		cr.close();
		return playlist_id;
	}
	
	/**
	 * The int passed as playlist_id becomes the auto playlist type, so zero or below lands in type
	 * 2.
	 */
	public static void addToPlaylist(Context cxt,int audio_id,int playlist_id){
		generateAutoPlayList(cxt, String.valueOf(audio_id), playlist_id);
	}
	
	public static void clearPlaylist(Context cxt){
		sp=PreferenceManager.getDefaultSharedPreferences(cxt);
		spEditor=sp.edit();
		spEditor.remove(PLAYLIST_ID);
		spEditor.commit();
	}
	
	public static String getPlayListName(Context cxt,String playlist_id){
		sp=PreferenceManager.getDefaultSharedPreferences(cxt);
		String[] proj = { BaseColumns._ID,MediaStore.Audio.PlaylistsColumns.NAME }; 
		String selection = BaseColumns._ID+"=?"; 
		String selectionVal[]={playlist_id};
		Cursor cr = cxt.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, proj,selection, selectionVal, null); 
		cr.moveToFirst(); 
		int playlist_name_index = cr.getColumnIndexOrThrow(MediaStore.Audio.PlaylistsColumns.NAME); 
		String playlist_name = cr.getString(playlist_name_index);
		cr.close();
		return playlist_name;
	}
	
	/**
	 * Selects the playlist whose id is saved under PLAYLIST_ID, with an empty string as the
	 * selection value when none is saved.
	 */
	public static Cursor getPlaylistCursor(Context cxt){
		sp=PreferenceManager.getDefaultSharedPreferences(cxt);
		String[] proj = { BaseColumns._ID,MediaStore.Audio.PlaylistsColumns.NAME,MediaStore.Audio.PlaylistsColumns.DATE_MODIFIED }; 
		String selection = BaseColumns._ID+"=?"; 
		String[] selectionVal={sp.getString(PLAYLIST_ID, "")};
		Cursor cr = cxt.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, proj,selection, selectionVal, null);
		return cr;
	}
	

	/**
	 * sort_by 1, 2 and 3 order by name, date added and date modified, and sort_type 1 or 2 appends
	 * ASC or DESC; for example sort_by 3 with sort_type 2 gives the order clause date_modified
	 * DESC.
	 */
	public static Cursor getAllPlaylists(Context cont, int sort_by,
			int sort_type) {
		String[] proj = { BaseColumns._ID,
				MediaStore.Audio.PlaylistsColumns.NAME,
				MediaStore.Audio.PlaylistsColumns.DATE_MODIFIED,MediaStore.Audio.PlaylistsColumns.DATE_ADDED };
		String sort=null;
		switch(sort_by){
		case 1:
			sort=MediaStore.Audio.PlaylistsColumns.NAME;
			break;
		case 2:
			sort=MediaStore.Audio.PlaylistsColumns.DATE_ADDED;
			break;
		case 3:
			sort=MediaStore.Audio.PlaylistsColumns.DATE_MODIFIED;
			break;
		}
		
		if(sort_type==1){
			sort+=" ASC";
		}else if(sort_type==2){
			sort+=" DESC";
		}
		Cursor cr = cont.getContentResolver().query(
				MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, proj, null,
				null, sort);
		
		return cr;
	}

	/**
	 * Deletes the playlist row with this id, then flags the playlist DELETE in the app database
	 * and returns true.
	 */
	public static boolean deleteSelectedPlaylist(Context cxt,
			String playlist_id) {
		String selection = BaseColumns._ID + "=?";
		String[] selectionVal = { playlist_id };
		int delete_row = cxt.getContentResolver().delete(
				MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, selection,
				selectionVal);
		// The resolver reports a row count of zero or more, so this branch runs even when no row
		// matched.
		if (delete_row > -1) {
			// A media-mounted broadcast on the external storage root is sent after the change so
			// media scanning picks it up; from KitKat on only the system may send it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				cxt.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			
			DBHandler handler = new DBHandler(cxt);
			PlaylistSync playlist = new PlaylistSync(playlist_id, "DELETE");
			handler.updatePlaylist(playlist);
			return true;
		}else{
			return false;
		}

	}

	/**
	 * Returns the members' audio id, title, artist, duration and file path; sort_by 1 and 2 sort
	 * by title and artist, any other value by date added.
	 */
	public static Cursor getPlaylistMembers(Context cxt, Long playlist_id,
			int sort_by, int sort_type) {
		String sort = null;
		String[] proj = { MediaStore.Audio.Playlists.Members.AUDIO_ID,
				MediaStore.Audio.AudioColumns.TITLE,
				MediaStore.Audio.AudioColumns.ARTIST,
				MediaStore.Audio.AudioColumns.DURATION,MediaStore.MediaColumns.DATA };
		switch (sort_by) {
		case 1:
			sort = MediaStore.Audio.AudioColumns.TITLE;
			break;
		case 2:
			sort = MediaStore.Audio.AudioColumns.ARTIST;
			break;
		case 3:
			sort = MediaStore.MediaColumns.DATE_ADDED;
			break;
		default:
			sort = MediaStore.MediaColumns.DATE_ADDED;
			break;
		}
		// sort_type 1 or 2 gives descending order and any other value ascending, so sort_by 1 with
		// sort_type 0 yields title ASC.
		if (sort_type == 1) {
			sort += " DESC";
		} else if (sort_type == 2) {
			sort += " DESC";
		} else {
			sort += " ASC";
		}
		Cursor cr = cxt.getContentResolver().query(
				MediaStore.Audio.Playlists.Members.getContentUri("external", playlist_id), proj, null, null,
				sort);
		return cr;
	}

	public static boolean reOrderPlaylist(ContentResolver res, Long playlistId,
			int from, int to) {
		return MediaStore.Audio.Playlists.Members.moveItem(res, playlistId, from, to);
	}
	
	/**
	 * Fixed entries come first, then every media-store playlist name sorted by name ascending;
	 * from_cab adds a leading Choose Playlist prompt, so 4 stored playlists give 7 entries from a
	 * cab and 6 otherwise.
	 */
	public static CharSequence[] getPlaylistNames(Context ctx,boolean from_cab){
		Cursor cr = getAllPlaylists(ctx, 1, 1);
		CharSequence[] playlist_array;
		int i;
		if(from_cab){
			playlist_array = new CharSequence[cr.getCount() + 3];
			playlist_array[0] = "Choose Playlist";
			playlist_array[1] = "Recently Played";
			playlist_array[2] = "My Favorite";
			i=3;
		}else{
			playlist_array = new CharSequence[cr.getCount() + 2];
			playlist_array[0] = "Recently Played";
			playlist_array[1] = "My Favorite";
			i=2;
		}
		// i starts just past the fixed entries, and the array was sized from this cursor's count,
		// so the names fill the remaining slots exactly.
		if (cr.moveToFirst()) {

			do {
				playlist_array[i++] = cr
						.getString(cr
								.getColumnIndexOrThrow(MediaStore.Audio.PlaylistsColumns.NAME));
			} while (cr.moveToNext());

		}
		cr.close();
		return playlist_array;
	}

	/**
	 * Deletes every member row whose audio id equals song_id; only when at least one row went does
	 * it flag the playlist UPDATE and return true.
	 */
	public static boolean removeFromPlaylist(Context ctx, long playlist_id,
			String song_id) {
		Uri uri= MediaStore.Audio.Playlists.Members.getContentUri("external",playlist_id);
		String selection=MediaStore.Audio.Playlists.Members.AUDIO_ID+"=?";
		String[] selectionVal={song_id};
		int deleted_row = ctx.getContentResolver().delete(uri, selection, selectionVal);
		if(deleted_row>0){ //deleted_rows>0 item deleted successfully.
			// From KitKat on only the system may send the media-mounted broadcast.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			
			DBHandler handler = new DBHandler(ctx);
			PlaylistSync playlist = new PlaylistSync(String.valueOf(playlist_id), "UPDATE");
			handler.updatePlaylist(playlist);
			return true;
		}
		return false;
	}

}
