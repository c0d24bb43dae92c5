package com.mimevan.musicplayer.equalizer.visualizer;

/**
 * A wrapper class for raw bytes captured from an android.media.audiofx.Visualizer
 */
public class AudioData {
    /**
     * Public and not copied, so the caller's array is shared.
     */
    public byte[] bytes;

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }
}
