/*
 * Shows all songs: onCreateView inflates a layout whose root is the RecyclerView, and every
 * onResume sets a linear layout manager and a new SongsAdapter over ListingHelper.getSongsList, so
 * the list is reloaded each time the fragment comes back to the foreground.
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
import com.mimevan.musicplayer.equalizer.adapter.SongsAdapter;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;

public class SongsFragment extends Fragment {

    private RecyclerView recyclerView;

    public static SongsFragment createInstance() {
        SongsFragment fragment = new SongsFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.songs_list_screen, container, false);
        return recyclerView;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is held only by the RecyclerView, not by a field, so nothing else in the
        // fragment can notify it; a resume is what refreshes the list.
        SongsAdapter recyclerAdapter = new SongsAdapter(getActivity(), ListingHelper.getSongsList(getActivity(), 0, 0));
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupRecyclerView(recyclerView);
    }
}
