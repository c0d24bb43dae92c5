package com.mimevan.musicplayer.equalizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.mimevan.musicplayer.equalizer.visualizer.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the audio of a MediaPlayer, captured through an android.media.audiofx.Visualizer, with
 * the renderers added to it: each waveform capture is drawn as AudioData and each FFT capture as
 * FFTData.
 */
public class VisualizerView extends View {

    private byte[] mBytes;
    private byte[] mFFTBytes;
    private final Rect mRect = new Rect();
    private Visualizer mVisualizer;
    private final List<Renderer> mRenderers = new ArrayList<Renderer>();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Attaches a Visualizer to the player's audio session and starts capturing its waveform and
     * FFT; a Visualizer linked before is released first.
     */
    public void link(MediaPlayer player) {
        // Releasing first means relinking to another player never leaves two Visualizers
        // capturing.
        release();
        mVisualizer = new Visualizer(player.getAudioSessionId());
        // The capture size can only be set while the Visualizer is disabled, so it comes before
        // setEnabled. Each capture is then 1024 bytes.
        mVisualizer.setCaptureSize(1024);
        // Each callback keeps only the latest capture of its kind; onDraw draws whatever arrived
        // last.
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mBytes = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mFFTBytes = bytes;
                invalidate();
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, true);
        // Enabled last, once the size and listener are in place.
        mVisualizer.setEnabled(true);
    }

    /**
     * Null renderers are ignored. Renderers draw in the order they were added, later ones on top.
     */
    public void addRenderer(Renderer renderer) {
        if (renderer != null) {
            mRenderers.add(renderer);
        }
    }

    /**
     * Does nothing when no player is linked. The owner must call it when done, since the
     * Visualizer holds an audio session.
     */
    public void release() {
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One Rect covering the whole view, reused every frame rather than allocated.
        mRect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : mRenderers) {
            // Until the first capture of a kind arrives, that kind is skipped.
            if (mBytes != null) {
                renderer.render(canvas, new AudioData(mBytes), mRect);
            }
            if (mFFTBytes != null) {
                renderer.render(canvas, new FFTData(mFFTBytes), mRect);
            }
        }
    }
}
