package com.mimevan.musicplayer.equalizer.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mimevan.musicplayer.equalizer.R;

/**
 * Edits the audio effect preferences that BackgroundMusicService.applyAudioEffects reads: bass
 * boost, virtualizer and the equalizer's band levels.
 */
public class SettingsActivity extends PreferenceActivity {

    /**
     * The suppression covers the deprecated addPreferencesFromResource call below.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
