/*
 * Binds a cursor of MediaStore audio rows to a RecyclerView of songs, highlighting the now-playing
 * and selected rows and giving each song a favorite toggle. Building the adapter also runs task(),
 * which clears playlist "3" through DBHandler and adds every song id in the cursor back under 3 on
 * a background thread. A tap saves the song's info and opens MusicPlayerActivity with the song id,
 * playlist id 3 and row position. A long press on the row layout offers adding to a playlist,
 * playing, or deleting the file. getSongId is how every handler turns a list position into a media
 * id.
 */
package com.mimevan.musicplayer.equalizer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.ui.MusicPlayerActivity;
import com.mimevan.musicplayer.equalizer.utils.DBHandler;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;
import com.mimevan.musicplayer.equalizer.utils.PlayListHandler;
import com.mimevan.musicplayer.equalizer.utils.PlaylistClass;
import com.mimevan.musicplayer.equalizer.utils.Session;
import com.mimevan.musicplayer.equalizer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cursor cursor;
    private Activity activity;
    private Session session;
    /**
     * Positions set true are drawn highlighted in onBindViewHolder; removeSelection empties it.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private LayoutInflater inflater;
    /**
     * Set by each long press and read later by the dialog's click handler, so the dialog acts on
     * the last long-pressed song.
     */
    protected String songId;

    /**
     * Used for the favorite check while binding and for clearing playlist "3" in task;
     * insertFavSong and deleteFavSong make their own DBHandler.
     */
    final DBHandler handler;


    public SongsAdapter(final Activity activity, Cursor cursor) {
        inflater = LayoutInflater.from(activity);
        this.cursor = cursor;
        this.activity = activity;
        session = new Session(activity);
        mSelectedItemsIds = new SparseBooleanArray();
        handler = new DBHandler(activity);
        // Runs last because task reads both cursor and handler, which must already be assigned.
        task();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.songs_list_adapter, parent, false);
        // Return a new holder instance
        RecyclerItemViewHolder vh = new RecyclerItemViewHolder(v, new RecyclerItemViewHolder.IMyViewHolderClicks() {
            @Override
            public void onSongClick(View caller, int position) {

                String songId = getSongId(position);
                ListingHelper.saveSongInfoById(activity, songId);
                // The extras carry the media id, playlist id 3 and the row position within this
                // cursor.
                activity.startActivity(new Intent(activity, MusicPlayerActivity.class).putExtra("song_id", songId).putExtra("custome_playlist_id", 3).putExtra("position", position));
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                // Artist and title are looked up by id and saved to the session, then the
                // notification button state, current playing info and looping id are reset.
                session.saveInfo(ListingHelper.getArtistNameBySongId(activity, songId), ListingHelper.getSongNameById(context, songId));
                session.saveNotiBtnState(false);
                session.resetCurrentPlayingInfo();
                session.setLoopingSongId("");

            }

            @Override
            public void onLongClick(View view, final int position) {
                if (view != null) {
                    try {
                        Log.e("position", "long click position " + position);
                        Log.e("position", "long click view " + view.toString());
                        // Kept in the field because the dialog's listener runs later, after this
                        // method returns.
                        songId = getSongId(position);


                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
                        builderSingle.setCancelable(true);

                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, R.layout.dialog_row_item);
                        arrayAdapter.add("Add To Playlist");
                        arrayAdapter.add("Play");
                        arrayAdapter.add("Remove From SDCard");

                        builderSingle.setAdapter(arrayAdapter,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // which follows the order the options were added: 0 "Add
                                        // To Playlist", 1 "Play", 2 "Remove From SDCard".
                                        if (which == 0) {

                                            Utils.addToPlaylist(activity, songId);

                                        } else if (which == 1) {

                                            ListingHelper.saveSongInfoById(activity, songId);
                                            activity.startActivity(new Intent(activity, MusicPlayerActivity.class).putExtra("song_id", songId).putExtra("custome_playlist_id", 3).putExtra("position", position));
                                            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                            session.saveInfo(ListingHelper.getArtistNameBySongId(activity, songId), ListingHelper.getSongNameById(context, songId));
                                            session.saveNotiBtnState(false);
                                            session.resetCurrentPlayingInfo();
                                            session.setLoopingSongId("");

                                        } else {

                                            // Copied now because a later long press can overwrite
                                            // the songId field before the removal callback runs.
                                            final String removedId = songId;
                                            Utils.showRemoveFileAlert(activity, songId, new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Only once the file is deleted does the row go:
                                                    // the library drops the song and the cursor is
                                                    // read again before the removal is notified.
                                                    activity.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                                            MediaStore.Audio.Media._ID + "=?", new String[]{removedId});
                                                    cursor.requery();
                                                    // position is the one captured at long-press time,
                                                    // so the removal animation targets the row that was
                                                    // pressed.
                                                    notifyItemRemoved(position);
                                                }
                                            });

                                        }
                                    }
                                }
                        );

                        builderSingle.show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the contents of the view with that element
        RecyclerItemViewHolder holder = (RecyclerItemViewHolder) viewHolder;

        try {

            cursor.moveToPosition(position);

            // The > -1L test keeps a negative session id from being compared with any row.
            if (session.getNowPlayingSongId() > -1L && session.getNowPlayingSongId() == cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))) {
                holder.nowPlaying.setBackgroundResource(R.color.light_blue);
            } else
                holder.nowPlaying.setBackgroundColor(Color.TRANSPARENT);

            int songTitleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            holder.songName.setText(Utils.checkUnknownLarge(cursor.getString(songTitleIndex), 3));

            int songArtistIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
            holder.songArtist.setText(Utils.checkUnknownLarge(cursor.getString(songArtistIndex), 1));

            int songTimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            holder.songTime.setText(Utils.convertMillisecToTime(cursor.getString(songTimeIndex)));
            holder.favStar.setBackgroundResource(R.drawable.btn_toggle);
            // Checked when DBHandler finds this id under list 1, the same number insertFavSong
            // stores.
            holder.favStar.setChecked(handler.checkSongExists(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)), 1));
            // Set on every bind, replacing the holder's own listener on favStar, so toggling a
            // favorite does not reach onSongClick; the listener keeps this bind's position.
            holder.favStar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ToggleButton tb = (ToggleButton) view;

                    // A ToggleButton flips its state before onClick runs, so isChecked is the new
                    // state: checked adds the favorite, unchecked removes it.
                    if (tb.isChecked())
                        insertFavSong(position);
                    else
                        deleteFavSong(position);

                }
            });

            // A selected row is highlighted too; other rows keep their now-playing background.
            if (mSelectedItemsIds.get(position))
                holder.nowPlaying.setBackgroundColor(activity.getResources().getColor(R.color.light_blue));

        } catch (Exception e) {
            // Any failure while binding is only printed; the row keeps what it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor gives an empty list.
        return cursor == null ? 0 : cursor.getCount();

    }

    public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public IMyViewHolderClicks mListener;
        public RelativeLayout main_layout;
        public TextView songName, songArtist, songTime;
        public ToggleButton favStar;
        public LinearLayout nowPlaying;

        public RecyclerItemViewHolder(final View view, IMyViewHolderClicks listener) {

            super(view);
            mListener = listener;
            main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
            songName = (TextView) view.findViewById(R.id.song_name);
            songArtist = (TextView) view.findViewById(R.id.song_artist);
            songTime = (TextView) view.findViewById(R.id.song_time);
            favStar = (ToggleButton) view.findViewById(R.id.btn_fav);
            nowPlaying = (LinearLayout) view.findViewById(R.id.now_playing);

            favStar.setOnClickListener(this);
            view.setOnClickListener(this);
            // Long presses are attached to main_layout only; taps use the root view and favStar.
            main_layout.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            mListener.onSongClick(v, getLayoutPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            boolean isLongClick = false;

            // Only a RelativeLayout, the main_layout, opens the menu and consumes the press; any
            // other view returns false and leaves it unhandled.
            if (v instanceof RelativeLayout) {

                isLongClick = true;
                mListener.onLongClick(v, getLayoutPosition());
            } else
                isLongClick = false;

            return isLongClick;
        }

        public interface IMyViewHolderClicks {
            void onSongClick(View caller, int position);
            void onLongClick(View caller, int position);
        }
    }

    public void deleteFavSong(int position) {

        String songId = getSongId(position);
        DBHandler handler = new DBHandler(activity);
        // Removes by song id alone, with no list number.
        handler.deletePlaylist(songId);
    }

    public void insertFavSong(int position) {
        String songId = getSongId(position);
        DBHandler handler = new DBHandler(activity);
        // Stores the song under list 1, which checkSongExists tests when binding the toggle.
        PlaylistClass playlist = new PlaylistClass(songId, 1);
        handler.addPlaylist(playlist);
    }

    /**
     * Expects a position within the cursor; it moves the shared cursor that binding also reads.
     */
    public String getSongId(int position) {

        cursor.moveToPosition(position);
        int musicIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        String id = String.valueOf(cursor.getLong(musicIdIndex));
        return id;
    }

    /**
     * Replaces the selection with an empty one and redraws every row so the highlights disappear.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void task() {
        // The ids are read here, on the thread that builds the adapter, so the background sync
        // never moves the cursor the list binds from.
        final List<Integer> songIds = new ArrayList<Integer>();
        // An empty or null cursor leaves songIds empty, and the task still clears playlist "3".
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Each long id is narrowed to int; a cursor with ids 12 and 40 gives songIds [12,
                // 40].
                songIds.add((int) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
            } while (cursor.moveToNext());
        }
        try {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    handler.deleteAllSongsFromPlaylist(String.valueOf(3));
                    for (int songId : songIds) {
                        PlayListHandler.addToPlaylist(activity, songId, 3);
                    }

                    return null;
                }

            };

            // The try covers only creating and starting the task; failures inside doInBackground
            // happen on another thread and are not caught here.
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
