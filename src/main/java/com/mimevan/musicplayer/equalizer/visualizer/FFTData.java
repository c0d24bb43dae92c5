package com.mimevan.musicplayer.equalizer.visualizer;

/**
 * A wrapper class for raw FFT bytes captured from an android.media.audiofx.Visualizer
 */
public class FFTData {
    /**
     * Public and not copied, so the caller's array is shared.
     */
    public byte[] bytes;

    public FFTData(byte[] bytes) {
        this.bytes = bytes;
    }
}
