package com.mimevan.musicplayer.equalizer;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import dalvik.system.CloseGuard;
import media.MediaLibraryProvider;

/**
 * The host's part, shared by the start and the tests: the media library stand-in in place of the
 * device's, holding songs that Robolectric's MediaPlayer knows how to play.
 */
public final class Host {

    private Host() {
    }

    public static void registerMediaLibrary() {
        // the app leaves cursors open, as it did on a device; their leak reports are noise here
        CloseGuard.setEnabled(false);
        // Registered under the "media" authority, so the MediaStore URIs the app queries reach
        // this provider.
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
    }

    /** Adds a song to the media library, playable for durationMs; returns its id. */
    public static long addSong(String path, String title, String artist, String album, int durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        // Marked as music for queries that filter on IS_MUSIC.
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Robolectric's player can prepare only paths it has media info for; the duration given is
        // what playback then reports.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // The new row's id is the last segment of the URI the insert returns.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** Adds the songs of a tab-separated file: path, title, artist, album, duration in ms. */
    public static void addSongs(Path tsv) throws IOException {
        for (String line : Files.readAllLines(tsv, StandardCharsets.UTF_8)) {
            // Lines without exactly five fields, such as blank ones, are skipped. A duration that
            // is not a number throws.
            String[] f = line.split("\t");
            if (f.length == 5) {
                addSong(f[0], f[1], f[2], f[3], Integer.parseInt(f[4].trim()));
            }
        }
    }
}
