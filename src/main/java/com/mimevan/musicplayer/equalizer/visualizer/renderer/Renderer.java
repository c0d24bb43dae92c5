package com.mimevan.musicplayer.equalizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.mimevan.musicplayer.equalizer.visualizer.AudioData;
import com.mimevan.musicplayer.equalizer.visualizer.FFTData;

/**
 * Draws captured audio onto the VisualizerView's canvas, within rect; a renderer draws the kind
 * of capture it understands and leaves the other alone.
 */
public abstract class Renderer {

    /**
     * VisualizerView calls both methods on every renderer each frame, so the one for the ignored
     * kind must return without drawing.
     */
    public abstract void render(Canvas canvas, AudioData data, Rect rect);

    public abstract void render(Canvas canvas, FFTData data, Rect rect);
}
