/*
 * Static helpers for a music player: they turn track metadata, durations and timestamps into
 * display text, and they keep the id of the playing song under the key "playing_song_id" in the
 * default SharedPreferences. They also build dialogs for deleting a song's file and for adding a
 * song to a playlist. Deletion runs from the confirm button through removeFileFromSDCard, which
 * deletes the file and then calls scanMedia. After that come playlist cleanup, a toast and the
 * caller's callback. The dialog methods need a Context that can show dialogs.
 */
package com.mimevan.musicplayer.equalizer.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mimevan.musicplayer.equalizer.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {

	/**
	 * A value of "<unknown>" becomes a label picked by type (1 artist, 2 album, 3 song); any other
	 * type leaves "<unknown>" as it is. Other values are cut to their first 20 characters, so a
	 * 25-character title loses its last 5, and null comes back as null.
	 */
	public static String checkUnknown(String val, int type) {
		String str=val;
		if ("<unknown>".equals(str))
		{
			switch(type)
			{
				case 1: str = "Unknown Artist"; break;
				case 2: str = "Unknown Album"; break;
				case 3: str = "Unknown Song";  break;
			}
		}
		
		else
		{
			if(val!=null && val.length() > 20)
			{
				str = val.substring(0, 20);
						
			}
			else
			{
				str=val;
			}
		}
		return str;
	}

	
	/**
	 * Works like checkUnknown but cuts to 28 characters instead of 20, and it calls length() on
	 * val without first checking for null.
	 */
	public static String checkUnknownLarge(String val, int type) {
		String str=val;
		if ("<unknown>".equals(str))
		{
			switch(type)
			{
				case 1: str = "Unknown Artist"; break;
				case 2: str = "Unknown Album"; break;
				case 3: str = "Unknown Song";  break;
			}
		}
		
		else
		{
			if(val.length() > 28)
			{
				str = val.substring(0, 28);
						
			}
			else
			{
				str=val;
			}
		}
		return str;
	}
	
	
	/**
	 * Only swaps "<unknown>" for the label of the given type; every other value, null included,
	 * comes back whole.
	 */
	public static String checkUnknownFull(String val, int type) {
		String str=val;
		if ("<unknown>".equals(val))
		{
			switch(type)
			{
				case 1: str = "Unknown Artist"; break;
				case 2: str = "Unknown Album"; break;
				case 3: str = "Unknown Song";  break;
			}
		}
		else
		{
			str=val;
		}
		return str;
	}
	
	//To Convert milliseconds to a '[H:]m:ss' timestamp
	public static String convertMillisecToTime(String millisec) {
		
		String finalTimerString = null;
		
		if(millisec!=null)
		{
			String secondsString = "";
			finalTimerString = "";
			// Integer division splits the count into whole hours, minutes and seconds. For
			// example, "3725000" gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05". Text
			// that is not a number in int range throws NumberFormatException, and null input
			// returns null.
			int hours = Integer.parseInt(millisec)/ (1000 * 60 * 60);
			int minutes = (Integer.parseInt(millisec) % (1000 * 60 * 60))/ (1000 * 60);
			int seconds = ((Integer.parseInt(millisec) % (1000 * 60 * 60)) % (1000 * 60) / 1000);
			
			// Hours are shown only when nonzero, so "125000" yields "2:05". With hours present the
			// minutes are zero-padded, so 62 seconds past the hour gives "1:01:02".
			if (hours > 0) {
				finalTimerString = hours + ":" + (minutes < 10 ? "0" : "");
			}
	 
			if (seconds < 10) {
				secondsString = "0" + seconds;
			} else {
				secondsString = "" + seconds;}
	 
			// Minutes are padded only when hours are present, so a length under an hour prints as
			// "m:ss", not "mm:ss".
			finalTimerString = finalTimerString + minutes + ":" + secondsString;
			
		}
		return finalTimerString;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String convertMillisecToDate(String millisec) {
        /*
         * Date formater object to format the date to
         * dd/MM/yyyy format.
         */
        DateFormat formatter = null ;
        
        /*
         * Object of calendar to set the timestamp
         * and get the date from it.
         */
        Calendar calendar = null ;
        
        /*
         * String to return the result.
         */
        String formattedDate = "";

        // Null input gives an empty string rather than null. Calendar.getInstance uses the
        // device's default time zone, so the same millisecond value can show a different day on
        // devices set to different zones.
        if(millisec != null)
        {
        	formatter = new SimpleDateFormat("dd/MM/yyyy");
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(millisec));
            formattedDate = formatter.format(calendar.getTime());
        }

        return formattedDate;
    }
	
	//To remove the extension from the file name; paths without one are returned unchanged
	public static String getFileNameWithoutExtension(String filePath)
	{
		File f = new File(filePath);
		// A path naming an existing directory returns null.
		if(f.isDirectory())
			return null;
		String name = f.getName();
		int lastPeriodPos = name.lastIndexOf('.');
		// A name with no dot, or one whose only dot is its first character (such as ".nomedia"),
		// counts as having no extension. In that case the whole filePath is returned, directories
		// included.
		if(lastPeriodPos<=0)
		{
			return filePath;
		}
		else
		{
			// Only the last extension is removed, and only the bare name is returned, so
			// "/music/a.song.mp3" yields "a.song".
			File renamed = new File(f.getParent(), name.substring(0, lastPeriodPos));
			return renamed.getName();
		}
	}
	
	//To build the albums/tracks label, skipping empty counts
	public static String noOfAlbumsTracks(String albums, String tracks)
	{
		String albms = "";
		String trcks = "";
		
		// Empty strings are skipped. ("3", "12") gives "3 Albums,12 Tracks", ("", "12") gives "12
		// Tracks", and ("3", "") gives "3 Albums," with its trailing comma.
		if(albums.length()>0)
		{
			albms = albums+" Albums,"; 
		}
		
		if(tracks.length()>0)
		{
			trcks = tracks+" Tracks";
		}
		
		return albms+trcks;
	}
	
	public static String noOfSongsInAlbum(String totalSong, String numOfSong)
	{
		// ("10", "3") gives "3 of 10 Songs"; the track position comes first even though it is the
		// second argument.
		return numOfSong+" of "+totalSong+" Songs";
	}
	
	/**
	 * Shared by the three song-id methods and reassigned on each call, so nothing relies on a
	 * value left by an earlier call.
	 */
	private static SharedPreferences sp;
	private static SharedPreferences.Editor spEdit;
	
	public static boolean setSongId(String songId, Context context) { 
		sp=PreferenceManager.getDefaultSharedPreferences(context);
		spEdit= sp.edit();
		spEdit.putString("playing_song_id",songId);
		// commit writes the value before returning, and its boolean result is dropped, so this
		// method returns true whatever the write did.
		spEdit.commit();
		
		return true;
	}
	
	public static String getSongId(Context context) { 
		sp=PreferenceManager.getDefaultSharedPreferences(context);
		// Returns "0" when no song id has been stored.
		return sp.getString("playing_song_id", "0");
	}
	
	public static boolean checkSongId(Context context, String songId){
		sp=PreferenceManager.getDefaultSharedPreferences(context);
		// Returns true when songId differs from the stored id, and false when they match. With
		// nothing stored, any non-empty id counts as different.
		if(sp.getString("playing_song_id", "").equals(songId))
			return false;
		else
			return true;
	}

	/**
	 * Asks before deleting the song's file; onRemoved runs once the file is deleted.
	 */
	public static void showRemoveFileAlert(final Context activity, final String songId, final Runnable onRemoved) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity); 
		builder.setTitle("Caution!");
		builder.setMessage("Are you sure you want to delete this file from SDCard?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Everything after this runs only when the file was really deleted. A failed
				// delete leaves the playlists untouched, shows no toast and skips onRemoved.
				if(removeFileFromSDCard(activity, ListingHelper.getSongPath(activity, songId))){
					DBHandler db = new DBHandler(activity);
					// Both playlist kinds, 1 and 2, are checked, and deletePlaylist runs when the
					// song is found in either.
					if(db.checkSongExists(songId, 1)||db.checkSongExists(songId, 2))
						db.deletePlaylist(songId);
					// Asks the media framework to rescan external storage so the removed track
					// disappears from library listings. From KitKat on only the system may send
					// this broadcast; there the scan of the deleted file's path does it.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
						activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +  Environment.getExternalStorageDirectory())));  
					Toast.makeText(activity, "File has been deleted from SDCard", Toast.LENGTH_LONG).show();
					onRemoved.run();
				}
			}
		});
		
		builder.setNegativeButton("Cancel", null);

		builder.show();
	}
	
