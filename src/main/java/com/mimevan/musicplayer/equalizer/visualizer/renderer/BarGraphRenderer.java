package com.mimevan.musicplayer.equalizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.mimevan.musicplayer.equalizer.visualizer.AudioData;
import com.mimevan.musicplayer.equalizer.visualizer.FFTData;

/**
 * Draws the FFT as bars, one every `divisions` points, each as tall as that point's magnitude:
 * down from the top edge when top is set, else up from the bottom.
 */
public class BarGraphRenderer extends Renderer {

    private final int mDivisions;
    private final Paint mPaint;
    private final boolean mTop;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        mDivisions = divisions;
        mPaint = paint;
        mTop = top;
    }

    @Override
    public void render(Canvas canvas, AudioData data, Rect rect) {
        // bars show the spectrum only
    }

    @Override
    public void render(Canvas canvas, FFTData data, Rect rect) {
        // After the first pair (DC and Nyquist), point k is the pair (real, imaginary) at 2k, 2k+1.
        int points = data.bytes.length / 2;
        // With 1024 FFT bytes there are 512 points; with divisions 16 that gives 32 bars.
        // Divisions must be positive; a value above the point count draws no bars.
        int bars = points / mDivisions;
        for (int i = 0; i < bars; i++) {
            int k = i * mDivisions;
            // The bytes are signed, so each part runs from -128 to 127 and the magnitude reaches
            // about 181.
            float magnitude = (float) Math.hypot(data.bytes[2 * k], data.bytes[2 * k + 1]);
            // The height is clamped to the full rect; a magnitude of 64 fills half of it.
            float height = rect.height() * Math.min(magnitude / 128f, 1f);
            // Bars sit centred in equal slots: 32 bars across 320 px put the first at x 5.
            float x = rect.left + rect.width() * (i + 0.5f) / bars;
            if (mTop) {
                canvas.drawLine(x, rect.top, x, rect.top + height, mPaint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - height, mPaint);
            }
        }
    }
}
