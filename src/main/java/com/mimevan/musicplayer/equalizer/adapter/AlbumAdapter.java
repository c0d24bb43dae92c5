/*
 * Feeds a RecyclerView grid of albums from a cursor, one row per album, reading its _id, album,
 * artist and album_art columns. Binding and the three position accessors all move the same cursor,
 * so each one repositions it before reading and none relies on where another left it. A tap goes
 * from the view holder's click handler to the interface built in onCreateViewHolder. That handler
 * reads the name, artist and id at the tapped position and starts the album song listing with a
 * slide animation. The session supplies the now-playing album id used to highlight one row.
 */
package com.mimevan.musicplayer.equalizer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.ui.AlbumSongListingActivity;
import com.mimevan.musicplayer.equalizer.utils.Session;
import com.mimevan.musicplayer.equalizer.utils.Utils;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Cursor cursor;
    private ImageLoader loader;
    /**
     * Display options shared by every row: a missing or failing image falls back to the default
     * album drawable, loaded images are cached in memory and on disk, and each one fades in over
     * 500 ms.
     */
    private DisplayImageOptions option = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_album)
            .showImageOnFail(R.drawable.default_album).cacheOnDisc(true)
            .cacheInMemory(true)
            .displayer(new FadeInBitmapDisplayer(500)).build();
    private Session session;

    public AlbumAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.loader = ImageLoader.getInstance();
        this.session = new Session(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // The inflating context is captured for the click listener and later cast to Activity, so
        // the RecyclerView must live in an Activity or a tap throws ClassCastException.
        final Context context = parent.getContext();

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.albums_grid_adapter, parent, false);

        RecyclerItemViewHolder vh = new RecyclerItemViewHolder(v,
                new RecyclerItemViewHolder.IMyViewHolderClicks() {
                    @Override
                    public void onAlbumItemClick(View caller, int position) {
                        // open this album
                        Activity origin = (Activity) context;
                        // Each of these three calls moves the shared cursor to the tapped
                        // position; the id is read from the _id column and sent as a String extra.
                        String album_name = getItemAt(position);
                        String artist_name = getArtistAt(position);
                        String album_id = getAlbumId(position);
                        origin.startActivity(new Intent(context,
                                AlbumSongListingActivity.class).putExtra(
                                "album_name", album_name).putExtra(
                                "artist_name", artist_name).putExtra(
                                "album_id", album_id));
                        origin.overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_left);
                    }
                });

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
                                 int position) {
        RecyclerItemViewHolder holder = (RecyclerItemViewHolder) viewHolder;

        // Must come first, because rows are bound in any order and the click accessors also move
        // this cursor.
        cursor.moveToPosition(position);

        // Only a non-negative session id can highlight: with session id 12 and row _id 12 the row
        // turns blue, while the else branch clears a highlight that a recycled row may still
        // carry.
        if (session.getNowPlayingAlbumId() > -1
                        && session.getNowPlayingAlbumId() == cursor
                        .getLong(cursor.getColumnIndexOrThrow("_id"))) {
            holder.nowPlaying.setBackgroundResource(R.color.light_blue);
        } else {
            holder.nowPlaying.setBackgroundColor(Color.TRANSPARENT);
        }

        int idx_album = cursor.getColumnIndexOrThrow("album");
        holder.albumTitle.setText(Utils.checkUnknown(cursor.getString(idx_album), 2));
        int idx_artist = cursor.getColumnIndexOrThrow("artist");
        holder.albumArtist.setText(Utils.checkUnknown(cursor.getString(idx_artist), 1));
        int idx_albumart = cursor.getColumnIndexOrThrow("album_art");
        // The stored path gets a file scheme prefix so the loader reads it from local storage; a
        // path that can't be loaded shows the fail drawable from the options.
        loader.displayImage("file:/" + cursor.getString(idx_albumart), holder.albumArt, option);
    }

    @Override
    public int getItemCount() {
        // A null cursor gives an empty grid instead of a NullPointerException.
        return (null != cursor ? cursor.getCount() : 0);
    }

    public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public IMyViewHolderClicks mListener;
        private TextView albumTitle;
        private TextView albumArtist;
        private ImageView albumArt;
        private LinearLayout nowPlaying;

        public RecyclerItemViewHolder(View convertView, IMyViewHolderClicks listener) {
            super(convertView);
            mListener = listener;
            albumTitle = (TextView) convertView.findViewById(R.id.album_title);
            albumArtist = (TextView) convertView.findViewById(R.id.album_artist);
            albumArt = (ImageView) convertView.findViewById(R.id.album_art);
            nowPlaying = (LinearLayout) convertView.findViewById(R.id.now_playing);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the position as currently laid out, and the listener uses it
            // to index the cursor.
            mListener.onAlbumItemClick(v, getLayoutPosition());
        }

        public static interface IMyViewHolderClicks {
            public void onAlbumItemClick(View caller, int position);
        }
    }

    /**
     * Uses the same checkUnknown call with argument 2 as the bound title, so the extra matches the
     * text the row shows.
     */
    public String getItemAt(int position) {
        cursor.moveToPosition(position);
        int index = cursor
                .getColumnIndexOrThrow("album");
        return Utils.checkUnknown(cursor.getString(index), 2);
    }

    public String getAlbumId(int position) {
        cursor.moveToPosition(position);
        String album_id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        return album_id;
    }

    public String getArtistAt(int position) {
        cursor.moveToPosition(position);
        int index = cursor
                .getColumnIndexOrThrow("artist");
        return Utils.checkUnknown(cursor.getString(index), 1);
    }
}
