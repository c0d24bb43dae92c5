/*
 * Supplies an AdapterView with one row per album of an artist, from a cursor holding album,
 * numsongs, numsongs_by_artist and album_art columns. getView reuses rows through a holder stored
 * in the view's tag and moves the shared cursor to the position. It then highlights the row whose
 * album id, looked up by name, equals the session's now-playing album, and asks the image loader
 * for the art. getAlbumName moves the same cursor for callers that need the raw name.
 */
package com.mimevan.musicplayer.equalizer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;
import com.mimevan.musicplayer.equalizer.utils.Session;
import com.mimevan.musicplayer.equalizer.utils.Utils;

public class ArtistAlbumListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Cursor cursor;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_album_small)
			.showImageOnFail(R.drawable.default_album_small).cacheOnDisc(true)
			.cacheInMemory(true)
			.displayer(new FadeInBitmapDisplayer(500)).build();
	
	private Session session;
	private Context context;

	public ArtistAlbumListAdapter(Context context, Cursor cursor) {
		this.inflater = LayoutInflater.from(context);
		this.cursor = cursor;

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		// Initializes the shared loader singleton before any getView call can reach displayImage.
		loader.init(config);

		// for nowplaying
		session = new Session(context);
		
		this.context = context;
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Item and id are both just the position, so callers map a position to data through
		// getAlbumName.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// The artist row layout is reused here, so its artist_name and artist_desc views hold
			// the album name and song counts.
			view = inflater.inflate(R.layout.artist_list_adapter, null);
			holder.albumName = (TextView) view.findViewById(R.id.artist_name);
			holder.songInfo = (TextView) view.findViewById(R.id.artist_desc);
			holder.albumArt = (ImageView) view.findViewById(R.id.artist_art);
			holder.nowPlaying = (LinearLayout) view.findViewById(R.id.now_playing);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		cursor.moveToPosition(position);
		// Each bind resolves the album name to an id through ListingHelper, one lookup per row,
		// and compares it with the session's now-playing album id.
		if(session.getNowPlayingAlbumId() == ListingHelper.getAlbumIdByName(context, cursor.getString(cursor.getColumnIndexOrThrow("album")))){	
			holder.nowPlaying.setBackgroundResource(R.color.light_blue);
		}else{
			holder.nowPlaying.setBackgroundColor(Color.TRANSPARENT);
		}
		holder.albumName.setText(Utils.checkUnknownLarge(cursor.getString(cursor
				.getColumnIndexOrThrow("album")), 2));
		// Passes the album's total song count and then the count by this artist, both read as
		// strings.
		holder.songInfo.setText(Utils.noOfSongsInAlbum(
				cursor.getString(cursor
						.getColumnIndexOrThrow("numsongs")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("numsongs_by_artist"))));
		loader.displayImage("file:/" + cursor.getString(cursor
				.getColumnIndexOrThrow("album_art")), holder.albumArt, option);
		return view;
	}

	public static class ViewHolder {
		TextView albumName;
		TextView songInfo;
		ImageView albumArt;
		LinearLayout nowPlaying;
	}

	public String getAlbumName(int pos) {
		cursor.moveToPosition(pos);
		int idAlbum = cursor
				.getColumnIndexOrThrow("album");
		// Returns the raw column value without the checkUnknownLarge treatment the row text gets,
		// so it can differ from what is shown.
		return cursor.getString(idAlbum);
	}

}