/**
 * Shows a two-item chooser. The first item asks for a new playlist name and adds the song there;
 * the second lists the existing playlists and adds the song to the one picked.
 */
public static void addToPlaylist(final Context activity, final String songId) 
{
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity); 
		builder.setTitle("Add To Playlist");
		final CharSequence[] items = {"Create New Playlist", "Add To Pre-defined"};
		
		builder.setItems(items, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which)
				{
					//Create new playlist
					case 0: 					
						final AlertDialog.Builder newPlaylistDialog = new AlertDialog.Builder(activity); 
						newPlaylistDialog.setTitle(items[0]);
						newPlaylistDialog.setMessage("Please Enter Name");
						final EditText edittext = new EditText(activity);
						// setId(0) puts the same fixed id on every name field this dialog creates.
						edittext.setId(0);
						edittext.requestFocus();
						// The keyboard is requested 200 ms later rather than right away, so the
						// dialog has time to show and attach the field before the request is made.
						edittext.postDelayed(new Runnable() {
						    @Override
						    public void run() {
						        InputMethodManager keyboard=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						        keyboard.showSoftInput(edittext,0);
						    }
						}, 200);
						
						newPlaylistDialog.setView(edittext);
						
						newPlaylistDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A blank name only shows a toast. The dialog still closes as it
								// does after any button press, so the user has to start again.
								if(edittext.getText().toString().equals(""))
								{
									Toast.makeText(activity, "Please enter a name", Toast.LENGTH_SHORT).show();
								}
								else
								{								
									String plId = PlayListHandler.createPlaylistFromUser(activity, edittext.getText().toString(), false);
									// songId must parse as an int; otherwise NumberFormatException
									// is thrown after the playlist has already been created.
									PlayListHandler.addSongtoCustomplayList(activity, plId, Integer.parseInt(songId), true);
									Toast.makeText(activity, "Song added to newly created playlist", Toast.LENGTH_SHORT).show();
								}
							}
						});
						
						newPlaylistDialog.setNegativeButton("Cancel", null);
						
						newPlaylistDialog.show();						
						break;
						
					//Add To Existing Playlists
					case 1: 
						final AlertDialog.Builder existingPlaylistDialog = new AlertDialog.Builder(activity); 
						existingPlaylistDialog.setTitle(items[1]);
						
						final CharSequence[] str = PlayListHandler.getPlaylistNames(activity, false);
												
						// When getPlaylistNames returns null, no list is shown, only a toast.
						if(str!=null)
						{
							existingPlaylistDialog.setItems(str, new DialogInterface.OnClickListener(){  
				                 @Override
				                 public void onClick(DialogInterface arg0, int which) {
				                	 // The first two entries are handled by position: entry 0 goes
				                	 // through addToPlaylist with -1, and entry 1 is stored
				                	 // through DBHandler as a PlaylistClass of kind 1. Every later
				                	 // entry is looked up by its shown name to find the playlist
				                	 // id.
				                	 if(which == 0)
				                	 {
				                		 PlayListHandler.addToPlaylist(activity, Integer.parseInt(songId),-1);
				                		 Toast.makeText(activity, "Song added to selected playlist", Toast.LENGTH_SHORT).show();
				                	 }
				                	 else if (which == 1)
				                	 {
				                		 DBHandler handler = new DBHandler(activity);
										 PlaylistClass playlist = new PlaylistClass(songId,1);
										 handler.addPlaylist(playlist);
										 Toast.makeText(activity, "Song added to selected playlist", Toast.LENGTH_SHORT).show();
				                	 }
				                	 else
				                	 {				                	 
				                		 PlayListHandler.addSongtoCustomplayList(activity, 
				                				 PlayListHandler.getPlaylistId(activity, str[which].toString()), 
				                				 Integer.parseInt(songId), false);
				                		 Toast.makeText(activity, "Song added to selected playlist", Toast.LENGTH_SHORT).show();
				                	 }
				                	 	                	 
				                 }  
				            });
				 
							existingPlaylistDialog.show();							
						}
						else
						{
							Toast.makeText(activity, "No Playlist Defined", Toast.LENGTH_LONG).show();
						}
						break;
				}				
			}			
		});
		
		builder.show();
	}

/**
 * Returns whether delete() removed the file; the media scan runs only after a successful delete.
 */
public static boolean removeFileFromSDCard(Context context, String path)
{
	File myFile = new File(path);
	
	if(myFile.delete())
	{
		scanMedia(context,path);
		return true;
	}
	
	return false;
}

public static void changeAlbumArts(Context activity,ImageView albumArt, String songId) 
{
	// With no album-art link the default small drawable is shown, so the view never keeps the art
	// of an earlier song.
	String uri = ListingHelper.getAlbumArtLink(activity, songId);
	
	if(uri != null)
	{
		albumArt.setImageURI(Uri.parse(uri));
	}
	else
	{
		albumArt.setImageResource(R.drawable.default_album_small);
	}
}

public static void scanMedia(final Context context, String path)
{
	// The scan runs asynchronously and this method returns right away. A null MIME-type array
	// leaves the file type for the scanner to work out, and the completion listener does nothing,
	// so callers cannot wait for the scan to finish.
	MediaScannerConnection.scanFile(	context,
										new String[] { path },
										null,
										new MediaScannerConnection.OnScanCompletedListener() {
											@Override
											public void onScanCompleted(String path,
													Uri uri) {
											}
										});
}
}
