/*
 * Shows a playlist's songs in an AdapterView from a cursor whose rows carry only a song_id; title,
 * artist and duration come from a separate lookup by that id for each row. getView recycles rows
 * through a tag holder, highlights the row whose song id equals the session's now-playing song,
 * and hides the favourite toggle. A missing-column IllegalArgumentException is caught and printed.
 * setSongsCursor swaps the cursor and refreshes the list, and getSongId reads the id at a position
 * for callers.
 */
package com.mimevan.musicplayer.equalizer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;
import com.mimevan.musicplayer.equalizer.utils.Session;
import com.mimevan.musicplayer.equalizer.utils.Utils;

public class CustomPlaylistSongsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Cursor cursor;

	private Context context;

	private Session session;

	public CustomPlaylistSongsAdapter(Context context, Cursor cursor) {
		this.inflater = LayoutInflater.from(context);
		this.cursor = cursor;
		this.context = context;

		session = new Session(context);
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Item and id are the position itself; getSongId maps a position to the stored song id.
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
			view = inflater.inflate(R.layout.songs_list_adapter, null);
			holder.songName = (TextView) view.findViewById(R.id.song_name);
			holder.songArtist = (TextView) view.findViewById(R.id.song_artist);
			holder.songTime = (TextView) view.findViewById(R.id.song_time);
			holder.star = (ToggleButton) view.findViewById(R.id.btn_fav);
			// for now playing
			holder.nowPlaying = (LinearLayout) view
					.findViewById(R.id.now_playing);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		cursor.moveToPosition(position);
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent; the catch
		// returns the row in whatever state it had reached.
		try {
			
			// Now playing
			if (session.getNowPlayingSongId() == cursor
					.getLong(cursor
							.getColumnIndexOrThrow("song_id"))) {
				holder.nowPlaying.setBackgroundResource(R.color.light_blue);
			} else {
				holder.nowPlaying.setBackgroundColor(Color.TRANSPARENT);
			}

			// A per-bind lookup of the song, closed once read.
			Cursor c = ListingHelper.getSongInfoById(
					context,
					cursor.getString(cursor
							.getColumnIndexOrThrow("song_id")));

			// With no match the row is blanked, so a reused row shows no earlier song.
			if (c.getCount() > 0) {
				c.moveToFirst();
				holder.songName
						.setText(Utils.checkUnknownLarge(c.getString(c
								.getColumnIndexOrThrow("title")), 3));
				holder.songArtist
						.setText(Utils.checkUnknownLarge(c.getString(c
								.getColumnIndexOrThrow("artist")), 2));
				// The duration column is read as a string and converted from milliseconds for
				// display.
				holder.songTime.setText(Utils.convertMillisecToTime(c
						.getString(c
								.getColumnIndexOrThrow("duration"))));
			} else {
				holder.songName.setText("");
				holder.songArtist.setText("");
				holder.songTime.setText("");
			}
			c.close();
			// The favourite toggle is hidden on every row that binds without a missing-column
			// error.
			holder.star.setVisibility(View.GONE);

		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return view;
	}

	public static class ViewHolder {
		private TextView songName;
		private TextView songArtist;
		private TextView songTime;
		private ToggleButton star;
		private LinearLayout nowPlaying;
	}

	/**
	 * Moves the shared cursor, so any later read must reposition it, as getView does.
	 */
	public String getSongId(int pos) {
		cursor.moveToPosition(pos);
		return cursor.getString(cursor
				.getColumnIndexOrThrow("song_id"));
	}

	/**
	 * Replaces the cursor and redraws; the previous cursor is not closed here, so its owner must
	 * close it.
	 */
	public void setSongsCursor(Cursor c) {
		this.cursor = c;
		notifyDataSetChanged();
	}

}
