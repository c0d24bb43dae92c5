/*
 * Shows the saved playlists in a RecyclerView whose first two rows are fixed entries, "Recently
 * Played" and "Favorites", while every later row comes from a cursor shifted by two, so list row n
 * reads cursor row n - 2. Taps go from RecyclerItemViewHolder through the IMyViewHolderClicks
 * callback built in onCreateViewHolder, which opens a song listing screen for the row. A long
 * press on a cursor row offers adding several songs or deleting the playlist. Deletion runs on a
 * background task, then loads a new cursor through setPlayLists. The constructor's Context must be
 * an Activity, because the click handlers cast it to start screens.
 */
package com.mimevan.musicplayer.equalizer.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.ui.CustomPlaylistSongListingActivity;
import com.mimevan.musicplayer.equalizer.ui.MultiSelectActivity;
import com.mimevan.musicplayer.equalizer.ui.PlaylistSongListingActivity;
import com.mimevan.musicplayer.equalizer.utils.PlayListHandler;
import com.mimevan.musicplayer.equalizer.utils.Utils;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Playlist rows with "_id", "name" and "date_modified" columns, read at position - 2; null or
     * empty leaves only the two fixed rows.
     */
    private Cursor cursor;
    /**
     * Cast to Activity in the click handlers; dialogs, the progress dialog and toasts use the
     * parent view's context instead.
     */
    private Context mContext;

    public PlaylistAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_list_adapter, parent, false);
        // Return a new holder instance
        RecyclerItemViewHolder vh = new RecyclerItemViewHolder(v, new RecyclerItemViewHolder.IMyViewHolderClicks() {
            public void onListItemClick(View caller, int position) {
                Activity origin = (Activity) mContext;
                // Row 0 ("Recently Played") sends playlist_type 2 and row 1 ("Favorites") sends 1;
                // neither has a cursor row, so no id is read for them.
                if (position == 0) {
                    origin.startActivity(new Intent(mContext, CustomPlaylistSongListingActivity.class).putExtra("playlist_type", 2));
                    origin.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else if (position == 1) {
                    origin.startActivity(new Intent(mContext, CustomPlaylistSongListingActivity.class).putExtra("playlist_type", 1));
                    origin.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    // Cursor rows start at list row 2, so tapping row 5 reads the id from cursor
                    // row 3.
                    String playlistId = getPlaylistID(position);
                    origin.startActivity(new Intent(mContext, PlaylistSongListingActivity.class).putExtra("playlist_id", playlistId));
                    origin.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }

            }

            public void onListItemLongClick(View caller, final int position) {

                // The fixed rows have no playlist id to add to or delete, so a long press on them
                // shows nothing.
                if (!(position == 0 || position == 1)) {
                    final CharSequence[] items = {"Add Multiple Songs", "Delete Playlist"};
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("Playlist Options");
                    dialog.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // i is the index into items: 0 opens multi-select for this playlist, 1
                            // asks for confirmation before deleting.
                            switch (i) {

                                case 0:// add multiple songs
                                    Activity origin = (Activity) mContext;
                                    String pId = getPlaylistID(position);
                                    origin.startActivity(new Intent(context, MultiSelectActivity.class).putExtra("playlist_id", pId));
                                    origin.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                    break;
                                case 1:
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                    dialog.setMessage("Are you sure?");
                                    // The id is read now, before the confirmation, and kept as a
                                    // final local so the background task deletes the pressed
                                    // playlist whatever the cursor points at later.
                                    final String playlistId = String.valueOf(getPlaylistID(position));
                                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // doInBackground runs off the UI thread; onPreExecute
                                            // and onPostExecute run on it, so the progress dialog
                                            // appears before the delete and the list reloads only
                                            // after it finishes.
                                            AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                                                ProgressDialog dialog;

                                                @Override
                                                protected void onPreExecute() {
                                                    super.onPreExecute();
                                                    dialog = ProgressDialog.show(context, null, "Please Wait..");
                                                }

                                                @Override
                                                protected void onPostExecute(Boolean result) {
                                                    super.onPostExecute(result);
                                                    Toast.makeText(context, "Selected Playlist has been deleted",
                                                            Toast.LENGTH_SHORT).show();

                                                    // Reloads every playlist and swaps it in, so the
                                                    // deleted row and the row count both update before
                                                    // the progress dialog closes.
                                                    setPlayLists(PlayListHandler.getAllPlaylists(mContext, 0, 0));
                                                    PlaylistAdapter.this.notifyDataSetChanged();
                                                    dialog.dismiss();

                                                }

                                                @Override
                                                protected Boolean doInBackground(Void... params) {
                                                    PlayListHandler.deleteSelectedPlaylist(context, playlistId);
                                                    return true;
                                                }
                                            };

                                            task.execute();
                                        }
                                    });
                                    // A null listener makes Cancel only close the dialog.
                                    dialog.setNegativeButton("Cancel", null);
                                    dialog.show();
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }

            }

        });
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Get element from your dataset at this position and replace the contents of the view with that element
        RecyclerItemViewHolder holder = (RecyclerItemViewHolder) viewHolder;

        // The fixed rows ignore the cursor and clear the date text so a recycled holder shows no
        // stale date.
        if (position == 0 || position == 1) {

            if (position == 0) {

                holder.playListName.setText("Recently Played");
                holder.artistPic.setImageResource(R.drawable.playlist);
                holder.dateModified.setText("");

            } else {

                holder.playListName.setText("Favorites");
                holder.artistPic.setImageResource(R.drawable.playlist);
                holder.dateModified.setText("");

            }

        } else {

            // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent; list
            // row 2 binds cursor row 0.
            int playListNameIndex = cursor.getColumnIndexOrThrow("name");
            cursor.moveToPosition(position - 2);
            holder.playListName.setText(Utils.checkUnknownLarge(cursor.getString(playListNameIndex), 1));

            int dateModifiedIndex = cursor.getColumnIndexOrThrow("date_modified");
            cursor.moveToPosition(position - 2);
            // date_modified is read as text and formatted by Utils.convertMillisecToDate.
            holder.dateModified.setText(Utils.convertMillisecToDate(cursor.getString(dateModifiedIndex)));
            holder.artistPic.setImageResource(R.drawable.playlist);
        }
    }

    @Override
    public int getItemCount() {
        // Starts at two for the fixed rows: with three playlists the count is 5, and with a null
        // or empty cursor it is 2.
        int count = 2;
        if (cursor != null && cursor.getCount() > 0) {
            count = cursor.getCount() + 2;
        }

        return count;
    }

    /**
     * Expects position 2 or more, since it reads cursor row position - 2; it moves the shared
     * cursor, which binding also uses.
     */
    public String getPlaylistID(int position) {

        cursor.moveToPosition(position - 2);
        return cursor.getString(cursor.getColumnIndexOrThrow("_id"));

    }

    /**
     * Swaps the backing cursor and redraws every row; a null cursor leaves just the two fixed
     * rows.
     */
    public void setPlayLists(Cursor cursor) {

        this.cursor = cursor;
        notifyDataSetChanged();

    }

    /**
     * Forwards a tap or long press anywhere on the row to the listener with the holder's layout
     * position.
     */
    public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public IMyViewHolderClicks mListener;
        private TextView playListName;
        private TextView dateModified;
        private ImageView artistPic;

        public RecyclerItemViewHolder(final View view, IMyViewHolderClicks listener) {
            super(view);
            this.mListener = listener;
            // The artist list layout's ids are reused: artist_name holds the playlist name and
            // artist_desc the modified date.
            playListName = (TextView) view.findViewById(R.id.artist_name);
            dateModified = (TextView) view.findViewById(R.id.artist_desc);
            artistPic = (ImageView) view.findViewById(R.id.artist_art);

            view.setOnClickListener(this); // bind the listener
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onListItemClick(v, getLayoutPosition());

        }


        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the row's normal click does not also
            // fire.
            mListener.onListItemLongClick(v, getLayoutPosition());
            return true;
        }

        public interface IMyViewHolderClicks {
            public void onListItemClick(View caller, int position);

            public void onListItemLongClick(View caller, int position);
        }
    }

}
