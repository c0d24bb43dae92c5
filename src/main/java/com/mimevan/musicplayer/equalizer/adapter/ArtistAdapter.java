/*
 * Lists artists in a RecyclerView from a cursor with _id, artist, number_of_tracks and
 * number_of_albums columns, and opens the artist's album screen on tap. Binding repositions the
 * shared cursor, fills in the name and the album and track counts, and highlights the row whose
 * _id matches the session's now-playing artist. It also runs a second query per row to find an
 * album art path. The click interface built in onCreateViewHolder calls getArtistName and
 * getArtistId, which also reposition the cursor, and launches ArtistAlbumsActivity through the
 * constructor's context.
 */
package com.mimevan.musicplayer.equalizer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.ui.ArtistAlbumsActivity;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;
import com.mimevan.musicplayer.equalizer.utils.Session;
import com.mimevan.musicplayer.equalizer.utils.Utils;

public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Cursor cursor;
    private Context mcontext;
    private ImageLoader loader = ImageLoader.getInstance();
    /**
     * Same fallback, caching and 500 ms fade as the album grid, but with the small default
     * drawable.
     */
    private DisplayImageOptions option = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_album_small)
            .showImageOnFail(R.drawable.default_album_small).cacheOnDisc(true)
            .cacheInMemory(true).displayer(new FadeInBitmapDisplayer(500))
            .build();

    private Session session;

    public ArtistAdapter(Context context, Cursor cursor) {
        this.inflater = LayoutInflater.from(context);
        this.cursor = cursor;
        this.mcontext = context;
        this.session = new Session(context);

        // Initializes the shared singleton with default settings; the library needs this before
        // displayImage is called during binding.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        loader.init(config);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.artist_list_adapter, parent, false);

        RecyclerItemViewHolder vh = new RecyclerItemViewHolder(v, new RecyclerItemViewHolder.IMyViewHolderClicks() {
            @Override
            public void onArtistItemClick(View caller, int position) {
                // The cast uses the constructor's context, not the parent's, so the adapter must
                // be built with an Activity context for a tap to work.
                Activity origin = (Activity) mcontext;
                String artist_name = getArtistName(position);
                // The id is sent as a long extra, unlike the String album id from the album grid,
                // so the receiver must read it with the matching type.
                long artist_id = getArtistId(position);
                origin.startActivity(new Intent(mcontext,
                        ArtistAlbumsActivity.class).putExtra(
                        "artist_name", artist_name).putExtra("artist_id",
                        artist_id));
                origin.overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_left);
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecyclerItemViewHolder holder = (RecyclerItemViewHolder) viewHolder;

        // Positions the shared cursor before any column read, since the click accessors move it
        // too.
        cursor.moveToPosition(position);
        // A negative session id never highlights; an equal _id turns the row blue, and any other
        // id clears a background that a recycled row may carry.
        if (session.getNowPlayingArtistId() > -1
                && session.getNowPlayingArtistId() == cursor
                .getLong(cursor.getColumnIndexOrThrow("_id"))) {
            holder.nowPlaying.setBackgroundResource(R.color.light_blue);
        } else {
            holder.nowPlaying.setBackgroundColor(Color.TRANSPARENT);
        }

        int idx_artist_name = cursor.getColumnIndexOrThrow("artist");
        holder.artistName.setText(Utils.checkUnknown(
                cursor.getString(idx_artist_name), 1));

        int idx_number_of_tracks = cursor.getColumnIndexOrThrow("number_of_tracks");
        int idx_number_of_albums = cursor.getColumnIndexOrThrow("number_of_albums");

        // Both counts are read as strings and passed albums first, then tracks.
        holder.artistDesc.setText(Utils.noOfAlbumsTracks(
                cursor.getString(idx_number_of_albums),
                cursor.getString(idx_number_of_tracks)));

        // The art is that of the artist's first album, one extra query per bound row.
        Cursor albums = ListingHelper.getAlbumsList(mcontext,
                cursor.getLong(cursor.getColumnIndexOrThrow("_id")), 0, 0);
        // With no album rows the path stays null; the album cursor is closed before the image
        // request because only the string is needed afterwards.
        String uri = albums.moveToFirst() ? albums.getString(albums.getColumnIndexOrThrow(
                MediaStore.Audio.Artists.Albums.ALBUM_ART)) : null;
        albums.close();

        if (uri != null || uri != "" || uri != "null") {
            // Concatenation turns a null path into the literal text null after the prefix; when
            // the loader can't read the path it shows the small default drawable.
            this.loader.displayImage("file:/" + uri, holder.artistPic, this.option);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows when no cursor was supplied.
        return (null != cursor ? cursor.getCount() : 0);
    }

    public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public IMyViewHolderClicks mListener;

        private TextView artistName;
        private TextView artistDesc;
        private ImageView artistPic;
        private LinearLayout nowPlaying;

        public RecyclerItemViewHolder(View itemLayoutView, IMyViewHolderClicks listener) {
            super(itemLayoutView);

            this.mListener = listener;
            this.artistName = (TextView) itemLayoutView.findViewById(R.id.artist_name);
            this.artistDesc = (TextView) itemLayoutView.findViewById(R.id.artist_desc);
            this.artistPic = (ImageView) itemLayoutView.findViewById(R.id.artist_art);
            this.nowPlaying = (LinearLayout) itemLayoutView.findViewById(R.id.now_playing);

            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Hands the tapped view and its current layout position to the listener created in
            // onCreateViewHolder.
            mListener.onArtistItemClick(v, getLayoutPosition());
        }

        public static interface IMyViewHolderClicks {
            public void onArtistItemClick(View caller, int position);
        }
    }

    public String getArtistName(int position) {
        cursor.moveToPosition(position);
        int index = cursor
                .getColumnIndexOrThrow("artist");
        return Utils.checkUnknown(cursor.getString(index), 1);
    }

    /**
     * Reads _id as a long, the same type that is put into the artist_id extra.
     */
    public long getArtistId(int position) {
        cursor.moveToPosition(position);
        int index = cursor
                .getColumnIndexOrThrow("_id");
        return cursor.getLong(index);
    }

}
