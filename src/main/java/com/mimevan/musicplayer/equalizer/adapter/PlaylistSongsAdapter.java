/*
 * Lists the songs of one playlist through a BaseAdapter, reading title, artist and duration from a
 * cursor of MediaStore playlist member rows. getView reuses row views through a ViewHolder kept in
 * the view's tag, moves the cursor to the row and reads its columns. It highlights the row whose
 * audio id equals the session's now-playing id. setPlayListSongsCursor swaps in a new cursor and
 * redraws the list.
 */
package com.mimevan.musicplayer.equalizer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.utils.Session;
import com.mimevan.musicplayer.equalizer.utils.Utils;

public class PlaylistSongsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Cursor cursor;
    /**
     * Supplies the now-playing song id that each row is compared against.
     */
    private Session session;

    public PlaylistSongsAdapter(Context context, Cursor cursor) {
        inflater = LayoutInflater.from(context);
        this.cursor = cursor;
        this.session = new Session(context);
    }


    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // The item is the song's audio id as a string, not the cursor row; with no cursor it is
        // null.
        return (cursor != null) ? getSongId(position) : null;
    }

    @Override
    public long getItemId(int position) {

        // Item ids are list positions, not song ids.
        return position;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its views in the tag; a recycled row reuses
        // them.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.playlist_songs_list_adapter, null);
            holder.songName = (TextView) view.findViewById(R.id.song_name);
            holder.songArtist = (TextView) view.findViewById(R.id.song_artist);
            holder.songTime = (TextView) view.findViewById(R.id.song_time);
            holder.btnFav = (ToggleButton) view.findViewById(R.id.btn_fav);
            holder.nowPlaying = (LinearLayout) view.findViewById(R.id.now_playing);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every column read below depends on this move, because the cursor is shared by all rows.
        cursor.moveToPosition(position);

        // Compares the member's AUDIO_ID, the song's media id, rather than the member row's own
        // id.
        if (session.getNowPlayingSongId() == cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID))) {
            holder.nowPlaying.setBackgroundResource(R.color.light_blue);
        } else
            holder.nowPlaying.setBackgroundColor(Color.TRANSPARENT);

        int songTitleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.TITLE);
        holder.songName.setText(Utils.checkUnknownLarge(cursor.getString(songTitleIndex), 3));

        int songArtistIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.ARTIST);
        holder.songArtist.setText(Utils.checkUnknownLarge(cursor.getString(songArtistIndex), 1));

        int songTimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.DURATION);
        holder.songTime.setText(Utils.convertMillisecToTime(cursor.getString(songTimeIndex)));
        // The favorite toggle in the shared layout is hidden in playlist listings.
        holder.btnFav.setVisibility(View.GONE);


        return view;
    }

    public String getSongId(int position) {
        // Stays "0" when moveToPosition fails, such as for a position past the end of the cursor.
        String songId = "0";
        if (cursor.moveToPosition(position)) {

            int musicIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
            songId = String.valueOf(cursor.getLong(musicIdIndex));
        }

        return songId;
    }

    public void setPlayListSongsCursor(Cursor mCursor) {
        this.cursor = mCursor;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private TextView songName;
        private TextView songArtist;
        private TextView songTime;
        private ToggleButton btnFav;
        private LinearLayout nowPlaying;
    }
}
