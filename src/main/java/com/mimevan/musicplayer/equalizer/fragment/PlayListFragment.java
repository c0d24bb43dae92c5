/*
 * Shows the playlists in a RecyclerView that is itself the root of the inflated layout; each
 * onResume swaps in a new PlaylistAdapter built from PlayListHandler.getAllPlaylists, notifies it,
 * and then calls onActivityCreated with a null state.
 */
package com.mimevan.musicplayer.equalizer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.adapter.PlaylistAdapter;
import com.mimevan.musicplayer.equalizer.utils.PlayListHandler;

/**
 * Lists playlists.
 */
public class PlayListFragment extends Fragment {

    /**
     * Replaced on every resume. An instance field, so it goes with the fragment and its activity.
     */
    public PlaylistAdapter adapter;

    private RecyclerView recyclerView;

    public static PlayListFragment createInstance() {
        PlayListFragment fragment = new PlayListFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the layout's root view to be a RecyclerView; SongsFragment inflates
        // the same songs_list_screen layout the same way.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.songs_list_screen, container, false);
        return recyclerView;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Assigning the public field means any code reading adapter after a resume gets this new
        // instance, not the one shown before.
        adapter = new PlaylistAdapter(getActivity(), PlayListHandler.getAllPlaylists(getActivity(), 0, 0));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupRecyclerView(recyclerView);
        adapter.notifyDataSetChanged();
        onActivityCreated(null);
    }
}
