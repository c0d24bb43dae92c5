/*
 * Keeps the RecyclerView found in onCreateView so that onResume, which the fragment lifecycle runs
 * after it, can attach a layout manager and an adapter to it. MainActivity's pager shows this
 * fragment as tab 1.
 */
package com.mimevan.musicplayer.equalizer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.musicplayer.equalizer.R;
import com.mimevan.musicplayer.equalizer.adapter.AlbumAdapter;
import com.mimevan.musicplayer.equalizer.utils.ListingHelper;

/**
 * Shows the albums in a grid of two columns; the adapter is rebuilt from a fresh query each time
 * the fragment resumes.
 */
public class AlbumsFragment extends Fragment {

    /**
     * Set in onCreateView and read only in onResume. Each newly created view replaces it.
     */
    private RecyclerView recyclerView;

    public static AlbumsFragment createInstance() {
        AlbumsFragment fragment = new AlbumsFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.artist_list_screen, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        return view;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The albums are queried again on every resume, so changes made while the fragment was
        // paused show when it returns. The previous adapter is simply replaced.
        AlbumAdapter adapter = new AlbumAdapter(getActivity(), ListingHelper.getAlbumsList(getActivity(), 0, 0));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupRecyclerView(recyclerView);
    }
}
