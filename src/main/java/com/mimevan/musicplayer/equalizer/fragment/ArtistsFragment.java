/*
 * Shows the artist list in a fragment: onCreateView inflates the layout and keeps its
 * RecyclerView, and every onResume sets a linear layout manager and a fresh ArtistAdapter over
 * ListingHelper.getArtistsList, so artists are queried again each time the fragment returns to the
 * foreground.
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
import com.mimevan.musicplayer.equalizer.adapter.ArtistAdapter;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;

public class ArtistsFragment extends Fragment {

    private RecyclerView recyclerView;

    private ArtistAdapter adapter;

    /**
     * Plain factory with no arguments bundle, so a recreated fragment needs nothing restored
     * before it can query the list again.
     */
    public static ArtistsFragment createInstance() {
        ArtistsFragment fragment = new ArtistsFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.artist_list_screen, container, false);
        // Kept in a field for onResume, which the fragment lifecycle always calls after
        // onCreateView has returned this view.
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        return view;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ArtistAdapter(getActivity(), ListingHelper.getArtistsList(getActivity(), 0, 0));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupRecyclerView(recyclerView);
    }
}
